/*
 * Map dialog that turns the stored search results into markers once, in onCreate, before any view
 * exists. It then adds a new SupportMapFragment as a child and draws the markers when that map is
 * ready. A map from asset number to asset id is built alongside the markers, so an info-window tap
 * can return either the marker's title or the asset's id. The result goes to the base class's
 * mOnAssetSelectedListener, and then the dialog dismisses itself.
 */
package com.zenbeno.nektarapps.MapController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset.AssetInfo;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset.SearchAsset;
import com.zenbeno.nektarapps.MapSearchController.MapSearchFragment;
import com.zenbeno.nektarapps.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lookup's map view: the stored search results as markers. Tapping a marker's info window
 * reports that asset (its number, or its id when "isForAssetNumber" is false) and closes the map.
 */
public class MultiLocationMapsFragment extends BaseMultiMapFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    public ArrayList<MarkerOptions> resultMarkers = new ArrayList<>();
    /**
     * Keyed by asset number, which is also the marker title. When two results share a number, the
     * id of the later one wins.
     */
    protected HashMap<String, String> assetIdsByNumber = new HashMap<>();
    protected String mTitle = "";
    protected boolean isForAssetNumber = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the title stays empty and asset-number mode is used.
            mTitle = args.getString("mTitle", "");
            isForAssetNumber = args.getBoolean("isForAssetNumber", true);
        }

        for (SearchAsset searchAsset : SearchAsset.Companion.getAllSearchAssets()) {
            // Skips any result whose AssetInfo relation is missing or has no target.
            AssetInfo info = searchAsset.getAssetInfo() != null ? searchAsset.getAssetInfo().getTarget() : null;
            if (info == null)
                continue;

            // assetMarker gives null when the spatial is empty or cannot be parsed. Such an asset
            // gets neither a marker nor an entry in assetIdsByNumber, so it cannot be selected.
            MarkerOptions marker = MapSearchFragment.assetMarker(info.getAssetNumber(), info.getIdentifier(), info.getSpatial());
            if (marker != null) {
                resultMarkers.add(marker);
                assetIdsByNumber.put(info.getAssetNumber(), info.getAssetId());
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_view, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(mTitle);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow closes the dialog without reporting any asset.
        toolbar.setNavigationOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.app_bar_layout_bottom).setVisibility(View.GONE);

        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        // Each onCreateView creates and adds a new map under the tag "map". getMapAsync then calls
        // onMapReady once that map can be used.
        getChildFragmentManager().beginTransaction().add(R.id.map_container, mapFragment, "map").commit();
        mapFragment.getMapAsync(this);

        return view;
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        googleMap.setOnInfoWindowClickListener(this);
        // showMarkers clears the map first, so drawing again never doubles the markers. With no
        // results the camera is left where it is.
        MapSearchFragment.showMarkers(googleMap, resultMarkers);
    }

    @Override
    public void onInfoWindowClick(@NonNull Marker marker) {
        selectAsset(marker.getTitle());
    }

    /**
     * In id mode, a title missing from assetIdsByNumber reaches the listener as null. The listener
     * is optional, and the dialog closes in every case.
     */
    public void selectAsset(String assetNumber) {
        if (mOnAssetSelectedListener != null)
            mOnAssetSelectedListener.onSelected(isForAssetNumber ? assetNumber : assetIdsByNumber.get(assetNumber));

        dismissAllowingStateLoss();
    }
}
