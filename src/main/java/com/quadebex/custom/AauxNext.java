/*
 * Declares a text view whose only behaviour beyond CustomTextView is the font file name it hands
 * back from OnSetTypeface; each constructor simply forwards its arguments to the matching parent
 * constructor.
 */
package com.quadebex.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class AauxNext extends CustomTextView {

    public AauxNext(Context context) {
        super(context);
    }

    public AauxNext(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AauxNext(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    String OnSetTypeface() {
        return "aaux_next_bd.otf";
    }
}
