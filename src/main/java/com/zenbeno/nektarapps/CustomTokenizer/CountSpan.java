/*
 * Shows a '+n' counter as an inline view span, built on a TextView whose text size is given in
 * pixels. setCount rewrites both the public text field and the view, and ViewSpan measures the
 * view again at the next getSize or draw.
 */
package com.zenbeno.nektarapps.CustomTokenizer;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class CountSpan extends ViewSpan {

    public String text = "";

    public CountSpan(int num, Context context, int textColor, int textSize, int maxWidth) {
        super(new TextView(context), maxWidth);
        TextView tv = (TextView) view;
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        setCount(num);
    }

    public void setCount(int num) {
        text = "+" + num;
        ((TextView) view).setText(text);
    }
}
