/*
 * Holds one period's counted steps and distance, plus the part entered by hand, and merges several
 * items into one total.
 */
package com.vk.superapp.api.dto.vkrun

/** The steps and distance (km) of one period starting at [timestamp]; the manual part as the user entered it. */
data class StepCounterInfo(
    val steps: Int,
    val distanceKm: Float,
    val timestamp: Long,
    val manualSteps: Int = 0,
    val manualDistance: Float = 0f
) {
    /**
     * Each field is summed separately. For example, (100 steps, 0.1 km, t1) and (50 steps, 0.05
     * km, t2) give 150 steps, about 0.15 km, at t1. An empty list gives all zeros.
     */
    companion object {
        /** The items of one period as one: their sums, at the first item's time (0 for none). */
        fun mapListToObject(items: List<StepCounterInfo>): StepCounterInfo = StepCounterInfo(
            items.sumOf { it.steps },
            items.fold(0f) { sum, item -> sum + item.distanceKm },
            items.firstOrNull()?.timestamp ?: 0L,
            items.sumOf { it.manualSteps },
            items.fold(0f) { sum, item -> sum + item.manualDistance }
        )
    }
}
