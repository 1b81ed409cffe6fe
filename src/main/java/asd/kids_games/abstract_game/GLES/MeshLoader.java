/*
 * Copies bundled SQLite database files from the app assets into the app's databases directory and
 * reads meshes out of them. openDB makes the copy once per database name per process and returns
 * an AssetDatabaseHelper. loadMesh fills a Mesh from up to four tables named after the mesh: "_f"
 * (faces), then "_v", "_n" and "_t". The loadframes overloads read numbered meshes as animation
 * frames. The list of copied names is shared static state, and openDB updates it under a lock.
 */
package asd.kids_games.abstract_game.GLES;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import asd.kids_games.abstract_game.ActivityAbstract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AssetDatabaseHelper;

public class MeshLoader{
	/**
	 * Names already copied from assets in this process; a name found here makes openDB skip the
	 * copy and reuse the file on disk.
	 */
	private static ArrayList<String>loadedDatabases=new ArrayList<String>();
	private static ExecutorService executor=Executors.newCachedThreadPool();
	public static ArrayList<Runnable> allTascks=new ArrayList<Runnable>();
	/**
	 * Opens the database, reads one mesh, then closes the database and the helper; returns null
	 * when the mesh's "_f" table is missing or empty.
	 */
	public static Mesh loadMesh(String dbName,String meshName )
	{
		SQLiteOpenHelper h=openDB(dbName);
		SQLiteDatabase db=h.getReadableDatabase();
		Mesh mesh=loadMesh(db,meshName);
		db.close();
		h.close();
		return mesh;
	}
	public static void loadframes(String dbName,String meshName,List<Mesh> meshes,int startmesh)
	{

		SQLiteOpenHelper h=openDB(dbName);
		SQLiteDatabase db=h.getReadableDatabase();

		// Frames are consecutive tables: for meshName "run" and startmesh 0 it reads run0, run1, …
		// and stops at the first one whose "_f" table is absent or empty, so a gap ends the
		// sequence.
		while(true)
		{
			Mesh mesh=loadMesh(db,meshName+startmesh);
			if(mesh!=null)meshes.add(mesh);else break;
			startmesh++;
		}
		db.close();
		h.close();
	}

	public static void loadframes(String dbName,String meshName,List<Mesh> meshes )
	{
		loadframes( dbName,meshName, meshes,0);
	}

	public static ArrayList<Mesh> loadframes(String dbName,String meshName)
	{
		ArrayList<Mesh> meshes=new ArrayList<Mesh>();
		loadframes(dbName,meshName,meshes);
		return meshes;
	}

	public static SQLiteOpenHelper openDB(String name)
	{
		// Locking on the shared executor object lets only one thread check, copy and record a
		// database at a time.
		synchronized(executor)
		{
			SQLiteOpenHelper h=null;
			String PATH;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				PATH=ActivityAbstract.getActivity().getApplicationInfo().dataDir+"/databases/";
			} else {
				PATH="/data/data/"+ActivityAbstract.getActivity().getPackageName()+"/databases/";
			}
			File f=new File(PATH);

			if(!f.exists())f.mkdir();
			try {
				f=new File(PATH+name);
				if(!loadedDatabases.contains(name)){
					// On the first open in this process, any existing copy is deleted and
					// rewritten from the asset.
					if(f.exists())f.delete();
					Log.v("MeshLoader","File Not Exist");
					InputStream myInput = ActivityAbstract.getActivity().getAssets().open(name);
					f.createNewFile();

					OutputStream myOutput = new FileOutputStream(f);
					int length;
					byte[] buffer = new byte[1024];
					// Copies in 1 KB chunks until read reports no more bytes.
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}

					myInput.close();
					myOutput.close();
					// Recorded only after a full copy; if opening the asset or writing throws, the
					// name stays unrecorded and the next call tries the copy again.
					loadedDatabases.add(name);
				}
			} catch(FileNotFoundException e){
				e.printStackTrace();
			}catch (IOException e) {
				Log.v("TAG", "ioexeption");
				e.printStackTrace();
			}

			// The helper is built and returned even when the copy above failed.
			h=new AssetDatabaseHelper(ActivityAbstract.getActivity(),name);
			Log.v("MeshLoader", "Database is there with version: "+ h.getReadableDatabase().getVersion());
			return h;
		}

	}
	public static Mesh loadMesh(SQLiteDatabase db,String meshName)
	{
		Mesh mesh=new Mesh();
		Cursor cursor=null;
		try{
			// A missing face table raises SQLiteException, which becomes null so that loadframes
			// can stop.
			cursor =db.query(meshName+"_f", null, null, null, null, null,null);}
		catch(SQLiteException e)
		{return null;}

		// Each row gives its first nine columns as one triangle's shorts.
		if(cursor.moveToFirst())do
		{
			Mesh.TriangleContainer tri=mesh.new TriangleContainer();
			tri.val=new short[9];
			for(int i=0;i<9;i++)
			{
				tri.val[i]=cursor.getShort(i);
			}
			mesh.trianglesContainers.add(tri);
		}while(cursor.moveToNext());


		// A mesh with no face rows counts as absent.
		if(mesh.trianglesContainers.isEmpty()){cursor.close();return null;}
		// Vertices, normals and texture coordinates all go into one containers list in that order,
		// tagged type 0, 1 and 2, with 3, 3 and 2 shorts per row.
		Cursor cursor2=db.query(meshName+"_v", null, null, null, null, null,null);
		if(cursor2.moveToFirst())
		{
			do
			{
				Mesh.ShortContainer short3=mesh.new ShortContainer();
				short3.val=new short[3];
				short3.type=0;
				for(int i=0;i<3;i++)
					short3.val[i]=cursor2.getShort(i);
				mesh.containers.add(short3);


			}while(cursor2.moveToNext());
		}
		Cursor cursor3=db.query(meshName+"_n", null, null, null, null, null,null);
		if(cursor3.moveToFirst())
		{
			do
			{
				Mesh.ShortContainer short3=mesh.new ShortContainer();
				short3.val=new short[3];
				short3.type=1;
				for(int i=0;i<3;i++)
					short3.val[i]=cursor3.getShort(i);
				mesh.containers.add(short3);


			}while(cursor3.moveToNext());
		}
		Cursor cursor4=db.query(meshName+"_t", null, null, null, null, null,null);
		if(cursor4.moveToFirst())
		{
			do
			{
				Mesh.ShortContainer short3=mesh.new ShortContainer();
				short3.val=new short[2];
				short3.type=2;
				for(int i=0;i<2;i++)
					short3.val[i]=cursor4.getShort(i);
				mesh.containers.add(short3);


			}while(cursor4.moveToNext());
		}

		cursor.close();
		cursor2.close();
		cursor3.close();
		cursor4.close();
		return mesh;
	}
}
