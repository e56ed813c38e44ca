/*
 * Swipe paging can be turned off while programmatic page changes still work.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose finger swiping can be turned off; setCurrentItem still changes the page.
 */
public class FCViewPager extends ViewPager {
    private boolean enableSwipe = true;

    public FCViewPager(Context context) {
        super(context);
    }

    public FCViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swiping is off, both methods return false, so the pager neither steals touches from
        // its children nor pages on a drag; the children still get them.
        return enableSwipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enableSwipe && super.onTouchEvent(event);
    }
}
