/*
 * Wraps GLES 2.0 shader programs that draw Mesh objects. Each Program compiles and links a vertex
 * and fragment shader, looks up its uniform and attribute locations once, and on each draw uploads
 * the mesh vertices, the model matrix and a projection·view·model matrix before glDrawArrays.
 * Subclasses bind the mesh texture to unit 0 and upload texture coordinates and mesh color, and
 * some also upload normals, light position or water-wave parameters, then delegate to the base
 * drawMesh. View and projection matrices are static and shared by every program; the per-program
 * model matrix is built by calling resetModelMatrix, then move, rotate and postScale.
 */
package asd.kids_games.abstract_game.GLES;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import asd.kids_games.abstract_game.ActivityAbstract;
import asd.kids_games.abstract_game.R;

public class GLES_Programs {

    /**
     * Converts game units to GL units wherever positions or lengths are uploaded; for example
     * move(0.5f, 0, 0) translates by 500. Values already converted and stored by the water setters
     * keep the scale that was in force when they were set.
     */
    public static float WORLD_SCALE = 1000;

    /**
     * In game units; multiplied by WORLD_SCALE on every textured-ambient draw, so it can change
     * between draws.
     */
    public static float[] ambiLightPosition = new float[]{0, 0, 0};

    public static float[] spotLight1 = new float[]{-1000, -1000, -1000, 1};
    public static float[] spotLight0 = new float[]{-1000, -1000, -1000, 1};
    public static float[] spotLightColor = new float[]{1, 0, 0, 1};

    /**
     * Set only by useProgram. The constructor calls glUseProgram but leaves this field alone, so
     * after construction the bound GL program and this field can differ.
     */
    public static GLES_Programs.Program currentProgram;

    public abstract static class Program {
        /**
         * Needs a current GL context on the calling thread. The program is made current only so GL
         * errors can be logged. Locations for names that the shader lacks come back as -1, and GL
         * ignores uniform uploads to -1.
         */
        public Program(String vertexShader, String fragmentShader) {

            programHandle = ShaderHelperASD.createAndLinkProgram(
                    ShaderHelperASD.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader),
                    ShaderHelperASD.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader), new String[]{"a_Position"}
            );
            GLES20.glUseProgram(programHandle);
            Log.d("GLES", "glUseProgram.error:" + GLES20.glGetError());
            mvpMatrixLocation = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
            mModelMatrix_Location = GLES20.glGetUniformLocation(programHandle, "u_ModelMatrix");
            positionLocation = GLES20.glGetAttribLocation(programHandle, "a_Position");

            Log.d("GLES", "glGetAttribLocation.error:" + GLES20.glGetError());
        }

        /**
         * Package-private so subclass constructors can query their extra locations once super()
         * has linked the program.
         */
        int programHandle;

        private int mvpMatrixLocation;
        private int mModelMatrix_Location;
        private int positionLocation;

        public void useProgram() {
            GLES20.glUseProgram(programHandle);
            GLES_Programs.currentProgram = this;
        }

        /**
         * Static and shared by all programs; GameRendererASD writes the view in setEye and the
         * projection in onSurfaceChanged.
         */
        static float[] mViewMatrix = new float[16];
        static float[] mProjectionMatrix = new float[16];
        /**
         * Scratch result reused on every draw; only the model matrix persists between calls.
         */
        private float[] mMVPMatrix = new float[16];
        private float[] mModelMatrix = new float[16];

        /**
         * Computes MVP in two steps, first view·model and then projection·(view·model), matching
         * the column-vector order the shader expects. The vertex count assumes 3 floats per
         * vertex, so a buffer of 18 floats draws 6 vertices, which is two triangles.
         */
        public void drawMesh(Mesh mesh) {
            mesh.passVertexCoordinates(positionLocation);
            GLES20.glUniformMatrix4fv(mModelMatrix_Location, 1, false, mModelMatrix, 0);
            Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
            Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mMVPMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.mVertexCoords.capacity() / 3);
        }

        /**
         * Must be called before move, rotate and postScale, because the model matrix keeps
         * whatever the previous draw left in it.
         */
        public void resetModelMatrix() {
            Matrix.setIdentityM(mModelMatrix, 0);
        }

        /**
         * The translation goes into the matrix before the rotation, so the mesh turns about its
         * own origin and is then placed at x,y,z in game units.
         */
        public void drawMesh(Mesh mesh, float x, float y, float z, float rotX, float rotY, float rotZ) {
            resetModelMatrix();
            move(x, y, z);
            rotate(rotX, rotY, rotZ);
            drawMesh(mesh);
        }

        /**
         * Scale is the last factor in the matrix, so vertices are stretched along the mesh's own
         * axes before they are rotated and moved.
         */
        public void drawMesh(Mesh mesh, float x, float y, float z, float rotX, float rotY, float rotZ, float w, float h, float d) {
            resetModelMatrix();
            move(x, y, z);
            rotate(rotX, rotY, rotZ);
            postScale(w, h, d);
            drawMesh(mesh);
        }

        /**
         * translateM post-multiplies, so this move acts in the frame left by earlier calls; x,y,z
         * are in game units.
         */
        public void move(float x, float y, float z) {
            Matrix.translateM(mModelMatrix, 0, WORLD_SCALE * x, WORLD_SCALE * y, WORLD_SCALE * z);
        }


        /**
         * Angles are in degrees. In the matrix X comes first, then Y, then Z, so each vertex is
         * turned about Z first. Zero angles are skipped.
         */
        public void rotate(float rotX, float rotY, float rotZ) {
            if (rotX != 0)
                Matrix.rotateM(mModelMatrix, 0, rotX, 1f, 0, 0);
            if (rotY != 0)
                Matrix.rotateM(mModelMatrix, 0, rotY, 0, 1, 0);
            if (rotZ != 0)
                Matrix.rotateM(mModelMatrix, 0, rotZ, 0, 0, 1);
        }

        /**
         * The factors are relative and are not multiplied by WORLD_SCALE. A scale of exactly 1,1,1
         * is skipped.
         */
        public void postScale(float w, float h, float d) {
            if ((w != 1) || (h != 1) || (d != 1))
                Matrix.scaleM(mModelMatrix, 0, w, h, d);
        }
    }

    public static class ProgramTextured extends Program {
        public ProgramTextured(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
            meshColorLocation = GLES20.glGetUniformLocation(programHandle, "u_MeshColor");
            textureLocation = GLES20.glGetUniformLocation(programHandle, "u_Texture");
            texCoordLocation = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");
        }

        /**
         * Reads both shader sources from raw resources through the current activity, so the
         * activity must exist before this runs.
         */
        public ProgramTextured() {
            this(
                    RawResourceReaderASD.readTextFileFromRawResource(ActivityAbstract.getActivity(), R.raw.vertex_shader_textured),
                    RawResourceReaderASD.readTextFileFromRawResource(ActivityAbstract.getActivity(), R.raw.fragment_shader_textured)
            );
        }

        /**
         * These initializers run after super() returns, so the base constructor must not use them;
         * the constructor body then overwrites them.
         */
        private int texCoordLocation = -1;
        private int textureLocation = -1;
        private int meshColorLocation = -1;

        @Override
        public void useProgram() {
            super.useProgram();
        }


        @Override
        public void drawMesh(Mesh mesh) {
            // The sampler uniform is set to 0 to match texture unit 0 activated here.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
            GLES20.glUniform1i(textureLocation, 0);
            mesh.passTextureCoordinates(texCoordLocation);


            // mesh.color must hold at least four components (RGBA).
            GLES20.glUniform4f(meshColorLocation, mesh.color[0], mesh.color[1], mesh.color[2], mesh.color[3]);

            super.drawMesh(mesh);
        }
    }

    /**
     * Same texture path as ProgramTextured, plus per-vertex normals and the global
     * ambiLightPosition uniform.
     */
    public static class ProgramTextured_AmbiLight extends Program {
        public ProgramTextured_AmbiLight(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
            meshColorLocation = GLES20.glGetUniformLocation(programHandle, "u_MeshColor");
            textureLocation = GLES20.glGetUniformLocation(programHandle, "u_Texture");
            texCoordLocation = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");

            ambiLightPositionLocation = GLES20.glGetUniformLocation(programHandle, "u_AmbientLightPosition");
            normalLocation = GLES20.glGetAttribLocation(programHandle, "a_Normal");
        }

        public ProgramTextured_AmbiLight() {
            this(
                    RawResourceReaderASD.readTextFileFromRawResource(ActivityAbstract.getActivity(), R.raw.vertex_shader_textured_amblight),
                    RawResourceReaderASD.readTextFileFromRawResource(ActivityAbstract.getActivity(), R.raw.fragment_shader_textured_amblight)
            );
        }

        /**
         * Only the fragment shader changes; optimized picks its highp variant, and the vertex
         * shader stays the same.
         */
        public ProgramTextured_AmbiLight(boolean optimized) {
            this(
                    RawResourceReaderASD.readTextFileFromRawResource(ActivityAbstract.getActivity(), R.raw.vertex_shader_textured_amblight),
                    RawResourceReaderASD.readTextFileFromRawResource(ActivityAbstract.getActivity(),
                            optimized ? R.raw.fragment_shader_textured_amblight_highp : R.raw.fragment_shader_textured_amblight)
            );
        }

        private int texCoordLocation = -1;
        private int textureLocation = -1;
        private int meshColorLocation = -1;

        private int ambiLightPositionLocation;
        private int normalLocation;

        @Override
        public void useProgram() {
            super.useProgram();
        }


        @Override
        public void drawMesh(Mesh mesh) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
            GLES20.glUniform1i(textureLocation, 0);
            mesh.passTextureCoordinates(texCoordLocation);
            mesh.passNormals(normalLocation);
            GLES20.glUniform3f(ambiLightPositionLocation, ambiLightPosition[0] * WORLD_SCALE, ambiLightPosition[1] * WORLD_SCALE, ambiLightPosition[2] * WORLD_SCALE);


            GLES20.glUniform4f(meshColorLocation, mesh.color[0], mesh.color[1], mesh.color[2], mesh.color[3]);

            super.drawMesh(mesh);
        }
    }

    /**
     * Water ripple parameters live in static fields, so every instance shares them. The setters
     * convert positions and lengths to GL units, and drawMesh uploads them on every draw. The
     * initial defaults are stored unconverted until the first setter call.
     */
    public static class ProgramWaterTextured3Drop extends Program {

        private static float fonPhase;
        private static float fonPower = 0.02F;
        private static float fonLength = .3F;

        private static float dropWavesDist = 2F;
        private static float dropWaveLength = 0.3F;
        private static float dropPhase;

        private static float drop0X;
        private static float drop0Y;
        private static float drop0Phase = 0;
        private static float drop1X;
        private static float drop1Y;
        private static float drop1Phase = 0;
        private static float drop2X;
        private static float drop2Y;
        private static float drop2Phase = 0;

        /**
         * Phase and power are stored as given, and only the length is scaled; lenght 0.8 with the
         * default scale becomes 800.
         */
        public static void setFonWawes(float phase, float pow, float lenght) {

            ProgramWaterTextured3Drop.fonPhase = phase;
            ProgramWaterTextured3Drop.fonPower = pow;
            ProgramWaterTextured3Drop.fonLength = WORLD_SCALE * lenght;
        }

        /**
         * Distance and wavelength are scaled to GL units, and the phase is stored as given.
         */
        public static void setDropParams(float dist, float lenght, float phase) {
            ProgramWaterTextured3Drop.dropWavesDist = WORLD_SCALE * dist;
            ProgramWaterTextured3Drop.dropWaveLength = WORLD_SCALE * lenght;
            ProgramWaterTextured3Drop.dropPhase = phase;
        }

        /**
         * x and y are scaled and h is stored as the drop's phase value; setDrop0(1, 2, 0.2f)
         * stores 1000, 2000 and 0.2.
         */
        public static void setDrop0(float x, float y, float h) {
            ProgramWaterTextured3Drop.drop0X = WORLD_SCALE * x;
            ProgramWaterTextured3Drop.drop0Y = WORLD_SCALE * y;
            ProgramWaterTextured3Drop.drop0Phase = h;
        }

        public static void setDrop1(float x, float y, float h) {
            ProgramWaterTextured3Drop.drop1X = WORLD_SCALE * x;
            ProgramWaterTextured3Drop.drop1Y = WORLD_SCALE * y;
            ProgramWaterTextured3Drop.drop1Phase = h;
        }

        public static void setDrop2(float x, float y, float h) {
            ProgramWaterTextured3Drop.drop2X = WORLD_SCALE * x;
            ProgramWaterTextured3Drop.drop2Y = WORLD_SCALE * y;
            ProgramWaterTextured3Drop.drop2Phase = h;
        }

        public ProgramWaterTextured3Drop(String vertexShader, String fragmentShader) {
            super(vertexShader, fragmentShader);
            fonParamsLocation = GLES20.glGetUniformLocation(programHandle, "u_Fon_Params");
            dropParamsLocation = GLES20.glGetUniformLocation(programHandle, "u_Drop_Params");

            drop0Location = GLES20.glGetUniformLocation(programHandle, "u_Drop0");
            drop1Location = GLES20.glGetUniformLocation(programHandle, "u_Drop1");
            drop2Location = GLES20.glGetUniformLocation(programHandle, "u_Drop2");

            meshColorLocation = GLES20.glGetUniformLocation(programHandle, "u_MeshColor");
            textureLocation = GLES20.glGetUniformLocation(programHandle, "u_Texture");
            texCoordLocation = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate");
        }

        public ProgramWaterTextured3Drop() {
            this(
                    RawResourceReaderASD.readTextFileFromRawResource(ActivityAbstract.getActivity(), R.raw.vertex_shader_textured_water),
                    RawResourceReaderASD.readTextFileFromRawResource(ActivityAbstract.getActivity(), R.raw.fragment_shader_textured_water_3drop)
            );
        }

        private int fonParamsLocation = -1;
        private int dropParamsLocation = -1;

        private int drop0Location = -1;
        private int drop1Location = -1;
        private int drop2Location = -1;

        private int texCoordLocation = -1;
        private int textureLocation = -1;
        private int meshColorLocation = -1;

        @Override
        public void drawMesh(Mesh mesh) {

            // All wave uniforms are uploaded before the texture and geometry so the shader sees
            // this frame's values on this draw.
            GLES20.glUniform3f(fonParamsLocation, fonPhase, fonPower, fonLength);
            GLES20.glUniform3f(dropParamsLocation, dropWavesDist, dropWaveLength, dropPhase);

            GLES20.glUniform3f(drop0Location, drop0X, drop0Y, drop0Phase);
            GLES20.glUniform3f(drop1Location, drop1X, drop1Y, drop1Phase);
            GLES20.glUniform3f(drop2Location, drop2X, drop2Y, drop2Phase);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
            GLES20.glUniform1i(textureLocation, 0);
            mesh.passTextureCoordinates(texCoordLocation);

            GLES20.glUniform4f(meshColorLocation, mesh.color[0], mesh.color[1], mesh.color[2], mesh.color[3]);

            super.drawMesh(mesh);
        }
    }
}
