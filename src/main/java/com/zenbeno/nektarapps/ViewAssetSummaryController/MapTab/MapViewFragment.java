/*
 * Shows one asset's geometry on a map inside a dismissible fragment, with a back button and a
 * map-type menu in the toolbar. getBundleParameters reads the asset from the arguments, and
 * setUpMap then parses the asset's WKT string. Depending on the geometry type, it draws a point
 * pin, a red polyline or a red-filled polygon with a pin, and then moves the camera to it. The
 * three initialize helpers write the shared assetLocation field, which ends at the spot where the
 * pin was placed. Any parse or drawing error is caught in setUpMap, shown in an alert and logged,
 * and the parent map setup still runs afterwards.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.MapTab;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment;
import com.zenbeno.nektarapps.R;

public class MapViewFragment extends NektarMapFragment {
    private static final String TAG = com.zenbeno.nektarapps.ViewAssetSummaryController.MapTab.MapViewFragment.class.getCanonicalName();
    /**
     * Asset whose geometry is drawn; it stays null when the fragment has no arguments, and
     * setUpMap then throws on its first line and lands in its error alert.
     */
    WorkingAsset currentAsset;
    /**
     * Pin position, overwritten on every parsed vertex and finally set by whichever initialize
     * helper ran; for a point it is also the camera target.
     */
    LatLng assetLocation;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpTopToolbar(true);
    }

    @Override
    public void getBundleParameters(){
        Bundle b = getArguments();
        if(b != null){
            // The asset must be put in the arguments as a Serializable under the exact key
            // currentAsset.
            this.currentAsset =(WorkingAsset)b.getSerializable("currentAsset");
        }
    }

    @Override
    public void setUpTopToolbar(boolean showDarkTheme){
        super.setUpTopToolbar(showDarkTheme);
        // Without a toolbar in the layout, no title, icon, menu or listeners are set.
        if(topToolbar == null) return;
        topToolbar.setTitle("");
        topToolbar.setNavigationIcon(R.drawable.ic_back);
        topToolbar.inflateMenu(R.menu.menu_map_types);
        // Menu item taps, such as the map-type choices, are routed to the fragment's own
        // onOptionsItemSelected so they are handled like normal options items.
        topToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return MapViewFragment.this.onOptionsItemSelected(item);
            }
        });
        topToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the fragment even after its state has been saved, where a plain dismiss
                // would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void setUpMap() {
        // A null asset, a coordinate that is not a number or a pair with one value all land in the
        // catch below; super.setUpMap runs afterwards in either case.
        try{
            String assetNumber = currentAsset.assetNumber;
            String assetDescription = currentAsset.assetIdentifier;
            String spatialWKT = currentAsset.getSpatialString();

            MarkerOptions markerOptions = new MarkerOptions();
            // The description becomes the pin's snippet only when it has text; the asset number is
            // set as the title in each initialize helper.
            if(assetDescription != null && !assetDescription.isEmpty()) markerOptions.snippet(getString(R.string.ltr_formatted_string, assetDescription));
            if(spatialWKT != null && !spatialWKT.isEmpty()){
                // The type is the text before the first space. For example, POINT (30 10) gives
                // POINT, and after the replace only 30 10 is left.
                String geoType = spatialWKT.split(" ")[0];
                // strip the geometry type and parentheses, leaving only the coordinate list
                spatialWKT = spatialWKT.replaceAll(geoType + " |\\(|\\)", "");

                // The match uses contains, not equals, so a type word such as MULTIPOINT also
                // takes this branch, and POINT is tested before the other types.
                if(geoType.contains("POINT")){
                    initializePoints(spatialWKT, markerOptions, assetNumber);
                    moveToPosition(assetLocation);
                }
                else if(geoType.contains("LINESTRING")){
                    LatLngBounds bounds = initializePolyLine(spatialWKT, markerOptions, assetNumber);
                    // 14 is the padding in pixels kept around the bounds, not a zoom level.
                    moveToPosition(bounds, 14);
                }
                else if(geoType.contains("POLYGON")){
                    LatLngBounds bounds = initializePolygon(spatialWKT, markerOptions, assetNumber);
                    moveToPosition(bounds, 14);
                }
            }
        }
        catch (Exception e){
            showAlertDialog(getString(R.string.error_text), getString(R.string.error_position_asset_msg));
            Log.e(TAG, "An error occurred in MapViewFragment.addMarkerForAssetLocation." + getString(R.string.error_position_asset_msg) + ". The error is as follows: " + e,e);
        }
        super.setUpMap();
    }

    private void moveToPosition(LatLng newPosition) {
        // A single point gets a fixed zoom of 15.
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(newPosition, 15f);
        mMap.animateCamera(cu);
    }

    private void moveToPosition(LatLng newPosition, float zoom) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(newPosition, zoom);
        mMap.animateCamera(cu);
    }

    private void moveToPosition(LatLngBounds bounds, int padding) {
        CameraUpdate cu;
        try{
            // Animating to a bounds update throws if the map has no layout size yet; the fallback
            // centres on the bounds at a fixed zoom of 12 instead.
            cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            mMap.animateCamera(cu);
        }
        catch (Exception e){
            // Fallback when the map cannot fit the bounds yet.
            LatLng center = bounds.getCenter();
            cu = CameraUpdateFactory.newLatLngZoom(center, 12);
            mMap.animateCamera(cu);
        }
    }

    private void initializePoints(String spatialWKT, MarkerOptions assetMarker, String assetNumber){
        // WKT lists x before y, so the first number is the longitude and the second the latitude.
        String [] coordinatePieces = spatialWKT.split(" ");
        Double lng = Double.parseDouble(coordinatePieces[0].trim());
        Double lat = Double.parseDouble(coordinatePieces[1].trim());
        assetLocation = new LatLng(lat, lng);
        mMap.addMarker(assetMarker.position(assetLocation)
                .title(assetNumber)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_point_pin_ff332b)));
    }

    private LatLngBounds initializePolyLine(String spatialWKT, MarkerOptions assetMarker, String assetNumber){
        // Pairs are split on commas, and each pair on runs of whitespace. For example, 30 10, 10
        // 30 gives lng 30 lat 10, then lng 10 lat 30.
        String [] coordinatePairs = spatialWKT.split(",");
        PolylineOptions lineOptions = new PolylineOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Every vertex goes into both the line and the bounds builder, so the returned bounds
        // cover the whole line.
        for(String potentialPair : coordinatePairs){
            potentialPair = potentialPair.trim().trim();
            String [] coordinatePieces = potentialPair.split("\\s+");
            Double lng = Double.parseDouble(coordinatePieces[0].trim());
            Double lat = Double.parseDouble(coordinatePieces[1].trim());
            assetLocation = new LatLng(lat, lng);
            lineOptions.add(assetLocation);
            builder.include(assetLocation);
        }
        LatLngBounds bounds = builder.build();

        // The pin goes on the middle listed vertex. With three pairs, index 3/2 = 1 picks the
        // second; with four pairs, index 2 picks the third.
        String potentialPair = coordinatePairs[coordinatePairs.length/2];
        potentialPair = potentialPair.trim().trim();
        String [] coordinatePieces = potentialPair.split("\\s+");
        Double lng = Double.parseDouble(coordinatePieces[0].trim());
        Double lat = Double.parseDouble(coordinatePieces[1].trim());
        assetLocation = new LatLng(lat, lng);

        lineOptions.color(ContextCompat.getColor(getContext(), R.color.red));
        Polyline assetPolyline = mMap.addPolyline(lineOptions);
        // The drawn line is made clickable and carries the asset number as its tag.
        assetPolyline.setClickable(true);
        assetPolyline.setTag(assetNumber);

        mMap.addMarker(assetMarker.position(assetLocation)
                .title(assetNumber)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_polyline_pin_ff332b)));

        return bounds;
    }

    private LatLngBounds initializePolygon(String spatialWKT, MarkerOptions assetMarker, String assetNumber){
        String [] coordinatePairs = spatialWKT.split(",");
        PolygonOptions polygonOptions = new PolygonOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Vertices are parsed exactly as for the polyline, with each pair read as longitude then
        // latitude.
        for(String potentialPair : coordinatePairs){
            potentialPair = potentialPair.trim().trim();
            String [] coordinatePieces = potentialPair.split("\\s+");
            Double lng = Double.parseDouble(coordinatePieces[0].trim());
            Double lat = Double.parseDouble(coordinatePieces[1].trim());
            assetLocation = new LatLng(lat, lng);
            polygonOptions.add(assetLocation);
            builder.include(assetLocation);
        }
        LatLngBounds bounds = builder.build();

        // The polygon is filled with transRed and outlined with red.
        polygonOptions.fillColor(ContextCompat.getColor(getContext(), R.color.transRed));
        polygonOptions.strokeColor(ContextCompat.getColor(getContext(), R.color.red));
        // The pin sits on the first vertex, not on the centre of the shape.
        assetLocation = polygonOptions.getPoints().get(0);

        Polygon assetPolygon = mMap.addPolygon(polygonOptions);
        assetPolygon.setClickable(true);
        assetPolygon.setTag(assetNumber);

        mMap.addMarker(assetMarker.position(assetLocation)
                .title(assetNumber)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_polygon_pin_ff332b)));

        return bounds;
    }
}
