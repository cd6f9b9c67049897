/*
 * Base for alert-style map fragments that report a picked asset by id to a single listener, kept
 * in a protected field that subclasses can call.
 */
package com.zenbeno.nektarapps.MapController;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;

public abstract class BaseMultiMapFragment extends NektarAlertFragment {
    protected OnAssetSelectedListener mOnAssetSelectedListener;

    public void setOnAssetSelectedListener(OnAssetSelectedListener listener){
        mOnAssetSelectedListener = listener;
    }


    public interface OnAssetSelectedListener{
        void onSelected(String assetId);
    }
}
