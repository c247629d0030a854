/*
 * A single option section built from one options item, adding nothing to its parent.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;

/**
 * The side menu's feedback option.
 */
public class FeedbackSection extends SingleOptionSection {

    public FeedbackSection(Context context, OptionsAdapter.OptionsItem item) {
        super(context, item);
    }
}
