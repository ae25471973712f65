/*
 * A HorizontalScrollView with no added behavior; the AttributeSet constructor lets XML layouts
 * inflate it.
 */
package com.cy.yyjia.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CenterShowHorizontalScrollView extends HorizontalScrollView {
    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
