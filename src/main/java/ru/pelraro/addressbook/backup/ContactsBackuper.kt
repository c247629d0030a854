/*
 * Declares scheduling, cancelling and one-off running of the contacts export.
 */
package ru.pelraro.addressbook.backup

/** Exports the device's contacts, at once or each day at the configured time. */
interface ContactsBackuper {
    /**
     * True while the daily export alarm exists.
     */
    fun isScheduled(): Boolean

    /** The time of day of the scheduled export, in minutes after midnight; null when none is scheduled. */
    fun scheduledTime(): Long?

    /** Moves the daily export to the configured time. */
    fun reschedule()

    fun cancel()

    fun exportNow()
}
