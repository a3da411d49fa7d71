package com.melritix.android.hr.enus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The note input of the card detail screen.
 */
public class LimitedEditText extends EditText {

    public LimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
