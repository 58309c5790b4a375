/*
 * A button whose constructor sets the sans-serif-medium typeface. It has only the (Context,
 * AttributeSet) constructor, the one layout inflation calls, so every button inflated from XML
 * gets this face.
 */
package com.pelvotra.primexadmin.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A Button in Roboto (sans-serif-medium, NORMAL).
 */
public class Button_Roboto_Medium extends AppCompatButton {

    public Button_Roboto_Medium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
