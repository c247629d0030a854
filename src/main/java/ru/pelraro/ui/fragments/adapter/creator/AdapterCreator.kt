package ru.pelraro.ui.fragments.adapter.creator

/**
 * Creates the list adapters; no file shows which.
 */
class AdapterCreator
