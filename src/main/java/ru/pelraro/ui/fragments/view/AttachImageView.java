/*
 * Adds nothing to ImageTransformerView beyond a constructor for inflation from layouts.
 */
package ru.pelraro.ui.fragments.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image of an attachment on its gallery page.
 */
public class AttachImageView extends ImageTransformerView {

    public AttachImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
