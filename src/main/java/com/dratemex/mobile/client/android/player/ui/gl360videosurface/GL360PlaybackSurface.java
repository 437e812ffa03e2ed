package com.dratemex.mobile.client.android.player.ui.gl360videosurface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.CountDownLatch;

import com.dratemex.mobile.client.android.player.ui.ViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.gl360videosurface.vr.rendering.GLRenderer;
import com.dratemex.mobile.client.android.player.ui.gl360videosurface.vr.sensor.TouchTracker;

/**
 * A {@link com.dratemex.mobile.client.android.player.ui.PlaybackSurface} for 360 video: the player
 * renders into a texture that a {@link GLRenderer} maps onto a sphere. Dragging turns the view
 * ({@link TouchTracker}), and so does turning the device, while the view is in a window.
 */
public class GL360PlaybackSurface extends ViewPlaybackSurface implements GLRenderer.SurfaceTextureListener,
        SensorEventListener, View.OnAttachStateChangeListener {

    // set in createVideoView, which runs from the super constructor: no initializers here
    private GLRenderer renderer;
    private TouchTracker touchTracker;
    private Handler mainHandler;
    private SensorManager sensorManager;
    private float[] rotationMatrix;
    private float[] remappedMatrix;
    private float[] angles;
    private Surface surface;

    public GL360PlaybackSurface(Context ctx) {
        super(ctx);
    }

    @Override
    protected View createVideoView(Context ctx) {
        mainHandler = new Handler(Looper.getMainLooper());
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        rotationMatrix = new float[16];
        remappedMatrix = new float[16];
        angles = new float[3];
        renderer = new GLRenderer(this);
        touchTracker = new TouchTracker(renderer);

        GLSurfaceView view = new GLSurfaceView(ctx) {
            @Override
            protected void onDetachedFromWindow() {
                // the GL thread stops in super: release the texture while it still runs
                releaseSurface();
                shutdownRenderer(this);
                super.onDetachedFromWindow();
            }
        };
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        view.setEGLContextClientVersion(2);
        view.setRenderer(renderer);
        view.setOnTouchListener(touchTracker);
        view.addOnAttachStateChangeListener(this);
        return view;
    }

    @Override
    public int getSurfaceWidth() {
        return getView().getWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return getView().getHeight();
    }

    /** On the GL thread: the new video texture becomes the player's surface on the main thread. */
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseSurface();
                surface = new Surface(surfaceTexture);
                onSurfacesCreated(new Surface[]{surface});
                setIsValid(true);
            }
        });
    }

    private void shutdownRenderer(GLSurfaceView view) {
        final CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.shutdown();
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void releaseSurface() {
        if (surface == null) {
            return;
        }
        setIsValid(false);
        onSurfacesWillBeDestroyed();
        Surface[] surfaces = getSurfaces();
        onSurfacesDestroyed(surfaces);
        surface.release();
        surface = null;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // the GL context goes with the window; a new texture comes when the view is shown again
        releaseSurface();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        // the roll is read with the screen upright, looking along -z
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, remappedMatrix);
        SensorManager.getOrientation(remappedMatrix, angles);
        float roll = angles[2];
        // the sensor's z axis points to the sky; the sphere's y axis does
        Matrix.rotateM(rotationMatrix, 0, 90, 1, 0, 0);
        touchTracker.setRoll(roll);
        renderer.setDeviceOrientation(rotationMatrix, roll);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void release() {
        getView().removeOnAttachStateChangeListener(this);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        releaseSurface();
        super.release();
    }
}
