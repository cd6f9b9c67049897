/*
 * start records the source and overlay and tries to start, and surfaceCreated tries again, so
 * whichever of the two comes last opens the camera. A request is used up once the camera starts,
 * so after stop the caller must call start again. release hands teardown to the source and forgets
 * it.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.zenbeno.nektarapps.CustomUtils.Log;

import java.io.IOException;

/**
 * Shows a CameraSource's preview on a SurfaceView filling this view. The camera is started once
 * both start has been called and the surface exists, and the overlay then learns the preview
 * size as shown upright.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay<?> overlay;

    public CameraSourcePreview(Context context) {
        this(context, null);
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A failure here is only logged; startRequested stays set, so the next
                // surfaceCreated tries again.
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    Log.e(TAG, "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only marks the surface gone; stopping the camera is left to the caller's stop.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        // Set before trying, so a missing surface just defers the start until surfaceCreated.
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable && cameraSource != null) {
            cameraSource.start(surfaceView.getHolder());
            Size size = cameraSource.getPreviewSize();
            if (overlay != null && size != null) {
                int longSide = Math.max(size.getWidth(), size.getHeight());
                int shortSide = Math.min(size.getWidth(), size.getHeight());
                boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                // A 1280x720 preview is reported as 720 by 1280 in portrait and as 1280 by 720
                // otherwise, matching how the image looks on screen.
                overlay.setCameraInfo(portrait ? shortSide : longSide, portrait ? longSide : shortSide);
            }
            // Cleared only after a successful start, so later surface re-creations do not restart
            // a stopped camera.
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Child coordinates are relative to this view, so the surface spans it from 0,0 at this
        // view's size.
        surfaceView.layout(0, 0, right - left, bottom - top);
    }
}
