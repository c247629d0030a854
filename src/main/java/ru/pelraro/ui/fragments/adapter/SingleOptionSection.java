/*
 * A SectionAdapter preset with exactly one option row; the superclass copies the singleton list
 * into its own list.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;

import java.util.Collections;

/**
 * A section of one option.
 */
public class SingleOptionSection extends SectionAdapter {

    public SingleOptionSection(Context context, OptionsAdapter.OptionsItem item) {
        super(context, Collections.singletonList(item));
    }
}
