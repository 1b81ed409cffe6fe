/*
 * Renders each frame of the game with OpenGL ES 2.0. The frame has a camera that follows the ball,
 * the rock road segments and coins around it, a sky sphere, a water background, a castle at the
 * road's end, the girl figure and butterflies. onSurfaceCreated has to run before drawGame,
 * because it builds the shader programs and every inner drawer object, which load their meshes and
 * textures while a GL context exists. drawGame reads the current Level each frame, switches
 * programs between passes and lets each inner drawer draw with whichever program is current. The
 * drawers share the renderer's nearColor alpha and its view and fade radii, and FrameTimer retunes
 * those radii from the measured frame rate.
 */
package asd.kids_games.princess_10.GLES;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.GLES.GLES_Programs;
import asd.kids_games.abstract_game.GLES.GameRendererASD;
import asd.kids_games.abstract_game.GLES.Mesh;
import asd.kids_games.abstract_game.GLES.MeshLoader;
import asd.kids_games.abstract_game.GLES.TextureHelper;
import asd.kids_games.abstract_game.util.Storage;
import asd.kids_games.abstract_game.util.UtilMetods;
import asd.kids_games.princess_10.Level;
import asd.kids_games.princess_10.MainActivity;
import asd.kids_games.princess_10.R;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer extends GameRendererASD {
	/**
	 * Static and public, so the girl and her dress-texture flag can be reached without a renderer
	 * reference; it is replaced each time the surface is created.
	 */
	public static Girl girl;
	public BG_3_DROP bg3drop;

	private Coins coins;
	Rocks rocks;
	private Sphere sphere;

	private GLES_Programs.ProgramWaterTextured3Drop waterProgram;
	private GLES_Programs.ProgramTextured texturedProgram;
	private GLES_Programs.ProgramTextured_AmbiLight ambiLightProgram;
	private FrameTimer frameTimer;
	private Castle castle;
	private Butterflies butterflies;

	private float spinAngle;

	/**
	 * Offsets added to the camera's look-at point in setEye; cameraSdvigX also shifts the hair
	 * mesh sideways by a hundredth of its value.
	 */
	public static int cameraSdvigZ = 0;
	public static int cameraSdvigX = 0;

	/**
	 * Read from Storage once, when the renderer is constructed.
	 */
	public int selectedTexture = Storage.getInt("Texture", ActivityAbstract.getActivity());
	public int selectedTop = Storage.getInt("top", ActivityAbstract.getActivity());
	public int selectedSkirt = Storage.getInt("skirt", ActivityAbstract.getActivity());
	public int selectedHair = Storage.getInt("hair", ActivityAbstract.getActivity());

	private float cameraDistance;

	/**
	 * cameraZoom, from 0 to 1, picks a distance in this range: zoom 0.5 gives 2 + 5 * 0.5 = 4.5
	 * units.
	 */
	private float minCameraDistance = 2.0f;
	private float maxCameraDistance = 7.0f;
	public float cameraZoom = 0.5f;
	public float cameraAVerticalTurn = 10;

	/**
	 * drawGame writes the alpha (index 3) before each rock pass; this same array is handed to
	 * createBuffers for the rock meshes.
	 */
	float[] nearColor = new float[] { 1.6f, 1.6f, 1.6f, 1f };
	private float[] farColor = new float[] { 2.6f, 2.6f, 2.6f, 1f };

	/**
	 * viewRadius is how many road rows ahead of the ball are drawn at full opacity, and viewStart
	 * is how many rows behind. fadeRadius starts at 60, but FrameTimer resets it to viewRadius +
	 * 10.
	 */
	private int viewRadius = 30;
	private int fadeRadius = viewRadius << 1;
	private int viewStart = -10;
	/**
	 * Aims at a point one unit above the ball (plus the shift offsets) and places the eye
	 * cameraDistance behind it on y and a third of that distance higher, never below roadH + 2.
	 * After game over, framesAfterGO adds 0.1 per frame, so the camera pulls away. Example: zoom
	 * 0.5 and no game over give distance 4.5, eye y = y - 4.5 and eye z = max(roadH + 2, z + 2.5).
	 */
	public void setEye(Level level, float x, float y,
			float z) {
		lookTo[0] = x + cameraSdvigX;
		lookTo[1] = y;
		lookTo[2] = z + 1 + cameraSdvigZ;
		cameraDistance = minCameraDistance + (maxCameraDistance - minCameraDistance) * cameraZoom + level.framesAfterGO * 0.1f;
		eyePosition[0] = lookTo[0];
		eyePosition[1] = lookTo[1] - cameraDistance;
		eyePosition[2] = Math.max(level.road.roadH + 2, lookTo[2]
				+ cameraDistance / 3);

		super.setEye();
	}

	/**
	 * WORLD_SCALE comes out as 1000 * 0.000005 = 0.005; near and k are scaled up twentyfold and
	 * far is fixed at 200.
	 */
	public MyRenderer() {
		gameScale = 0.000005f;
		GLES_Programs.WORLD_SCALE = 1000 * gameScale;
		frameTimer = new FrameTimer();
		near *= 20;
		k *= 20;
		far = 200;
	}

	/**
	 * The programs are created before the base setup runs; every mesh-owning object is built here
	 * because each one uploads buffers and textures.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		waterProgram = new GLES_Programs.ProgramWaterTextured3Drop();
		texturedProgram = new GLES_Programs.ProgramTextured();
		ambiLightProgram = new GLES_Programs.ProgramTextured_AmbiLight(true);
		super.onSurfaceCreated(gl, config);
		long time = System.currentTimeMillis();
		girl = new Girl();
		Log.d("TEST", "girl time=" + (System.currentTimeMillis() - time));
		rocks = new Rocks();
		coins = new Coins();
		sphere = new Sphere();
		butterflies = new Butterflies();
		// Castle must come after Rocks, because its lower mesh borrows rocks.textures.get(0).
		castle = new Castle();

		int[] textures = { R.drawable.water0, R.drawable.bg1,
				R.drawable.water1, R.drawable.bg2, R.drawable.water2, R.drawable.water5};
		bg3drop = new BG_3_DROP(textures, 4);
		bg3drop.BG_SIZE = 100;
		bg3drop.imagesX = 3;
		bg3drop.imagesY = 7;
		bg3drop.fonWaveLenght = 1f;
		bg3drop.fonWavesPower *= 0.6f;
	}

	@Override
	public void drawGame() {
		Level level = (Level) ActivityAbstract.getLevel();

		final float x = level.ballASD.x;
		final float y = level.ballASD.y;
		final float z = level.ballASD.z;
		GLES_Programs.spotLight0[0] = -40;
		GLES_Programs.spotLight0[1] = -10;
		GLES_Programs.spotLight0[2] = 0;

		frameTimer.push();

		if (!level.isStarted)
			spinAngle = (spinAngle + 1) % 360;

		setEye(level, x, y, z);

		GLES_Programs.ambiLightPosition[0] = x + 2;
		GLES_Programs.ambiLightPosition[1] = y - 2;
		GLES_Programs.ambiLightPosition[2] = z + 5;
		GLES20.glDisable(GLES20.GL_CULL_FACE);


		// ROCKS AND COINS
		nearColor[3] = farColor[3] = 1;
		ambiLightProgram.useProgram();
		// The ball's y, truncated, is its road row. Example: y = 25.7 with viewRadius 30 draws
		// rows 15 through 55, and drawRock skips any row outside the road.
		int startIndex = (int) y;
		for (int i = viewStart + startIndex; i <= startIndex + viewRadius; i++) {
			// ROCKS
			rocks.drawRock(level, i, y);
			coins.drawCoin(level, i);
		}

			sphere.draw(x, y);

		// fon
		waterProgram.useProgram();
		bg3drop.draw(level.level);

        ambiLightProgram.useProgram();
        castle.draw(level);

		// COINS, ROCKS WITH FADE ALPHA
		for (int i = startIndex + fadeRadius; i >= startIndex + viewRadius; i--) {
			float alpha = Math.min(1, 1 - (i - (y + viewRadius))
					/ (fadeRadius - viewRadius));
			nearColor[3] = farColor[3] = alpha;
			rocks.drawRock(level, i, y);
			coins.drawCoin(level, i);
		}
        // The girl is drawn last, with the plain textured program.
        texturedProgram.useProgram();
        girl.drawGirl(level, x, y ,z);
        butterflies.draw(level);


	}

	/**
	 * Draws the type-0 bonus of a road row as a spinning coin; other types draw nothing here.
	 */
	final class Coins {
		private Mesh coin;
		private float[] coinColor = new float[] { 1f, 1f, 1f, 1f };

		public Coins() {
			coin = MeshLoader.loadMesh("coin.db", "coin0");
			createBuffers(
					coin,
					0.1f,
					coinColor,
					TextureHelper.loadTexture(ActivityAbstract.getActivity(), R.drawable.coin_texture),
					null);
		}

		/**
		 * A null bonus means the row has none. The spin angle, (now + y * 70) % 100000 / 10, makes
		 * a full turn every 3.6 seconds, and bonus.y shifts each coin's phase, so y = 3 adds 210
		 * ms, or 21 degrees.
		 */
		final void drawCoin(Level level, int distanceToRoad) {
			Level.Road.Bonus bonus = level.road.bonuses.get(distanceToRoad);
			if (bonus != null) {
				switch (bonus.type) {
				case 0:
					GLES_Programs.currentProgram
							.drawMesh(
									coin,
									bonus.x,
									bonus.y,
									bonus.z,
									0,
									0,
									(System.currentTimeMillis() + (long) bonus.y
											* 70L) % 100000 / 10.0f);
					break;
				}
			}
		}
	}

	final class Sphere {
		private Mesh sphere;

		public Sphere() {
			sphere = MeshLoader.loadMesh("sphere.db", "sphere_0");
			final float[] color = new float[] { 5, 5, 5, 1f };
			createBuffers(sphere, 0.34f, color,
					TextureHelper.loadTexture(ActivityAbstract.getActivity(), R.drawable.sky2), null);
		}

		// sky sphere around the ball, scaled to the fade radius
		final void draw(float x, float y) {
			GLES_Programs.currentProgram.drawMesh(sphere, x, y, 0, 0, 0, 0,
					fadeRadius, fadeRadius, fadeRadius);
		}
	}

	/**
	 * Keeps only textures that load with an id above zero; at least one must load, or
	 * textures.get(0) throws. The mesh scale is 10 / 16 * sqrt(2), about 0.884.
	 */
	final class Rocks {
		private ArrayList<Mesh> rockMeshes = new ArrayList<Mesh>();

		ArrayList<Integer> textures = new ArrayList<Integer>();

		public Rocks() {
			final int[] textures_in = { R.drawable.rock_texture33,
					R.drawable.rock_texture34, R.drawable.rock_texture35,
					R.drawable.rock_texture36
			};

			for (int textureID : textures_in) {
				int texture = TextureHelper.loadTexture(ActivityAbstract.getActivity(),
						textureID);
				if (texture > 0) {
					textures.add(texture);
				}
			}

			float size = (float) (10.0f / 16.0f * Math.sqrt(2));
			final String fileName = "flyingRock.db";
			final String filesName = "rock_road_";
			MeshLoader.loadframes(fileName, filesName, rockMeshes);
			createBuffers(rockMeshes, size, nearColor, textures.get(0), null);
		}

		/**
		 * Picks an animation frame from how far the ball has passed this row: (ballPosition - row
		 * + 0.1) * 20, clamped to the frame list. Ball 25.7 over row 25 gives frame 16, and rows
		 * ahead of the ball give frame 0. The texture cycles with level.level. The yaw is 45 times
		 * the x step from the previous row, or to the next row for rows 0 and 1.
		 */
		final void drawRock(Level level, int distanceToRoad, float ballPosition) {

			if (distanceToRoad >= 0 && distanceToRoad < level.road.size) {
				Mesh rock = rockMeshes
						.get((int) Math.max(
								0,
								Math.min(rockMeshes.size() - 1,
										(ballPosition - distanceToRoad + 0.1f) * 20)));
				rock.setTexture(textures.get(level.level % textures.size()));

				// ROCK
				GLES_Programs.currentProgram
						.drawMesh(
								rock,
								level.road.x[distanceToRoad],
								distanceToRoad,
								level.road.roadH,
								0,
								0,
								(distanceToRoad > 1 ? level.road.x[distanceToRoad - 1]
										- level.road.x[distanceToRoad]
										: level.road.x[distanceToRoad]
												- level.road.x[distanceToRoad + 1]) * 45);
			}
		}
	}

	/**
	 * Keeps one mesh per animation frame and a palette of wing textures; each butterfly's frame
	 * and texture index select among them.
	 */
	final class Butterflies {
		private ArrayList<Mesh> frames = new ArrayList<Mesh>();
		ArrayList<Integer> textures = new ArrayList<Integer>();

		public Butterflies() {
			final float[] color = new float[] { 1, 1, 1, 1f };
			final String fileName = "butterflys.db";
			final String filesName = "butterfly_";
			MeshLoader.loadframes(fileName, filesName, frames);
			for (Mesh mesh : frames) {
				createBuffers(mesh, 0.1f, color, null, null);
			}

			final int[] textures_in = { R.drawable.blue,
					R.drawable.green, R.drawable.red,
					R.drawable.red_yellow_6, R.drawable.rose,
					R.drawable.violet, R.drawable.yellow,
					R.drawable.yellow_2
			};

			for (int textureID : textures_in) {
				int texture = TextureHelper.loadTexture(ActivityAbstract.getActivity(),
						textureID);
				if (texture > 0) {
					textures.add(texture);
				}
			}
		}

		/**
		 * Null entries are skipped. Alpha is 1 - frame / 100, so a butterfly fades out over 100
		 * frames (frame 40 gives 0.6). Because frame meshes are shared, color and texture are set
		 * again for each butterfly. butterfly.texture must index a loaded texture.
		 */
		final void draw(Level level) {
			Mesh mesh;
			Level.Butterfly butterfly;
			for (int i = 0; i < level.allButterflies.size(); i++) {
				   butterfly = level.allButterflies.get(i);
				   if (butterfly == null) continue;
					mesh = frames.get(butterfly.frame % frames.size());
					mesh.color[3] = 1-butterfly.frame / 100.0f;
					mesh.setTexture(textures.get(butterfly.texture));
					GLES_Programs.currentProgram.drawMesh(mesh, butterfly.x,
							butterfly.y, butterfly.z, 0,
							0, -butterfly.zTurn);
			}
		}
	}

	/**
	 * Draws the castle at the road's last row, using the same fade as the far rock pass.
	 */
	final class Castle {
		private float[] color = new float[] { 1.2f, 1.2f, 1.2f, 1f };
        Mesh upMesh, downMesh;

		public Castle() {

			upMesh = MeshLoader.loadMesh("castle2.db", "castle2_up");
			createBuffers(
					upMesh,
					3.5f,
					color,
                    TextureHelper.loadTexture(ActivityAbstract.getActivity(),
                            R.drawable.castle2_texture), null);
            downMesh = MeshLoader.loadMesh("castle2.db", "castle2_niz");
            createBuffers(
                    downMesh,
                    3.5f,
                    color,
                    rocks.textures.get(0), null);

		}

		/**
		 * Alpha is computed for row size - 1 exactly as in drawGame's fade loop. With 100 rows,
		 * viewRadius 30 and fadeRadius 40, ball y 50 gives -0.9 (not drawn) and y 65 gives 0.6.
		 * Both meshes sit half a row step beyond the last row's x, at y = size - 0.5, yawed by
		 * that step times 45. The road needs at least two rows.
		 */
		final void draw(Level level) {
			color[3] = Math.min(1, 1 - (level.road.size-1 - (viewRadius
			 + level.ballASD.y)) / (fadeRadius - viewRadius));
            if (color[3] > 0) {
			GLES_Programs.currentProgram
					.drawMesh(downMesh, level.road.x[level.road.size - 1]
							- (level.road.x[level.road.size - 2] - level.road.x[level.road.size - 1]) / 2,
									level.road.size -0.5f, level.road.roadH, 0,0, (level.road.x[level.road.size - 2] - level.road.x[level.road.size - 1])*45);
            GLES_Programs.currentProgram
                    .drawMesh(upMesh, level.road.x[level.road.size - 1]
                            - (level.road.x[level.road.size - 2] - level.road.x[level.road.size - 1]) / 2,
                            level.road.size -0.5f, level.road.roadH, 0,0, (level.road.x[level.road.size - 2] - level.road.x[level.road.size - 1])*45);
            }
		}

	}

	/**
	 * Draws the girl as four layered animated meshes: back hand, dress, front hand and hair.
	 */
	public class Girl {

		private ArrayList<Mesh> dressFrames = MeshLoader.loadframes("girl_plane.db", "girl_plane_dress_");
		private ArrayList<Mesh> frontHandFrames;
        private ArrayList<Mesh> backHandFrames;
        private ArrayList<Mesh> hairFrames;

		public int handsTexture;
        public int dressTexture;
        public boolean needToUpdateDressTexture;
        public int hairTexture;

        public Girl () {

			frontHandFrames = MeshLoader.loadframes("girl_plane.db", "girl_plane_frontHand_");
			backHandFrames = MeshLoader.loadframes("girl_plane.db", "girl_plane_backHand_");
            hairFrames = MeshLoader.loadframes("girl_plane.db", "girl_plane_hair_");
            handsTexture = TextureHelper.loadTexture(ActivityAbstract.getActivity(), R.drawable.hand);
            hairTexture = TextureHelper.loadTexture(ActivityAbstract.getActivity(), R.drawable.hair);
			final float[] anglesList = { 90, 0, 0 };
            // The dress buffers start with texture 0; drawGirl sets the real dressTexture on each
            // frame's mesh before drawing.
            createBuffers(dressFrames, 1, null, 0, anglesList);
            createBuffers(hairFrames, 1, null, hairTexture, anglesList);
			createBuffers(frontHandFrames, 1, null, handsTexture, anglesList);
			createBuffers(backHandFrames, 1, null, handsTexture, anglesList);
            reloadDressTexture();


		}

		/**
		 * The dress texture is rebuilt here, not in reloadDressTexture, so the upload happens
		 * during a draw call. The old texture is deleted first. The hands advance at half the
		 * animation rate (frame / 2). Each later layer sits a further 0.0005 lower in y, toward
		 * the camera, so the layers stack in draw order. A turnZ of ±45 becomes ∓1 in the turn
		 * argument.
		 */
		final void drawGirl(Level level, float x, float y, float z) {
            if (needToUpdateDressTexture) {
            needToUpdateDressTexture = false;
                if (dressTexture != 0) GLES20.glDeleteTextures(1, new int[] { dressTexture }, 0);
                // Works on a mutable copy, so MainActivity.dressBitmap itself is never passed to
                // hackBitmap.
                Bitmap bitmap = MainActivity.dressBitmap.copy(MainActivity.dressBitmap.getConfig(), true);
                UtilMetods.hackBitmap(bitmap);
                dressTexture = TextureHelper.loadTexture(bitmap, GLES20.GL_LINEAR, GLES20.GL_LINEAR, false);
                Log.e("TMP", "dressTexture=" + dressTexture);
            }
			int frame = ((Level.Ball)level.ballASD).frame;
            GLES_Programs.Program currentProgram = GLES_Programs.currentProgram;
            currentProgram.drawMesh(backHandFrames.get(
					(frame / 2) % backHandFrames.size()), x, y - 0.1f, z + 0.6f, 0, 0, 0, -level.ballASD.turnZ/45f,1,1);
			Mesh dressMesh = dressFrames.get(frame % dressFrames.size());
            dressMesh.setTexture(dressTexture);
currentProgram.drawMesh(dressMesh, x, y - 0.1f - 0.0005f, z+0.6f, 0, 0, 0, -level.ballASD.turnZ/45f,1,1);

            currentProgram.drawMesh(frontHandFrames.get(
                    (frame / 2) % frontHandFrames.size()), x, y - 0.1f-0.001f, z+0.6f, 0, 0, 0, -level.ballASD.turnZ/45f,1,1);
            currentProgram.drawMesh(hairFrames.get(
                    frame % hairFrames.size()), x + cameraSdvigX / 100f, y - 0.1f-0.0015f, 0.6f + z, 0, 0, 0, -level.ballASD.turnZ / 45f
                    ,1,1);
		}

        /**
         * Loads a fresh 256 by 256 dress bitmap and flags the next drawGirl to upload it.
         */
        public void reloadDressTexture() {
			MainActivity.dressBitmap = UtilMetods.getBitmap(ActivityAbstract.getActivity(), R.drawable.dress, 256, 256, 0);
			needToUpdateDressTexture = true;
        }

	}

    final class FrameTimer {
		LinkedList<Long> timestamps;

		public FrameTimer() {
			timestamps = new LinkedList<Long>();
		}

		// adapts the view radius to the measured frame rate
		void push() {
			timestamps.add(System.currentTimeMillis());
			if (timestamps.size() > 100) {
				timestamps.removeFirst();
			}

			int delta = (int) Math.abs((timestamps.getFirst() - timestamps
					.getLast())
					/ timestamps.size());
			int fps = 1000 / (delta > 0 ? delta : 1);
			if (fps < 28) {
				viewRadius = Math.max(10, viewRadius - 1);
				fadeRadius = viewRadius + 10;
			} else if (fps > 32) {
				viewRadius = Math.min(60, viewRadius + 1);
				fadeRadius = viewRadius + 10;
			}
		}
	}
}
