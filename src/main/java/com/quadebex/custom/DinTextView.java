/*
 * Text view that differs from CustomTextView only in the font file name returned by OnSetTypeface,
 * the same name RobotoBoldCondensedTextView returns; all three constructors forward their
 * arguments unchanged.
 */
package com.quadebex.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class DinTextView extends CustomTextView {

    public DinTextView(Context context) {
        super(context);
    }

    public DinTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    String OnSetTypeface() {
        return "aaux_next_blk.otf";
    }

}
