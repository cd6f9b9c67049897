/*
 * Hosts a Google map inside a toolbar fragment, can sync asset definitions first, and lets the
 * user switch between built-in map types and tile layers. onActivityCreated either opens a sync
 * dialog whose completion calls definitionSyncComplete, or goes straight to initializeMap. Both
 * paths end in getMapAsync, whose onMapReady applies the saved map type. Once location permission
 * is confirmed and the map has loaded, it registers polygon and polyline click listeners that open
 * an info bottom sheet. Menu selections flow through processMapTileOption, which shares mMap and
 * mTileOverlay with changeGoogleMapType and changeMapTiles.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.Functions.CoreDataFunctions;
import com.zenbeno.nektarapps.MapSearchController.MapInfoBottomSheetDialog;
import com.zenbeno.nektarapps.MapsController.MapTypeFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations;

public class NektarMapFragment
        extends NektarAlertFragment
        implements CoreDataFunctions.SyncDelegate,
        OnMapReadyCallback,
        GoogleMap.OnPolygonClickListener,
        GoogleMap.OnPolylineClickListener,
        MapTypeFunctions
{
    /**
     * Set from ButterKnife.bind in onCreateView and released in onDestroyView through
     * unsetViewBinder.
     */
    private Unbinder unbinder;

    /**
     * Must be set before onActivityCreated runs; when true the map is created only after the sync
     * dialog reports completion.
     */
    public boolean shouldCheckForSync = false;

    protected SupportMapFragment mMapFragment;
    /**
     * Null until onMapReady. changeGoogleMapType and changeMapTiles check it, while setUpMap
     * relies on being reached only from the map-loaded callback.
     */
    protected GoogleMap mMap;

    /**
     * Holds the single most recently added tile overlay. processMapTileOption removes it on
     * any map type change, so only one custom tile layer is shown at a time.
     */
    public TileOverlay mTileOverlay;
    /**
     * Options used to build the current mTileOverlay; replaced on every changeMapTiles call.
     */
    public TileOverlayOptions mTileOverlayOptions;

    /**
     * The app bars and toolbars are bound as optional views, so they stay null when the inflated
     * layout lacks them; the show and hide helpers return early in that case.
     */
    protected AppBarLayout appBarLayoutTop;
    protected AppBarLayout appBarLayoutBottom;
    protected Toolbar topToolbar;
    protected Toolbar bottomToolbar;

    public void setUpTopToolbar(boolean shouldShow)
    {
        if (appBarLayoutTop == null || topToolbar == null)
        {
            return;
        }

        // Reading the current visibility first means a call that would change nothing leaves the
        // view untouched.
        int visibility = appBarLayoutTop.getVisibility();

        if (shouldShow && visibility != View.VISIBLE)
        {
            appBarLayoutTop.setVisibility(View.VISIBLE);
        }
        else if (!shouldShow && visibility != View.GONE)
        {
            appBarLayoutTop.setVisibility(View.GONE);
        }
    }

    public void setUpBottomToolbar(boolean shouldShow)
    {
        if (appBarLayoutBottom == null || bottomToolbar == null)
        {
            return;
        }

        int visibility = appBarLayoutBottom.getVisibility();

        if (shouldShow && visibility != View.VISIBLE)
        {
            appBarLayoutBottom.setVisibility(View.VISIBLE);
        }
        else if (!shouldShow && visibility != View.GONE)
        {
            appBarLayoutBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Finds or creates the child SupportMapFragment tagged "map" and requests the map. The lookup
     * by tag stops a second map fragment from being added when the child fragment manager has
     * restored one, for example after rotation.
     */
    private void initializeMap()
    {
        // Reuse the map fragment restored by the child fragment manager, if any
        mMapFragment = ((SupportMapFragment)(getChildFragmentManager().findFragmentByTag("map")));

        if (mMapFragment == null)
        {
            // Makes the map follow the fragment's view lifecycle rather than the fragment
            // lifecycle.
            GoogleMapOptions mapOptions = new GoogleMapOptions().useViewLifecycleInFragment(true);
            mMapFragment = SupportMapFragment.newInstance(mapOptions);

            getChildFragmentManager().beginTransaction().add(R.id.map_container, mMapFragment, "map").commit();
        }

        // Called for both a new and a reused fragment, so each initializeMap call leads to an
        // onMapReady callback.
        mMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;

        // Falls back to 1 when nothing is stored; the value is whatever changeGoogleMapType last
        // saved, and passing it back there saves it again.
        int mapType = sharedPrefs.getInt("Map_DefaultMapType", 1);

        changeGoogleMapType(mapType);

        // Continues only when fine or coarse location is granted. With neither, it shows a toast
        // and returns before the load callback is set, so setUpMap never runs and shape clicks get
        // no listeners.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(getContext(), "Location unavailable or not supported", Toast.LENGTH_SHORT).show();
            return;
        }

        mMap.setMyLocationEnabled(true);

        mMap.setBuildingsEnabled(true);

        mMap.setIndoorEnabled(true);

        mMap.getUiSettings().setAllGesturesEnabled(true);

        if (mMap != null)
        {
            // Click listeners are attached only after the map finishes loading, through setUpMap.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
            {
                @Override
                public void onMapLoaded()
                {
                    setUpMap();
                }
            });
        }
    }


    @Override
    public void onPolygonClick(Polygon polygon)
    {
        // The shape's tag becomes the dialog title. A non-String tag is converted with
        // String.valueOf, and a missing tag gives a null title.
        String tag = polygon.getTag() == null ? null : String.valueOf(polygon.getTag());

        setupInfoDialog(MapInfoBottomSheetDialog.Type.Polygon, polygon, tag);
    }

    @Override
    public void onPolylineClick(Polyline polyline)
    {

        String tag = polyline.getTag() == null ? null : String.valueOf(polyline.getTag());

        setupInfoDialog(MapInfoBottomSheetDialog.Type.Polyline, polyline, tag);
    }

    public void setUpMap()
    {
        mMap.setOnPolygonClickListener(this);
        mMap.setOnPolylineClickListener(this);
    }

    /**
     * Each click builds a new bottom sheet and shows it in the child fragment manager under the
     * tag "MapInfo".
     */
    public void setupInfoDialog(MapInfoBottomSheetDialog.Type type, Object mapShape, String tag)
    {
        MapInfoBottomSheetDialog infoBottomSheetDialog = MapInfoBottomSheetDialog
                .newInstance()
                .setType(type)
                .setMapShapeObject(mapShape)
                .setTitle(tag);

        infoBottomSheetDialog.show(getChildFragmentManager(), "MapInfo");
    }

    /**
     * Applies a GoogleMap map type constant and saves it as the default for the next onMapReady.
     * With no map yet, nothing is applied or saved.
     */
    public void changeGoogleMapType(int mapType)
    {
        if (mMap != null)
        {
            this.mMap.setMapType(mapType);
            NektarApplication.updateMainSharePreferences("Map_DefaultMapType", mapType);
        }
    }

    /**
     * Hides the Google base map with MAP_TYPE_NONE and draws the given MapType's tiles instead. It
     * does not remove the earlier overlay; processMapTileOption does that afterwards from the
     * reference it captured.
     */
    public void changeMapTiles(MapType type)
    {
        if (mMap != null)
        {
            mMap.setMapType(GoogleMap.MAP_TYPE_NONE);

            mTileOverlayOptions = new TileOverlayOptions().tileProvider(type.getTileProvider());

            mTileOverlay = mMap.addTileOverlay(mTileOverlayOptions);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every options item goes through the map type handler; its false result lets unknown
        // items keep propagating.
        return processMapTileOption(item);
    }

    /**
     * Removes any existing tile overlay once a known menu item is handled, so that switching from one tile source to another
     * does not stack layers. Returns false for unknown menu items so they are left to other
     * handlers.
     */
    public boolean processMapTileOption(MenuItem item)
    {
        // Captured before the switch because changeMapTiles overwrites mTileOverlay. Example: OSM
        // standard is showing and Esri topo is picked; the Esri overlay is added and stored, then
        // the OSM overlay held here is removed.
        TileOverlay previousOverlay = mTileOverlay;

        switch (item.getItemId())
        {
            case R.id.google_map_type_none:
                changeGoogleMapType(GoogleMap.MAP_TYPE_NONE);
                break;
            case R.id.google_map_type_normal:
                changeGoogleMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;

            case R.id.google_map_type_satellite:
                changeGoogleMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;

            case R.id.google_map_type_terrain:
                changeGoogleMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;

            case R.id.google_map_type_hybrid:
                changeGoogleMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;

            case R.id.osm_map_type_BW:
                changeMapTiles(MapType.OSMBlackWhite);
                break;

            case R.id.osm_map_type_standard:
                changeMapTiles(MapType.OSMStandard);
                break;

            case R.id.esri_map_type_imagery:
                changeMapTiles(MapType.EsriImagery);
                break;
            case R.id.esri_map_type_streets:
                changeMapTiles(MapType.EsriStreets);
                break;
            case R.id.esri_map_type_topo:
                changeMapTiles(MapType.EsriTopo);
                break;

            case R.id.esri_map_type_shaded:
                changeMapTiles(MapType.EsriShaded);
                break;

            case R.id.esri_map_type_ocean:
                changeMapTiles(MapType.EsriOcean);
                break;

            case R.id.esri_map_type_nat_geo:
                changeMapTiles(MapType.EsriNatGeo);

                break;
            default:
                return false;
        }

        // Reached only for recognised items, because the default case has already returned.
        if (previousOverlay != null)
        {
            previousOverlay.remove();
        }

        return true;
    }

    /**
     * Releases the ButterKnife view references; the binding sets the bound fields to null.
     */
    public void unsetViewBinder()
    {
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    public void setUnbinder(Unbinder unbinder)
    {
        this.unbinder = unbinder;
    }

    /**
     * Shows a non-cancelable asset sync dialog. Its listener calls definitionSyncComplete whatever
     * boolean it receives, so the map is initialised after any reported result.
     */
    public void syncDefinitions(boolean shouldCheckSync)
    {
        SynchronizeDialog syncDialog = SynchronizeDialog.Companion.newInstance(true, false);

        syncDialog.setShouldCheckSync(shouldCheckSync);
        syncDialog.setSyncType(SynchronizeOperations.SyncType.Assets);
        syncDialog.setCancelable(false);

        syncDialog.setOnSyncCompleteListener((syncCompleted) ->
        {
            definitionSyncComplete();
        });

        syncDialog.show(getChildFragmentManager(), "SyncDialog");
    }

    /**
     * Empty here; onCreate calls it before any view exists, so an override can read arguments
     * early.
     */
    public void getBundleParameters()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getBundleParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_map_view, container, false);

        setUnbinder(ButterKnife.bind(this, view));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The map is created on one of two paths: directly here, or from definitionSyncComplete
        // once the sync dialog finishes.
        if (shouldCheckForSync)
        {
            syncDefinitions(true);
        }
        else
        {
            initializeMap();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        unsetViewBinder();
    }

    /**
     * Second entry point to initializeMap, reached through the sync dialog's completion listener.
     */
    @Override
    public void definitionSyncComplete()
    {
        initializeMap();
    }
}
