package ru.pelraro.arch.navigation

import android.content.Context
import android.content.Intent
import ru.pelraro.arch.navigation.api.Navigator

/**
 * Navigates by starting the screen that [intent] names, from [context].
 */
class IntentNavigator(private val context: Context, private val intent: Intent) : Navigator {
    override fun navigate() {
        context.startActivity(intent)
    }
}
