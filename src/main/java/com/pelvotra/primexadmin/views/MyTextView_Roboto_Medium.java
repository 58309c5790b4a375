/*
 * A text view that applies the medium-weight sans-serif family, at normal style, to itself as it
 * is inflated.
 */
package com.pelvotra.primexadmin.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in Roboto (sans-serif-medium, NORMAL).
 */
public class MyTextView_Roboto_Medium extends AppCompatTextView {

    public MyTextView_Roboto_Medium(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The family name sets the weight, and the style flag stays NORMAL. Because this runs
        // after the attributes are read, it overrides them.
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
