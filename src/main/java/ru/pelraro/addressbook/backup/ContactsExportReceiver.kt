/*
 * Receives the alarm broadcast and starts the address book backup through the CommonDataManager
 * that the Locator finds; exportNow makes the same call.
 */
package ru.pelraro.addressbook.backup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.utils.Locator

/** Runs the daily contacts export that [ContactsBackuperImpl] schedules. */
class ContactsExportReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Locator.from(context).locate(CommonDataManager::class.java).backupAddressBook()
    }
}
