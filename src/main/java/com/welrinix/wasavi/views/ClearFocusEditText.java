/*
 * Edit text that drops its focus when back is released while the keyboard is up.
 */
package com.welrinix.wasavi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text that gives up its focus when back closes the keyboard. */
public class ClearFocusEditText extends AppCompatEditText {
    public ClearFocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        // Handing on to super afterwards still lets the key close the keyboard as usual.
        return super.onKeyPreIme(keyCode, event);
    }
}
