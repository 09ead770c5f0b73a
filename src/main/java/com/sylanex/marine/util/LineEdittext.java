package com.sylanex.marine.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of the checklist item dialog.
 */
public class LineEdittext extends AppCompatEditText {
    public LineEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
