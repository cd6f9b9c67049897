/*
 * Names a set of base-map choices and turns the tile-server ones into tile image addresses for the
 * Maps SDK. getTitleUrl maps a map type plus tile column x, row y and zoom z to a URL string.
 * getTileProvider wraps that in a UrlTileProvider of 256-pixel tiles, which the map asks for each
 * tile it needs. Types without a template give an empty string, which the provider turns into a
 * null URL, so that tile is left blank.
 */
package com.zenbeno.nektarapps.MapsController

import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.UrlTileProvider
import com.zenbeno.nektarapps.CustomUtils.Log
import java.net.URL
import java.util.Locale

interface MapTypeFunctions {
    /**
     * Entries are grouped by source. The Google entries have no URL template here, so only the OSM
     * and Esri entries produce tiles through getTileProvider.
     */
    enum class MapType {
        // GOOGLE MAP TYPES
        GoogleNone,
        GoogleNormal,
        GoogleHybrid,
        GoogleSatellite,
        GoogleTerrain,

        // OSM
        OSMStandard,
        OSMBlackWhite,

        // ESRI
        EsriTopo,
        EsriStreets,
        EsriOcean,
        EsriImagery,
        EsriShaded,
        EsriNatGeo;

        val TAG = "javaClass"

        companion object {
            /**
             * Returns an empty string for null and for every Google entry, because the when has no
             * branch for them. Example: OSMStandard with x=3, y=5, z=4 gives
             * tile.openstreetmap.org/4/3/5.png.
             */
            fun getTitleUrl(mapType: MapType?, x: Int, y: Int, z: Int): String {
                return when (mapType) {
                    // OpenStreetMap-style paths take zoom, then column, then row.
                    OSMStandard -> String.format(
                        Locale.getDefault(),
                        "https://tile.openstreetmap.org/%d/%d/%d.png",
                        z,
                        x,
                        y
                    )

                    OSMBlackWhite -> String.format(
                        Locale.getDefault(),
                        "https://tiles.wmflabs.org/bw-mapnik/%d/%d/%d.png",
                        z,
                        x,
                        y
                    )

                    // The Esri branches pass z, y, x, so the row comes before the column. With
                    // x=3, y=5, z=4 this gives .../tile/4/5/3.
                    EsriTopo -> String.format(
                        Locale.getDefault(),
                        "https://server.arcgisonline.com/ArcGIS/rest/services/World_Topo_Map/MapServer/tile/%d/%d/%d",
                        z,
                        y,
                        x
                    )

                    EsriStreets -> String.format(
                        Locale.getDefault(),
                        "https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/%d/%d/%d",
                        z,
                        y,
                        x
                    )

                    EsriOcean -> String.format(
                        Locale.getDefault(),
                        "https://server.arcgisonline.com/ArcGIS/rest/services/Ocean_Basemap/MapServer/tile/%d/%d/%d",
                        z,
                        y,
                        x
                    )

                    EsriImagery -> String.format(
                        Locale.getDefault(),
                        "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/%d/%d/%d",
                        z,
                        y,
                        x
                    )

                    EsriShaded -> String.format(
                        Locale.getDefault(),
                        "https://server.arcgisonline.com/ArcGIS/rest/services/World_Shaded_Relief/MapServer/tile/%d/%d/%d",
                        z,
                        y,
                        x
                    )

                    EsriNatGeo -> String.format(
                        Locale.getDefault(),
                        "https://server.arcgisonline.com/ArcGIS/rest/services/NatGeo_World_Map/MapServer/tile/%d/%d/%d",
                        z,
                        y,
                        x
                    )

                    else -> ""
                }
            }
        }

        fun getTileProvider(): TileProvider {
            // Each call builds a new provider. 256 by 256 is the pixel size the map assumes for
            // every tile image it gets from it.
            return object : UrlTileProvider(256, 256) {
                override fun getTileUrl(x: Int, y: Int, z: Int): URL? {
                    // this@MapType is the enum entry that created the provider, not the anonymous
                    // provider object.
                    val titleUrl = getTitleUrl(this@MapType, x, y, z)
                    // The empty string returned for Google entries makes the URL constructor
                    // throw. Those types therefore reach the catch and return null, which tells
                    // the map there is no tile for that position.
                    try {
                        return URL(titleUrl)
                    } catch (e: Exception) {
                        Log.e(TAG, "Unable to add tile with url $titleUrl", e)
                        return null
                    }
                }

                private fun checkTileExists(x: Int, y: Int, zoom: Int): Boolean {
                    val minZoom = 12
                    val maxZoom = 16
                    return zoom in minZoom..maxZoom
                }
            }
        }
    }
}
