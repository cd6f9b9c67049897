// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served by any registry).
// Here it is a plain image view that keeps the zoomable flag; it has no pinch or double-tap zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private boolean zoomable = true;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The flag is only stored here. The library's setZoomable turns its pinch and double-tap zoom
     * on or off.
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
