/*
 * Progress counts as complete once loaded reaches total, so 5 of 5 passes and 4 of 5 fails.
 */
package ru.pelraro.ui.fragments.mailbox;

import androidx.core.util.Predicate;

public class LoadCompletePredicate implements Predicate<ProgressHolder> {
	@Override
	public boolean test(ProgressHolder holder) {
		return holder.getLoaded() >= holder.getTotal();
	}
}
