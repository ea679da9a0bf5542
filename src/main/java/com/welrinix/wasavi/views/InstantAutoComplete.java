/*
 * Auto-complete field whose filtering runs at any text length.
 */
package com.welrinix.wasavi.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** An auto-complete field that offers its suggestions before anything is typed. */
public class InstantAutoComplete extends AppCompatAutoCompleteTextView {
    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        // Ignoring the threshold lets filtering run on empty text, so every suggestion can show.
        return true;
    }
}
