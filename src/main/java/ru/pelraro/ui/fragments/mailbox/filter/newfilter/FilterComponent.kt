/*
 * Wires the new filter screen. It builds the interactor from analytics, the data manager and a
 * "Filter" logger, all taken from the section's activity. It then gives that interactor to the
 * presenter, together with string and folder-name lookups built from the same activity.
 */
package ru.pelraro.ui.fragments.mailbox.filter.newfilter

import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.settings.SectionSettings
import ru.pelraro.ui.fragments.mailbox.filter.MailboxFolderNameProvider
import ru.pelraro.util.StringResolver
import ru.pelraro.util.log.Logger

/** The presenter of the new filter screen of [account], with its interactor. */
fun SectionSettings.createFilterPresenter(view: FilterContract.View, account: String): FilterContract {
    val interactor = FilterInteractorImpl(MailAppDependencies.analytics(activity), account,
            CommonDataManager.getInstance(activity), Logger("Filter"))
    return FilterPresenter(view, interactor, StringResolver(activity), MailboxFolderNameProvider(activity))
}
