package ru.pelraro.portal

import android.app.Application
import ru.pelraro.calendar.api.flavor.CalendarTool
import ru.pelraro.portal.app.adapter.logger.Logger2
import ru.pelraro.portal.apps.WebPortalApp
import ru.pelraro.portal.core.config.AppConfiguration
import ru.pelraro.portal.core.resolvers.AppAdapterResolver
import ru.pelraro.portal.core.config.ConfigurationSource
import ru.pelraro.portal.core.config.MarusiaHostResolver
import ru.pelraro.portal.core.resolvers.search.SearchHostResolver

class AppConfigFactory {
    fun createConfig(
        app: Application,
        isDebug: Boolean,
        appAdapterResolver: AppAdapterResolver,
        marusiaHostResolver: MarusiaHostResolver,
        configuration: ConfigurationSource,
        searchHostResolver: SearchHostResolver,
        logger: Logger2,
        calendarTool: CalendarTool,
    ): AppConfiguration {
        // The apps are the adapter returned by appAdapterResolver and the web apps that the
        // app's links name (portal://Calendar: its page at the setting calendar_url). The number,
        // strings and other lists are fixed zero or empty values, whatever the other arguments
        // are.
        return AppConfiguration(
            0,
            "",
            mutableListOf(appAdapterResolver.resolve(), WebPortalApp(app, "Calendar", "calendar_url")),
            "",
            emptyList(),
            emptyList(),
            emptyList(),
        )
    }
}
