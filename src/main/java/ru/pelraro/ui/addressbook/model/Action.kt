/*
 * Each case is a fixed title, icon and event name. The card builds its list from these,
 * ContactActionsBar draws them and MoreOptionsDialog passes them in a Bundle, hence Serializable.
 * ContactCardPresenter.onActionClicked matches them by type with is, which still holds for a copy
 * restored from a Bundle, as such a copy need not be the same object instance.
 */
package ru.pelraro.ui.addressbook.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.my.mail.R
import java.io.Serializable

/**
 * What a contact card offers to do with its contact: shown on the card's actions bar and in its
 * more-options dialog, each with its title, icon and the name it is reported under.
 */
sealed class Action(@StringRes val title: Int, @DrawableRes val icon: Int, private val analyticEvent: String) : Serializable {

    /**
     * The event name given to the constructor, e.g. "copy_email" for CopyEmail.
     */
    fun getAnalyiticEvent(): String = analyticEvent

    /**
     * Shares its title with ExtraWriteEmail; only the event name tells them apart.
     */
    object WriteEmail : Action(R.string.contact_card_action_write, R.drawable.contact_card_action_icon, "write_email")

    /** Writing from the address's own options (a tap on the address). */
    object ExtraWriteEmail : Action(R.string.contact_card_action_write, R.drawable.contact_card_action_icon, "extra_write_email")

    object Call : Action(R.string.contact_card_action_call, R.drawable.contact_card_action_icon, "call")

    object VideoCall : Action(R.string.contact_card_action_video_call, R.drawable.contact_card_action_icon, "video_call")

    object Search : Action(R.string.contact_card_action_search, R.drawable.contact_card_action_icon, "search")

    object SearchWithAttachments : Action(R.string.contact_card_action_search_attachments, R.drawable.contact_card_action_icon, "search_attachments")

    object CreateFilter : Action(R.string.contact_card_action_filter, R.drawable.contact_card_action_icon, "create_filter")

    object SaveContact : Action(R.string.contact_card_action_save, R.drawable.contact_card_action_icon, "save_contact")

    object CopyEmail : Action(R.string.contact_card_action_copy_email, R.drawable.contact_card_action_icon, "copy_email")

    /** The actions that the bar has no room for, in a dialog. */
    object More : Action(R.string.contact_card_action_more, R.drawable.contact_card_action_icon, "more")

    /**
     * Plain classes holding a number: two instances with the same phone are not equal.
     */
    class CopyPhone(val phone: String) : Action(R.string.contact_card_action_copy_phone, R.drawable.contact_card_action_icon, "copy_phone")

    class PhoneCall(val phone: String) : Action(R.string.contact_card_action_phone_call, R.drawable.contact_card_action_icon, "phone_call")
}
