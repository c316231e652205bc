package com.torvolor.hindishayari.util;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that a pager may wrap around a page; DetailedActivity's adapter then compares the
 * object with the frame's first child.
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
