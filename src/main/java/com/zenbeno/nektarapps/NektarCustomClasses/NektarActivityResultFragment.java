/*
 * Extends the shared dialog fragment with launchers for taking a picture, picking from the
 * gallery, scanning barcodes and editing a short text. onCreate lets the parent load sharedPrefs
 * first, then reads the preferred scanning framework from it, with a default that depends on the
 * OS string. The dialog launchers post to a Handler, so each CameraGalleryDialog,
 * BarcodeTextDialog or EditTextDialogFragment is built and shown later, in this fragment's child
 * fragment manager. startCamera and startGallery fire system intents through
 * startActivityForResult, tagged with CAMERA_CAPTURE or GALLERY_CAPTURE so their results can be
 * told apart.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomDialogsController.EditTextDialogFragment;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.List;

public class NektarActivityResultFragment<T extends NektarAlertFragment> extends NektarAlertFragment{
    private static final String TAG = NektarActivityResultFragment.class.getName();
//region Properties declaration
    public static final int CAMERA_CAPTURE = 1;
    /**
     * Request codes handed to startActivityForResult: startCamera uses CAMERA_CAPTURE and
     * startGallery uses this one, so each must stay distinct from the other codes defined here.
     */
    public static final int GALLERY_CAPTURE = 2;
    public static final int RC_BARCODE_CAPTURE = 9001;
    public static final int RC_BARCODE_CAPTURE_TEXT = 9002;

    public static final int TAG_SCAN = 0xC0DE; // special value for tag scan
    public static final int TAG_SCAN_TEXT = 114910; // special value for input scan

    public static final int EDIT_TEXT_DIALOG = 6;

    /**
     * True only when the OS string equals the literal checked in onCreate; it then switches the
     * scanning-framework default to "ZXing".
     */
    public boolean blackBerryOrNoGooglePlay = false;
    /**
     * Holds this initial value until onCreate replaces it with the "Input_ScanningFramework"
     * preference or its default.
     */
    String barcodeReaderType = "ZXing";
//endregion

//region Override Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first, because the parent's onCreate assigns sharedPrefs, which is read two
        // statements below.
        super.onCreate(savedInstanceState);

        blackBerryOrNoGooglePlay = NektarApplication.getOsString().equals("qnx") ;
        // Example: with no saved preference and a non-matching OS string this becomes "Android
        // Vision"; with a matching one it becomes "ZXing". A saved preference wins in both cases.
        barcodeReaderType = sharedPrefs.getString("Input_ScanningFramework" ,
                (blackBerryOrNoGooglePlay ?  "ZXing" : "Android Vision"  )  );
    } // end onCreate method
//endregion

//region Action Methods

    public void getPictureFromCameraOrGallery(final boolean forceUseCamera,
                                              final CameraGalleryDialog.OnDoneActionListener onDoneActionListener ){
        // Posting defers building and showing the dialog until the current message on this
        // thread's looper has finished. new Handler() binds to the calling thread's looper, so the
        // caller must be on a looper thread such as the main thread.
        new Handler().post (new Runnable() {
            @Override
            public void run() {
                // create a new instance of camera/gallery dialog box and show the alert dialog.
                CameraGalleryDialog cameraGalleryDialog = new CameraGalleryDialog();
                // false leaves the choice between camera and gallery to the dialog; true asks it
                // to use the camera.
                cameraGalleryDialog.setForceUseCamera(forceUseCamera);
                // A null listener is skipped, so the dialog's own listener stays unset by this
                // call.
                if(onDoneActionListener != null) cameraGalleryDialog.setOnDoneActionListener(onDoneActionListener);

                cameraGalleryDialog.show(getChildFragmentManager(), "cameraGalleryDialog");
            }
        });
    }

    public void getPictureFromCamera(final CameraGalleryDialog.OnDoneActionListener onDoneActionListener ){
        new Handler().post (new Runnable() {
            @Override
            public void run() {
                // create a new instance of camera/gallery dialog box and show the alert dialog.
                CameraGalleryDialog cameraGalleryDialog = new CameraGalleryDialog();
                // Same flow as getPictureFromCameraOrGallery, with the camera always forced.
                cameraGalleryDialog.setForceUseCamera(true);
                if(onDoneActionListener != null) cameraGalleryDialog.setOnDoneActionListener(onDoneActionListener);

                cameraGalleryDialog.show(getChildFragmentManager(), "cameraGalleryDialog");
            }
        });
    }

    public void getPictureFromGallery(final CameraGalleryDialog.OnDoneActionListener onDoneActionListener ){
        new Handler().post (new Runnable() {
            @Override
            public void run() {
                // create a new instance of camera/gallery dialog box and show the alert dialog.
                CameraGalleryDialog cameraGalleryDialog = new CameraGalleryDialog();
                // Mirrors getPictureFromCamera, but forces the gallery path instead.
                cameraGalleryDialog.setForceGallery(true);
                if(onDoneActionListener != null) cameraGalleryDialog.setOnDoneActionListener(onDoneActionListener);

                cameraGalleryDialog.show(getChildFragmentManager(), "cameraGalleryDialog");
            }
        });
    }

    public  void startCamera() {
        try {
            //use standard intent to capture an image
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The capture app writes the photo straight into this content URI, which is backed by
            // the temp file from HelperFunctions. The authority is the package name plus
            // ".provider" and must match a FileProvider declared for the app.
            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", HelperFunctions.getTempFileLocation(getContext()));
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            //retrieve a list of image capture apps and give them temp permission to read and write the uri.
            List<ResolveInfo> cameraApps = getContext().getApplicationContext().getPackageManager().queryIntentActivities(captureIntent,PackageManager.MATCH_DEFAULT_ONLY);
            // Every app that can handle the capture intent is granted read and write access to the
            // URI, since files served by the provider are otherwise closed to other apps.
            for (ResolveInfo app: cameraApps ) {
                String packageName = app.activityInfo.packageName;
                getContext().grantUriPermission(packageName, uri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Because EXTRA_OUTPUT is set, the photo is taken from the temp file once the
            // CAMERA_CAPTURE result arrives, rather than from the returned Intent.
            startActivityForResult(captureIntent, CAMERA_CAPTURE);
        } catch (Exception anfe) {
            //display an error message
            String errorMessage = getString(R.string.no_camera_detected_msg);
            // Any failure above, such as a missing provider or no camera app, ends up here and
            // shows the no-camera message.
            Toast toast = Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void startGallery() {
        try {
            // Picks from the shared external images collection. The chooser lets the user pick the
            // app each time, and the result comes back under GALLERY_CAPTURE. Unlike startCamera,
            // a failure here shows nothing to the user.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(
                    Intent.createChooser(
                            intent,
                            getString(R.string.select_picture_text)
                    ),
                    GALLERY_CAPTURE
            );
        } catch (Exception anfe) {

        }
    }

    public void startBarcodeReader (int scanType, BarcodeTextDialog.OnDoneActionListener onDoneActionListener) {
        // Rapid scan defaults to off.
        startBarcodeReader(scanType, onDoneActionListener, false);
    }

    public void startBarcodeReader (final int scanType, final BarcodeTextDialog.OnDoneActionListener onDoneActionListener, final boolean isRapidScan) {
        // Without a camera no scanner is shown. The alert that appears instead passes null
        // positive text, so through the six-argument overload it is cancelable and gets the
        // default positive button with no action.
        if(NektarApplication.hasCameraFeature) {
            new Handler().post (new Runnable() {
                @Override
                public void run() {
                    BarcodeTextDialog barcodeTextDialog = new BarcodeTextDialog();
                    barcodeTextDialog.setRapidScanAllowed(isRapidScan);
                    barcodeTextDialog.setScanType(scanType);
                    if(onDoneActionListener != null) barcodeTextDialog.setOnDoneActionListener(onDoneActionListener);

                    barcodeTextDialog.show(getChildFragmentManager(), "barcodeTextDialog");
                }
            });
        }else
            showAlertDialog(getString(R.string.no_camera_text), getString(R.string.no_camera_detected_msg), null, null, null, null);

    } // End startBarcodeReader method

    public void openEditTextEditor(final String title, final String hint, final EditTextDialogFragment.OnDoneActionListener onDoneActionListener) {
        new Handler().post (new Runnable() {
            @Override
            public void run() {
                // Builds a two-line, multi-line text field with the given hint and a toolbar from
                // menu_barcode titled with title. Unlike the other launchers, the listener is set
                // even when it is null.
                EditTextDialogFragment dialog = new EditTextDialogFragment();
                dialog.setLayoutResId(R.layout.cell_toolbar_edit_text);
                dialog.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
                dialog.setLines(2);
                dialog.setHint(hint);
                dialog.setToolbarAttributes(R.menu.menu_barcode, title, "");
                dialog.setDialogType(1);
                dialog.setOnDoneActionListener(onDoneActionListener);
                dialog.show(getChildFragmentManager(), "EditText");
            }
        });

    }

//endregion

} // end <NektarActivityResultFragment>
