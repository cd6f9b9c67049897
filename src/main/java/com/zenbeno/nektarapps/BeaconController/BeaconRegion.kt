/*
 * Builds and caches the AltBeacon Region filters the scanner uses, one per fixed proximity UUID.
 * Major and minor are left null, so any value matches. getBeaconRegions builds the list lazily on
 * first use, while constructBeaconRegions rebuilds it and replaces the cache each time it is
 * called.
 */
package com.zenbeno.nektarapps.BeaconController

import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.Region
import java.util.UUID

object BeaconRegion {
    var beaconRegions: List<Region>? = null
    /**
     * UUID.fromString parses these only when the regions are built, so a malformed value throws
     * IllegalArgumentException at that point rather than at startup.
     */
    const val minewE9Identifier = "59E4A530-FFCB-4713-B398-569986AC629E"
    const val minewI3Identifier = "02C7EF1B-6C7A-48ED-A595-005A257975C6"
    const val minewS2Identifier = "23D000DF-EBDA-4471-BDC5-B31E4C41E4F6"
    const val minewS2TestIdentifier = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"
    fun constructBeaconRegions(): List<Region> {
        val beaconRegionList: MutableList<Region> = ArrayList<Region>()
        val minewE9BeaconRegion = Region(
            "Minew E9",
            Identifier.fromUuid(UUID.fromString(minewE9Identifier)), null, null
        )
        beaconRegionList.add(minewE9BeaconRegion)

        val minewI3BeaconRegion = Region(
            "Minew i3",
            Identifier.fromUuid(UUID.fromString(minewI3Identifier)), null, null
        )
        beaconRegionList.add(minewI3BeaconRegion)

        val minewS2BeaconRegion = Region(
            "Minew S2",
            Identifier.fromUuid(UUID.fromString(minewS2Identifier)), null, null
        )
        beaconRegionList.add(minewS2BeaconRegion)

        val minewS2_TESTBeaconRegion = Region(
            "Minew S2(Test)",
            Identifier.fromUuid(UUID.fromString(minewS2TestIdentifier)), null, null
        )
        beaconRegionList.add(minewS2_TESTBeaconRegion)

        // Overwrites any earlier cache, so a second call swaps in new Region instances.
        this.beaconRegions = beaconRegionList
        return beaconRegionList
    }

    /** @return Region objects for the beacon scanner to search for.
     * Beacons who's identifiers don't contain one of these listed identifiers will be ignored.
     */
    @JvmName("getBeaconRegions1")
    fun getBeaconRegions(): MutableList<Region> {
        if (beaconRegions == null) {
            beaconRegions = constructBeaconRegions()
        }
        // The cast holds for lists that come from constructBeaconRegions, because those are
        // ArrayLists.
        return beaconRegions as MutableList<Region>
    }
}
