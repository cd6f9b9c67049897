/*
 * Adds a scanner to the text entry dialog. onCreate sets the title by scan type, onViewCreated
 * opens the camera on first creation, and each camera path feeds returnResult. returnResult drops
 * empty values and reports the scan type instead of the request code. The ZXing path delivers
 * through onActivityResult and checks the prefix there; the Vision path is a child dialog whose
 * listener passes its result straight through.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zenbeno.nektarapps.BarcodeFrameworkController.VisionBarcodeReaderController.VisionBarcodeCaptureFragment;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

/**
 * Reads a tag or barcode with the camera, or lets the user type it. Unless the barcode text entry
 * setting is on, the camera opens straight away; the toolbar's barcode item reopens it. The camera
 * is Android Vision or ZXing, per the scanning framework setting. The result is a String, or for a
 * rapid scan the Set of tags (null when none was collected), passed to the done listener with
 * the scan type.
 */
public class BarcodeTextDialog extends EditTextDialogFragment<String>
{
    /**
     * Asset tag QR codes carry this prefix before the asset number.
     */
    private static final String ASSET_TAG_PREFIX = "QR0000ADFAB77";

    /**
     * Set through setOnDoneActionListener; onDone gets the scan type as its int.
     */
    public interface OnDoneActionListener extends EditTextDialogFragment.OnDoneActionListener
    {
    }

    /**
     * 1 reads asset tags, whose prefix is removed and which are refused without it; 2 returns any
     * barcode as it is.
     */
    private int scanType = 2;

    /**
     * Passed only to the Vision capture; the ZXing path always returns a single code.
     */
    private boolean isRapidScanAllowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarAttributes(R.menu.menu_barcode,
                getString(scanType == 1 ? R.string.scan_tag_text : R.string.barcode_scanner_title), null);
        setHint(getString(scanType == 1 ? R.string.enter_asset_number : R.string.enter_value_text));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A saved state means the fragment is being recreated, so the camera is not started again
        // on its own.
        if (savedInstanceState == null && !sharedPrefs.getBoolean("Input_BarcodeTextEntryEnabled", false))
        {
            startScanner();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.scan_button)
        {
            startScanner();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void startScanner()
    {
        // ZXing is the default only when the OS string is "qnx"; a stored setting overrides the
        // default either way.
        String defaultFramework = NektarApplication.getOsString().equals("qnx") ? "ZXing" : "Android Vision";

        if (sharedPrefs.getString("Input_ScanningFramework", defaultFramework).equals("ZXing"))
        {
            // Because the integrator is bound to this fragment, its result comes back through this
            // fragment's onActivityResult.
            IntentIntegrator.forSupportFragment(this)
                    .setOrientationLocked(false)
                    .setBeepEnabled(true)
                    .initiateScan();
        }
        else
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean(VisionBarcodeCaptureFragment.AutoFocus, true);
            bundle.putBoolean(VisionBarcodeCaptureFragment.RapidScanAllowed, isRapidScanAllowed);
            bundle.putInt(VisionBarcodeCaptureFragment.ScanType, scanType);

            VisionBarcodeCaptureFragment captureFragment = new VisionBarcodeCaptureFragment();
            captureFragment.setArguments(bundle);
            // The capture fragment already removed the asset tag prefix.
            captureFragment.setOnBarcodeFoundListener((result, isRapidScan) -> returnResult(result));
            // Shown through the child fragment manager so that it belongs to this dialog.
            captureFragment.show(getChildFragmentManager(), "VisionBarcodeCapture");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // parseActivityResult returns null for request codes that are not ZXing's, and those go to
        // the superclass.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (intentResult == null)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else if (intentResult.getContents() != null)
        {
            String code = intentResult.getContents();

            if (scanType != 1)
            {
                returnResult(code);
            }
            else if (code.startsWith(ASSET_TAG_PREFIX))
            {
                // For a code made of the prefix followed by 1234, the result is 1234.
                returnResult(code.replace(ASSET_TAG_PREFIX, ""));
            }
            else
            {
                // A refused code keeps the dialog open, so the user can scan again or type the
                // value.
                showAlertDialog(getString(R.string.invalid_tag_text), getString(R.string.invalid_tag_scan_dne_msg));
            }
        }
    }

    /**
     * A typed tag is trimmed; done with an empty field only closes the dialog.
     */
    @Override
    public void returnResult(Object result)
    {
        // A Set from a rapid scan passes through untouched.
        if (result instanceof String)
        {
            result = ((String) result).trim();
        }

        // The test runs on the trimmed value, so whitespace-only input counts as empty; a null
        // result still reaches the listener.
        if (mOnDoneListener != null && !"".equals(result))
        {
            // The listener's second argument is scanType, not the target request code that the
            // superclass sends.
            mOnDoneListener.onDone(result, scanType);
        }

        // Closes every time, even when nothing was returned; allowing state loss keeps the dismiss
        // from throwing when the result arrives after state was saved.
        dismissAllowingStateLoss();
    }

    public void setScanType(int scanType)
    {
        this.scanType = scanType;
    }

    public void setRapidScanAllowed(boolean isRapidScanAllowed)
    {
        // Read only when the Vision scanner starts.
        this.isRapidScanAllowed = isRapidScanAllowed;
    }
}
