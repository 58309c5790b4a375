/*
 * A text view that applies the plain sans-serif typeface, at normal style, to itself as it is
 * inflated from a layout.
 */
package com.pelvotra.primexadmin.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in Roboto (sans-serif, NORMAL).
 */
public class MyTextView_Roboto_Regular extends AppCompatTextView {

    public MyTextView_Roboto_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is called after the superclass constructor has applied the layout's attributes, so
        // this typeface wins over them.
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
