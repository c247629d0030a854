/*
 * Implements MarusiaHostResolver while holding a Context and a PortalComponent, and declares no
 * body of its own.
 */
package ru.pelraro.setup

import android.content.Context
import ru.pelraro.portal.PortalComponent
import ru.pelraro.portal.core.config.MarusiaHostResolver

class PortalSettingsProvider(private val context: Context, private val portalManager: PortalComponent) : MarusiaHostResolver
