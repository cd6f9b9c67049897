/*
 * Base dialog fragment: onCreate applies a no-title style, loads the "NEKTAR" SharedPreferences
 * into sharedPrefs for subclasses and retains the instance. A single OnDismissListener is fired by
 * triggerOnDismissListener from dismiss, dismissAllowingStateLoss and onCancel, then cleared, so
 * it runs at most once per registration; onDetach also clears it. The showAlertDialog overloads
 * funnel down to two builders, one taking a layout id and one a View; each logs a failure instead
 * of throwing. The show overrides likewise catch exceptions, so a failed show leaves no dialog on
 * screen.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.ReachabilityTest;
import com.zenbeno.nektarapps.R;

public class NektarAlertFragment<T extends NektarAlertFragment> extends AppCompatDialogFragment {

//region Properties Declaration
    private static final String TAG = NektarAlertFragment.class.getName();
    /**
     * Assigned in onCreate and null before then, so subclasses may read it only after
     * super.onCreate.
     */
    public SharedPreferences sharedPrefs;
    /**
     * Cleared after it fires once and on detach; it must be set again through setOnDismissListener
     * to hear about a later dismissal.
     */
    protected OnDismissListener onDismissListener;
//endregion

//region Interfaces Declaration
    public interface OnDismissListener{  // callback interface notified when the fragment is dismissed
        void onDismiss();
    } // end OnDismissListener
//endregion

//region Override Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);

        // initialize shared preferences
        sharedPrefs = getContext().getSharedPreferences("NEKTAR", 0);
        // Keeps this fragment instance across configuration changes, so fields such as
        // onDismissListener survive a rotation.
        setRetainInstance(true);

    } // end onCreate method

    @Override
    public void onDetach() {
        // remove the listener
        if (onDismissListener != null) {
            // With the reference dropped on detach, a dismissal after detach notifies nobody.
            onDismissListener = null;
        }
        super.onDetach();
    } // end onDetach method

    @Override
    public void onCancel(DialogInterface dialog) {
       // Notify the dismiss listener when the dialog is cancelled.
        triggerOnDismissListener();
        super.onCancel(dialog);
    } // end onCancel
//endregion

//region Network Methods
    public boolean isNetworkReachable(){
       // True only for the status "Success", in any letter case; "Failed" or any other string
       // gives false.
       return getNetworkReachabilityString().equalsIgnoreCase("Success");
    } // end isNetworkReachable method

    public String getNetworkReachabilityString(){
        String reachabilityStatus = "";
        try {
            // Run the reachability test and return its status
            reachabilityStatus = (String)(new ReachabilityTest(getContext())).execute().get();
            return reachabilityStatus;
        } catch (Exception exception) {
            reachabilityStatus = "Failed";
            return  reachabilityStatus;
        }
    } // End getNetworkReachabilityString
//endregion

//region Dialog Methods

    public void showAlertDialog(String title, String message){
        // The dialog is cancelable, with the default positive text and no actions or negative
        // button.
        showAlertDialog(title, message, getString(R.string.positive_button_text), null, null, null);
    }   // End showAlertDialog overloaded method

    public void showAlertDialog(boolean isCancelable, String title, String message){
        showAlertDialog(isCancelable, title, message, getString(R.string.positive_button_text), null, null, null);
    } // end showDialog method

        public void showAlertDialog(String title, String message, String positiveText, DialogInterface.OnClickListener positiveAction, String negativeText, DialogInterface.OnClickListener negativeAction){
        // isCancelable defaults to true.
        showAlertDialog(true, title, message, positiveText, positiveAction, negativeText, negativeAction);
    }

    public void showAlertDialog(boolean isCancelable, String title, String message, String positiveText, DialogInterface.OnClickListener positiveAction, String negativeText, DialogInterface.OnClickListener negativeAction){
        // null cannot bind to an int parameter, so this call resolves to the View overload with no
        // custom view.
        showAlertDialog(isCancelable, title, message, null, positiveText, positiveAction, negativeText, negativeAction);
    }

    public void showAlertDialog(boolean isCancelable, String title, String message, int cellContentLayoutId, String positiveText, DialogInterface.OnClickListener positiveClickListener, String negativeText, DialogInterface.OnClickListener negativeClickListener) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            // set dialog message & cancelable property
            alertDialogBuilder.setTitle(title).setCancelable(isCancelable);

            if(message != null)
                alertDialogBuilder.setMessage(message);

            // parse custom layout id if provided
            if(cellContentLayoutId != -1) {
                alertDialogBuilder.setView(cellContentLayoutId);
            }

            // A null positive text still gives a positive button with the default text and no
            // listener, so each dialog built here has a button that closes it.
            if(positiveText != null){
                alertDialogBuilder.setPositiveButton(positiveText, positiveClickListener);
            }else {
                alertDialogBuilder.setPositiveButton(getString(R.string.positive_button_text), null);
            }

            if(negativeText != null){
                alertDialogBuilder.setNegativeButton(negativeText, negativeClickListener);
            }
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception | Error ex) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: "+ex, ex);
        }
    } // end showAlertDialog method

    public void showAlertDialog(boolean isCancelable, String title, String message, View view, String positiveText, DialogInterface.OnClickListener positiveClickListener, String negativeText, DialogInterface.OnClickListener negativeClickListener) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            // set dialog message & cancelable property
            alertDialogBuilder.setTitle(title).setCancelable(isCancelable);

            if(message != null)
                alertDialogBuilder.setMessage(message);

            // A null view leaves only the title and message.
            if(view != null) {
                alertDialogBuilder.setView(view);
            }

            if(positiveText != null){
                alertDialogBuilder.setPositiveButton(positiveText, positiveClickListener);
            }else {
                alertDialogBuilder.setPositiveButton(getString(R.string.positive_button_text), null);
            }

            if(negativeText != null){
                alertDialogBuilder.setNegativeButton(negativeText, negativeClickListener);
            }
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception | Error ex) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: "+ex, ex);
        }
    } // end showAlertDialog method

    /**
     * Works like the View builder without a custom body, with a neutral button in place of the
     * negative one; the positive button is always added.
     */
    public void showAlertDialogWithNeutral(boolean isCancelable, String title, String message, String positiveText, DialogInterface.OnClickListener positiveClickListener, String neutralText, DialogInterface.OnClickListener neutralClickListener) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            // set dialog message & cancelable property
            alertDialogBuilder.setTitle(title).setCancelable(isCancelable);

            if(message != null)
                alertDialogBuilder.setMessage(message);

            if(positiveText != null){
                alertDialogBuilder.setPositiveButton(positiveText, positiveClickListener);
            }else {
                alertDialogBuilder.setPositiveButton(getString(R.string.positive_button_text), null);
            }

            if(neutralText != null){
                alertDialogBuilder.setNeutralButton(neutralText, neutralClickListener);
            }
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception | Error ex) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: "+ex, ex);
        }
    } // end showAlertDialogWithNeutral method
//endregion

//region Event Handlers
    public void setOnDismissListener(OnDismissListener dismissListener) {
        // Replaces any earlier listener, so only the latest one is notified.
        onDismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // The listener is notified before the dialog is removed.
        triggerOnDismissListener();
        super.dismiss();
    } // end dismiss

    public void dismissAllowingStateLoss() {
        triggerOnDismissListener();
        super.dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Exceptions from super.show, such as showing after the state has been saved, are
            // printed and dropped, so the dialog simply does not appear.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end show

    public int show(FragmentTransaction transaction, String tag) {
        // Stays -1 when showing fails; otherwise it becomes the id of the committed transaction.
        int transactionID = -1;
        try {
            transactionID = super.show(transaction, tag);
        } catch (Exception e) {
        }
        return transactionID;
    } // end show
//endregion

//region Action Methods
    public void triggerOnDismissListener(){
        // Clearing the listener right after the call makes it one-shot, so dismiss,
        // dismissAllowingStateLoss and onCancel can all run for one close without repeating the
        // callback.
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
            onDismissListener = null;
        }
    } // end triggerOnDismissListener
//endregion

} // End Of <NektarAlertFragment> Class
