/*
 * Assets-near-me map page that also provides static helpers for other screens. The helpers build a
 * marker from a WKT spatial string, draw a list of markers and fit the camera to them, and open
 * the record-tasks, replace-tag and clone-tag dialogs preloaded with an asset number. The search
 * response and the map's readiness arrive independently. onResponse stores its list in
 * assetMarkers and draws it if mMap already exists, while onMapReady draws whatever assetMarkers
 * holds at that moment. getBundleParameters reads the range from preferences, and the settings
 * dialog replaces it and starts a new search.
 */
package com.zenbeno.nektarapps.MapSearchController;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.CloneTagController.CloneTagFragment;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.DataCollectionController.RecordTasksFragment;
import com.zenbeno.nektarapps.MapController.LocationFunctions;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ReplaceTagController.ReplaceTagFragment;
import com.zenbeno.nektarapps.kotlin.Interfaces.FetchSearchResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Assets near the device on a map (drawer entry 8). The search runs as soon as the view exists, not
 * when the map answers, so the markers are ready for whichever comes last. A marker opens the map
 * info sheet, whose header offers the asset summary.
 */
public class MapSearchFragment extends NektarMapFragment implements GoogleMap.OnMarkerClickListener {
    private static final String TAG = MapSearchFragment.class.getCanonicalName();

    /**
     * Each search replaces this list rather than adding to it. It starts empty, so if the map is
     * ready before any answer, onMapReady only clears the map.
     */
    public ArrayList<MarkerOptions> assetMarkers = new ArrayList<>();
    /**
     * Metres from the device; below 100 (the settings' floor, -1 when never set) every result is kept.
     */
    protected int searchRange = -1;

    /**
     * The three show helpers differ only in the dialog class and tag. Each passes the asset number
     * as "preloadedTag", with "loadedFromMenu" set to false.
     */
    public static void showRecordTasks(FragmentManager fragmentManager, String assetNumber, boolean showAsDialog) {
        RecordTasksFragment fragment = RecordTasksFragment.newInstance(showAsDialog);
        fragment.setArguments(preloadArguments(assetNumber));
        fragment.show(fragmentManager, "RecordTasksFragment");
    }

    public static void showReplaceTag(FragmentManager fragmentManager, String assetNumber, boolean showAsDialog) {
        ReplaceTagFragment fragment = ReplaceTagFragment.newInstance(showAsDialog);
        fragment.setArguments(preloadArguments(assetNumber));
        fragment.show(fragmentManager, "ReplaceTagFragment");
    }

    public static void showCloneTag(FragmentManager fragmentManager, String assetNumber, boolean showAsDialog) {
        CloneTagFragment fragment = CloneTagFragment.newInstance(showAsDialog);
        fragment.setArguments(preloadArguments(assetNumber));
        fragment.show(fragmentManager, "CloneTagFragment");
    }

    private static Bundle preloadArguments(String assetNumber) {
        Bundle args = new Bundle();
        args.putString("preloadedTag", assetNumber);
        args.putBoolean("loadedFromMenu", false);
        return args;
    }

    /**
     * A marker for an asset at the first vertex of its WKT spatial, or null when it has none.
     */
    public static MarkerOptions assetMarker(String assetNumber, String identifier, String spatial) {
        if (spatial == null || spatial.isEmpty())
            return null;

        try {
            Object[] latLong = LocationFunctions.getFistCoordinatesFromSpatial(spatial);
            // The first two returned entries are cast to String and parsed as latitude and then
            // longitude, in that order.
            LatLng position = new LatLng(Double.parseDouble((String) latLong[0]), Double.parseDouble((String) latLong[1]));
            return new MarkerOptions().position(position).title(assetNumber).snippet(identifier);
        } catch (Exception e) {
            Log.e(TAG, "Unable to place asset " + assetNumber + " with spatial " + spatial, e);
            return null;
        }
    }

    /**
     * Adds the markers and moves the camera over them; the centre of their bounds is used while the
     * map has no size yet.
     */
    public static void showMarkers(GoogleMap map, List<MarkerOptions> markers) {
        // clear removes every marker on the map, not only ones added here, so the list given is
        // the full set shown. An empty list leaves a blank map with the camera unmoved.
        map.clear();
        if (markers.isEmpty())
            return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MarkerOptions marker : markers) {
            map.addMarker(marker);
            builder.include(marker.getPosition());
        }

        LatLngBounds bounds = builder.build();
        try {
            // Fits all markers with 100 px of padding. The maps library throws on this before the
            // map has been laid out, which is why the fallback centres on the bounds at zoom 12.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 12));
        }
    }

    @Override
    public void getBundleParameters() {
        searchRange = sharedPrefs.getInt(MapSearchSettings.PREF_MAP_RANGE_LEVEL, -1);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpTopToolbar(true);
        setUpBottomToolbar(false);

        if (topToolbar != null) {
            topToolbar.setTitle(R.string.menu_title_map_search);
            // These two items are added before the map-type menu is inflated, so they appear
            // first. Every item click goes to onOptionsItemSelected.
            topToolbar.getMenu().add(Menu.NONE, R.id.refresh, Menu.NONE, R.string.map_search_refresh_text);
            topToolbar.getMenu().add(Menu.NONE, R.id.map_search_settings_option, Menu.NONE, R.string.map_search_settings_title_text);
            topToolbar.inflateMenu(R.menu.menu_map_types);
            topToolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        }

        fetchAssetsNearMe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            fetchAssetsNearMe();
            return true;
        } else if (item.getItemId() == R.id.map_search_settings_option) {
            MapSearchSettings settings = MapSearchSettings.newInstance();
            // The range chosen in the dialog replaces this page's range, and a new search with it
            // starts at once.
            settings.setOnDoneActionListener((isClusterEnabled, isAutoRefreshEnabled, isAutoScaleEnabled, zoomLevel, range) -> {
                searchRange = range;
                fetchAssetsNearMe();
            });
            settings.show(getChildFragmentManager(), "MapSearchSettings");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Searches every asset by distance from the device (an empty query) and keeps those in range.
     */
    public void fetchAssetsNearMe() {
        new FetchSearchResults().performSearchRequest(getString(R.string.search_assets_by_value_t_get_beta), null)
                .enqueue(new Callback<NektarResult>() {
                    @Override
                    public void onResponse(@NonNull Call<NektarResult> call, @NonNull Response<NektarResult> response) {
                        NektarResult result = response.body();
                        ArrayList<MarkerOptions> markers = new ArrayList<>();

                        // A null body, an unsuccessful result or a network failure all end in an
                        // empty list, which brings up the no-results dialog.
                        if (result != null && result.isSuccess()) {
                            for (JsonElement element : result.getValueAsJsonArray()) {
                                JsonObject hit = element.getAsJsonObject();
                                double distance = hit.get("Distance").getAsDouble();
                                // Distance is in kilometres and the range in metres, hence the ×
                                // 1000. With a range of 500, a hit at 0.3 km (300 m) is kept and
                                // one at 0.7 km (700 m) is skipped. Negative distances are dropped
                                // only while a range of 100 or more is set.
                                if (searchRange >= 100 && (distance < 0 || distance * 1000 > searchRange))
                                    continue;

                                JsonObject info = hit.getAsJsonObject("AssetInfo");
                                // Missing or JSON-null fields come back as null; a null spatial
                                // gives no marker, so that hit is not shown.
                                MarkerOptions marker = assetMarker(text(info, "AssetNumber"), text(info, "Identifier"), text(info, "Spatial"));
                                if (marker != null)
                                    markers.add(marker);
                            }
                        }

                        showAssetMarkers(markers);
                    }

                    @Override
                    public void onFailure(@NonNull Call<NektarResult> call, @NonNull Throwable t) {
                        Log.v(TAG, "The assets near me search failed. Check http log for more info.");
                        showAssetMarkers(new ArrayList<>());
                    }
                });
    }

    private static String text(JsonObject object, String key) {
        // An absent key and a JSON null both give null; any other value is returned as its string
        // form.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    public void showAssetMarkers(ArrayList<MarkerOptions> markers) {
        // Stored even when the fragment is detached, so a later onMapReady can still draw the
        // list.
        assetMarkers = markers;

        // A response that arrives after the page was left stops here, because the dialog and
        // getString need an attached fragment.
        if (!isAdded())
            return;

        if (markers.isEmpty())
            showAlertDialog(getString(R.string.no_search_results_title_text), getString(R.string.no_results_map_msg));

        // While mMap is null the map is not ready yet, and onMapReady draws the stored list when
        // it is.
        if (mMap != null)
            showMarkers(mMap, assetMarkers);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // super.onMapReady runs before mMap is used here.
        super.onMapReady(googleMap);
        mMap.setOnMarkerClickListener(this);
        showMarkers(mMap, assetMarkers);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        setupInfoDialog(MapInfoBottomSheetDialog.Type.Point, marker, marker.getTitle());
        // Returning true consumes the tap, so the map's default behaviour (showing the info window
        // and moving the camera) does not also happen.
        return true;
    }
}
