/*
 * LinearLayout that serves as the contact_chip root, which MessageTokenizer casts each inflated
 * chip to; it keeps its constructing Context in a field and passes selection straight to the
 * parent.
 */
package com.zenbeno.nektarapps.MessageCenterController.ComposeMessage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TokenLayout extends LinearLayout {

    Context context;

    public TokenLayout(Context context) {
        super(context);
        this.context = context;
    }

    public TokenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }


}
