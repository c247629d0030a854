package ru.pelraro.march.pechkin

import android.content.Context

/**
 * What a [PechkinLazy] factory gets when its value is first needed.
 */
open class PechkinScope(val context: Context)
