package ru.pelraro.ui.backdrop

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The view a portal app shows in the host's backdrop, over the app's content.
 */
class BackdropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
