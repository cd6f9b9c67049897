/*
 * Hosts a Google map inside a child SupportMapFragment and applies the saved map type and location
 * settings once the map is ready. onCreateView inflates the layout. A caller must then invoke
 * setupMapFragment, which finds or adds the child map and requests it asynchronously. The result
 * arrives in onMapReady, which stores the map in googleMap for later calls such as
 * changeGoogleMapType. showInfoDialog opens a bottom sheet for a map shape.
 */
package com.zenbeno.nektarapps.MapsController

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.zenbeno.nektarapps.MapSearchController.MapInfoBottomSheetDialog
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.FragmentMapViewBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarListenerDialogFragment

/**
 * newInstance fixes T to FragmentMapViewBinding, which matches the cast made in onCreateView.
 */
class NektarMapsFragment<T : FragmentMapViewBinding, E : NektarBaseClass> : NektarListenerDialogFragment<T, E>(),
    OnMapReadyCallback {

    override val TAG: String
        get() = NektarMapsFragment::class.java.simpleName
    var supportMapFragment: SupportMapFragment? = null

    /**
     * Null until onMapReady runs. Until then, changeGoogleMapType does nothing.
     */
    var googleMap: GoogleMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentMapViewBinding.inflate(inflater) as T
        return _binding?.root
    }

    fun setupMapFragment() {
        // childFragmentManager can only be used once this fragment is attached, so calls made
        // earlier return without effect.
        if (!isAdded) {
            return
        }
        // Reusing the child found under the NektarMap tag avoids adding a second map when this
        // runs again, for example after state is restored.
        supportMapFragment = childFragmentManager.findFragmentByTag("NektarMap") as SupportMapFragment?
        if (supportMapFragment == null) {
            val options = GoogleMapOptions()
                .compassEnabled(true)
                .useViewLifecycleInFragment(true)
            supportMapFragment = SupportMapFragment.newInstance(options)

            childFragmentManager.beginTransaction()
                .add(R.id.map_container, supportMapFragment!!, "NektarMap")
                .commit()
        }
        // The map is requested for both new and reused children. The result comes back later in
        // onMapReady.
        supportMapFragment?.getMapAsync(this)
    }

    override fun onMapReady(_googleMap: GoogleMap) {
        googleMap = _googleMap
        // The stored value is a GoogleMap map-type constant, with 1 (normal) used when nothing is
        // saved. Applying it also writes it back to preferences.
        changeGoogleMapType(NektarApplication.getIntFromSharedPrefs("Map_DefaultMapType", 1))

        // The method shows a toast and returns only when both fine and coarse location are denied;
        // holding either one is enough to continue. Returning early also skips the building,
        // indoor and gesture settings below.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(requireContext(), "Location unavailable or not supported", Toast.LENGTH_SHORT).show()
            return
        }

        googleMap?.let {
            it.isMyLocationEnabled = true
            it.isBuildingsEnabled = true
            it.isIndoorEnabled = true
            it.uiSettings.setAllGesturesEnabled(true)
            it.setOnMapLoadedCallback {  }
        }
    }

    /**
     * The save happens inside the null check, so a type chosen before the map is ready is neither
     * shown nor stored.
     */
    fun changeGoogleMapType(mapType: Int) {
        if (googleMap != null) {
            googleMap?.mapType = mapType
            NektarApplication.updateMainSharePreferences("Map_DefaultMapType", mapType)
        }
    }

    companion object {
        /**
         * init passes the dialog and full-screen flags to the base class on the new fragment.
         */
        fun newInstance(_isDialog: Boolean, _isFullScreen: Boolean) = NektarMapsFragment<FragmentMapViewBinding, NektarBaseClass>().apply {
            init(_isDialog, _isFullScreen)
        }
    }

    /**
     * The bottom sheet is shown through this fragment's child manager under the MapInfo tag, so it
     * is tied to this fragment.
     */
    fun showInfoDialog(type: MapInfoBottomSheetDialog.Type, mapShapeObject: Any?, title: String?) {
        MapInfoBottomSheetDialog.newInstance()
            .setType(type)
            .setMapShapeObject(mapShapeObject)
            .setTitle(title)
            .show(childFragmentManager,"MapInfo")
    }
}
