/*
 * An EditText whose constructor sets a bold sans-serif typeface. It has only the (Context,
 * AttributeSet) constructor, the one layout inflation uses, so the bold face applies to every
 * inflated field.
 */
package com.pelvotra.primexadmin.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText in Roboto (sans-serif, BOLD).
 */
public class EditText_Roboto_Bold extends AppCompatEditText {

    public EditText_Roboto_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
