/*
 * Base GLSurfaceView renderer. It sets blending, culling and depth state at surface creation,
 * builds a frustum projection sized to the surface, and builds a look-at view from the eye fields,
 * writing both into Program's shared static matrices. Each frame clears the buffers and calls
 * drawGame, which subclasses override; anything drawGame throws is reported to analytics instead
 * of propagating. Static createBuffers helpers prepare meshes once, and BG_3_DROP tiles a textured
 * square under the water program with up to three decaying drop ripples.
 */
package asd.kids_games.abstract_game.GLES;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import asd.kids_games.abstract_game.ActivityAbstract;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRendererASD implements GLSurfaceView.Renderer {

    /**
     * Multiplies every scale handed to createBuffers.
     */
    public static float gameScale = 1.0f;

    public final float[] wite = {1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * In game units; after changing these call setEye, which scales them and rebuilds the shared
     * view matrix.
     */
    public float[] eyePosition = {0, -1, 5f};
    public float[] lookTo = {0, 0, 0};
    public float[] upVector = {0, 0, 1};

    /**
     * Square pre-scales its vertices by WORLD_SCALE so that drawing at game-unit scale 1 covers
     * one game unit. It multiplies texture coordinates by textureScale, so 4 stretches them up to
     * 4×. Float buffers are created last because they are built from the edited arrays.
     */
    public class Square extends Mesh {

        public Square(int textureScale) {
            this.createPrimitive(1);
            preScale(this, new float[]{GLES_Programs.WORLD_SCALE, GLES_Programs.WORLD_SCALE, GLES_Programs.WORLD_SCALE});
            for (int i = 0; i < this.textureVertices.length; i++)
                textureVertices[i] *= textureScale;
            this.createFloatBuffers();
        }
    }

    /**
     * k is half the near-plane width or height in game units before the aspect ratio is applied;
     * near and far are also in game units.
     */
    public float k = 0.05f;
    public float near = .1f;
    public float far = 2000f;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("GLES", "onSurfaceCreated.");

        // Set the background clear color to black.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Use culling to remove back faces.
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        // Enable depth testing
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Standard alpha blending: the result is src·alpha + dst·(1−alpha).
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("GLES", "onSurfaceChanged width" + width + "   height" + height);
        GLES20.glViewport(0, 0, width, height);

        // fitW takes precedence over fitH. With fitW on 1080×1920, weightRatio is 1 and
        // heightRatio is about 1.78. With neither flag on 1000×500, hh is 750, giving ratios of
        // about 1.33 and 0.67.
        if (fitW) {
            weightRatio = 1;
            heightRatio = (float) height / width;

        } else if (fitH) {
            weightRatio = (float) width / height;
            heightRatio = 1;

        } else {
            int hh = (width + height) / 2;
            weightRatio = (float) width / hh;
            heightRatio = (float) height / hh;
        }


        float left = -k * weightRatio;
        float right = k * weightRatio;
        float bottom = -k * heightRatio;
        float top = k * heightRatio;


        // Converted to GL units; with k=0.05 and ratio 1, right becomes 50, near becomes 100 and
        // far becomes 2,000,000.
        left *= GLES_Programs.WORLD_SCALE;
        right *= GLES_Programs.WORLD_SCALE;
        bottom *= GLES_Programs.WORLD_SCALE;
        top *= GLES_Programs.WORLD_SCALE;
        float n = near * GLES_Programs.WORLD_SCALE;
        float f = far * GLES_Programs.WORLD_SCALE;

        Matrix.frustumM(GLES_Programs.Program.mProjectionMatrix, 0, left, right, bottom, top, n, f);

        // The view is rebuilt here so it is valid before the first frame.
        setEye();
    }

    public int frame;

    @Override
    public void onDrawFrame(GL10 gl) {
        frame++;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Error is caught as well as Exception, so even an Error raised while drawing is reported
        // and does not stop the render thread.
        try {
            drawGame();
        } catch (Exception ex) {
            ActivityAbstract.getMyAnalitics().sendError(ex, "Renderer|drawGame()");
        } catch (Error er) {
            ActivityAbstract.getMyAnalitics().sendError(er, "Renderer|drawGame()");
        }
    }

    /**
     * Per-frame hook for subclasses; the buffers are already cleared when it runs.
     */
    public void drawGame() {
    }

    /**
     * Eye and target are scaled to GL units, while the up vector is only a direction and stays
     * unscaled.
     */
    public void setEye() {
        Matrix.setLookAtM(GLES_Programs.Program.mViewMatrix, 0,
                eyePosition[0] * GLES_Programs.WORLD_SCALE,
                eyePosition[1] * GLES_Programs.WORLD_SCALE,
                eyePosition[2] * GLES_Programs.WORLD_SCALE,

                lookTo[0] * GLES_Programs.WORLD_SCALE,
                lookTo[1] * GLES_Programs.WORLD_SCALE,
                lookTo[2] * GLES_Programs.WORLD_SCALE,

                upVector[0], upVector[1], upVector[2]);
    }

    public static void createBuffers(List<Mesh> scene, float scale, float[] color, Integer texture, float[] durnXYZ) {
        for (Mesh mesh : scene)
            createBuffers(mesh, scale, color, texture, durnXYZ);
    }

    public static void createBuffers(Mesh mesh, float scale, float[] color, Integer texture, float[] durnXYZ) {
        createBuffers(mesh, new float[]{scale, scale, scale}, color, texture, durnXYZ);
    }

    /**
     * Runs only while mVertexCoords is null, so repeat calls on a prepared mesh do nothing. The
     * order is arrays, then scale, then turn, then float buffers, so the buffers hold the
     * transformed vertices. The caller's scale array is multiplied by gameScale in place.
     */
    public static void createBuffers(Mesh mesh, float[] scale, float[] color, Integer texture, float[] durnXYZ) {
        if (mesh.mVertexCoords == null) {


            mesh.createArrays();

            if (scale != null) {
                scale[0] *= gameScale;
                scale[1] *= gameScale;
                scale[2] *= gameScale;
                Mesh.preScale(mesh, scale);
            }

            if (durnXYZ != null) {
                Mesh.preTurn(mesh, durnXYZ[0], durnXYZ[1], durnXYZ[2]);
            }

            if (color != null)
                mesh.color = color;

            mesh.createFloatBuffers();

            if (texture != null)
                mesh.setTexture(texture);
        }

    }

    /**
     * Filled in by onSurfaceChanged and used as the frustum aspect multipliers.
     */
    public float weightRatio;
    public float heightRatio;
    public boolean fitW;
    public boolean fitH;

    public class BG_3_DROP {

        private GameRendererASD renderer = GameRendererASD.this;

        public int imagesX = 1;
        public int imagesY = 1;
        public int BG_SIZE = 8;
        public int[] bgTextures;
        public Square square;

        /**
         * A texture that fails to load is logged and its slot stays 0. glGenerateMipmap acts on
         * whatever texture is currently bound. The first texture, when its handle is positive,
         * becomes TextureHelper.defTexture.
         */
        public BG_3_DROP(int[] resIds, int scale) {
            square = new Square(scale);
            square.color = wite;
            bgTextures = new int[resIds.length];
            for (int i = 0; i < resIds.length; i++) {
                try {
                    bgTextures[i] = TextureHelper.loadTextureNoMipMaps(ActivityAbstract.getActivity(), resIds[i]);
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                } catch (Error er) {
                    er.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if ((i == 0) && (bgTextures[i] > 0))
                    TextureHelper.defTexture = bgTextures[i];

            }
        }

        public float z;

        public float fonWavesPower = .003f;
        /**
         * Derived once from BG_SIZE at construction (8/10 = 0.8), so changing BG_SIZE later does
         * not update it; likewise dropWavesDist becomes 4 and dropWaweLength 0.4.
         */
        public float fonWaveLenght = BG_SIZE / 10f;
        public float fonWavePeriodTime = 300f;

        public float dropWavesDist = BG_SIZE / 2f;
        public float dropWaweLength = fonWaveLenght / 2f;
        public float dropWavePeriodTime = 100f;
        public float maxDropWaveSize = .2f;
        /**
         * Applied to each drop height once per draw; after 100 draws 0.2 falls to about 0.027.
         */
        public float dropReduse = 0.98f;

        /**
         * Ring index, so a fourth drop overwrites the oldest of the three slots.
         */
        private int dropIndex;
        public float[][] drops = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}};

        public void addDrop(float x, float y) {
            drops[dropIndex][0] = x;
            drops[dropIndex][1] = y;
            drops[dropIndex][2] = maxDropWaveSize;
            dropIndex++;
            if (dropIndex >= 3)
                dropIndex = 0;
        }

        public void draw(int textureIndex) {
            draw(textureIndex, 0, 0);
        }

        /**
         * The phase is -t mod 1e9, divided by the period, taken modulo 2π, plus 2π. Java's % keeps
         * the sign of the dividend, so the result lies in (0, 2π]. One cycle lasts about 2π·300 ≈
         * 1885 ms for the background waves and about 628 ms for the drops.
         */
        public void draw(int textureIndex, float offX, float offY) {
            square.setTexture(bgTextures[textureIndex % bgTextures.length]);
            GLES_Programs.ProgramWaterTextured3Drop.setFonWawes(
                    (float) (-System.currentTimeMillis() % 1000000000 / (double) fonWavePeriodTime % (Math.PI * 2) + Math.PI * 2),
                    fonWavesPower,
                    fonWaveLenght
            );
            GLES_Programs.ProgramWaterTextured3Drop.setDropParams(
                    dropWavesDist, dropWaweLength,
                    (float) (-System.currentTimeMillis() % 1000000000 / (double) dropWavePeriodTime % (Math.PI * 2) + Math.PI * 2)
            );

            // The decay runs once per draw call, so ripples fade faster at higher frame rates or
            // when this is drawn more than once per frame.
            drops[0][2] *= dropReduse;
            drops[1][2] *= dropReduse;
            drops[2][2] *= dropReduse;

            GLES_Programs.ProgramWaterTextured3Drop.setDrop0(drops[0][0] - offX, drops[0][1] - offY, drops[0][2]);
            GLES_Programs.ProgramWaterTextured3Drop.setDrop1(drops[1][0] - offX, drops[1][1] - offY, drops[1][2]);
            GLES_Programs.ProgramWaterTextured3Drop.setDrop2(drops[2][0] - offX, drops[2][1] - offY, drops[2][2]);
            // The tile origin is snapped to a multiple of BG_SIZE around lookTo. With lookTo
            // x=19.5, BG_SIZE 8 and imagesX 3, (int) gives 19, and 19/8·8 = 16, so tiles sit at 8,
            // 16 and 24. The (int) cast truncates toward zero.
            for (int y = 0; y < imagesY; y++)
                for (int x = 0; x < imagesX; x++) {
                    float xx = (int) renderer.lookTo[0] / BG_SIZE * BG_SIZE + (x - imagesX / 2) * BG_SIZE;
                    float yy = (int) renderer.lookTo[1] / BG_SIZE * BG_SIZE + (y - imagesY / 2) * BG_SIZE;
                    // Draws with whatever program is current, so the caller must first have called
                    // useProgram on a ProgramWaterTextured3Drop for the wave uniforms above to be
                    // uploaded.
                    GLES_Programs.currentProgram.resetModelMatrix();
                    GLES_Programs.currentProgram.move(xx, yy, z);
                    GLES_Programs.currentProgram.postScale(BG_SIZE, BG_SIZE, 1);
                    GLES_Programs.currentProgram.drawMesh(square);
                }
        }
    }
}
