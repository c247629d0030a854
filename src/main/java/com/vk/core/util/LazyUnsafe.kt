package com.vk.core.util

/** [lazy] without synchronisation, for values read on one thread only. */
fun <T> lazyUnsafe(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
