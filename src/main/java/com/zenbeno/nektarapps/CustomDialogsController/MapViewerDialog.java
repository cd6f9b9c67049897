/*
 * Shows a map with one pin at the latitude and longitude passed in its arguments, under a toolbar
 * with a title, a subtitle and a map-type menu. getBundleParameters fills the fields that
 * setUpTopToolbar and setUpMap then read, so it must run before them. A "task" pin gets the task
 * name as its title and the operation as its snippet, a "location_pick" pin can be dragged, and
 * any other type shows a plain pin under the map title.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment;
import com.zenbeno.nektarapps.R;

public class MapViewerDialog extends NektarMapFragment {
    private static final String TAG = MapViewerDialog.class.getName();

    /**
     * Stays at 0,0 when the dialog has no arguments.
     */
    protected double mLatitude = 0, mLongitude = 0;
    protected String mLastModified = "N/A";
    protected String mType = "tracking";
    protected String mTaskID = "N/A";
    protected String mOperationName = "N/A";
    protected String mTaskName = "N/A";
    protected String mTitle = "";

    public static MapViewerDialog newInstance() {
        return new MapViewerDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpTopToolbar(true);
    }

    //region Public Methods
    @Override
    public void getBundleParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLatitude = bundle.getDouble("latitude", 0);
            mLongitude = bundle.getDouble("longitude", 0);
            // The bundle default is "", unlike the field's "N/A".
            mLastModified = bundle.getString("last_modified", "");
            mType = bundle.getString("type", "");
            // A task gets a title joined by a hyphen, such as "Harvest-Block 2"; other types use
            // the map title and always show "N/A" as the subtitle.
            if (mType != null && mType.equals("task")) {
                mTaskID = bundle.getString("task_id", "");
                mTaskName = bundle.getString("task_name", "");
                mOperationName = bundle.getString("operation_name", "");
                mTitle = mOperationName + "-" + mTaskName;
            } else {
                mTitle = getString(R.string.menu_item_title_map);
                mLastModified = "N/A";
            }
        }
    }

    @Override
    public void setUpTopToolbar(boolean withBackButton) {
        super.setUpTopToolbar(withBackButton);
        topToolbar.setTitle(mTitle);
        topToolbar.setSubtitle(mLastModified);
        topToolbar.setNavigationIcon(R.drawable.ic_back);
        topToolbar.inflateMenu(R.menu.menu_map_types);

        // Map-type menu clicks are passed to onOptionsItemSelected.
        topToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return MapViewerDialog.this.onOptionsItemSelected(item);
            }
        });
        topToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void setUpMap() {
        super.setUpMap();
        // Any failure while placing the pin is logged and shown to the user as an error alert.
        try {
            LatLng currentLocation = new LatLng(mLatitude, mLongitude);
            MarkerOptions markerOptions = new MarkerOptions().position(currentLocation);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point_pin_ff332b));
            if (mType != null && mType.equals("task")) {
                if (mOperationName != null && !mOperationName.isEmpty()) {
                    markerOptions.snippet(getString(R.string.ltr_formatted_string, mOperationName));
                }
                markerOptions.title(mTaskName);
            } else if (mType != null && mType.equals("location_pick")) {
                markerOptions.draggable(true);
            }
            mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
            // The camera is first centered on the pin, then animated to zoom 15.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
        } catch (Exception ex) {
            Log.e(TAG, "Location maps encountered an error while viewing " + mType + " . Error is as follows " + ex, ex);
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_position_asset_msg));
        }
    }
}
