/*
 * Each constructor applies the font right after the superclass constructor, so the view ends up
 * with the subclass's asset font whether it is created in code or inflated from a layout.
 */
package com.quadebex.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view that takes its typeface from the asset font file that OnSetTypeface names.
 */
public abstract class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        setFont();
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont();
    }

    /**
     * This is called from the constructors before the subclass's own field initializers run, so
     * the returned path must not depend on subclass fields.
     */
    abstract String OnSetTypeface();

    private void setFont() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), OnSetTypeface()));
    }
}
