/*
 * Binds and releases the views of MapLocationEditDialog. The constructor first lets the superclass
 * bind its own views, then looks up the three geometry selectors and the pin overlay by id; each
 * lookup is optional, so a missing view leaves its field null. unbind clears these fields, fails
 * if called a second time, and only then hands over to the superclass.
 */
package com.zenbeno.nektarapps.MapController;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarMapFragment_ViewBinding;
import com.zenbeno.nektarapps.R;

public class MapLocationEditDialog_ViewBinding extends NektarMapFragment_ViewBinding {
    private MapLocationEditDialog target;

    public MapLocationEditDialog_ViewBinding(MapLocationEditDialog target, View source) {
        super(target, source);

        this.target = target;

        target.pointSelector = Utils.findOptionalViewAsType(source, R.id.point_selector, "field 'pointSelector'", ImageButton.class);
        target.polylineSelector = Utils.findOptionalViewAsType(source, R.id.polyline_selector, "field 'polylineSelector'", ImageButton.class);
        target.polygonSelector = Utils.findOptionalViewAsType(source, R.id.polygon_selector, "field 'polygonSelector'", ImageButton.class);
        target.staticMarkerOverlay = Utils.findOptionalViewAsType(source, R.id.static_pin_overlay, "field 'staticMarkerOverlay'", ImageView.class);
    }

    @Override
    public void unbind() {
        MapLocationEditDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pointSelector = null;
        target.polylineSelector = null;
        target.polygonSelector = null;
        target.staticMarkerOverlay = null;

        super.unbind();
    }
}
