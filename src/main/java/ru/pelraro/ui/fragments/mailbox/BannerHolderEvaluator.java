/*
 * Turns a banner holder into the simple name of its concrete class for logging: a holder of class
 * X gives "X".
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.analytics.LogEvaluator;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;

/**
 * Reports which kind of banner item was used: the simple name of the holder's class.
 */
public class BannerHolderEvaluator implements LogEvaluator<BannersAdapter.BannerHolder> {
    @Override
    public String evaluate(BannersAdapter.BannerHolder holder) {
        return holder.getClass().getSimpleName();
    }

    /**
     * Always false, so this evaluator never asks to abort.
     */
    @Override
    public boolean abort() {
        return false;
    }
}
