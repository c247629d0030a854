/*
 * Immutable snapshot of what the mail list should show: the items, flags for more and local
 * messages, the last refresh outcome, an optional animated empty state and an optional pulse
 * state. Equality compares every field by value, so two snapshots built from equal data compare
 * equal.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.logic.content.ListItem
import ru.pelraro.logic.event.AnimatedEmptyState
import ru.pelraro.portal.plate.PulseState

class AdapterState(
        val items: List<ListItem<*>>,
        val hasMoreMessages: Boolean,
        val hasAnyLocalItems: Boolean,
        val refreshResult: RefreshResult,
        val emptyState: AnimatedEmptyState?,
        val pulseState: PulseState?
) {
    /**
     * Prints only the item count and the pulse state's class name instead of their full contents,
     * which keeps log lines short.
     */
    override fun toString() = "AdapterState(" +
            "items size=${items.size}, " +
            "hasMoreMessages=$hasMoreMessages, " +
            "hasAnyLocalItems=$hasAnyLocalItems, " +
            "refreshResult=$refreshResult, " +
            "emptyState=$emptyState, " +
            "pulseState=${pulseState?.javaClass?.simpleName})"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdapterState) return false
        if (items != other.items) return false
        if (hasMoreMessages != other.hasMoreMessages) return false
        if (hasAnyLocalItems != other.hasAnyLocalItems) return false
        if (refreshResult != other.refreshResult) return false
        if (emptyState != other.emptyState) return false
        if (pulseState != other.pulseState) return false
        return true
    }

    /**
     * Combines the fields in the same order as equals, with booleans mapped to 1 or 0 and nulls to
     * 0, so equal snapshots always hash equally.
     */
    override fun hashCode(): Int {
        var result = items.hashCode()
        result = 31 * result + (if (hasMoreMessages) 1 else 0)
        result = 31 * result + (if (hasAnyLocalItems) 1 else 0)
        result = 31 * result + refreshResult.hashCode()
        result = 31 * result + (emptyState?.hashCode() ?: 0)
        result = 31 * result + (pulseState?.hashCode() ?: 0)
        return result
    }
}
