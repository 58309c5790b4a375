/*
 * An EditText whose constructor sets the sans-serif-medium typeface. It has only the (Context,
 * AttributeSet) constructor, the one layout inflation calls, so every field inflated from XML gets
 * this face.
 */
package com.pelvotra.primexadmin.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText in Roboto (sans-serif-medium, NORMAL).
 */
public class EditText_Roboto_Meidum extends AppCompatEditText {

    public EditText_Roboto_Meidum(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
