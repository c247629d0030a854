package com.vk.stat.model.builders.performance

/**
 * Common part of the app-start performance builders: whether this start is the first one after
 * an app update.
 */
abstract class BaseAppStartPerformanceEventBuilder(protected val updatedVersion: Boolean)
