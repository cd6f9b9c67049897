package com.zenbeno.nektarapps.MapController;

/**
 * The map view the lookup opens with V2 functions. The V2 search stores its results where
 * MultiLocationMapsFragment reads them, so it behaves the same.
 */
public class MultiLocationMapsFragment_T extends MultiLocationMapsFragment {
}
