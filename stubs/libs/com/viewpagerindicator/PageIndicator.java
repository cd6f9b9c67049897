// Stand-in for ViewPagerIndicator (com.viewpagerindicator:library, served only as a 2012 apklib on the old
// support library). Here it is the indicator interface with the one member the app calls.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the library's PageIndicator, this interface does not extend
 * ViewPager.OnPageChangeListener.
 */
public interface PageIndicator {
    void setViewPager(ViewPager view);
}
