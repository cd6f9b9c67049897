/*
 * Builds map URLs and converts between plain coordinates and WKT-style strings such as "POINT (lon
 * lat)", "LINESTRING (...)" and "POLYGON ((...))". Each URL builder first passes its input through
 * getSpatialString, which substitutes the current location from MenuActivity for a null or empty
 * value. It then uses one of two parsers that strip the type word and parentheses and return
 * two-slot string arrays. Coordinates are read from the WKT text in x-then-y order and written out
 * as y,x, that is latitude first. The static map URLs carry an API key read from string resources.
 */
package com.zenbeno.nektarapps.MapController;

import android.location.Location;

import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.util.Locale;

public class LocationFunctions {
    public static final int TYPE_POINT = 0;
    public static final int TYPE_LINE = 1;
    public static final int TYPE_POLYGON = 2;

    /**
     * Plain holder for one coordinate pair; both values stay 0 with the no-argument constructor.
     */
    public double latitude = 0;
    public double longitude = 0;

    public LocationFunctions(){ }

    public LocationFunctions(double latitude, double longitude){
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Centers a 300x200 static map at zoom 15 on the point and places one marker there;
     * Locale.ENGLISH keeps the %f output with a dot separator, so 47.5 becomes 47.500000.
     */
    public static String constructStaticMapUrl(double latitude, double longitude){
        return String.format(Locale.ENGLISH, "http://maps.googleapis.com/maps/api/staticmap?key=%s&center=%f,%f&zoom=15&scale=2&size=300x200&format=png&visual_refresh=true&markers=icon:https://cdn.example/icons/map-icons/point-pin.png|size:small|color:0xff0000|label:|%f,%f", NektarApplication.getResourceString(R.string.google_static_maps_key), latitude, longitude, latitude, longitude);
    }

    /**
     * Same as the fixed-size map, but as wide as the screen, with the height still 200.
     */
    public static String constructWideStaticMapUrl(double latitude, double longitude){
        return String.format(Locale.ENGLISH, "http://maps.googleapis.com/maps/api/staticmap?key=%s&center=%f,%f&zoom=15&scale=2&size=%dx200&format=png&visual_refresh=true&markers=icon:https://cdn.example/icons/map-icons/point-pin.png|size:small|color:0xff0000|label:|%f,%f", NektarApplication.getResourceString(R.string.google_static_maps_key), latitude, longitude, HelperFunctions.getScreenWidth(), latitude, longitude);
    }

    /**
     * Slot 0 of the parsed array supplies the center and marker part for points, and slot 1 the
     * path vertices for lines and polygons; the unused slot is an empty string, which leaves an
     * empty query segment. A null or empty input maps the current location.
     */
    public static String constructStaticMapUrl(final String spatialPibCoordinates){
        String url = "http://maps.googleapis.com/maps/api/staticmap?key=%s&scale=false&size=300x200&format=png&visual_refresh=true&%s&path=color:0xff0000ff|weight:2|%s";
        Object[] pathStrings = convertSpatialStringToPathString(getSpatialString(spatialPibCoordinates));
        return String.format(Locale.ENGLISH, url, NektarApplication.getResourceString(R.string.google_static_maps_key), pathStrings[0], pathStrings[1]);
    }

    /**
     * The screen width is concatenated into the format before String.format runs; the rest is
     * filled as in constructStaticMapUrl.
     */
    public static String constructWideStaticMapUrl(final String spatialPibCoordinates){
        String url = "http://maps.googleapis.com/maps/api/staticmap?key=%s&scale=false&size=" + HelperFunctions.getScreenWidth() + "x200&format=png&visual_refresh=true&%s&path=color:0xff0000ff|weight:2|%s";
        Object[] pathStrings = convertSpatialStringToPathString(getSpatialString(spatialPibCoordinates));
        return String.format(Locale.ENGLISH, url, NektarApplication.getResourceString(R.string.google_static_maps_key), pathStrings[0], pathStrings[1]);
    }

    public static String constructGoogleMapUrl(final String spatialPibCoordinates){
        String url = "https://www.google.com/maps/search/?api=1&query=%s,%s";
        Object[] pathStrings = getFistCoordinatesFromSpatial(getSpatialString(spatialPibCoordinates));
        // Both array slots fill the two %s with the latitude and longitude of the first vertex.
        return String.format(Locale.ENGLISH, url, pathStrings);
    }

    public static String getLastLatLongAsSpatial(){
        return getSpatialString("");
    }

    /**
     * WKT order puts longitude first: latitude 12.5 and longitude 3.0 give "POINT (3.0 12.5)".
     */
    public static String getSpatialPointForLatLong(double latitude, double longitude){
        return String.format("POINT (%s %s)", String.valueOf(longitude), String.valueOf(latitude));
    }

    public static String getSpatialString(String spatial){
        // Null or empty input falls back to the current location, so callers always get a POINT in
        // that case.
        if(spatial == null || spatial.isEmpty()){
            Location location = getCurrentLocation();
            spatial = getSpatialPointForLatLong(location.getLatitude(), location.getLongitude());
        }
        return spatial;
    }

    public static Object[] convertSpatialStringToPathString(String spatial){
        if(spatial == null){
            return new Object[]{"", ""};
        }
        // The type word is the text up to the first space, such as "POLYGON" from "POLYGON ((1 2,
        // 3 4, 1 2))"; the regex then strips that word with its trailing space and every
        // parenthesis, leaving "1 2, 3 4, 1 2".
        String wktType = spatial != null && !spatial.isEmpty() ? spatial.split(" ")[0] : "";
        spatial = spatial.replaceAll(wktType + " |\\(|\\)", "");
        String[] pathStrings = {"", ""};

        // For a point, the two values are written reversed for both the center and the marker, so
        // "POINT (3 12)" yields center=12,3.
        if(wktType.contains("POINT")){
            // markers

            String[] coords = spatial.split(" ");
            String lat = coords[0].trim();
            String lng = coords[1].trim();

            pathStrings[0] = String.format("center=%s,%s&zoom=15&markers=icon:https://cdn.example/icons/map-icons/point-pin.png|size:small|color:0xff0000|label:|%s,%s", lng, lat, lng, lat);
        }
        else if(wktType.contains("LINESTRING") || wktType.contains("POLYGON")) {
            // paths
            String fillColor = "";
            // Polygons get a fill prefix; lines draw only the outline.
            if(wktType.contains("POLYGON")) {
                fillColor = "fillcolor:red|";
            }
            // Vertex pairs are split on commas, then each on whitespace: "1 2, 3 4" becomes
            // "2,1|4,3|", and the trailing pipe is cut off. An unrecognized type leaves both slots
            // empty.
            String[] coordPairs = spatial.split(",");
            StringBuilder lineStringBuilder = new StringBuilder(fillColor);
            for(String coordPair : coordPairs) {
                coordPair = coordPair.trim().trim();
                String[] coords = coordPair.split("\\s+");
                String lat = coords[0].trim();
                String lng = coords[1].trim();
                // lat, lng are switched to support Google Static Maps API
                lineStringBuilder.append(lng).append(",").append(lat).append("|");
            }
            String coordString = lineStringBuilder.toString();
            pathStrings[1] = coordString.substring(0, coordString.length() - 1);
        }
        return pathStrings;
    }

    /**
     * Returns the first vertex as {second value, first value}, that is latitude then longitude for
     * WKT input; for an unrecognized type, both slots stay empty strings.
     */
    public static Object[] getFistCoordinatesFromSpatial(String spatial){
        String wktType = spatial != null && !spatial.isEmpty() ? spatial.split(" ")[0] : "";
        spatial = spatial.replaceAll(wktType + " |\\(|\\)", "");
        String[] latLongs = new String[]{"",""};

        if(wktType.contains("POINT")){
            String[] coords = spatial.split(" ");
            String lat = coords[0].trim();
            String lng = coords[1].trim();

            latLongs[0] = lng;
            latLongs[1] = lat;
        }
        else if(wktType.contains("LINESTRING") || wktType.contains("POLYGON")) {
                String[] coordPairs = spatial.split(",");
                if(coordPairs.length > 0){
                    String coordPair0 = coordPairs[0];
                    coordPair0 = coordPair0.trim().trim();
                    String[] coords = coordPair0.split("\\s+");
                    String lat = coords[0].trim();
                    String lng = coords[1].trim();
                    latLongs[0] = lng;
                    latLongs[1] = lat;
                }
        }
        return latLongs;
    }

    public static String getGoogleMapsDirectionsUrl(String spatial){
        Object[] firstLoc = getFistCoordinatesFromSpatial(spatial);
        if(firstLoc != null && firstLoc.length == 2) {
            // Uses the first vertex as the destination, giving "...?api=1&destination=12,3" for
            // "POINT (3 12)".
            return String.format("%s&destination=%s,%s", "https://www.google.com/maps/dir/?api=1", firstLoc[0], firstLoc[1]);
        }
        else {
            return "https://www.google.com/maps/dir/?api=1";
        }
    }

    public static Location getCurrentLocation(){
        return MenuActivity.getCurrentLocation();
    }

    /**
     * A pin coordinate of exactly 0 is treated as unset and replaced by the current location's
     * value; the longitude variant below works the same way.
     */
    public static double getPinOrCurrentLatitude(double pinLatitude){
        return pinLatitude != 0 ? pinLatitude : getCurrentLocation().getLatitude();
    }

    public static double getPinOrCurrentLongitude(double pinLongitude){
        return pinLongitude != 0 ? pinLongitude : getCurrentLocation().getLongitude();
    }
}
