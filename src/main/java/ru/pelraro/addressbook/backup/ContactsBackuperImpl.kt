/*
 * Keeps one repeating alarm for the contacts export and mirrors its time of day in private
 * preferences. Every call finds the alarm through the same broadcast PendingIntent, so
 * isScheduled, reschedule and cancel all act on that one alarm.
 */
package ru.pelraro.addressbook.backup

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import ru.pelraro.config.ConfigLocator
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.utils.Locator
import java.util.Calendar

/**
 * Schedules the contacts export as a daily alarm at the configuration's export time; the alarm's
 * [ContactsExportReceiver] and [exportNow] run the data manager's address book backup.
 */
class ContactsBackuperImpl(private val context: Context) : ContactsBackuper {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val alarmManager = context.getSystemService(AlarmManager::class.java)

    /**
     * The same request code 0 and the same explicit intent are used every time, so each call names
     * one PendingIntent. With FLAG_NO_CREATE the result is null when that PendingIntent doesn't
     * exist.
     */
    private fun alarmIntent(flags: Int): PendingIntent? = PendingIntent.getBroadcast(context, 0,
            Intent(context, ContactsExportReceiver::class.java), flags or PendingIntent.FLAG_IMMUTABLE)

    override fun isScheduled(): Boolean = alarmIntent(PendingIntent.FLAG_NO_CREATE) != null

    /**
     * Returns a value only when both the alarm and the stored minutes are present; otherwise null.
     */
    override fun scheduledTime(): Long? =
            if (isScheduled() && prefs.contains(KEY_TIME)) prefs.getLong(KEY_TIME, 0L) else null

    override fun reschedule() {
        val minutes = ConfigLocator.from(context).configuration.contactsExportConfig.exportTime()
        // For example, 90 minutes gives 01:30 today, moved to tomorrow if that time has already
        // passed.
        val next = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, (minutes / 60).toInt())
            set(Calendar.MINUTE, (minutes % 60).toInt())
            set(Calendar.SECOND, 0)
            if (timeInMillis <= System.currentTimeMillis()) {
                add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        // RTC does not wake the device, and the repeat is inexact. Without FLAG_NO_CREATE,
        // getBroadcast creates the PendingIntent, so the !! holds.
        alarmManager.setInexactRepeating(AlarmManager.RTC, next.timeInMillis, AlarmManager.INTERVAL_DAY,
                alarmIntent(PendingIntent.FLAG_UPDATE_CURRENT)!!)
        prefs.edit().putLong(KEY_TIME, minutes).apply()
    }

    override fun cancel() {
        alarmIntent(PendingIntent.FLAG_NO_CREATE)?.let {
            alarmManager.cancel(it)
            // Cancelling the PendingIntent as well makes later FLAG_NO_CREATE lookups return null,
            // so isScheduled turns false.
            it.cancel()
        }
        prefs.edit().remove(KEY_TIME).apply()
    }

    override fun exportNow() {
        Locator.from(context).locate(CommonDataManager::class.java).backupAddressBook()
    }

    companion object {
        private const val PREFS_NAME = "contacts_export"
        private const val KEY_TIME = "export_time"
    }
}
