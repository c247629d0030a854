package ru.pelraro.ui.addressbook.card

import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.settings.SectionSettings
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.addressbook.presenter.ContactCardPresenter
import ru.pelraro.ui.addressbook.presenter.ContactCardPresenter.ContactCardView
import ru.pelraro.util.StringResolver

/** The presenter of the card of [contact], over the data manager. */
fun SectionSettings.createContactCardPresenter(view: ContactCardView, contact: ContactInfo): ContactCardPresenter =
        ContactCardPresenter(view, contact, CommonDataManager.getInstance(activity), StringResolver(activity))
