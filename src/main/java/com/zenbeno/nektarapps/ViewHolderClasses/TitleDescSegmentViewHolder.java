/*
 * Binds a row whose trailing control is a two-item segmented control. Every tap on the control
 * becomes a click on the item view, which leaves selection handling to the item's listener.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.view.View;

import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControl;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.R;

public class TitleDescSegmentViewHolder<T extends TitleDescSegmentViewHolder> extends TitleDescToggleViewHolder<TitleDescSegmentViewHolder>
        implements View.OnClickListener {
    public SegmentedControl segmentView;
    public SegmentedControlItem segmentItem1;
    public SegmentedControlItem segmentItem2;

    public TitleDescSegmentViewHolder(View view) {
        super(view);
        segmentView = view.findViewById(R.id.segment_control);
        segmentItem1 = segmentView.findViewById(R.id.segment_control_item1);
        segmentItem2 = segmentView.findViewById(R.id.segment_control_item2);

        segmentView.setOnClickListener(this);

        // Making the items neither clickable nor focusable lets taps on them fall through to
        // segmentView, so its single listener sees every tap whichever item was touched.
        segmentItem1.setClickable(false);
        segmentItem1.setFocusable(false);
        segmentItem2.setClickable(false);
        segmentItem2.setFocusable(false);
    }

    //region TOGGLEVIEW
    @Override
    public T setToggleState(boolean selected) {
        itemView.performClick();
        return (T)this;
    }

    @Override
    public T setToggleEnabled(boolean enabled) {
        // Writes only when the enabled state changes; the toggle base class calls this with false
        // when the row becomes read-only.
        if (segmentView != null && segmentView.isEnabled() != enabled) {
            segmentView.setEnabled(enabled);
        }
        return (T)this;
    }
    //endregion

    @Override
    public void onClick(View v) {
        itemView.performClick();
    }
}
