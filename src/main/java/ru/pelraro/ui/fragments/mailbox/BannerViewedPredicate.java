/*
 * The test is inclusive: with a 1000 ms minimum, a summed time of 999 fails and 1000 passes.
 */
package ru.pelraro.ui.fragments.mailbox;

import androidx.core.util.Predicate;

/**
 * A banner counts as viewed once its summed visible time reaches its minimum visible time.
 */
public class BannerViewedPredicate implements Predicate<BannerVisibility> {
    @Override
    public boolean test(BannerVisibility visibility) {
        return visibility.getVisibleTime() >= visibility.getMinVisibleTime();
    }
}
