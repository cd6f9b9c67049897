/*
 * Records a match range, start to end, inside the item at an adapter position, plus which text the
 * match is in, title or caption, as given by the two type constants.
 */
package com.zenbeno.nektarapps.CustomClasses.NektarClasses;

import com.zenbeno.nektarapps.CustomUtils.Log;

public class SearchHighlight {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CAPTION = 1;

    public SearchHighlight(int startPostion, int endPostion, int adapterPosition) {
        this.start = startPostion;
        this.end = endPostion;
        this.position = adapterPosition;
    }

    public SearchHighlight(int startPosition, int endPosition, int position, int type) {
        this.start = startPosition;
        this.end = endPosition;
        this.position = position;
        this.type = type;
    }

    /**
     * The initializer runs before either constructor body, so the three-argument constructor
     * leaves type at 0, which equals TYPE_TITLE.
     */
    public int start,end,position,type=0;

    @Override
    public String toString() {
        // Logs position, start and end through Log.test, then returns the default Object string
        // rather than these values.
        Log.test("SEARCH HIGHLIGHT PARAMS>>>>>", String.valueOf(position)+" "+String.valueOf(start)+" "+String.valueOf(end));
        return super.toString();
    }
}
