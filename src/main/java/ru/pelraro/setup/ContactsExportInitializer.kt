/*
 * Registers the contacts backup service and backuper factory at startup, then posts a task on the
 * config task runner that matches the contact export schedule to the current configuration. The
 * posted task creates a backuper from the same factory instance that was registered.
 * ContactsExportController then decides whether to cancel, reschedule or export right away.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.addressbook.backup.ContactsBackupService
import ru.pelraro.addressbook.backup.ContactsBackupServiceImpl
import ru.pelraro.addressbook.backup.ContactsBackuper
import ru.pelraro.addressbook.backup.ContactsBackuperFactory
import ru.pelraro.addressbook.backup.ContactsBackuperFactoryImpl
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.ConfigLocator
import ru.pelraro.config.ConfigTaskRunner
import ru.pelraro.config.Configuration
import ru.pelraro.utils.Locator

class ContactsExportInitializer : AppInitializer {
    private fun exportContacts(backuperFactory: ContactsBackuperFactoryImpl, app: MailApplication) {
        val backuper = backuperFactory.create()
        val analytics = MailAppDependencies.analytics(app)
        val exportController = ContactsExportController(backuper, analytics)
        val config = ConfigLocator.from(app).configuration
        val exportConfig = config.contactsExportConfig
        exportController.applyExportConfig(exportConfig)
    }

    override fun initialize(app: MailApplication) {
        val locator = Locator.from(app)
        val backupInstaller = ContactsBackupServiceImpl(app)
        locator.register(ContactsBackupService::class.java, backupInstaller)
        val backuper = ContactsBackuperFactoryImpl(app)
        locator.register(ContactsBackuperFactory::class.java, backuper)
        val configTaskRunner = ConfigTaskRunner.from(app)
        // Runs later on the config task runner rather than inside initialize, so the export config
        // is read when that task executes.
        configTaskRunner.post { exportContacts(backuper, app) }
    }

    class ContactsExportController(
        private val backuper: ContactsBackuper,
        private val analytics: MailAppAnalytics
    ) {
        /**
         * A disabled config cancels. When enabled, a scheduled backuper is rescheduled only if its
         * scheduledTime differs from exportTime. An unscheduled one exports immediately only when
         * the config is forced, and only that path reports onContactExportForced. Enabled,
         * unscheduled and not forced does nothing.
         */
        fun applyExportConfig(config: Configuration.ContactsExportConfig) {
            if (!config.isEnabled) {
                backuper.cancel()
            } else {
                if (backuper.isScheduled()) {
                    if (backuper.scheduledTime() != config.exportTime()) {
                        backuper.reschedule()
                    }
                } else {
                    if (config.isForced()) {
                        backuper.exportNow()
                        analytics.onContactExportForced()
                    }
                }
            }
        }
    }
}
