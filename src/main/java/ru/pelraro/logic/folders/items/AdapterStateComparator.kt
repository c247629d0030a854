/*
 * Compares two adapter states field by field and returns false at the first difference. Flags,
 * empty state and pulse state use ==, but refreshResult and items use reference identity, so a new
 * list with the same contents counts as a change.
 */
package ru.pelraro.logic.folders.items

import ru.pelraro.arch.observable.EqualityComparator
import ru.pelraro.logic.usecase.AdapterState

class AdapterStateComparator : EqualityComparator<AdapterState> {
    override fun equals(o1: AdapterState, o2: AdapterState): Boolean {
        if (o1.hasMoreMessages != o2.hasMoreMessages) {
            return false
        }
        if (o1.hasAnyLocalItems != o2.hasAnyLocalItems) {
            return false
        }
        if (o1.refreshResult !== o2.refreshResult) {
            return false
        }
        if (o1.emptyState != o2.emptyState) {
            return false
        }
        return if (o1.pulseState != o2.pulseState) {
            false
        } else o1.items === o2.items
    }
}
