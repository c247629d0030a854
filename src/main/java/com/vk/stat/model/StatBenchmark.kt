package com.vk.stat.model

import com.vk.stat.scheme.SchemeStat

/**
 * A benchmark event carrying one measurement item.
 */
class StatBenchmark(val payload: SchemeStat.EventBenchmarkMain.Payload) : StatEvent()
