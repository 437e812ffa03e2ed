/*
 * Renders a GLSurfaceView frame by frame on the GL thread. onSurfaceCreated builds the shader
 * program and an external texture wrapped in a SurfaceTexture, which goes to the listener so the
 * player can draw into it. Each onDrawFrame latches the newest video frame if one arrived,
 * combines device orientation and touch yaw and pitch into a view matrix, and draws a precomputed
 * sphere mesh as one triangle strip. Orientation and touch setters may be called from other
 * threads; they and the draw share the object lock. shutdown must run on the GL thread to free
 * what onSurfaceCreated made.
 */
package com.dratemex.mobile.client.android.player.ui.gl360videosurface.vr.rendering;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.google.android.exoplayer2.util.GlUtil;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws 360 video: each frame of the video texture is mapped onto the inside of a sphere
 * (equirectangular projection) seen from its centre. The view turns with the device orientation and
 * the touch offsets in pitch and yaw.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    /** Told on the GL thread when the video texture is made. */
    public interface SurfaceTextureListener {
        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);
    }

    /**
     * The near and far planes bracket the sphere radius of 50, so the whole sphere lies inside the
     * visible depth range.
     */
    static final float FIELD_OF_VIEW_DEGREES = 90;
    static final float Z_NEAR = .1f;
    static final float Z_FAR = 100;
    static final float SPHERE_RADIUS = 50;
    /**
     * 36 bands of latitude and 72 of longitude give cells of 5 degrees each way.
     */
    static final int LATITUDES = 36;
    static final int LONGITUDES = 72;

    /**
     * Positions go through the combined view-projection matrix; texture coordinates go through the
     * SurfaceTexture's transform.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMvpMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoords;\n"
            + "varying vec2 vTexCoords;\n"
            + "void main() {\n"
            + "  gl_Position = uMvpMatrix * aPosition;\n"
            + "  vTexCoords = (uTexMatrix * vec4(aTexCoords, 0, 1)).xy;\n"
            + "}\n";
    /**
     * A SurfaceTexture's image can only be sampled through an external OES sampler, hence the
     * extension.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "varying vec2 vTexCoords;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoords);\n"
            + "}\n";

    private final SurfaceTextureListener listener;
    /**
     * Set by the frame-available callback and cleared by the draw, so the two threads need no lock
     * for it.
     */
    private final AtomicBoolean frameAvailable = new AtomicBoolean();
    private final float[] projectionMatrix = new float[16];
    private final float[] viewProjectionMatrix = new float[16];
    private final float[] deviceOrientationMatrix = new float[16];
    private final float[] touchPitchMatrix = new float[16];
    private final float[] touchYawMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] tempMatrix = new float[16];
    private final float[] texMatrix = new float[16];
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private final int vertexCount;
    /**
     * In degrees, as set by touch.
     */
    private float touchPitch;
    /**
     * Stored negated, in radians; it tilts the pitch axis.
     */
    private float deviceRoll;

    private SurfaceTexture surfaceTexture;
    private int textureId;
    private int program;
    private int mvpMatrixHandle;
    private int texMatrixHandle;
    private int positionHandle;
    private int texCoordsHandle;
    private int textureHandle;

    public GLRenderer(SurfaceTextureListener listener) {
        this.listener = listener;
        // Identity matrices let a frame be drawn before any sensor or touch input arrives.
        Matrix.setIdentityM(deviceOrientationMatrix, 0);
        Matrix.setIdentityM(touchPitchMatrix, 0);
        Matrix.setIdentityM(touchYawMatrix, 0);
        Matrix.setIdentityM(texMatrix, 0);

        // One triangle strip per band of latitude, with a degenerate pair joining the bands.
        vertexCount = LATITUDES * (2 * (LONGITUDES + 1) + 2);
        float[] position = new float[vertexCount * 3];
        float[] tex = new float[vertexCount * 2];
        // Write index into the arrays; it must end at vertexCount, here 36 times 148, so 5328.
        int v = 0;
        for (int lat = 0; lat < LATITUDES; lat++) {
            for (int lon = 0; lon <= LONGITUDES; lon++) {
                // Each longitude emits two vertices, on rows lat and lat+1, so the strip zigzags
                // between a band's edges.
                for (int k = 0; k < 2; k++) {
                    int row = lat + k;
                    // Row 0 is the south pole at minus pi over 2; row 9 gives pi times 9/36 minus
                    // pi/2, so minus pi/4.
                    double phi = Math.PI * row / LATITUDES - Math.PI / 2;
                    // The last longitude lands on theta 2 pi, the same point as the first, but
                    // with texture u of 1 so the seam maps the whole image width.
                    double theta = 2 * Math.PI * lon / LONGITUDES;
                    position[v * 3] = (float) (-SPHERE_RADIUS * Math.sin(theta) * Math.cos(phi));
                    position[v * 3 + 1] = (float) (SPHERE_RADIUS * Math.sin(phi));
                    position[v * 3 + 2] = (float) (SPHERE_RADIUS * Math.cos(theta) * Math.cos(phi));
                    tex[v * 2] = (float) lon / LONGITUDES;
                    // Texture v runs from 1 at the south pole to 0 at the north; row 9 gives 0.75.
                    tex[v * 2 + 1] = 1f - (float) row / LATITUDES;
                    v++;
                    // repeat the first and last vertex of a band to join it to the next strip
                    if ((lon == 0 && k == 0) || (lon == LONGITUDES && k == 1)) {
                        System.arraycopy(position, (v - 1) * 3, position, v * 3, 3);
                        System.arraycopy(tex, (v - 1) * 2, tex, v * 2, 2);
                        v++;
                    }
                }
            }
        }
        vertices = GlUtil.createBuffer(position);
        texCoords = GlUtil.createBuffer(tex);
    }

    /** The device orientation as a rotation matrix, with its roll in radians. */
    public synchronized void setDeviceOrientation(float[] matrix, float deviceRoll) {
        // Copied under the lock so the draw never sees a half-written matrix.
        System.arraycopy(matrix, 0, deviceOrientationMatrix, 0, deviceOrientationMatrix.length);
        this.deviceRoll = -deviceRoll;
        updatePitchMatrix();
    }

    /** The pitch set by touch, in degrees. */
    public synchronized void setPitchOffset(float pitchDegrees) {
        touchPitch = pitchDegrees;
        updatePitchMatrix();
    }

    /** The yaw set by touch, in degrees. */
    public synchronized void setYawOffset(float yawDegrees) {
        // Turns about the vertical y axis; the sign is inverted so the view follows the drag.
        Matrix.setRotateM(touchYawMatrix, 0, -yawDegrees, 0, 1, 0);
    }

    /**
     * Called from both synchronized setters, so it always runs under the lock.
     */
    private void updatePitchMatrix() {
        // The pitch turns about the axis the device's roll leaves horizontal.
        Matrix.setRotateM(touchPitchMatrix, 0, -touchPitch, (float) Math.cos(deviceRoll), (float) Math.sin(deviceRoll), 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        program = GlUtil.compileProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMvpMatrix");
        texMatrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordsHandle = GLES20.glGetAttribLocation(program, "aTexCoords");
        textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
        // The texture and its SurfaceTexture are made here because they need the GL context, which
        // only exists on this thread.
        textureId = GlUtil.createExternalTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                frameAvailable.set(true);
            }
        });
        // The listener gets the texture on the GL thread, after it is fully set up.
        listener.onSurfaceTextureAvailable(surfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // For 1920 by 1080 the aspect is about 1.78, so the 90 degree field of view is vertical
        // and the horizontal one is wider.
        float aspect = (float) width / height;
        Matrix.perspectiveM(projectionMatrix, 0, FIELD_OF_VIEW_DEGREES, aspect, Z_NEAR, Z_FAR);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Orientation and touch matrices are combined under the lock so a setter on another thread
        // cannot change them midway; the result is pitch times orientation times yaw.
        synchronized (this) {
            Matrix.multiplyMM(tempMatrix, 0, deviceOrientationMatrix, 0, touchYawMatrix, 0);
            Matrix.multiplyMM(viewMatrix, 0, touchPitchMatrix, 0, tempMatrix, 0);
        }
        // Outside the lock, since the projection matrix and the view matrix are only touched on
        // the GL thread.
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Several frames arriving between draws cause one update, which takes the newest image;
        // with no new frame the last texture and transform are drawn again.
        if (frameAvailable.compareAndSet(true, false)) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        }
        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordsHandle);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, viewProjectionMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(textureHandle, 0);
        // Stride is three 4-byte floats per position, and below two per texture coordinate.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertices);
        GLES20.glVertexAttribPointer(texCoordsHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoords);
        // All bands go out in a single call, thanks to the degenerate joins.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordsHandle);
    }

    /** Frees the program, the texture and its SurfaceTexture; runs on the GL thread. */
    public void shutdown() {
        // program is 0 both before onSurfaceCreated and after a shutdown, so a second call deletes
        // nothing.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            program = 0;
        }
        // Releasing the SurfaceTexture ends the player's access to it.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
