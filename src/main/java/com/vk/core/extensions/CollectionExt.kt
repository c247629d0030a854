package com.vk.core.extensions

/** The elements in a new [ArrayList], in their order. */
fun <T> Iterable<T>.toArrayList(): ArrayList<T> = toCollection(ArrayList())
