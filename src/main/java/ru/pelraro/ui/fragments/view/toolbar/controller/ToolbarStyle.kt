package ru.pelraro.ui.fragments.view.toolbar.controller

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration

/** The toolbar's icons in the text colour of its configuration. */
class ToolbarStyle(private val context: Context, private val configuration: ToolbarConfiguration) {

    /** The "up" arrow. */
    fun navigationIcon(): Drawable {
        val icon = AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material)!!
        val tinted = DrawableCompat.wrap(icon).mutate()
        DrawableCompat.setTint(tinted, configuration.getTextColor())
        return tinted
    }
}
