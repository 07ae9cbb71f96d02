/*
 * Text view subclass that adds nothing but an OnSetTypeface override, returning the same font file
 * name as DinTextView; its three constructors pass their arguments straight up to CustomTextView
 * without change.
 */
package com.quadebex.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class RobotoBoldCondensedTextView extends CustomTextView {

    public RobotoBoldCondensedTextView(Context context) {
        super(context);
    }

    public RobotoBoldCondensedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoBoldCondensedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    String OnSetTypeface() {
        return "aaux_next_blk.otf";
    }
}
