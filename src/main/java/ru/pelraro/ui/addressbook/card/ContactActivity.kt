/*
 * Hosts a ContactCardFragment and wires the access machinery for it. The callback holder and
 * interactor accessor are built and attached before the fragments exist, reach the fragments
 * through getContentStorage and getInteractorAccessor, and are detached in onDestroy. The card
 * fragment is added only on first creation; after a recreation the fragment manager restores it.
 */
package ru.pelraro.ui.addressbook.card

import android.os.Bundle
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.ContentStorage
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.dialogs.manager.DialogManager
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.ui.fragments.mailbox.AccessComponent

/**
 * Shows the card of the contact in the extra "contactInfo", opened from the screen named in "from",
 * and runs the access events of the card and its dialogs.
 */
class ContactActivity : BaseMailActivity(), AccessComponent, DialogManager {

    private lateinit var callBackHolder: AccessCallBackHolder
    private lateinit var interactorAccessor: InteractorAccessor

    override fun onCreate(savedInstanceState: Bundle?) {
        // Made before super.onCreate, which attaches the restored fragments to this host.
        callBackHolder = AccessCallBackHolder(this, this)
        interactorAccessor = InteractorAccessor(CommonDataManager.getInstance(this))
        interactorAccessor.attach(callBackHolder)
        super.onCreate(savedInstanceState)
        // Adding it again after a restore would put a second card over the restored one.
        if (savedInstanceState == null) {
            // The cast fails when the extra is missing or of another type, so a caller must always
            // pass a ContactInfo.
            val contact = intent.getSerializableExtra("contactInfo") as ContactInfo
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, ContactCardFragment.createFragment(contact, intent.getStringExtra("from")), "contact_card")
                    .commit()
        }
    }

    override fun onDestroy() {
        interactorAccessor.detach()
        super.onDestroy()
    }

    override fun getContentStorage(): ContentStorage = hostedContentStorage { callBackHolder }

    override fun getInteractorAccessor(): InteractorAccessor = interactorAccessor
}
