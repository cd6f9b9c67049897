// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator:library, served only as a 2012
// apklib on the old support library). Here it follows the pager through an added page-change listener and draws
// one small filled circle per page, the current page's in another colour. It moves on page selection only,
// as the library does with snap on; the snap flag is kept.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;
    private boolean centered = true;
    private boolean snap;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The radius and colours are fixed and the AttributeSet's styling is ignored, whereas the
     * library reads radius, colours, centring and snap from its styleable attributes.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(0xFFDDDDDD);
        fillPaint.setColor(0xFF808080);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // A pager without an adapter is accepted and simply draws nothing, whereas the library
        // throws IllegalStateException for it.
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager = view;
        viewPager.addOnPageChangeListener(pageChangeListener);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0)
            return;
        float step = 3 * radius;
        float left = getPaddingLeft() + radius;
        if (centered)
            left = (getWidth() - (count - 1) * step) / 2f;
        float y = getPaddingTop() + radius;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(left + i * step, y, radius, i == currentPage ? fillPaint : pagePaint);
    }
}
