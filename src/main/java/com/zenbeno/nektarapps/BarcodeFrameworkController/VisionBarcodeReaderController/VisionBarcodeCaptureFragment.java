package com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.client.android.BeepManager;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.CameraSource;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.CameraSourcePreview;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.GraphicOverlay;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.Utils.ViewFinder;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dialog fragment that reads barcodes with the camera and returns them to the caller.
 * Extra parameters are passed through the bundle arguments.
 */
public class VisionBarcodeCaptureFragment extends NektarAlertFragment implements View.OnTouchListener, View.OnClickListener {

    /**
     * Bundle keys and result names shared with callers. The values are part of that contract.
     */
    public static final String BarcodeObject = "Barcode";

    public static final String Type = "type";

    private static final String TAG = "Barcode-reader";

    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    public static final String BarcodeTypes = "BarcodeTypes";
    public static final String RapidScanAllowed = "RapidScanAllowed";
    public static final String BeepEnabled = "BeepEnabled";
    public static final String ScanType = "ScanType";

    private Unbinder unbinder;

    @BindView(R.id.camera_button)
    protected Button mFocusOptionsButton;
    @BindView(R.id.flash_button)
    protected FontAwesomeTextView mFlashButton;
    @BindView(R.id.rapid_scan_icon)
    protected FontAwesomeTextView mRapidScanButton;

    @BindView(R.id.number_asset_scanned_text)
    protected TextView mMultiAssetsScannedText; //number of asset scanned
    @BindView(R.id.record_button)
    protected Button mRecordButton;
    @BindView(R.id.multi_scan_items_layout)
    protected RelativeLayout mMultiScanItemsLayout;
    @BindView(R.id.gms_preview)
    protected CameraSourcePreview mPreview;
    @BindView(R.id.graphicOverlay)
    protected GraphicOverlay<VisionBarcodeGraphic> mGraphicOverlay;

    private boolean autoFocus;
    private boolean useFlash;
    private boolean isRapidScanAllowed = false;
    private String type;

    private boolean isFlashOn = false;
    private boolean isRapidScanOn = false;
    private boolean isBeepEnabled = false;

    // 1 = asset tag QR code, 2 = plain barcode
    private int scanType = 2;

    private CameraSource mCameraSource;
    private VisionBarcodeTrackerFactory barcodeFactory;
    Set<String> assetNumbers;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private BarcodeDetector barcodeDetector;

    //==============================================================================================
    // Lifecycle Methods
    //==============================================================================================

    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Used to tell this permission request's result apart from others in
     * onRequestPermissionsResult.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Sets the dialog style and reads the bundle arguments.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_Black);
        getBundleArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's views come from the inflated layout and are bound to the annotated
        // fields. The views are unbound again in onDestroy.
        View view = inflater.inflate(R.layout.fragment_vision_barcode_scanner, container);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnTouchListener(this);
        setupViewFinder(view, type);
        setupFlashRes(view);
        setupFocusRes(view);
        setupRapidScanRes(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before onResume, so with permission already granted the camera source exists by the
        // time startCameraSource is called.
        verifyPermissions();
        setupGestureListeners();
    }

    /**
     * Restarts the camera.
     */
    @Override
    public void onResume() {
        super.onResume();
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stopping only, not releasing, lets onResume restart the same source.
        if (mPreview != null)
            mPreview.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release runs before unbind because unbinding clears the bound view fields, mPreview
        // among them.
        if (mPreview != null) {
            mPreview.release();
        }
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    //==============================================================================================
    // Retrieve Bundle Arguments
    //==============================================================================================

    /**
     * Retrieve values from bundle arguments
     */
    private void getBundleArguments() {
        Bundle bundle = getArguments();
        // Without arguments, the field initialisers stay in effect: no autofocus, no flash, no
        // rapid scan, no beep, scanType 2, and type null.
        if (bundle != null) {
            autoFocus = bundle.getBoolean(AutoFocus, false);
            useFlash = bundle.getBoolean(UseFlash, false);
            isRapidScanAllowed = bundle.getBoolean(RapidScanAllowed, false);
            isBeepEnabled = bundle.getBoolean(BeepEnabled, false);
            type = bundle.getString(Type, "");
            scanType = bundle.getInt(ScanType, 2);
        }
    }

    //==============================================================================================
    // Camera Source Preview
    //==============================================================================================

    /**
     * Handles the requesting of the camera permission.  This includes
     * showing a "Snackbar" message of why the permission is needed then
     * sending the request.
     */
    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // If no rationale is needed, permission is requested directly. Otherwise a persistent
        // snackbar explains the reason first and requests it from its action.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.CAMERA)) {
            requestPermissions(permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions(permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };

        Snackbar.make(mGraphicOverlay, R.string.no_camera_text,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.positive_button_text, listener)
                .show();
    }

    /**
     * Handle on touch event
     */
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // Both detectors must see every event, so each result is stored before combining; writing
        // the calls inside one || would skip the gesture detector whenever the scale detector
        // returns true.
        boolean b = scaleGestureDetector.onTouchEvent(e);

        boolean c = gestureDetector.onTouchEvent(e);

        return b || c;
    }

    /**
     * Creates the camera source.
     * Initialize the detector to find the bar codes within the preview.
     */
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        int barcodeTypes = getArguments() != null ? getArguments().getInt(BarcodeTypes, -1) : -1;

        BarcodeDetector.Builder builder = new BarcodeDetector.Builder(getContext());

        // -1 means the caller gave no format mask, and the detector keeps its default formats.
        if(barcodeTypes != -1)
            builder.setBarcodeFormats(barcodeTypes);

        barcodeDetector = builder.build();

        barcodeFactory = new VisionBarcodeTrackerFactory(mGraphicOverlay, new VisionBarcodeGraphicTracker.BarcodeDetectedListener() {
            @Override
            public void onBarcodeDetectedCallback() {
                onBarcodeDetected();
            }
        });
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        if (!barcodeDetector.isOperational()) {
            Log.w(TAG, "Detector dependencies are not yet available.");

            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Passing a null receiver does not register anything. It only returns the current
            // sticky low-storage broadcast, so a non-null result means storage is low now.
            boolean hasLowStorage = getActivity().registerReceiver(null, lowstorageFilter) != null;

            // The camera source is built below in both branches, even when the detector is not
            // operational.
            if (hasLowStorage) {
                Toast.makeText(getContext().getApplicationContext(), R.string.error_text, Toast.LENGTH_LONG).show();
                Log.w(TAG, "Dependencies cannot be downloaded due to low device storage");
            }else{
                if(onBarcodeErrorListener != null){
                    onBarcodeErrorListener.onBarcodeError();
                }
            }
        }
        // Only the back camera is requested. The preview size and frame rate are requests passed
        // to the builder.
        CameraSource.Builder builder1 = new CameraSource.Builder(getContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f);

        // focus mode is only set on Jelly Bean and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // With autoFocus false, null is passed instead of a focus mode string.
            builder1 = builder1.setFocusMode(
                    autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
        }


        mCameraSource = builder1
                .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                .build();
    }

    /**
     * Callback for the result from requesting the camera permission.
     * Empty permissions and results arrays are treated as a cancellation.
     *
     * @param requestCode  The request code passed with the permission request.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Any other request code is passed to the superclass.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array counts as a denial, such as a cancelled request.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // we have permission, so create the camerasource
            createCameraSource(autoFocus, useFlash);
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        DialogInterface.OnClickListener dialogListener =new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing is the only choice left, since nothing can be scanned without the
                // camera.
                dismissAllowingStateLoss();
            }
        };

        showAlertDialog(getString(R.string.barcode_button_text), "",
                getString(R.string.positive_button_text), dialogListener,
                null, null);
    }

    /**
     * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getContext());
        // A missing or outdated Play services install shows its error dialog, but the camera start
        // is still attempted.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, RC_HANDLE_GMS);
            dlg.show();
        }

        // The source is null before the camera permission is granted, and it is not started then.
        if (mCameraSource != null) {
            try {
                if (mPreview != null) {
                    mPreview.start(mCameraSource, mGraphicOverlay);
                }
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // The failed source is released and dropped, so later resumes skip starting it
                // until a new one is created.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * onTap submits the barcode under the tap, or else the one closest to it,
     * to the caller.
     *
     * @param rawX - the raw position of the tap
     * @param rawY - the raw position of the tap.
     * @return true if a barcode was submitted.
     */
    private boolean onTap(float rawX, float rawY) {
        if(mGraphicOverlay == null){
            return false;
        }
        int[] location = new int[2];
        mGraphicOverlay.getLocationOnScreen(location);
        // Turns screen coordinates into overlay coordinates by removing the overlay's on-screen
        // origin and undoing its scale. For example, rawX 540 with the overlay at left 60 and a
        // width scale of 1.5 gives x = 320.
        float x = (rawX - location[0]) / mGraphicOverlay.getWidthScaleFactor();
        float y = (rawY - location[1]) / mGraphicOverlay.getHeightScaleFactor();
        Barcode best = null;
        float bestDistance = Float.MAX_VALUE;
        for (VisionBarcodeGraphic graphic : mGraphicOverlay.getGraphics()) {
            Barcode barcode = graphic.getBarcode();
            if (barcode.getBoundingBox().contains((int) x, (int) y)) {
                // Exact hit, no need to keep looking.
                best = barcode;
                break;
            }
            float dx = x - barcode.getBoundingBox().centerX();
            float dy = y - barcode.getBoundingBox().centerY();
            // Squared distance is enough for finding the nearest centre, since squaring keeps the
            // order and avoids a square root.
            float distance = (dx * dx) + (dy * dy);  // actually squared distance
            if (distance < bestDistance) {
                best = barcode;
                bestDistance = distance;
            }
        }

        // With no graphics on the overlay, best stays null, submitBarcodes returns false and the
        // tap falls through to the default handler.
        return submitBarcodes(best);
    }

    //==============================================================================================
    // Runtime Permission
    //==============================================================================================

    private void verifyPermissions() {
        int rc = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(autoFocus, useFlash);
        } else {
            requestCameraPermission();
        }
    }

    //==============================================================================================
    // UI Handling
    //==============================================================================================

    private void setupViewFinder(View v, String type){
        // A null or empty type leaves the view finder as laid out.
        if(type == null || type.isEmpty()){
            return;
        }

        ViewFinder view_finder = (ViewFinder) ButterKnife.findById(v, R.id.view_finder);
        view_finder.setType(type);
        view_finder.invalidate();
    }

    /**
     * Handles all the flash button ui and events.
     * Verifies if device has a flash, else flash button will not show up
     * @param v fragment root view
     */
    private void setupFlashRes(View v){
        if(mFlashButton == null){
            return;
        }

        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            // INVISIBLE keeps the button's space in the layout.
            mFlashButton.setVisibility(View.INVISIBLE);
        } else{
            // Starts from the requested flash setting so the icon matches the torch mode the
            // camera source is built with.
            isFlashOn = useFlash;//init value
            toggleFlashIcon();

            mFlashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFlash(!isFlashOn);
                }
            });
        }
    }

    /**
     * Handles the focus options button events.
     * @param v fragment root view
     */
    private void setupFocusRes(View v){
        if(mFocusOptionsButton == null){
            return;
        }

        mFocusOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocusOptions();
            }
        });
    }

    /**
     * Handles all the rapid scan button ui and events.
     * Shows or hides ui if allowed.
     * @param v fragment root view
     */
    private void setupRapidScanRes(View v){
        if(mRapidScanButton == null){
            return;
        }

        if(isRapidScanAllowed){
            // The saved choice is used only when rapid scan is allowed. Otherwise isRapidScanOn
            // stays false and the counter layout is hidden.
            isRapidScanOn = sharedPrefs.getBoolean("Input_BarcodeRapidScanEnabled", false);

            mRapidScanButton.setVisibility(View.VISIBLE);
            mRapidScanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setRapidScan(!isRapidScanOn);
                }
            });

            mRapidScanButton.setTextColor(ContextCompat.getColor(getContext(), isRapidScanOn ? R.color.blueHighlight : R.color.white));
        }

        // The record button is wired whether or not rapid scan is allowed.
        if(mRecordButton != null){
            mRecordButton.setOnClickListener(this);
        }

        if(isRapidScanOn && mMultiAssetsScannedText != null && mMultiScanItemsLayout != null){
            mMultiAssetsScannedText.setText(getString(R.string.count_asset_scanned_text, "0"));
            mMultiAssetsScannedText.setOnClickListener(this);
            mMultiScanItemsLayout.setVisibility(View.VISIBLE);
        }else if(!isRapidScanOn && mMultiScanItemsLayout != null){
            mMultiScanItemsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gestures that can be used to improve focus or pick a code by tapping.
     * Focus by zooming in/out
     */
    private void setupGestureListeners(){
        gestureDetector = new GestureDetector(getContext(), new CaptureGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

        if(mGraphicOverlay != null){
            Snackbar.make(mGraphicOverlay, "Pinch/Stretch to zoom", Snackbar.LENGTH_LONG).show();
        }
    }

    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return onTap(e.getRawX(), e.getRawY()) || super.onSingleTapConfirmed(e);
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Responds to scaling events for a gesture in progress.
         * Reported by pointer motion.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should consider this event
         * as handled. If an event was not handled, the detector
         * will continue to accumulate movement until an event is
         * handled. This can be useful if an application, for example,
         * only wants to update scaling factors if the change is
         * greater than 0.01.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false keeps the detector from resetting its previous span, so
            // getScaleFactor in onScaleEnd gives the change over the whole pinch. For example,
            // fingers starting 200 px apart and ending 300 px apart give 1.5.
            return false;
        }

        /**
         * Responds to the beginning of a scaling gesture. Reported by
         * new pointers going down.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should continue recognizing
         * this gesture. For example, if a gesture is beginning
         * with a focal point outside of a region where it makes
         * sense, onScaleBegin() may return false to ignore the
         * rest of the gesture.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        /**
         * Responds to the end of a scale gesture. Reported by existing
         * pointers going up.
         * <p>
         * Once a scale has ended, {@link ScaleGestureDetector#getFocusX()}
         * and {@link ScaleGestureDetector#getFocusY()} will return focal point
         * of the pointers remaining on the screen.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if(mCameraSource == null){
                return;
            }

            // Zoom is applied once, when the pinch ends, not on every step of the gesture.
            mCameraSource.doZoom(detector.getScaleFactor());
        }
    }

    //==============================================================================================
    // Input Format
    //==============================================================================================

    /**
     * Handles every time a match barcode is found
     */
    public void onBarcodeDetected(){
        if(mGraphicOverlay == null){
            return;
        }

        // Submits the first graphic on the overlay, which need not be the barcode that triggered
        // the callback.
        VisionBarcodeGraphic graphic = mGraphicOverlay.getFirstGraphic();
        if(graphic != null){
            Barcode b = graphic.getBarcode();
            submitBarcodes(b);
        }else{
            Log.d(TAG, "no barcode detected");
        }
    }

    /**
     * Handles what to be enabled or disabled in rapid scan mode
     * @param isRapid scan mode enabled
     */
    public void setRapidScan(boolean isRapid){
        isRapidScanOn = isRapid;
        // Every toggle starts a new empty set, so switching modes discards tags already collected.
        assetNumbers = new HashSet<>();
        // Saved under the same key setupRapidScanRes reads, so the choice carries over to the next
        // scan.
        sharedPrefs.edit().putBoolean("Input_BarcodeRapidScanEnabled", isRapidScanOn).apply();

        if(mRapidScanButton != null){
            mRapidScanButton.setTextColor(ContextCompat.getColor(getContext(), isRapidScanOn ? R.color.blueHighlight : R.color.white));
        }

        if(isRapidScanOn && mMultiAssetsScannedText != null && mMultiScanItemsLayout != null){
            mMultiAssetsScannedText.setText(getString(R.string.count_asset_scanned_text,  assetNumbers != null ? String.valueOf(assetNumbers.size()) : "0"));
            mMultiAssetsScannedText.setOnClickListener(this);
            mMultiScanItemsLayout.setVisibility(View.VISIBLE);
        }else if(!isRapidScanOn && mMultiScanItemsLayout != null){
            mMultiScanItemsLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setFlash(boolean isOn){
        // Without a source or flash modes, isFlashOn and the icon are left unchanged.
        if(mCameraSource == null || !mCameraSource.hasFlashModes()){
            //Camera not ready or has no flash
            return;
        }
        mCameraSource.setFlashMode(isOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);

        isFlashOn = isOn;
        toggleFlashIcon();
    }

    /**
     * Handles the flash ui changes when flash is turned on or off.
     */
    private void toggleFlashIcon(){
        if(mFlashButton == null){
            return;
        }

        if(isFlashOn){
            // Strike-through marks the flash as on. The bit operations keep the other paint flags
            // of the view.
            mFlashButton.setPaintFlags(mFlashButton.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            mFlashButton.setPaintFlags(mFlashButton.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }
    }

    public void setFocusOptions(){
        if(mCameraSource == null){
            return;
        }

        List<String> modes = mCameraSource.getSupportedFocusModes();
        // No popup is shown when the source is missing or reports no focus modes.
        if(modes == null || modes.isEmpty()){
            return;
        }

        PopupMenu popupMenu = new PopupMenu(getContext(), mFocusOptionsButton);
        // Modes not matched below are left out of the menu.
        for(String mode: modes){
            if(mode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
                popupMenu.getMenu().add("Continous Picture");
            }else if(mode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
                popupMenu.getMenu().add("Continous Video");
            }else if(mode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_AUTO)){
                popupMenu.getMenu().add("Auto");
            }else if(mode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_EDOF)){
                popupMenu.getMenu().add("Extended depth of field");
            }else if(mode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_FIXED)){
                popupMenu.getMenu().add("Fixed");
            }else if(mode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_INFINITY)){
                popupMenu.getMenu().add("Infinity");
            }else if(mode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_MACRO)){
                popupMenu.getMenu().add("Macro");
            }else if(mode.equalsIgnoreCase("Normal")){
                popupMenu.getMenu().add("Normal");
            }
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                    //noinspection ConstantConditions
                    if (mCameraSource != null) {
                        String s = item.getTitle().toString();

                        mCameraSource.setFocusMode(s);
                    }
                return true;
            }
        });

        popupMenu.show();
    }

    public onBarcodeFoundListener onBarcodeFoundListener;

    /**
     * Set listener
     * @param onBarcodeFoundListener listener called when a barcode is found
     */
    public void setOnBarcodeFoundListener(onBarcodeFoundListener onBarcodeFoundListener){
        VisionBarcodeCaptureFragment.this.onBarcodeFoundListener = onBarcodeFoundListener;
    }

    public onBarcodeErrorListener onBarcodeErrorListener;
    public void setOnBarcodeErrorListener(onBarcodeErrorListener onBarcodeErrorListener){
        VisionBarcodeCaptureFragment.this.onBarcodeErrorListener = onBarcodeErrorListener;
    }

    /**
     * Interface callback if barcode is found
     */
    public interface onBarcodeFoundListener{
        /**
         * The first argument is a String for a single scan, or the set of collected tags when sent
         * from the record button.
         */
        void onBarcodeFound(Object o, boolean isRapidScan);
    }

    /**
     * Interface callback if error starting barcode reader
     */
    public interface onBarcodeErrorListener{
        void onBarcodeError();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record_button:
                // assetNumbers is null if rapid scan was never toggled and no tag was collected,
                // so the caller can receive null.
                returnResultAndCloseDialog(assetNumbers);
                break;
            case R.id.number_asset_scanned_text:
                showAlertDialog("Scanned Tags", Arrays.toString(assetNumbers != null ? assetNumbers.toArray() : new Object[0]));
                break;
            default:
                break;
        }
    }

    /**
     * Submit barcode to caller
     * @param barcode barcode to return to caller
     * @return True barcode found, else False
     */
    private boolean submitBarcodes(final Barcode barcode){
        if(barcode == null){
            Log.d(TAG, "barcode data is null");
            return false;
        }

        // Detection callbacks may arrive off the UI thread, so all view changes, dialogs and the
        // dismiss run on the UI thread. The method returns true as soon as the work is posted,
        // even if the tag is later rejected.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In single-scan mode the preview stops so no second barcode is delivered before
                // the dialog closes. In rapid scan it keeps running to collect more tags.
                if(mPreview != null && !isRapidScanOn){
                    mPreview.stop();
                }

                if(isBeepEnabled){
                    // A new BeepManager is created for each submitted barcode.
                    BeepManager beepManager = new BeepManager(getActivity());
                    beepManager.playBeepSoundAndVibrate();
                }

                String barcodeData = barcode.displayValue;

                // Only scanType 1 checks the prefix; any other value returns the raw display
                // value.
                if(scanType == 1){
                    //Is asset tag
                    if(barcodeData.startsWith("QR0000ADFAB77")){
                        // replaceAll removes every occurrence of the prefix text, not only the
                        // leading one.
                        String data = barcodeData.replaceAll("QR0000ADFAB77", "");
                        if(isRapidScanOn){
                            updateAssetNumberArrayAndCount(data);
                        }else{
                            returnResultAndCloseDialog(data);
                        }
                    }else{
                        showAlertDialog(getString(R.string.invalid_tag_text), getString(R.string.invalid_tag_scan_dne_msg));
                    }

                }else{
                    returnResultAndCloseDialog(barcodeData);
                }
            }
        });

        return true;
    }

    private void updateAssetNumberArrayAndCount(String data){
        if(assetNumbers == null){
            assetNumbers = new HashSet<>();
        }

        // Set.add returns false for a tag already collected, so the count and vibration change
        // only on a new tag. Scanning the same tag twice leaves the count at 1.
        if(assetNumbers.add(data)){
            if(mMultiAssetsScannedText != null){
                mMultiAssetsScannedText.setText(getString(R.string.count_asset_scanned_text, assetNumbers != null ? String.valueOf(assetNumbers.size()) : "0"));
            }

            signalVibrate();
        }
    }

    /**
     * Return found item to caller
     * Close barcode dialog
     * @param o scanned value or set of scanned asset numbers
     */
    private void returnResultAndCloseDialog(Object o){
        if(onBarcodeFoundListener != null){
            onBarcodeFoundListener.onBarcodeFound(o, isRapidScanOn);
            // The listener is cleared after its first call, so later results reach no one until a
            // listener is set again. This also holds in rapid scan, where the dialog stays open.
            onBarcodeFoundListener = null;
        }

        // In rapid scan the dialog stays open, and the caller gets the set from the record button.
        if(!isRapidScanOn){
            dismissAllowingStateLoss();
        }
    }

    /**
     * Vibrate phone for 100 milliseconds
     */
    private synchronized void signalVibrate(){
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator != null){
            // Vibrates once for 100 milliseconds. Only a newly collected rapid-scan tag triggers
            // it.
            vibrator.vibrate(100);
        }
    }

}
