package ru.pelraro.portal

import android.app.Application
import ru.pelraro.calendar.api.flavor.CalendarTool
import ru.pelraro.portal.app.adapter.logger.Logger2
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
        // The list holds one element, the adapter returned by appAdapterResolver. The number,
        // strings and other lists are fixed zero or empty values, whatever the other arguments
        // are.
        return AppConfiguration(
            0,
            "",
            mutableListOf(appAdapterResolver.resolve()),
            "",
            emptyList(),
            emptyList(),
            emptyList(),
        )
    }
}
