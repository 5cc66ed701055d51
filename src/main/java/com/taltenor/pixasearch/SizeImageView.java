package com.taltenor.pixasearch;

import android.content.Context;
import android.widget.ImageView;

/**
 * A simple extension of {@link ImageView}.
 */
public class SizeImageView extends ImageView {
    /**
     * Only code can create this view; layout inflation needs an AttributeSet constructor.
     */
    public SizeImageView(Context context) {
        super(context);
    }

}
