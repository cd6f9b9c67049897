/*
 * Shows a map in which the user picks either a single location or a spatial shape, and hands the
 * result back through one of two listener interfaces. When editingType is not ASSET_LOCATION, the
 * camera starts at the passed latitude and longitude, and on submit the camera target is reported
 * as the pin. In asset mode a spatial string (POINT, LINESTRING or POLYGON) is parsed into camera
 * moves, draggable vertex markers and a drawn shape. The user then taps to add vertices, drags
 * them, or deletes them from the info window, and on submit the markers are written back into a
 * spatial string. The vertex list spatialMarkers, the last accepted positions in spatialPoints,
 * markerType and the isTransitioning input lock are shared by every handler. The arguments must be
 * read before onViewCreated and setUpMap, because both branch on editingType.
 */
package com.zenbeno.nektarapps.MapController;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.List;

public class MapLocationEditDialog extends NektarMapFragment implements OnMapReadyCallback, Toolbar.OnMenuItemClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowLongClickListener, View.OnClickListener {

    //declaring class and instance variables
    private static final String TAG = MapLocationEditDialog.class.getName();
    /**
     * Raw spatial text from the arguments; it is empty when none was given. In asset mode it is
     * parsed once during map setup.
     */
    String spatialString = "";
    /**
     * Index in spatialMarkers of the marker being dragged. It is -1 when no tracked marker is
     * being dragged, and onMarkerDragEnd ignores the drag in that case.
     */
    int draggedMarkerIndex = -1;
    /**
     * While true, selector clicks, toolbar items and map taps are refused with a toast. It is set
     * during marker rebuilds and while a rejected polygon edit waits for its snackbar to close.
     */
    boolean isTransitioning = false;
    onLocationSelectedListener mSelectedListener;
    onSpatialSelectedListener mSpatialSelectedListener;

    /**
     * Pin location for the non-asset mode. getMapCenterLocation overwrites it with the camera
     * target each time it runs.
     */
    LocationFunctions location;
    /**
     * Markers currently on the map, in vertex order. Serialization, the intersection test and the
     * orientation test all read positions from this list.
     */
    List<Marker> spatialMarkers = new ArrayList<>();
    /**
     * Vertex positions of the last accepted layout. A polygon drag that makes edges cross is
     * rolled back from here.
     */
    List<LatLng> spatialPoints = new ArrayList<>();

    /**
     * Sent as the type argument to onListenerSelected; TYPE_DEVICE_LOCATION is also sent to
     * onSpatialSelected.
     */
    public static final int TYPE_DEVICE_LOCATION = 1001;
    public static final int TYPE_STATIC_LOCATION = 1002;

    /**
     * TASK_LOCATION and GENERIC_LOCATION share the value 2. Every branch in this class compares
     * only against ASSET_LOCATION, so any other value takes the single-pin path.
     */
    public static final int TASK_LOCATION = 2;
    public static final int ASSET_LOCATION = 1;
    public static final int GENERIC_LOCATION = 2;
    int editingType = TASK_LOCATION;
    /**
     * 0 means point, 1 polyline and 2 polygon. It starts from the "type" argument, changes with
     * the selectors, and is passed as the type on a drawn-shape submit.
     */
    int markerType = 0;

    //declaring view variables
    @BindView(R.id.point_selector) protected ImageButton pointSelector;
    @BindView(R.id.polygon_selector) protected ImageButton polygonSelector;
    @BindView(R.id.polyline_selector) protected ImageButton polylineSelector;
    /**
     * Fixed image over the map used in point mode, where the camera target is the point itself.
     */
    @BindView(R.id.marker_indicator_image_view) protected ImageView staticMarkerOverlay;

    //declaring lifecycle references
    BitmapDescriptor bitmapDescriptor = null;

    /**
     * Pin-mode factory. Only coordinates, type and editingType are stored, so spatialString later
     * reads as its empty default.
     */
    public static MapLocationEditDialog newInstance(LocationFunctions location, int type, int editingType){
        MapLocationEditDialog mStaticLocation = new MapLocationEditDialog();

        Bundle bundle = new Bundle();
        //assigning the values to be used for this particular dialog
        bundle.putDouble("latitude", location.latitude);
        bundle.putDouble("longitude", location.longitude);
        bundle.putInt("type", type);
        bundle.putInt("editingType", editingType);

        //placing the dialog values in an arguments bundle
        mStaticLocation.setArguments(bundle);

        return mStaticLocation;
    }

    /**
     * Shape-mode factory. No coordinates are stored, so a non-asset editingType would read
     * latitude and longitude as Bundle's 0.0 defaults.
     */
    public static MapLocationEditDialog newInstance(String spatialString, int type, int editingType){
        MapLocationEditDialog mStaticLocation = new MapLocationEditDialog();

        Bundle bundle = new Bundle();
        //assigning the values to be used for this particular dialog
        bundle.putString("spatialString", spatialString);
        bundle.putInt("type", type);
        bundle.putInt("editingType", editingType);

        //placing the dialog values in an arguments bundle
        mStaticLocation.setArguments(bundle);

        return mStaticLocation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_maps, container, false);
        // The binding fills the @BindView fields that onViewCreated and setUpMap read, and it is
        // handed to setUnbinder.
        setUnbinder(ButterKnife.bind(this, view));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setUpBottomToolbar(true);
        // The shape selector bar is only shown when editing an asset spatial.
        if(editingType == ASSET_LOCATION){
            setUpMarkerTypes(view);
        }
    }

    //gets the items in the parameters bundle
    @Override
    public void getBundleParameters() {
        Bundle bundle = this.getArguments();

        if(bundle != null){
            // Defaults are an empty spatial, point type 0 and TASK_LOCATION.
            spatialString = bundle.getString("spatialString", "");
            markerType = bundle.getInt("type", 0);
            editingType = bundle.getInt("editingType", TASK_LOCATION);

            // In asset mode the starting position comes from spatialString or the device location,
            // so coordinates are read only in the other modes.
            if(editingType != ASSET_LOCATION) {
                double lat = bundle.getDouble("latitude");
                double lon = bundle.getDouble("longitude");

                location = new LocationFunctions(lat, lon);
            }
        }
    }

    @Override
    public void setUpMap() {
        super.setUpMap();

        //set up the map adapters and callbacks
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // This fragment receives drags, map taps, info window clicks and info window contents.
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setInfoWindowAdapter(this);
        mMap.setOnInfoWindowClickListener(this);

        if(editingType == ASSET_LOCATION) {
            // The 130dp top padding keeps the map content clear of the selector bar. The overlay
            // gets the same left and top padding plus 48dp at the bottom.
            mMap.setPadding(HelperFunctions.dpToPixels(10), HelperFunctions.dpToPixels(130), 0, 0);
            if(staticMarkerOverlay != null){
                staticMarkerOverlay.setPadding(HelperFunctions.dpToPixels(10), HelperFunctions.dpToPixels(130), 0, HelperFunctions.dpToPixels(48));
            }
            // The descriptor is built before any vertex marker is created, so every loaded marker
            // uses it.
            bitmapDescriptor = getMarkerIconFromDrawable();
            addMarkerForAssetLocation(spatialString);
        }else{
            // The non-asset path only moves the camera; no marker is placed.
            addMarkerForAssetLocation();
        }
    }

    //sets up the map with proper position
    private void addMarkerForAssetLocation() {

        try{
            // The camera moves only for type 0, and other types leave it where it is. An
            // exception, for example from a missing location, is logged and shown as an alert.
            if(markerType == 0) {
                //moves the map to the specified co-ordinates
                LatLng pos = new LatLng(location.latitude, location.longitude);
                moveToPosition(pos, 15);
            }

        }catch (Exception e){
            Log.e(TAG, "Location maps encountered an error while adding marker. Error is as follows " + e, e);
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_position_asset_msg));
        }

    }

    //sets up the map with proper position
    private void addMarkerForAssetLocation(String spatialString) {

        try{
            //moves the map to the specified co-ordinates
            if(spatialString == null || spatialString.isEmpty()){
                LocationFunctions location = getLastKnownLocation();
                LatLng pos = new LatLng(location.latitude, location.longitude);
                moveToPosition(pos);

                pinSelected(false);

                return;
            }

            String result = "";

            if(spatialString != null && !spatialString.isEmpty()){
                // The first space-separated token is the geometry keyword, for example "POLYGON"
                // from "POLYGON ((30 10, 40 40, 20 40, 30 10))".
                result = spatialString.split(" ")[0];
            }

            // Removes the keyword with its trailing space and every parenthesis. For example,
            // "LINESTRING (30 10, 10 30)" becomes "30 10, 10 30".
            String cleanString = spatialString.replaceAll(result + " |\\(|\\)", "");

            if(result.contains("POINT")){
                // A point only moves the camera; the overlay image marks it.
                initializePoints(cleanString);

                // The selectors run with false so the markers just loaded stay on the map.
                Snackbar.make(bottomToolbar, R.string.pin_selected_info_message, Snackbar.LENGTH_LONG).show();

                pinSelected(false);

            }else if(result.contains("LINESTRING")){
                // Shapes become draggable markers plus a drawn line, and the camera fits their
                // bounds.
                initializePolyLine(cleanString);

                Snackbar.make(bottomToolbar, R.string.tap_existing_marker_to_move_msg, Snackbar.LENGTH_LONG).show();

                polylineSelected(false);

            }else if(result.contains("POLYGON")){
                initializePolygon(cleanString);

                Snackbar.make(bottomToolbar, R.string.tap_existing_marker_to_move_msg, Snackbar.LENGTH_LONG).show();
                polygonSelected(false);
            }
        }catch (Exception e){
            Log.e(TAG, "Location maps encountered an error while adding marker. Error is as follows " + e, e);
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_position_asset_msg));
        }

    }

    //moves the map to the specified co-ordinates
    private void moveToPosition(LatLng pos, float zoom){
        CameraUpdate cUpdate = CameraUpdateFactory.newLatLngZoom(pos, zoom);
        mMap.animateCamera(cUpdate);
    }

    private void moveToPosition(LatLng pos){
        moveToPosition(pos, 15f);
    }

    private void moveToPosition(LatLngBounds bounds){
        // The bounds are fitted with 50 pixels of padding on each side.
        CameraUpdate cUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50);
        mMap.animateCamera(cUpdate);
    }

    //gets the location of the center of the map screen
    private LocationFunctions getMapCenterLocation(){
        // Reads the camera target and stores it as the new pin. If the map is not ready, the
        // stored location is returned unchanged.
        if(mMap != null){
            LatLng location = mMap.getCameraPosition().target;
            this.location = new LocationFunctions(location.latitude, location.longitude);

            Log.v(TAG, "The user dragged the pin to the the following co-ordinates: latitude: " + String.valueOf(location.latitude) + "longitude: " + String.valueOf(location.longitude));

            return this.location;
        }

        return this.location;
    }

    //iniatilize the various marker types avaliable to us
    public void setUpMarkerTypes(View view){
        // The selector bar gets 10dp margins on all sides and is made visible, and each bound
        // selector button routes its clicks to onClick.
        LinearLayout markerTypeSelector = (LinearLayout)ButterKnife.findById(view, R.id.marker_type_selector);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) markerTypeSelector.getLayoutParams();

        //sets the initial mapMargins
        int mapMarginsInDP = HelperFunctions.dpToPixels(10);
        layoutParams.setMargins(mapMarginsInDP, mapMarginsInDP, mapMarginsInDP, mapMarginsInDP);

        markerTypeSelector.setVisibility(View.VISIBLE);

        if(pointSelector != null) {
            pointSelector.setOnClickListener(this);
        }

        if(polylineSelector != null) {
            polylineSelector.setOnClickListener(this);
        }

        if(polygonSelector != null) {
            polygonSelector.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {

        // No mode switch is allowed while a rebuild or a rollback is pending.
        if (isTransitioning) {
            Toast.makeText(getContext(), "Please wait for the map to complete its processes before initiating this operation!", Toast.LENGTH_SHORT).show();
            return;
        }

        switch(v.getId()){
            case R.id.point_selector:
                pinSelected(true);
                break;

            case R.id.polyline_selector:
                polylineSelected(true);
                break;

            case R.id.polygon_selector:
                polygonSelected(true);
                break;

            default: break;
        }
    }

    /**
     * snackbar is true when the user taps a selector, and then the map, markers and points are
     * wiped for a fresh start. It is false when a loaded shape sets the mode, which keeps what was
     * drawn. The overlay is shown because the point is the camera target.
     */
    private void pinSelected(boolean snackbar){
        markerType = 0;
        showHideStaticMarkerOverlay(false);

        if(snackbar) {
            Snackbar.make(bottomToolbar, R.string.pin_selected_info_message, Snackbar.LENGTH_LONG).show();
            clearMap();
            clearSpatialPointsArray();
            spatialPoints.clear();
        }

        changeBottomToolbar(getString(R.string.use_pin_location_text));

        if(pointSelector != null) {
            pointSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.greenHighlight), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        if(polylineSelector != null) {
            polylineSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        if(polygonSelector != null) {
            polygonSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * The shape modes hide the overlay because their vertices are markers. The active selector is
     * tinted green and the others blue.
     */
    private void polylineSelected(boolean snackbar){
        markerType = 1;
        showHideStaticMarkerOverlay(true);

        if(snackbar) {
            Snackbar.make(bottomToolbar, R.string.polyline_selected_info_message, Snackbar.LENGTH_LONG).show();
            clearMap();
            clearSpatialPointsArray();
            spatialPoints.clear();
        }

        changeBottomToolbar(getString(R.string.use_polyline_location_text));

        pointSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight), android.graphics.PorterDuff.Mode.MULTIPLY);
        polylineSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.greenHighlight), android.graphics.PorterDuff.Mode.MULTIPLY);
        polygonSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    private void polygonSelected(boolean snackbar){
        markerType = 2;
        showHideStaticMarkerOverlay(true);

        if(snackbar) {
            Snackbar.make(bottomToolbar, R.string.polygon_selected_info_message, Snackbar.LENGTH_LONG).show();
            clearMap();
            clearSpatialPointsArray();
            spatialPoints.clear();
        }

        changeBottomToolbar(getString(R.string.use_polygon_location_text));

        pointSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight), android.graphics.PorterDuff.Mode.MULTIPLY);
        polylineSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.blueHighlight), android.graphics.PorterDuff.Mode.MULTIPLY);
        polygonSelector.setColorFilter(ContextCompat.getColor(getContext(), R.color.greenHighlight), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void setUpBottomToolbar(boolean reEstablishToolbar) {
        super.setUpBottomToolbar(reEstablishToolbar);

        if(bottomToolbar == null){
            return;
        }

        // The bottom menu holds the pin_location item, whose title the mode switches change. The
        // navigation icon opens the map type popup.
        bottomToolbar.inflateMenu(R.menu.menu_maps_dialog_bottom);

        Drawable overflowIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_more_vert);
        overflowIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);

        bottomToolbar.setNavigationIcon(overflowIcon);
        bottomToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //shows the map type menu
                showMapNavigationIconMenu(v);
            }
        });

        bottomToolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Any failure while retitling, such as a missing item, is discarded and leaves the title as it
     * was.
     */
    private void changeBottomToolbar(String title){
        try{

            if(bottomToolbar != null) {
                MenuItem locateOnMapItem = bottomToolbar.getMenu().findItem(R.id.pin_location);
                locateOnMapItem.setTitle(title);
            }

        }catch (Exception e){ }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Returning true consumes the click even though nothing runs.
        if (isTransitioning) {
            Toast.makeText(getContext(), "Please wait for the map to complete its processes before initiating this operation!", Toast.LENGTH_SHORT).show();
            return true;
        }

        switch (menuItem.getItemId()){
            case R.id.device_location:
                submitDeviceLocation();

                return true;

            case R.id.pin_location:
                submitStaticLocation();

                return true;

            default:
                // Items this class does not handle go to onOptionsItemSelected, which the map type
                // popup also uses.
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private void showMapNavigationIconMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_map_types, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Map type choices are handled by the same onOptionsItemSelected as unmatched
                // toolbar items.
                return onOptionsItemSelected(item);
            }
        });
        popupMenu.show();
    }

    //submits the current device location
    private void submitDeviceLocation(){
        // When the device location is unknown, nothing is delivered, but the dialog still closes.
        Location currentLocation = MenuActivity.getCurrentLocation();

        if(currentLocation != null){

            if(editingType == ASSET_LOCATION) {
                if (mSpatialSelectedListener != null){
                    // In asset mode the device location is always sent as a POINT, whatever
                    // markerType is selected.
                    String returnable = convertPointMarkerToSpatial(currentLocation.getLatitude(), currentLocation.getLongitude());

                    Log.v(TAG, "The user chose to use the device location for asset spatial. The device spatial co-ordinates are as follows: " + returnable);
                    mSpatialSelectedListener.onSpatialSelected(returnable, TYPE_DEVICE_LOCATION);
                }
            }else {
                if (mSelectedListener != null) {
                    LocationFunctions returnable = new LocationFunctions(currentLocation.getLatitude(), currentLocation.getLongitude());

                    Log.v(TAG, "The user chose to use the device location. The device co-ordinates are as follows: latitude: " + String.valueOf(returnable.latitude) + "longitude: " + String.valueOf(returnable.longitude));
                    mSelectedListener.onListenerSelected(returnable, TYPE_DEVICE_LOCATION);
                }
            }
        }

        this.dismiss();
    }

    //submits the pin location or the drawn spatial shape
    private void submitStaticLocation(){

        // Outside asset mode, the pin sent is the camera target at submit time, read through
        // getMapCenterLocation.
        if(editingType != ASSET_LOCATION) {
            if (mSelectedListener != null) {
                Log.v(TAG, "The user chose to use the pin location. The pin co-ordinates are as follows: latitude: " + String.valueOf(location.latitude) + "longitude: " + String.valueOf(location.longitude));
                mSelectedListener.onListenerSelected(getMapCenterLocation(), TYPE_STATIC_LOCATION);
            }
        } else{
            // A line needs at least 2 vertices and a polygon at least 3. Polygons with more than 3
            // vertices are also checked for crossing edges, since a triangle's edges cannot cross.
            // Each failure shows an alert and returns without dismissing, so the user can keep
            // editing. For example, 2 polygon markers give the invalid polygon alert.
            if(markerType == 1 && spatialMarkers.size() < 2){
                showAlertDialog(getString(R.string.invalid_polyline_title), getString(R.string.invalid_polyline_msg));

                return;
            }else if(markerType == 2 && spatialMarkers.size() < 3){
                showAlertDialog(getString(R.string.invalid_polygon_title), getString(R.string.invalid_polygon_msg));

                return;
            }else if(markerType == 2 && spatialMarkers.size() > 3 && checkForIntersections()){
                showAlertDialog(getString(R.string.invalid_polygon_title), getString(R.string.invalid_intersecting_polygon_msg));

                return;
            }

            if(mSpatialSelectedListener != null){
                String returnable = convertMarkersToSpatial();

                Log.v(TAG, "The user chose to use the static location for asset spatial. The static co-ordinates are as follows: " + returnable);
                // The type sent here is markerType (0, 1 or 2), not one of the TYPE_ constants.
                mSpatialSelectedListener.onSpatialSelected(returnable, markerType);
            }
        }

        this.dismiss();
    }

    //interface callback to place a listener for the marker selection
    public interface onLocationSelectedListener{
        void onListenerSelected(LocationFunctions location, int type);
    }

    //interface callback to place a listener for the spatial selection
    public interface onSpatialSelectedListener{
        void onSpatialSelected(String spatial, int type);
    }

    //sets the new listener that will be called
    public void setLocationSelectedListener(onLocationSelectedListener listener){
        this.mSelectedListener = listener;
    }

    /**
     * Both setters share one name, and the parameter's interface type decides which listener field
     * is set.
     */
    public void setLocationSelectedListener(onSpatialSelectedListener listener){
        this.mSpatialSelectedListener = listener;
    }

    //gets the current location of the user
    public LocationFunctions getLastKnownLocation(){
        Location background = MenuActivity.getCurrentLocation();
        // The no-argument LocationFunctions is returned when the device location is unknown.
        LocationFunctions returnable = new LocationFunctions();

        if(background != null){
            returnable = new LocationFunctions(background.getLatitude(), background.getLongitude());
        }

        return returnable;
    }

    /**
     * A markerType outside 0..2 yields an empty string.
     */
    public String convertMarkersToSpatial(){
        if(markerType == 0){
            return convertPointMarkerToSpatial();
        }else if(markerType == 1){
            return convertLineMarkersToSpatial();
        }else if(markerType == 2){
            return convertPolygonMarkersToSpatial();
        }

        return "";
    }

    public String convertPointMarkerToSpatial(){
        LocationFunctions location = getMapCenterLocation();

        // Longitude is written before latitude. For example, latitude 51.5 and longitude -0.12
        // give "POINT (-0.12 51.5)".
        return String.format("POINT (%s %s)", String.valueOf(location.longitude), String.valueOf(location.latitude));
    }

    public static String convertPointMarkerToSpatial(double lat, double lon){
        return String.format("POINT (%s %s)", String.valueOf(lon), String.valueOf(lat));
    }

    public String convertLineMarkersToSpatial(){
        //sets the co-ordinates of the polyline to be used
        String coordinateString = "";

        for(Marker marker : spatialMarkers){
            LatLng latLng = marker.getPosition();

            // Each vertex appends "lon lat,". For example, markers at (lat 1, lon 2) and (lat 3,
            // lon 4) give "2.0 1.0,4.0 3.0,", which becomes "LINESTRING (2.0 1.0,4.0 3.0)". With
            // no markers, the substring(0, -1) below throws StringIndexOutOfBoundsException.
            coordinateString = String.format("%s%s %s,", coordinateString, latLng.longitude, latLng.latitude);
        }

        //remove the last comma
        coordinateString = coordinateString.substring(0, coordinateString.length() - 1);

        return String.format("LINESTRING (%s)", coordinateString);
    }

    public String convertPolygonMarkersToSpatial(){
        //sets the co-ordinates of the polygon to be used
        String coordinateString = "";

        //adds the first item to the end of the list
        spatialMarkers.add(spatialMarkers.get(0));

        //check to determine how we get saving order for the coordinates
        if(this.isCounterClockwise()){

            for(Marker marker : spatialMarkers){
                LatLng latLng = marker.getPosition();

                coordinateString = String.format("%s%s %s,", coordinateString, latLng.longitude, latLng.latitude);
            }

        }else{

            for(int i = spatialMarkers.size() - 1; i >= 0; i--){
                LatLng latLng = spatialMarkers.get(i).getPosition();

                coordinateString = String.format("%s%s %s,", coordinateString, latLng.longitude, latLng.latitude);
            }
        }

        //remove the last comma
        coordinateString = coordinateString.substring(0, coordinateString.length() - 1);

        return String.format("POLYGON ((%s))", coordinateString);
    }

    private void initializePoints(String coordinate){
        // Expects "lon lat" separated by one space; for example, "30 10" gives longitude 30 and
        // latitude 10.
        String[] split = coordinate.split(" ");

        Double lon = Double.parseDouble(split[0].trim());
        Double lat = Double.parseDouble(split[1].trim());

        LatLng pos = new LatLng(lat, lon);
        moveToPosition(pos);

        showHideStaticMarkerOverlay(false);
    }

    private void initializePolyLine(String multiCoordinate){
        String[] split = multiCoordinate.split(",");

        PolylineOptions polylineOptions = new PolylineOptions();
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

        for(String coordinate : split){
            // Commas separate vertices, and whitespace separates longitude from latitude. Leading
            // spaces such as " 10 30" are trimmed before splitting.
            String[] pair = coordinate.trim().trim().split("\\s+");

            Double lon = Double.parseDouble(pair[0].trim());
            Double lat = Double.parseDouble(pair[1].trim());

            LatLng latLng = new LatLng(lat, lon);
            polylineOptions.add(latLng);

            // Each vertex becomes a draggable marker centred on its position and is recorded in
            // both lists in the same order.
            Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(getString(R.string.message_delete_title_text)).draggable(true).anchor(0.5f, 0.5f)
                    .icon(bitmapDescriptor != null ? bitmapDescriptor : BitmapDescriptorFactory.fromResource(android.R.drawable.picture_frame)));
            spatialMarkers.add(marker);
            spatialPoints.add(latLng);

            latLngBounds.include(latLng);
        }

        // true makes the camera fit the loaded line.
        createPolyline(polylineOptions, latLngBounds.build(), true);
    }

    private void initializePolygon(String multiCoordinate){
        String[] split = multiCoordinate.split(",");

        PolygonOptions polylineOptions = new PolygonOptions();
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

        //the closing coordinate repeats the first one and is skipped
        for(int i = 0; i < split.length - 1; i++){
            String[] pair = split[i].trim().trim().split("\\s+");

            Double lon = Double.parseDouble(pair[0].trim());
            Double lat = Double.parseDouble(pair[1].trim());

            LatLng latLng = new LatLng(lat, lon);
            polylineOptions.add(latLng);

            Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(getString(R.string.message_delete_title_text)).draggable(true).anchor(0.5f, 0.5f)
                    .icon(bitmapDescriptor != null ? bitmapDescriptor : BitmapDescriptorFactory.fromResource(android.R.drawable.picture_frame)));
            spatialMarkers.add(marker);
            spatialPoints.add(latLng);

            latLngBounds.include(latLng);
        }

        createPolygon(polylineOptions, latLngBounds.build(), true);
    }

    private void createPolyline(PolylineOptions polylineOptions, final LatLngBounds latLngBounds, final boolean updateViewBounds){

        // The line is drawn 7 pixels wide in the red color resource and is clickable.
        Polyline polyline = mMap.addPolyline(polylineOptions);
        polyline.setWidth(7);
        polyline.setColor(ContextCompat.getColor(getContext(), R.color.red));
        polyline.setClickable(true);

        //centers the map to the area with the polyline
        try {
            // The bounds move is posted to the map view's queue, because newLatLngBounds needs a
            // laid-out map. Failures here, such as a missing view, are discarded.
            mMapFragment.getView().post(new Runnable() {
                @Override
                public void run() {
                    //sets the camera with a padding of 50
                    if (updateViewBounds) {
                        moveToPosition(latLngBounds);
                    }
                }
            });
        }catch (Exception e){
        }
    }

    private void createPolygon(PolygonOptions polygonOptions, final LatLngBounds latLngBounds, final boolean updateViewBounds){
        // The stroke is opaque red (ARGB 0xffff0000) and 7 pixels wide, with the transRed resource
        // as fill.
        polygonOptions.strokeColor(0xffff0000).fillColor(ContextCompat.getColor(getContext(), R.color.transRed)).strokeWidth(7);

        Polygon polygon = mMap.addPolygon(polygonOptions);
        polygon.setClickable(true);

        //centers the map to the area with the polygon
        try {
            mMapFragment.getView().post(new Runnable() {
                @Override
                public void run() {
                    //sets the camera with a padding of 50
                    if (updateViewBounds) {
                        moveToPosition(latLngBounds);
                    }
                }
            });
        }catch (Exception ex){
        }

    }

    private void recreatePolylineMarkers(){
        // Rebuilds everything from the current marker positions with new marker objects in the
        // same order. The camera is left alone because false is passed for the bounds.
        isTransitioning = true;
        clearMap();
        // Unlike the polygon rebuild, this one refills spatialPoints from the current markers.
        spatialPoints.clear();

        if(spatialMarkers == null || spatialMarkers.size() <= 0){
            isTransitioning = false;
            return;
        }

        List<Marker> previousMarkers = new ArrayList<>();

        PolylineOptions polylineOptions = new PolylineOptions();
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

        for(Marker marker : spatialMarkers){
            LatLng latLng = marker.getPosition();

            polylineOptions.add(latLng);
            spatialPoints.add(latLng);
            latLngBounds.include(latLng);
            Marker newMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(getString(R.string.message_delete_title_text)).draggable(true).anchor(0.5f, 0.5f)
                    .icon(bitmapDescriptor != null ? bitmapDescriptor : BitmapDescriptorFactory.fromResource(android.R.drawable.picture_frame)));

            previousMarkers.add(newMarker);
        }

        createPolyline(polylineOptions, latLngBounds.build(), false);

        // This empties spatialMarkers only after the loop has read every old position, and the new
        // markers then take their places.
        clearSpatialPointsArray();

        spatialMarkers.addAll(previousMarkers);

        isTransitioning = false;
    }

    private void recreatePolygonMarkers(){
        isTransitioning = true;
        // spatialPoints is left untouched here, so it keeps the last accepted positions that the
        // drag rollback reads.
        clearMap();

        if(spatialMarkers == null || spatialMarkers.size() <= 0){
            isTransitioning = false;
            return;
        }

        List<Marker> previousMarkers = new ArrayList<>();

        PolygonOptions polylineOptions = new PolygonOptions();
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

        for(Marker marker : spatialMarkers){
            LatLng latLng = marker.getPosition();

            polylineOptions.add(latLng);
            latLngBounds.include(latLng);

            Marker newMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(getString(R.string.message_delete_title_text)).draggable(true).anchor(0.5f, 0.5f)
                    .icon(bitmapDescriptor != null ? bitmapDescriptor : BitmapDescriptorFactory.fromResource(android.R.drawable.picture_frame)));

            previousMarkers.add(newMarker);
        }

        createPolygon(polylineOptions, latLngBounds.build(), false);

        clearSpatialPointsArray();

        spatialMarkers.addAll(previousMarkers);

        isTransitioning = false;
    }

    private void clearMap(){
        if(mMap != null) {
            // clear removes every marker, shape and overlay, so the tile overlay is added again
            // from mTileOverlayOptions.
            mMap.clear();

            if(mTileOverlayOptions != null) {
                mMap.addTileOverlay(mTileOverlayOptions);
            }
        }
    }

    private void clearSpatialPointsArray() {
        if(spatialMarkers != null && !spatialMarkers.isEmpty()) {
            spatialMarkers.clear();
        }
    }

    /**
     * true hides the overlay and false shows it and brings it to the front. The current visibility
     * is checked first, so repeated calls change nothing.
     */
    public void showHideStaticMarkerOverlay(boolean showLine) {
        if(staticMarkerOverlay != null){
            if(showLine && staticMarkerOverlay.getVisibility() == View.VISIBLE){
                staticMarkerOverlay.setVisibility(View.INVISIBLE);
            }else if(!showLine && staticMarkerOverlay.getVisibility() != View.VISIBLE){
                staticMarkerOverlay.setVisibility(View.VISIBLE);
                staticMarkerOverlay.bringToFront();
            }
        }
    }

    //takes a drawable as a marker icon
    private BitmapDescriptor getMarkerIconFromDrawable() {
        Drawable vectorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.marker_drawable);
        Canvas canvas = new Canvas();
        // The drawable is rasterized at its intrinsic size into an ARGB_8888 bitmap, and the
        // descriptor is made from that bitmap.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        vectorDrawable.draw(canvas);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        // The bitmap is kept alive because the cached descriptor is reused for later markers.

        return bitmapDescriptor;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

        //get the index position of the marker
        draggedMarkerIndex = spatialMarkers.indexOf(marker);
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        //if its the markerType, its a point, we do not need to update anything
        if(draggedMarkerIndex != -1) {
            // The same marker object is stored again; its position already holds the drop point.
            spatialMarkers.set(draggedMarkerIndex, marker);

            //add a polyline if the marker is changed
            if(markerType == 1) {
                recreatePolylineMarkers();
            }else if(markerType == 2){
                recreatePolygonMarkers();

                // A crossing polygon locks input until the snackbar closes. The dragged vertex
                // then goes back to its spatialPoints position, and the rebuild clears the lock.
                if(checkForIntersections()) {
                    isTransitioning = true;

                    // The index is copied because draggedMarkerIndex is reset to -1 before the
                    // callback runs.
                    final int tempDraggedMarkerIndex = draggedMarkerIndex;

                    Snackbar.make(bottomToolbar, R.string.adding_marker_intersecting_invalid_polygon_msg, Snackbar.LENGTH_LONG)
                            .addCallback(new Snackbar.Callback(){
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            spatialMarkers.get(tempDraggedMarkerIndex).setPosition(spatialPoints.get(tempDraggedMarkerIndex));

                            recreatePolygonMarkers();
                        }
                    })
                            .show();

                }else{
                    // An accepted polygon drag records the new position as the last accepted one.
                    spatialPoints.set(draggedMarkerIndex, marker.getPosition());
                }
            }

            draggedMarkerIndex = -1;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

        if (isTransitioning) {
            Toast.makeText(getContext(), "Please wait for the map to complete its processes before initiating this operation!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Point mode ignores taps, since its point is the camera target.
        if(markerType == 0){
            return;
        }

        //we start adding the markers
        Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(getString(R.string.message_delete_title_text)).draggable(true).anchor(0.5f, 0.5f)
                .icon(bitmapDescriptor != null ? bitmapDescriptor : BitmapDescriptorFactory.fromResource(android.R.drawable.picture_frame)));
        // A tapped vertex is appended as the last one, so a polygon closes between it and the
        // first.
        spatialMarkers.add(marker);

        //add to the polyline if the marker type is a line
        if(markerType == 1) {
            recreatePolylineMarkers();
        }else if(markerType == 2){
            recreatePolygonMarkers();

            if(checkForIntersections()) {
                isTransitioning = true;

                Snackbar.make(bottomToolbar, R.string.adding_marker_intersecting_invalid_polygon_msg, Snackbar.LENGTH_SHORT)
                        .addCallback(new Snackbar.Callback(){
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                // The rollback removes the vertex just appended, and the rebuild
                                // then clears isTransitioning.
                                spatialMarkers.remove(spatialMarkers.size() - 1);

                                recreatePolygonMarkers();
                            }
                        })
                        .show();
            }else{
                // Only the polygon path appends here; the polyline rebuild has already refilled
                // spatialPoints.
                spatialPoints.add(latLng);
            }
        }
    }

    private boolean checkForIntersections(){

        // Each edge i to i+1, with the last wrapping to 0, is tested against every edge that
        // shares none of its endpoints. For example, the order (lon,lat) (0,0), (1,1), (1,0),
        // (0,1) draws a bow-tie whose edges 0-1 and 2-3 cross at (0.5, 0.5), so the result is
        // true.
        if(spatialMarkers != null && spatialMarkers.size() > 3){

            for(int i = 0; i < spatialMarkers.size(); i++){
                int nextI;

                if(i == spatialMarkers.size() - 1){
                    nextI = 0;
                }else{
                    nextI = i + 1;
                }

                LatLng pointA = spatialMarkers.get(i).getPosition();
                LatLng pointB = spatialMarkers.get(nextI).getPosition();

                for(int j = 0; j < spatialMarkers.size(); j++){
                    int nextJ;

                    if(j == spatialMarkers.size() - 1){
                        nextJ = 0;
                    }else {
                        nextJ = j + 1;
                    }

                    if(j != i && j != nextI && nextJ != i && nextJ != nextI) {

                        LatLng pointC = spatialMarkers.get(j).getPosition();
                        LatLng pointD = spatialMarkers.get(nextJ).getPosition();

                        //check counterclockwise for points
                        boolean intersects = (checkCounterClockwiseForPoint(pointA, pointC, pointD) != checkCounterClockwiseForPoint(pointB, pointC, pointD)) &&
                                (checkCounterClockwiseForPoint(pointA, pointB, pointC) != checkCounterClockwiseForPoint(pointA, pointB, pointD));

                        if (intersects) {
                            return true;
                        }
                    }
                }
            }

        }

        return false;
    }

    private boolean checkCounterClockwiseForPoint(LatLng pointA, LatLng pointB, LatLng pointC){
        // True when A, B and C turn counter-clockwise with longitude as x and latitude as y. For
        // example, (lon,lat) A(0,0), B(1,0), C(0,1) gives 1*1 > 0*0, which is true.
        return (pointC.latitude - pointA.latitude) * (pointB.longitude - pointA.longitude) > (pointB.latitude - pointA.latitude) * (pointC.longitude - pointA.longitude);
    }

    private boolean isCounterClockwise(){

        // Shoelace sum with longitude as x and latitude as y, which gives twice the signed area.
        // For example, (0,0), (1,0), (1,1), (0,1) sums to 2, so it is counter-clockwise. Fewer
        // than 3 vertices give false.
        if(spatialMarkers != null && spatialMarkers.size() >= 3){

            double area = 0;
            for(int i = 0; i < spatialMarkers.size(); i++){
                LatLng p = spatialMarkers.get(i).getPosition();
                LatLng q = spatialMarkers.get((i + 1) % spatialMarkers.size()).getPosition();
                area += p.longitude * q.latitude - q.longitude * p.latitude;
            }

            return area > 0;
        }

        return false;
    }

    @Override
    public android.view.View getInfoContents(final Marker marker) {
        // Because getInfoWindow returns null, the map puts this content inside its default info
        // window frame.
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_google_map_info_window, null);

        v.setMinimumHeight(HelperFunctions.dpToPixels(45));
        v.setBackgroundResource(R.color.white);

        TextView deleteAsset = (TextView) v.findViewById(R.id.asset_number_label);
        TextView hint = (TextView) v.findViewById(R.id.asset_info_label);
        FontAwesomeTextView expand = (FontAwesomeTextView) v.findViewById(R.id.view_asset_summary_button);

        //delete marker button
        deleteAsset.setText(getString(R.string.delete_map_marker_msg));
        hint.setText(getString(R.string.long_hold_to_move_marker_msg));
        // The hint wraps over several lines at about 10 ems wide.
        hint.setEms(10);
        hint.setSingleLine(false);
        hint.setVisibility(View.VISIBLE);
        expand.setText(R.string.fa_trash_o);
        expand.setTextColor(0xffff0000);

        return v;
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        // Tapping a marker's info window deletes that vertex and rebuilds the shape. A polygon
        // whose edges then cross gets the vertex back at its old index once the snackbar closes.
        final int deletedPosition = spatialMarkers.indexOf(marker);
        spatialMarkers.remove(deletedPosition);

        recreateMap();

        if(markerType == 2 && checkForIntersections()) {
            Snackbar.make(bottomToolbar, R.string.deleting_marker_intersecting_invalid_polygon_msg, Snackbar.LENGTH_SHORT)
                    .addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            spatialMarkers.add(deletedPosition, marker);

                            recreatePolygonMarkers();
                        }
                    }).show();

            return;
        }

        // LatLng compares coordinates, so this removes the first stored point with the deleted
        // marker's position.
        spatialPoints.remove(marker.getPosition());

        // UNDO puts the vertex back at its old index in both lists and rebuilds.
        Snackbar.make(bottomToolbar, "Marker deleted successfully", Snackbar.LENGTH_SHORT).setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spatialMarkers.add(deletedPosition, marker);
                spatialPoints.add(deletedPosition, marker.getPosition());

                recreateMap();
            }
        }).show();
    }

    public void recreateMap(){
        // Point mode has no vertices, so nothing is rebuilt.
        if(markerType == 1){
            recreatePolylineMarkers();
        }else if(markerType == 2){
            recreatePolygonMarkers();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {
        // A long press on the info window closes it without deleting the marker.
        marker.hideInfoWindow();
    }
}
