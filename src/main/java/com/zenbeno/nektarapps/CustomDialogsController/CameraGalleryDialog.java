/*
 * Shows a bottom sheet offering camera or gallery, launches the chosen app for a result, and
 * reports the processed image to a done listener. A picked or captured image goes through
 * HelperFunctions.rotateAndScaleBitmap, and its callback hands the bytes and a Uri to
 * mOnDoneListener before dismissing. The forceGallery and forceUseCamera flags, or a shared
 * preference, launch straight from onCreateDialog and skip the menu. Missing permissions are
 * requested first, and onRequestPermissionsResult re-enters the matching start method. The
 * resultReported flag ties success to dismissal, so the cancel listener fires only when no result
 * was reported before the view is destroyed.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.Unbinder;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.SelectedFilePath;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomSheetFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer;

import java.io.File;
import java.util.List;

/**
 * The self-bounded type parameter lets the chained setters return the subclass type, so subclass
 * setters can follow them in one chain.
 */
public class CameraGalleryDialog<T extends CameraGalleryDialog> extends NektarBottomSheetFragment {

    protected OnDoneActionListener mOnDoneListener;
    protected OnCancelActionListener mOnCancelListener;
    private static final String TAG = CameraGalleryDialog.class.getName();
    /**
     * When true, onCreateDialog launches the camera right away instead of waiting for a menu
     * click.
     */
    protected boolean forceUseCamera = false;
    /**
     * Checked before anything else in onCreateDialog and wins over forceUseCamera; the
     * saveToDevice preference is then not read, but gallery results never use it.
     */
    protected boolean forceGallery = false;
    protected boolean saveToDevice = false;
    /**
     * These codes serve three roles: permission request codes, activity request codes and TextItem
     * types, so onItemClick, onRequestPermissionsResult and onActivityResult all switch on the
     * same values.
     */
    static final int CAMERA_CAPTURE = 1;
    static final int GALLERY_CAPTURE = 2;
    static final int CAMERA_NO_STORAGE_CAPTURE = 3;
    /**
     * When non-null, onActivityResult hands every result to this receiver and skips all processing
     * and dismissal here.
     */
    protected CameraGalleryDialog.OnActivityResultReceived mOnResultReceived;
    public Unbinder unbinder;

    /**
     * Set to true just before onDone is called; onDestroyView reads it to decide whether the
     * dismissal counts as a cancel.
     */
    private boolean resultReported = false;


    public CameraGalleryDialog() {
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The gallery launches before the dialog is built, and the base dialog is still returned.
        if (forceGallery) {
            startGallery();
            return super.onCreateDialog(savedInstanceState);
        }

        // Read on each dialog creation; resultCameraImage and resultCameraNoStorageImage consult
        // it when their callbacks run.
        saveToDevice = NektarApplication.getBooleanFromSharedPrefs("Photos_SaveToDevice", false);

        boolean autoChooseCamera = NektarApplication.getBooleanFromSharedPrefs("PhotoStreamlining_AutoChooseCamera", false);

        if(autoChooseCamera || forceUseCamera){
            startCamera();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // If mOnDoneListener is null, resultReported never becomes true, so the cancel listener
        // fires even after an image was processed.
        if(!resultReported && mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
    }

    @Override
    public void onDetach(){

        // Fragments run onDestroyView before onDetach, so the cancel callback above is still
        // reachable when it is needed. After detaching, both listeners must be set again.
        if(mOnDoneListener != null){
            mOnDoneListener = null;

        }

        if(mOnCancelListener != null){
            mOnCancelListener = null;
        }
        super.onDetach();
    }

    public interface OnDoneActionListener{
        /**
         * Receives the processed image bytes from HelperFunctions, the Uri of the source image and
         * the type value passed through from that helper callback.
         */
        void onDone(Object obj, Uri contentUri, int type);
    }

    public interface OnCancelActionListener{
        void onCancel(); //Dialog was dismissed without going through the standard channel
    }

    public interface OnActivityResultReceived{
        void onResultReceived(int requestCode, int resultCode, Intent data);
    }

    public void startCamera(){
        try {
            // All three permissions are needed for this path. If any is missing, all three are
            // requested under CAMERA_CAPTURE and the flow resumes in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_CAPTURE);
            } else {
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // resultCameraImage reads back HelperFunctions.getTempFileLocation, so both calls
                // must resolve to the same file for the captured photo to be found.
                Uri photoUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", HelperFunctions.getTempFileLocation(getContext()));
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);


                PackageManager pm = getContext().getApplicationContext().getPackageManager();
                List<ResolveInfo> resInfoList = pm.queryIntentActivities(imageCaptureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                // Each activity that can handle the capture intent gets read and write access to
                // the provider Uri, so whichever camera app the user picks can write the photo.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(imageCaptureIntent, CAMERA_CAPTURE);
            }
        }catch (Exception e){
            // Any failure here, including a missing camera app, is logged and shown as the
            // no-camera toast; the dialog stays open.
            Log.e(TAG, "An exception occurred while starting camera intent. The exception is: " + e, e);
            Toast.makeText(getContext().getApplicationContext(), getString(R.string.no_camera_detected_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void startNoStorageCamera(){
        try {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Uses the CAMERA_CAPTURE code with a single permission. A grant therefore returns
                // a one-element array, e.g. [GRANTED], which matches the second branch of
                // onRequestPermissionsResult (length 1 < 3) and calls startNoStorageCamera again.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_CAPTURE);

            }
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Launches only if some activity resolves the intent; otherwise nothing happens and
            // the dialog stays open.
            if (imageCaptureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getContext().getCacheDir());
                // The result returns under CAMERA_NO_STORAGE_CAPTURE, and
                // resultCameraNoStorageImage reads the bitmap from the intent extras rather than
                // from a file.
                startActivityForResult(imageCaptureIntent, CAMERA_NO_STORAGE_CAPTURE);
            }

        }catch (Exception e){
            Log.e(TAG, "An exception occurred while starting camera intent. The exception is: " + e, e);
            Toast.makeText(getContext().getApplicationContext(), getString(R.string.no_camera_detected_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void startGallery(){
        try {
            // The gallery path needs both storage permissions; camera permission is not requested
            // here.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, GALLERY_CAPTURE);
            } else {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Wrapped in a chooser so the user picks the gallery app each time, titled with
                // the select-picture string.
                startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.select_picture_text)), GALLERY_CAPTURE);
            }
        }catch (Exception e){
            Log.e(TAG, "An exception occurred while starting gallery intent. The exception is: " + e, e);
            Toast.makeText(getContext().getApplicationContext(), "An error occurred while accessing device gallery. Please make sure all required permissions were granted.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Examples for the camera code: [GRANTED, GRANTED, GRANTED] calls startCamera;
            // [GRANTED, DENIED, GRANTED] falls back to startNoStorageCamera; [DENIED, ...] or an
            // empty array dismisses and shows the camera-permission toast.
            switch (requestCode) {
                case CAMERA_CAPTURE:
                    if (grantResults.length > 2 && grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED && grantResults[2] == PERMISSION_GRANTED) {
                        startCamera();
                    } else if(grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED && (grantResults.length < 3 || grantResults[1] != PERMISSION_GRANTED || grantResults[2] != PERMISSION_GRANTED)){
                        startNoStorageCamera();
                    } else {
                        dismissAllowingStateLoss();
                        if(grantResults.length < 1 || grantResults[0] != PERMISSION_GRANTED){
                            Toast.makeText(getContext().getApplicationContext(), "Permission to device camera is required to add images from the camera", Toast.LENGTH_LONG).show();
                        } else if(grantResults[1] != PERMISSION_GRANTED){
                            Toast.makeText(getContext().getApplicationContext(), "Permission to device storage is required to add images from the camera", Toast.LENGTH_LONG).show();
                        } else if(grantResults[2] != PERMISSION_GRANTED){
                            Toast.makeText(getContext().getApplicationContext(), "Permission to device storage is required to add images from the camera", Toast.LENGTH_LONG).show();
                        }
                    }
                    return;
                case GALLERY_CAPTURE:
                    // Both storage grants are needed; any denial or an empty result dismisses, and
                    // the cancel listener then fires from onDestroyView.
                    if (grantResults.length > 1 && grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED) {
                        startGallery();
                    } else {
                        dismissAllowingStateLoss();
                        Toast.makeText(getContext().getApplicationContext(), "Permission to device storage is required to add images from the gallery", Toast.LENGTH_LONG).show();
                    }
                    return;
                default:
                    // Codes not issued by this class are passed to the base fragment.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
    }

    /**
     * The unchecked cast returns this as the subclass type for chaining; set it before the dialog
     * is shown, since onCreateDialog reads it.
     */
    public T setForceUseCamera(boolean forceUseCamera) {
        this.forceUseCamera = forceUseCamera;
        return (T) this;
    }

    public T setForceGallery(boolean forceGallery){
        this.forceGallery = forceGallery;
        return (T) this;
    }

    @Override
    public void buildData() {
        // The base builds first, and the rows are appended after it; initializeAdapter runs only
        // once the list is complete.
        super.buildData();

        itemsList.add(new SectionHeader(getString(R.string.choose_picture_source_text), null));

        // Each row's type is its request code, which onItemClick uses to choose the launch method.
        itemsList.add(new TextItem(getString(R.string.menu_item_title_camera), getString(R.string.fa_camera), CAMERA_CAPTURE));
        itemsList.add(new TextItem(getString(R.string.menu_item_title_gallery), getString(R.string.fa_picture_o), GALLERY_CAPTURE));
        itemsList.add(new SectionSpacer());

        initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View view, int position) {

        // Clicks on anything other than a TextItem are ignored; TextItems with other types go to
        // the base handler.
        if(item instanceof TextItem) {
            TextItem textItem = (TextItem) item;

            switch (textItem.type) {
                case CAMERA_CAPTURE:
                    startCamera();
                    break;
                case GALLERY_CAPTURE:
                    startGallery();
                    break;
                default:
                    super.onItemClick(item, view, position);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This receiver takes precedence over everything, including dismissal on cancel.
        if (mOnResultReceived != null){
            mOnResultReceived.onResultReceived(requestCode, resultCode, data);
            return;
        }
        // Any non-OK result, such as backing out of the camera, dismisses the dialog, and since
        // resultReported is still false, the cancel listener fires. An OK result with an unknown
        // code does nothing.
        if (resultCode == RESULT_OK) {

            if (requestCode == CAMERA_CAPTURE) {
                resultCameraImage(requestCode, resultCode, data);
            } else if (requestCode == GALLERY_CAPTURE) {
                resultGalleryImage(requestCode, resultCode, data);
            }else if(requestCode == CAMERA_NO_STORAGE_CAPTURE){
                resultCameraNoStorageImage(requestCode, resultCode, data);
            }
        } else {
            this.dismissAllowingStateLoss();
        }
    }

    public void resultGalleryImage(int requestCode, int resultCode, Intent data) {
        try {
            // The resolved path is passed with the bitmap to rotateAndScaleBitmap.
            String path = SelectedFilePath.getPath(getContext(), data.getData());
            // The bitmap is held by a local reference and passed on at once, so it is only held
            // for this call.
            Bitmap pickedBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data.getData());

            HelperFunctions helperFunctions = new HelperFunctions();
            // A null or non-byte[] result does nothing and leaves the dialog open. An empty array
            // shows an error toast without dismissing, and only non-empty bytes are reported and
            // dismiss.
            helperFunctions.setOnDoneActionListener((obj, type) -> {
                if (obj != null && obj instanceof byte[]) {
                    byte[] imageBytes = (byte[]) obj;
                    if (imageBytes.length < 1) {
                        Toast.makeText(getContext(), getString(R.string.error_processing_image_msg), Toast.LENGTH_LONG).show();
                    } else {

                        if (mOnDoneListener != null) {
                            resultReported = true;
                            mOnDoneListener.onDone(obj, data.getData(), type);
                        }
                        dismissAllowingStateLoss();
                    }
                }
            });
            helperFunctions.rotateAndScaleBitmap(pickedBitmap, path);

        } catch (Exception e) {
            // Failures, such as null intent data, are only logged; no toast is shown and the
            // dialog stays open.
            Log.e(TAG, "An error occurred in CameraGalleryDialog.resultGalleryImage. The error is as follows: " + e, e);
        }
    }


    public void resultCameraImage(int requestCode, int resultCode, Intent data) {
        try {
            // The same location startCamera exposed to the camera app through the provider Uri, so
            // the photo is read back from here.
            final File tempFile = HelperFunctions.getTempFileLocation(getContext());

            HelperFunctions helperFunctions = new HelperFunctions();
            helperFunctions.setOnDoneActionListener((obj, type) -> {
                if (obj != null && obj instanceof byte[]) {
                    byte[] imageBytes = (byte[]) obj;

                    if (imageBytes.length < 1) {
                        Toast.makeText(getContext(), getString(R.string.error_processing_image_msg), Toast.LENGTH_LONG).show();
                    } else {

                        // The reported Uri is a plain file Uri of the temp file, not the provider
                        // Uri given to the camera app.
                        Uri contentUri = Uri.fromFile(tempFile);

                        Log.v(TAG, "Save to gallery is : " + String.valueOf(saveToDevice));

                        // Save failures, including Errors, are only logged, so a failed device
                        // save never stops the result from being reported.
                        if(saveToDevice){
                            try {
                                ImagePreviewView.saveImage(getContext(), contentUri.getPath()); //This will be saved for camera captures
                            }catch (Exception e){
                                Log.v(TAG, "An exception occurred while save camera image to device. The exception is as follows " + e, e);
                            } catch (Error err){
                                Log.v(TAG, "An error occurred while save camera image to device. The error is as follows " + err, err);
                            }
                        }

                        if (mOnDoneListener != null) {
                            resultReported = true;
                            mOnDoneListener.onDone(obj, contentUri, type);
                        }

                        dismissAllowingStateLoss();
                    }
                }
            });

            // The file variant of the helper is used here, reading the photo from the temp file
            // rather than from an in-memory bitmap.
            helperFunctions.rotateAndScaleBitmap(tempFile);

        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while saving returned image and data to db. The exception is as follows: " + e, e);
        }
    }

    public void resultCameraNoStorageImage(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "Using resultCameraNoStorageImage. The device may have storage permissions turned off");
        try {

            // The Uri reported to the done listener points at this cache location.
            File fileLocation = HelperFunctions.getCacheFileLocation(getContext());

            HelperFunctions helperFunctions = new HelperFunctions();
            helperFunctions.setOnDoneActionListener((obj, type) -> {
                if (obj != null && obj instanceof byte[]) {
                    byte[] imageBytes = (byte[]) obj;
                    if (imageBytes.length < 1) {
                        Toast.makeText(getContext(), getString(R.string.error_processing_image_msg), Toast.LENGTH_LONG).show();
                    } else {

                        Uri contentUri = Uri.fromFile(fileLocation);

                        if(saveToDevice){
                            try {
                                ImagePreviewView.saveImage(getContext(), contentUri.getPath()); //This will be saved for camera captures
                            }catch (Exception e){
                                Log.v(TAG, "An exception occurred while save camera image to device. The exception is as follows " + e, e);
                            } catch (Error err){
                                Log.v(TAG, "An error occurred while save camera image to device. The error is as follows " + err, err);
                            }
                        }

                        if (mOnDoneListener != null) {
                            resultReported = true;
                            mOnDoneListener.onDone(obj, contentUri, type);
                        }

                        dismissAllowingStateLoss();
                    }
                }
            });

            // The camera app returns the image as a bitmap under the "data" extra. If the extras
            // are missing, the exception is caught below and only logged.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            // No path is passed, unlike the gallery flow, which passes the picked image's path
            // with its bitmap.
            helperFunctions.rotateAndScaleBitmap(bitmap, null);

        } catch (Exception e) {
            Log.e(TAG, "An exception occurred while saving returned image and data to db. The exception is as follows: " + e, e);
        }
    }

    /**
     * Cleared in onDetach, so it must be set before each show of a fragment that was detached.
     */
    public void setOnDoneActionListener(OnDoneActionListener listener){
        mOnDoneListener = listener;
    }

    /**
     * Called from onDestroyView when the dialog closes without a reported result.
     */
    public void setOnCancelActionListener(OnCancelActionListener listener){
        mOnCancelListener = listener;
    }
}
