/*
 * Adds nothing to RadioGroup; only the two-argument constructor exists, which layout inflation
 * calls.
 */
package com.renreren.aeps.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The RadioGroup the history screen declares in its layout for its tab and date options.
 */
public class ADRadioGroup extends RadioGroup {

    public ADRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
