package com.torvolor.hindishayari;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager that animates its pages as they slide. The adapter registers each page's object by
 * position, so the pager can find the two views that a scroll moves.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        ZoomIn
    }

    /** The smallest scale, of a page that has slid fully out. */
    private static final float ZOOM_MIN = 0.5f;

    private TransitionEffect effect;
    private final SparseArray<Object> objects = new SparseArray<Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    /**
     * The child view that holds the object registered for the position, or null.
     */
    public View findViewFromObject(int position) {
        Object obj = objects.get(position);
        if (obj == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    /**
     * While page position slides out by offset (0 to 1), ZoomIn shrinks it and grows the next
     * page in, from ZOOM_MIN to full size.
     */
    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (effect == TransitionEffect.ZoomIn) {
            zoom(findViewFromObject(position), 1 - (1 - ZOOM_MIN) * offset);
            zoom(findViewFromObject(position + 1), ZOOM_MIN + (1 - ZOOM_MIN) * offset);
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private static void zoom(View page, float scale) {
        if (page != null) {
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
