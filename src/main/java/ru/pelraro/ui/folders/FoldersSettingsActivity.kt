/*
 * Hosts the folder settings of the current profile's login, creating its access callback holder
 * and interactor accessor in onCreate and attaching them before the base class restores any
 * fragments. The settings fragment is added only on a first start with a known login, and
 * onDestroy detaches the accessor again.
 */
package ru.pelraro.ui.folders

import android.os.Bundle
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.ContentStorage
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.dialogs.manager.DialogManager
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.ui.fragments.mailbox.AccessComponent

/** Hosts the folder settings of the current account and runs the access events of it and its dialogs. */
class FoldersSettingsActivity : BaseMailActivity(), AccessComponent, DialogManager {

    private lateinit var callBackHolder: AccessCallBackHolder
    private lateinit var interactorAccessor: InteractorAccessor

    override fun onCreate(savedInstanceState: Bundle?) {
        // Made before super.onCreate, which attaches the restored fragments to this host.
        callBackHolder = AccessCallBackHolder(this, this)
        interactorAccessor = InteractorAccessor(CommonDataManager.getInstance(this))
        interactorAccessor.attach(callBackHolder)
        super.onCreate(savedInstanceState)
        val login = CommonDataManager.getInstance(this).contentOps.profile?.login
        // After a restore the fragment manager already holds the tagged fragment, so adding it
        // again would stack a duplicate; with no profile login nothing is added and the screen
        // stays empty.
        if (savedInstanceState == null && login != null) {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, FoldersSettingsFragment.newInstance(login), "folders_settings")
                    .commit()
        }
    }

    override fun onDestroy() {
        // Undoes the attach made in onCreate, before the base class tears the activity down.
        interactorAccessor.detach()
        super.onDestroy()
    }

    override fun getContentStorage(): ContentStorage = hostedContentStorage { callBackHolder }

    override fun getInteractorAccessor(): InteractorAccessor = interactorAccessor
}
