/*
 * Location value built on LocationFunctions, adding a permission flag, a spatial string, a
 * selected type and a static map URL. Each constructor fills a different subset and leaves the
 * rest null or false.
 */
package com.zenbeno.nektarapps.DataCollectionController.DataClasses;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.zenbeno.nektarapps.MapController.LocationFunctions;

public class LocationElement extends LocationFunctions {

    public boolean hasPermission;
    public String spatialString;
    public String selectedType;
    public String staticMapUrl;

    public LocationElement() {

    }

    /**
     * The coordinates go to the LocationFunctions constructor; spatialString and selectedType stay
     * null here.
     */
    public LocationElement(double latitude, double longitude, String staticMapUrl) {
        super(latitude, longitude);
        this.staticMapUrl = staticMapUrl;
    }

    public LocationElement(String spatialString, boolean hasPermission) {
        this.hasPermission = hasPermission;
        this.spatialString = spatialString;
    }

    @Override
    public String toString() {
        // Only staticMapUrl and selectedType are written, so hasPermission, spatialString and the
        // inherited coordinates do not appear in the text.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("staticMapUrl", staticMapUrl);
        jsonObject.addProperty("selectedType", selectedType);

       // A new pretty-printing Gson instance is built on every call.
       return new GsonBuilder().setPrettyPrinting().create().toJson(jsonObject);
    }
}
