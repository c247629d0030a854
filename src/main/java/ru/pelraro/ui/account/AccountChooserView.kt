/*
 * Creates the two option rows the side menu shows for accounts. The add-account row casts the
 * activity to ActivityCallbacks only when it is tapped. The current-account row shows the data
 * manager's active login, or an empty label when there is none, and does nothing on tap.
 */
package ru.pelraro.ui.account

import android.app.Activity
import com.my.mail.R
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.ui.ActivityCallbacks
import ru.pelraro.ui.fragments.adapter.OptionsAdapter

/**
 * The side menu's account rows: the current account, and the chooser that adds another account.
 */
class AccountChooserView(private val activity: Activity, private val dataManager: MailContentService) {

    fun createChooserItem(): OptionsAdapter.OptionsItem =
        OptionsAdapter.OptionsItem(R.string.menu_add_account) { (activity as ActivityCallbacks).onAddAccountClick() }

    fun createCurrentAccountItem(): OptionsAdapter.OptionsItem =
        OptionsAdapter.OptionsItem(dataManager.activeLogin.orEmpty()) { }
}
