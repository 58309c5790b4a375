/*
 * Each public check passes its own message to valEmpty, which tests the trimmed text, sets or
 * clears the TextInputLayout error, and moves focus to a refused field.
 */
package com.pelvotra.primexadmin.utils;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

/**
 * Form checks. Each returns true when the field is refused, and then shows why on its
 * TextInputLayout; an accepted field has its error cleared.
 */
public class ValidationText {

    /**
     * The context is not kept; the constructor does nothing.
     */
    public ValidationText(Context context) {
    }

    public boolean valnoresi(EditText editText, TextInputLayout textInputLayout) {
        return valEmpty(editText, textInputLayout, "No Resi Belum Diisi");
    }

    public boolean valdateRecived(EditText editText, TextInputLayout textInputLayout) {
        return valEmpty(editText, textInputLayout, "Tanggal Belum Diisi");
    }

    public boolean valNameRecived(EditText editText, TextInputLayout textInputLayout) {
        return valEmpty(editText, textInputLayout, "Nama Penerima Belum Diisi");
    }

    public boolean valNoKtp(EditText editText, TextInputLayout textInputLayout) {
        return valEmpty(editText, textInputLayout, "No KTP Belum Diisi");
    }

    public boolean valRemarks(EditText editText, TextInputLayout textInputLayout) {
        return valEmpty(editText, textInputLayout, "Keterangan Belum Diisi");
    }

    private boolean valEmpty(EditText editText, TextInputLayout textInputLayout, String message) {
        // Because of the trim, input made only of spaces, such as "   ", counts as empty.
        if (editText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError(message);
            // Focus moves to the refused field, so when several checks run one after another, the
            // last refused field ends up focused.
            editText.requestFocus();
            return true;
        }
        // This clears an error left by an earlier failed check once the field is filled.
        textInputLayout.setError(null);
        return false;
    }
}
