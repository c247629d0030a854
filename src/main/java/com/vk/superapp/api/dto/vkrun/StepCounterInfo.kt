package com.vk.superapp.api.dto.vkrun

/** The steps and distance (km) of one period starting at [timestamp]; the manual part as the user entered it. */
data class StepCounterInfo(
    val steps: Int,
    val distanceKm: Float,
    val timestamp: Long,
    val manualSteps: Int = 0,
    val manualDistance: Float = 0f
)
