package com.zenbeno.nektarapps.MapSearchController;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomSheetFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

import java.util.List;

/**
 * The class used to show a map shape info using a bottom sheet dialog.
 */
public class MapInfoBottomSheetDialog<T extends MapInfoBottomSheetDialog> extends NektarBottomSheetFragment<T> {

    /**
     * Selects which rows buildData adds. Only Point, Polyline and Polygon get their own rows; None
     * and Circle fall through to the "No information available" row.
     */
    public enum Type{
        None,
        Point,
        Polyline,
        Polygon,
        Circle
    }

    public Type type = Type.None;
    public String title = "";
    public Object mapShapeObject;

    /**
     * Method to instantiate this class.
     * @return A new instance of the object.
     */
    public static MapInfoBottomSheetDialog newInstance() {
        MapInfoBottomSheetDialog<MapInfoBottomSheetDialog> dialog = new MapInfoBottomSheetDialog<>();
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = (Dialog) super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    /**
     * Build the data source that will populate all the data inside the RecyclerView.
     */
    @Override
    public void buildData()
    {
        super.buildData();
        // A null title puts the type name in the header and leaves the subtitle null. Any non-null
        // title, including the default empty string, makes the header clickable for the asset
        // lookup in onItemClick.
        itemsList.add(new SectionHeader(title == null ? type.name() : title,
                title == null ? null : type.name()).setClickable(title != null));
        // Point rows show only the fixed longitude and latitude labels; mapShapeObject is not read
        // for points.
        if (type.equals(Type.Point)) {
            itemsList.add(new TextItem(getString(R.string.longitude_text), getString(R.string.fa_map_marker),
                    type.ordinal()));
            itemsList.add(new TextItem(getString(R.string.latitude_text), getString(R.string.fa_map_marker),
                    type.ordinal()));
        }
        else if (type.equals(Type.Polyline) && mapShapeObject != null && mapShapeObject instanceof Polyline){
            Polyline polyline = (Polyline)mapShapeObject;
            // SphericalUtil measures along the sphere in meters, so a two-point line about 1 km
            // long shows as "1000.000 m" with three decimals.
            double length = SphericalUtil.computeLength(polyline.getPoints());
            itemsList.add(new TextItem("Length", String.format("%.3f m", length), "",
                    getString(R.string.fa_horiz_ruler), type.ordinal()));
        }
        else if (type.equals(Type.Polygon) && mapShapeObject != null && mapShapeObject instanceof Polygon){
            Polygon polygon = (Polygon)mapShapeObject;
            List<LatLng> latLngs = polygon.getPoints();
            double area = SphericalUtil.computeArea(latLngs);
            itemsList.add(new TextItem("Area", String.format("%.3f m\u00B2", area), "",
                    getString(R.string.fa_polygon), type.ordinal()));
            itemsList.add(new TextItem("Length", String.format("%.3f m", SphericalUtil.computeLength(latLngs)),
                    "", getString(R.string.fa_horiz_ruler), type.ordinal()));
        }
        else{
            itemsList.add(new TextItem("No information available", getString(R.string.fa_times),
                    type.ordinal()));
        }

        // Called after every row is added so the adapter is built over the complete list.
        initializeAdapter();
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        // Only headers marked clickable are used, which buildData sets when a title was supplied.
        if (item instanceof SectionHeader && ((SectionHeader)item).isClickable) {
            // The header text with this literal removed is used as the asset number for the lookup
            // and the confirmation message.
            String assetNumber = ((SectionHeader)item).getHeaderName().replaceAll("QR0000ADFAB77", "");
            String assetId = (String)AssetAsyncFunctions
                    .executeAssetAsync(AssetAsyncFunctions.TYPE_ASSET_ID, assetNumber);
            // The prompt appears only when the lookup returns a non-empty id; otherwise the click
            // does nothing.
            if (assetId != null && !assetId.isEmpty()) {
                showAlertDialog(getString(R.string.load_asset_title_text),
                        getString(R.string.view_asset_summary_confirmation_msg, assetNumber),
                        getString(R.string.yes_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Runs only when the user confirms. The id and number captured
                                // from the enclosing call are passed on.
                                NektarURLHandler.showAssetSummary(getChildFragmentManager(), assetId, assetNumber);
                            }
                        }, getString(R.string.no_button_text), null);
            }
        }
    }

    /**
     * A method that sets the type of shape that the bottom sheet will present to the user.
     * @param type The type of shape.
     * @return The object itself.
     */
    public T setType(Type type) {
        // The setters return this cast to T so that subclasses can chain calls without casting.
        this.type = type;
        return (T)this;
    }

    /**
     * The shape object to populate the data inside the bottom sheet dialog.
     * @param mapShapeObject The shape object.
     * @return The object itself.
     */
    public T setMapShapeObject(Object mapShapeObject) {
        this.mapShapeObject = mapShapeObject;
        return (T)this;
    }

    /**
     * The method that sets the title of the bottom sheet.
     * @param title The title.
     * @return The object itself.
     */
    public T setTitle(String title) {
        this.title = title;
        return (T)this;
    }
}
