/*
 * Builder collects settings into one source. start opens the camera, chooses the nearest supported
 * preview size and rate, sets the orientation and streams frames. stop tears down the camera and
 * frame thread so start can run again, while release ends the source for good. Focus and flash
 * requests are remembered in fields and applied at each start. Camera methods are synchronized on
 * the source, and frameBusy is the flag shared between the camera callback and the frame thread.
 */
package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the camera (android.hardware.Camera) and hands its preview frames to a detector on a
 * frame thread of its own; frames that arrive while one is being detected are dropped. The
 * builder's sizes and rates are requests: the closest the camera supports is used, and modes
 * the camera lacks are left unset.
 */
public class CameraSource {
    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private final Context context;
    private final Detector<?> detector;
    private int facing = CAMERA_FACING_BACK;
    /**
     * Requested preview size and rate; start picks the supported values nearest to these, so they
     * need not match any camera exactly.
     */
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private float requestedFps = 30f;
    /**
     * Last requested modes, stored even while the camera is closed so the next start applies them;
     * null leaves the camera default.
     */
    private String focusMode;
    private String flashMode;

    private Camera camera;
    private Size previewSize;
    /**
     * Quarter turns from 0 to 3 that frames carry to the detector, computed in start.
     */
    private int frameRotation;
    private HandlerThread frameThread;
    /**
     * True from the moment a frame is taken until the detector returns.
     */
    private final AtomicBoolean frameBusy = new AtomicBoolean();
    private int frameId;

    /**
     * Each setter writes straight into the one source created here, so build returns the same
     * instance each time and later setter calls still change it.
     */
    public static class Builder {
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            source = new CameraSource(context, detector);
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.requestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            source.focusMode = mode;
            return this;
        }

        public Builder setFlashMode(String mode) {
            source.flashMode = mode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    /**
     * Opens the camera and starts the preview on the holder's surface; does nothing if started.
     */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // The first camera with the wanted facing wins; with no match, cameraId stays 0.
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // Re-reading is needed because after a failed search info holds the last camera's data,
        // while camera 0 is the one opened.
        Camera.getCameraInfo(cameraId, info);
        camera = Camera.open(cameraId);

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
        // Picks the nearest size by summed width and height difference, with earlier entries
        // winning ties: for 1024x768, 1280x720 scores 256 + 48 = 304 and beats 800x600 at 224 +
        // 168 = 392.
        for (Camera.Size candidate : parameters.getSupportedPreviewSizes()) {
            if (Math.abs(candidate.width - requestedWidth) + Math.abs(candidate.height - requestedHeight)
                    < Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight)) {
                size = candidate;
            }
        }
        parameters.setPreviewSize(size.width, size.height);
        previewSize = new Size(size.width, size.height);
        // Fps ranges are in thousandths of a frame per second: 30 becomes 30000, so range
        // 30000-30000 scores 0 and beats 15000-30000, which scores 15000.
        int fps = (int) (requestedFps * 1000);
        int[] fpsRange = null;
        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            if (fpsRange == null || Math.abs(fps - range[0]) + Math.abs(fps - range[1]) < Math.abs(fps - fpsRange[0]) + Math.abs(fps - fpsRange[1])) {
                fpsRange = range;
            }
        }
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }
        // Must match the NV21 format the preview callback declares when it builds each Frame.
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        // Applied after setParameters because each of these reads the camera's parameters afresh;
        // done earlier, the parameters object written above would undo them.
        setFocusMode(focusMode);
        setFlashMode(flashMode);

        // Angle between the camera sensor and the screen as it is held now.
        int screenDegrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        // A back camera with sensor orientation 90 and screen rotation 0 gives 90. A front camera
        // at 270 gives 270, is shown mirrored as (360 - 270) % 360 = 90, and is sent to frames as
        // 3 quarter turns.
        int angle = info.facing == CAMERA_FACING_FRONT ? (info.orientation + screenDegrees) % 360 : (info.orientation - screenDegrees + 360) % 360;
        camera.setDisplayOrientation(info.facing == CAMERA_FACING_FRONT ? (360 - angle) % 360 : angle);
        frameRotation = angle / 90;

        // Detection runs on this thread so that a slow detector does not block the camera's
        // callback thread.
        frameThread = new HandlerThread("CameraSource frames");
        frameThread.start();
        final Handler frameHandler = new Handler(frameThread.getLooper());
        final int width = size.width;
        final int height = size.height;
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera unused) {
                // Frames that arrive while one is queued or in detection are dropped, so at most
                // one frame waits at a time.
                if (!frameBusy.compareAndSet(false, true)) {
                    return;
                }
                final Frame frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), width, height, ImageFormat.NV21)
                        .setId(frameId++)
                        .setTimestampMillis(SystemClock.elapsedRealtime())
                        .setRotation(frameRotation)
                        .build();
                frameHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        detector.receiveFrame(frame);
                        frameBusy.set(false);
                    }
                });
            }
        });
        // The preview, and with it the frame callbacks, begins only here, after every setting is
        // in place.
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        return this;
    }

    /**
     * Stops the preview and closes the camera, waiting for a frame being detected; start may be
     * called again.
     */
    public synchronized void stop() {
        if (camera != null) {
            // The callback is removed before stopPreview so that no new frame is posted once
            // teardown begins.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (frameThread != null) {
            // quit discards frames still queued, and join waits for a detection in progress to
            // finish.
            frameThread.quit();
            try {
                frameThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            frameThread = null;
            // A frame discarded by quit never clears frameBusy itself; without this reset, the
            // next start would drop every frame.
            frameBusy.set(false);
        }
    }

    /**
     * Stops the camera and releases the detector; the source cannot be started again.
     */
    public void release() {
        stop();
        // Released only after stop has joined the frame thread, so no receiveFrame call is
        // running.
        detector.release();
    }

    /**
     * Size of the preview images as the camera delivers them; null before start.
     */
    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    /**
     * A scale above 1 zooms in by a tenth of the range per unit of scale; below 1 zooms out in
     * proportion.
     */
    public synchronized void doZoom(float scale) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int maxZoom = parameters.getMaxZoom();
        // With max 60 and zoom 10, scale 1.5 adds round(1.5 * 60 / 10) = 9 for 19, scale 0.5 gives
        // round(5) = 5, and scale 1 leaves 10. The result is clamped to 0-max.
        int zoom = scale > 1 ? parameters.getZoom() + Math.round(scale * maxZoom / 10f) : Math.round(parameters.getZoom() * scale);
        parameters.setZoom(Math.max(0, Math.min(maxZoom, zoom)));
        camera.setParameters(parameters);
    }

    public synchronized boolean hasFlashModes() {
        return camera != null && camera.getParameters().getSupportedFlashModes() != null;
    }

    /**
     * Null before start.
     */
    public synchronized List<String> getSupportedFocusModes() {
        return camera == null ? null : camera.getParameters().getSupportedFocusModes();
    }

    /**
     * mode is a Camera.Parameters focus mode; returns false when the camera is not open or lacks
     * the mode.
     */
    public synchronized boolean setFocusMode(String mode) {
        // Stored before the checks so that a mode set while the camera is closed is tried again at
        // the next start.
        focusMode = mode;
        if (camera == null || mode == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFocusMode(mode);
        camera.setParameters(parameters);
        return true;
    }

    /**
     * mode is a Camera.Parameters flash mode; returns false when the camera is not open or lacks
     * the mode.
     */
    public synchronized boolean setFlashMode(String mode) {
        flashMode = mode;
        if (camera == null || mode == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        return true;
    }
}
