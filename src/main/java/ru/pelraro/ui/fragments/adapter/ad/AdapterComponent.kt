package ru.pelraro.ui.fragments.adapter.ad

import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.ui.fragments.adapter.creator.AdapterCreator

/**
 * Gives the list adapters' creator, a new one on each use.
 */
class AdapterComponent(val adapterCreator: PechkinLazy<AdapterCreator>)
