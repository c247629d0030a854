/*
 * Shows a contact card: a photo backdrop behind a bottom sheet that holds the name, last-seen
 * status, an action bar, person options and rows of extra info. User input goes to
 * ContactCardPresenter, and the presenter's requests come back here and are carried out as views,
 * dialogs and intents for calls, mail searches, filters, sharing and saving to system contacts.
 * The ContactInfo and source label come in through the arguments set by createFragment. onCreate
 * reads colors and the restored expanded flag, onCreateView binds the views and toolbar, and
 * onViewCreated wires the sheet, loads the avatar and creates the presenter last. The
 * sheetExpanded flag is shared by the sheet callback, the toolbar coloring and the avatar peek
 * logic, and it is saved with the scroll position across recreation.
 */
package ru.pelraro.ui.addressbook.card

import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R

import java.io.Serializable

import kotlin.math.min
import kotlin.math.roundToInt

import ru.pelraro.analytics.MailAppDependencies.analytics
import ru.pelraro.config.ConfigLocator
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.imageloader.AvatarResult
import ru.pelraro.imageloader.ImageLoaderProvider
import ru.pelraro.imageloader.ImageParams
import ru.pelraro.logic.navigation.FilterNavigator
import ru.pelraro.calls.entry.CallsModule
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.SearchActivity
import ru.pelraro.ui.addressbook.model.Action
import ru.pelraro.ui.addressbook.model.AdditionalInfoItem
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.addressbook.model.LastSeenInfo
import ru.pelraro.ui.addressbook.model.MainInfoItem
import ru.pelraro.ui.addressbook.utils.LastSeenIconMapper
import ru.pelraro.ui.addressbook.utils.SearchLauncher
import ru.pelraro.ui.addressbook.views.actions.ContactActionsBar
import ru.pelraro.ui.addressbook.presenter.ContactCardPresenter
import ru.pelraro.ui.addressbook.presenter.ContactCardPresenter.ContactCardView
import ru.pelraro.ui.fragments.mailbox.BaseMailboxFragment
import ru.pelraro.ui.fragments.mailbox.CopyTextAction
import ru.pelraro.ui.fragments.mailbox.SearchMailsFragment
import ru.pelraro.ui.fragments.utils.NavigationClickListener
import ru.pelraro.ui.writemail.SharingActivity
import ru.pelraro.ui.writemail.WriteActivity
import ru.pelraro.utils.ColorHelper
import ru.pelraro.utils.DeviceUtils
import ru.pelraro.utils.Insets
import ru.pelraro.utils.InsetsHelper
import ru.pelraro.utils.Locator
import ru.pelraro.utils.WindowHelper

/**
 * Serves as the presenter's view through ContactCardView and ContactInfoView, and as the listener
 * for taps on person options. Taps on person options are passed on to the presenter unchanged.
 */
class ContactCardFragment : BaseMailboxFragment(), ContactCardView, ContactInfoView, PersonOptionsAdapter.PersonOptionListener {

    companion object {
        private const val CONTACT_INFO_KEY = "contact_info_key"
        private const val CONTACT_FROM_KEY = "from_key"
        /**
         * Read in onCreate, before the view exists, so that setupBottomSheet can reopen the sheet
         * already expanded.
         */
        private const val STATE_EXPANDED_KEY = "contact_card_sheet_expanded_key"
        /**
         * Always saved, but it is restored only when the sheet was expanded. A collapsed sheet
         * starts scrolled to the top.
         */
        private const val STATE_SCROLL_POSITION_KEY = "contact_card_sheet_scroll_position_key"

        private const val MORE_OPTIONS_DIALOG_TAG = "contact_card_more_option_dialog"

        /**
         * Slide offset below which the toolbar stays fully transparent. Between 0.75 and 1.0 the
         * toolbar fades in.
         */
        private const val TOOLBAR_SHADOW_APPEARANCE_OFFSET = 0.75f
        private const val CONTENT_FULL_ALPHA = 1f
        private const val CONTENT_NOT_ALPHA = 0f
        /**
         * The full-size photo is at most this fraction of the coordinator height. For example, a
         * 2000 px coordinator gives a 960 px cap.
         */
        private const val MAX_AVATAR_PERCENTAGE = 0.48f

        /**
         * fromSource may be null. In that case getFromSource reports "default" to analytics.
         */
        fun createFragment(contactInfo: ContactInfo, fromSource: String?): ContactCardFragment {
            return ContactCardFragment().apply {
                val arguments = Bundle()
                arguments.putSerializable(CONTACT_INFO_KEY, contactInfo)
                arguments.putString(CONTACT_FROM_KEY, fromSource)
                this.arguments = arguments
            }
        }
    }

    /**
     * True only while the bottom sheet rests in STATE_EXPANDED. It drives the toolbar state, the
     * scroll reset after an avatar load and the saved instance state.
     */
    private var sheetExpanded = false
    private var navigationIconColor = 0
    private var primaryContrastColor = 0
    /**
     * Content color for the collapsed toolbar. onAvatarLoaded switches it between the navigation
     * icon color (for a real photo) and the primary contrast color (for a placeholder).
     */
    private var toolbarColor = 0
    /**
     * Content color for the fully expanded toolbar. It is blended with toolbarColor as the sheet
     * slides.
     */
    private var toolbarTargetColor = 0
    /**
     * The base toolbar background. Its alpha channel is scaled by the slide ratio in
     * updateToolbarAlpha.
     */
    private var toolbarBackgroundColor = 0

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var presenter: ContactCardPresenter

    private lateinit var nameText: TextView
    private lateinit var lastSeenText: TextView
    private lateinit var lastSeenContainer: ViewGroup
    private lateinit var lastSeenIcon: ImageView

    private lateinit var actionsBlock: ConstraintLayout
    private lateinit var additionalInfoBlock: LinearLayout

    private lateinit var personOptionRecycler: RecyclerView

    private lateinit var moreOptionsDialog: MoreOptionsDialog

    private lateinit var actionsBar: ContactActionsBar
    private lateinit var toolbar: CustomToolbar
    private lateinit var adapter: PersonOptionsAdapter
    private lateinit var bottomSheetView: FrameLayout
    private lateinit var photoGradient: View

    /**
     * Configures a sheet that can't be hidden but can rest collapsed at the computed peek height.
     * This runs from onViewCreated, where measured sizes may still be zero, so
     * AvatarHolder.applyPeekHeight sets the peek again once a laid-out avatar is known.
     */
    private fun setupBottomSheet() {
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView)
        bottomSheetBehavior.apply {
            isFitToContents = true
            skipCollapsed = false
            isHideable = false
            peekHeight = getPeekHeight()
        }
        if (sheetExpanded) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any other state, including dragging and settling, clears the flag. A sheet that
                // is in motion therefore counts as collapsed.
                sheetExpanded = newState == BottomSheetBehavior.STATE_EXPANDED
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // A NaN offset is treated as 0, which keeps the toolbar transparent.
                val offset = slideOffset.safe()
                if (offset < TOOLBAR_SHADOW_APPEARANCE_OFFSET) {
                    toolbar.setBackgroundColor(Color.TRANSPARENT)
                    toolbar.setContentAlpha(CONTENT_NOT_ALPHA)
                    toolbar.setContentColor(toolbarColor)
                } else {
                    // Map the remaining slide range onto a 0..1 toolbar alpha
                    val diff = CONTENT_FULL_ALPHA - TOOLBAR_SHADOW_APPEARANCE_OFFSET
                    // Rescales the offset to 0..1. For example, an offset of 0.875 gives (0.875 -
                    // 0.75) / 0.25 = 0.5, so the toolbar is half opaque.
                    val alphaFromShadow = (offset - TOOLBAR_SHADOW_APPEARANCE_OFFSET) / diff
                    updateToolbarAlpha(alphaFromShadow)
                }
            }
        })
    }

    private fun setupWindow() {
        requireActivity().window?.apply {
            // The stable and hide-navigation layout flags let the content draw behind the
            // navigation bar. onViewCreated pads the coordinator for the left, right and bottom
            // insets to compensate.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            WindowHelper.setWindowColor(this, ContextCompat.getColor(requireContext(), R.color.bg))
        }
    }

    private fun openSearch(mailboxSearch: MailboxSearch) {
        SearchLauncher(mailboxSearch).launch(requireContext())
        val searchIntent = Intent(lifecycleActivity, SearchActivity::class.java).apply {
            putExtra("extra_search_query", mailboxSearch as Serializable)
            putExtra("extra_search_type", SearchMailsFragment.SearchType.FROM.toString())
            flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        }
        startActivity(searchIntent)
    }

    private fun getCoordinatorHeight(): Int {
        return coordinatorLayout.measuredHeight
    }

    /**
     * Peek height is the coordinator height minus the bottom of the photo container, plus the
     * corner radius, so the sheet's rounded top overlaps the photo by one radius. For example,
     * 2000 - 900 + 40 = 1140 px. Returns 0 when the fragment has no view.
     */
    private fun getPeekHeight(): Int {
        val resultHeight = view?.let {
            val backdropHeight = getCoordinatorHeight()
            val backdropBottom = it.findViewById<View>(R.id.photo_container).bottom
            val cornerRadius = requireContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_corner_radius)
            backdropHeight - backdropBottom + cornerRadius
        }
        return resultHeight ?: 0
    }

    private fun Float.safe(): Float {
        return if (isNaN()) 0f else this
    }

    /**
     * Holds a pair of views: a photo container and its image view. Subclasses look both up on each
     * access, so a holder keeps no view references and can be created fresh for each call.
     */
    private abstract inner class AvatarHolder {

        abstract val photoContainer: View

        abstract val avatarView: ImageView

        open fun showAvatar(avatarPicture: AvatarResult) {
            photoContainer.visibility = View.VISIBLE
            avatarView.setImageDrawable(avatarPicture.drawable)
            // Posted so the peek height is computed after the next layout pass. By then
            // photo_container.bottom reflects the new image size.
            avatarView.post { applyPeekHeight() }
        }

        private fun applyPeekHeight() {
            val peekHeight = getPeekHeight()
            BottomSheetBehavior.from(bottomSheetView).peekHeight = peekHeight

            // When collapsed, the scroll goes back to the top so the sheet shows its first
            // content. An expanded sheet keeps the user's scroll, including a restored one.
            if (!sheetExpanded) {
                nestedScrollView.scrollY = 0
            }
        }

        open fun hideAvatar() {
            photoContainer.visibility = View.GONE
        }
    }

    private inner class FullSizeAvatarHolder constructor(private val contactCardView: View) : AvatarHolder() {

        override val photoContainer: View
            get() = contactCardView.findViewById(R.id.fullsize_photo_container)

        override val avatarView: ImageView
            get() = photoContainer.findViewById(R.id.fillsize_avatar)

        /**
         * Height divided by width, taken from the drawable's minimum size. For example, 1000x800
         * gives 0.8 and 800x1000 gives 1.25.
         */
        private fun getAspectRatio(avatar: AvatarResult): Float {
            val drawable = avatar.drawable
            return drawable.minimumHeight.toFloat() / drawable.minimumWidth.toFloat()
        }

        /**
         * Returns the height the image would have if stretched to the card's width. For example, a
         * 1080 px width with a ratio of 1.25 gives 1350.
         */
        private fun getScaledWidth(avatar: AvatarResult): Int {
            val ratio = getAspectRatio(avatar)
            return (contactCardView.measuredWidth * ratio).toInt()
        }

        private fun resizeAvatarHeight(avatar: AvatarResult) {
            val widthOfImage = getScaledWidth(avatar)
            val screenHeight = getCoordinatorHeight()
            val maxHeight = (screenHeight * MAX_AVATAR_PERCENTAGE).toInt()
            // Uses the smaller of the scaled height and the cap. For example, min(1350, 960) = 960
            // px, so tall photos are cropped to the cap.
            val sameSize = min(widthOfImage, maxHeight)
            avatarView.layoutParams.height = sameSize
        }

        override fun showAvatar(avatarPicture: AvatarResult) {
            // Resized before super.showAvatar posts the peek calculation, so the posted step reads
            // the new height.
            resizeAvatarHeight(avatarPicture)
            super.showAvatar(avatarPicture)
            // The gradient exists only over a full-size photo. The round placeholder never shows
            // it.
            photoGradient.visibility = View.VISIBLE
        }

        override fun hideAvatar() {
            super.hideAvatar()
            photoGradient.visibility = View.GONE
        }
    }

    /**
     * Uses the base show and hide behavior unchanged. It differs only in which container and image
     * view it looks up.
     */
    private inner class RoundAvatarHolder constructor(private val contactCardView: View): AvatarHolder() {

        override val photoContainer: View
            get() = contactCardView.findViewById(R.id.round_photo_container)

        override val avatarView: ImageView
            get() = photoContainer.findViewById(R.id.round_avatar)
    }

    private fun putPhones(intent: Intent, phones: List<String>) {
        // One data row for each number: the PHONE extra holds a single one.
        val rows = phones.mapTo(ArrayList()) { phone ->
            ContentValues().apply {
                put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
            }
        }
        // Insert.DATA takes the list of ContentValues rows. An empty phone list adds an empty
        // list.
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, rows)
    }

    private fun getFromSource(): String {
        // Fallback label for every analytics event when no source was passed in.
        return arguments?.getString(CONTACT_FROM_KEY) ?: "default"
    }

    private fun getMoreOptionsDialog(): MoreOptionsDialog {
        // Reuses a dialog already held by the fragment manager under this tag, for example after
        // recreation, instead of creating a second instance. Either way, this fragment becomes its
        // target.
        val dialog = parentFragmentManager.findFragmentByTag(MORE_OPTIONS_DIALOG_TAG) as? MoreOptionsDialog
        return (dialog ?: MoreOptionsDialog()).apply { setTargetFragment(this@ContactCardFragment, 0) }
    }

    private fun setupToolbar(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.run {
            setNavigationOnClickListener(NavigationClickListener(lifecycleActivity))
            setContentColor(toolbarColor)
            val titleColor = ContextCompat.getColor(requireContext(), R.color.contact_info_toolbar_name)
            setTitleTextColor(titleColor)
            // Adds top-inset handling to the toolbar. The padding and title setup then runs in a
            // post, after the toolbar has been laid out.
            InsetsHelper.setupInsets(toolbar, arrayOf(Insets.TOP), true)
            post { applyToolbarInsets() }
        }
    }

    private fun applyToolbarInsets() {
        // The toolbar-height dimension becomes the end padding of the toolbar content. Long names
        // are truncated at the end.
        val padding = requireContext().resources.getDimensionPixelSize(R.dimen.contact_card_toolbar_height)
        toolbar.setContentPadding(0, 0, padding, 0)
        toolbar.setTitleEllipsize(TextUtils.TruncateAt.END)
        // Applies the collapsed or expanded colors that match the current sheetExpanded flag.
        updateToolbarState()
    }

    private fun loadAvatar(contact: ContactInfo) {
        val rect = Rect()
        // The display size in pixels becomes the loader's maximum height and minimum width.
        requireActivity().window.windowManager.defaultDisplay.getRectSize(rect)
        // The image loader is looked up through Locator and keyed by the contact's email.
        // contact.name is also passed to start.
        val imageLoader = Locator.from(context).locate(ImageLoaderProvider::class.java).load(contact.email)
        val imageParams = ImageParams(
            maxHeight = rect.height(),
            minWidth = rect.width(),
            isTablet = DeviceUtils.isTablet(requireActivity()),
            isLandscape = DeviceUtils.isLandscape(requireActivity()))
        imageLoader.start(imageParams, contact.name, lifecycleActivity) {
            onAvatarLoaded(it)
        }
    }

    /**
     * A real photo gets the navigation icon color for the collapsed toolbar, and a placeholder
     * gets the primary contrast color. Only the two result types listed here change anything.
     * updateToolbarState then repaints the toolbar.
     */
    private fun onAvatarLoaded(result: AvatarResult) {
        when (result) {
            is AvatarResult.AvatarLoaded -> {
                toolbarColor = navigationIconColor
                showFullSizeAvatar(result)
            }
            is AvatarResult.AvatarPlaceholder -> {
                toolbarColor = primaryContrastColor
                showRoundAvatar(result)
            }
        }
        updateToolbarState()
    }

    /**
     * Shows one holder and hides the other, so only one photo container is ever visible. Does
     * nothing when the view is already gone.
     */
    private fun showFullSizeAvatar(avatar: AvatarResult) = view?.run {
        FullSizeAvatarHolder(this).showAvatar(avatar)
        RoundAvatarHolder(this).hideAvatar()
    }

    private fun showRoundAvatar(avatar: AvatarResult) = view?.run {
        RoundAvatarHolder(this).showAvatar(avatar)
        FullSizeAvatarHolder(this).hideAvatar()
    }

    private fun updateToolbarAlpha(alphaRatio: Float) {
        val red = Color.red(toolbarBackgroundColor)
        val green = Color.green(toolbarBackgroundColor)
        val blue = Color.blue(toolbarBackgroundColor)
        val alpha = Color.alpha(toolbarBackgroundColor)
        // Scales the background's own alpha by the ratio. For example, an alpha of 255 at a ratio
        // of 0.5 gives 127.5, which rounds to 128.
        val alphaInt = (alpha * alphaRatio).roundToInt()
        toolbar.setBackgroundColor(Color.argb(alphaInt, red, green, blue))
        toolbar.setContentAlpha(alphaRatio)
        // The content color comes from ColorHelper.blend, given both toolbar colors and the same
        // ratio, so it moves as the sheet slides.
        val blendedColor = ColorHelper.blend(toolbarColor, toolbarTargetColor, alphaRatio)
        toolbar.setContentColor(blendedColor)
    }

    /**
     * Snaps the toolbar to one end of the fade. Used when there is no slide event in progress, at
     * setup and after an avatar load.
     */
    private fun updateToolbarState() {
        if (sheetExpanded) {
            updateToolbarAlpha(CONTENT_FULL_ALPHA)
        } else {
            updateToolbarAlpha(CONTENT_NOT_ALPHA)
        }
    }

    private fun onEmailLongClick(info: AdditionalInfoItem, view: View): Boolean {
        copyEmail(info.value)
        return true
    }

    private fun onEmailClick(info: AdditionalInfoItem, view: View) {
        // The cast holds because showAdditionalInfo attaches this listener only to
        // MainInfoItem.Mail rows.
        presenter.onInfoClicked(info as MainInfoItem)
    }

    private fun onPhoneLongClick(info: AdditionalInfoItem, view: View): Boolean {
        copyPhone(info.value)
        return true
    }

    private fun onPhoneClick(info: AdditionalInfoItem, view: View) {
        // The cast holds because this listener is attached only to MainInfoItem.Phone rows.
        presenter.onInfoClicked(info as MainInfoItem)
    }

    private fun showMoreOptionsDialog() {
        // Guards against showing the same dialog instance again while it is already added.
        if (!moreOptionsDialog.isAdded) {
            moreOptionsDialog.show(parentFragmentManager, MORE_OPTIONS_DIALOG_TAG)
        }
    }

    override fun showPersonOptions(infos: List<PersonOptionItem>) {
        personOptionRecycler.visibility = View.VISIBLE
        adapter.setItems(infos)
    }

    override fun setFullName(fullName: String) {
        nameText.text = fullName
        // The name also goes into the toolbar title, which becomes visible only as the content
        // alpha rises with the sheet.
        toolbar.title = fullName
    }

    override fun onOptionSelected(optionItem: PersonOptionItem) {
        presenter.onOptionClicked(optionItem)
    }

    override fun searchMailsWithAttachmentsFrom(email: String) {
        val search = MailboxSearch.createSearchForFromWithAttachments(email)
        openSearch(search)
        analytics(context).searchMailsFromContactWithAttachment(email)
    }

    override fun startCall(withVideo: Boolean, contact: ContactInfo, lastSeenInfo: LastSeenInfo?) {
        // Skipped when the fragment has no activity. A missing email is passed as an empty string,
        // and last-seen text and client name stay null when lastSeenInfo is null.
        lifecycleActivity?.let {
            CallsModule.callLauncher.call(
                it,
                contact.email.orEmpty(),
                contact.name,
                "contact_card",
                lastSeenInfo?.text,
                lastSeenInfo?.client?.name,
                withVideo)
        }
    }

    override fun showCopyEmailOptions() {
        // Each call replaces the dialog's action list before showing it.
        moreOptionsDialog.setActions(listOf(Action.CopyEmail, Action.ExtraWriteEmail))
        showMoreOptionsDialog()
    }

    override fun showActions(actions: List<Action>) {
        actionsBar.setActions(actions)
    }

    override fun showAlreadyExistToast(filterAlreadyExistSize: Int, alreadyExistFroms: String) {
        val resources = requireContext().resources
        // The plural form is chosen by filterAlreadyExistSize and then filled with the
        // alreadyExistFroms text.
        val textFormat = resources.getQuantityString(R.plurals.filterAlreadyExist, filterAlreadyExistSize)
        Toast.makeText(requireContext(), String.format(textFormat, alreadyExistFroms), Toast.LENGTH_SHORT).show()
    }

    override fun dialPhone(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        startActivity(intent)
    }

    override fun createFilter(accountName: String, email: String) {
        // FilterNavigator builds the filter screen intent, and the sender is passed as a one-item
        // array.
        val intent = Locator.from(requireContext()).locate(FilterNavigator::class.java).createFilterIntent(R.string.action_add_filter)
        intent.putExtra("account_name", accountName)
        intent.putExtra("from_emails", arrayOf(email))
        startActivity(intent)
        analytics(context).contactInfoStartFilter(getFromSource())
    }

    override fun showLastSeen(lastSeenInfo: LastSeenInfo) {
        val isVisible = lastSeenInfo.isVisible
        if (isVisible) {
            lastSeenContainer.visibility = View.VISIBLE
            lastSeenText.text = lastSeenInfo.text
            // LastSeenIconMapper turns the client into a drawable resource for the icon.
            val icon = LastSeenIconMapper().map(lastSeenInfo.client)
            lastSeenIcon.setImageResource(icon)
        } else {
            lastSeenContainer.visibility = View.GONE
        }
    }

    override fun searchMailsFrom(email: String) {
        val search = MailboxSearch.createSearchForFrom(email)
        openSearch(search)
        analytics(context).searchMailsFromContact(email)
    }

    override fun copyPhone(phone: String) {
        CopyTextAction(
            R.string.phone_number, phone, R.string.contact_card_phone_copied_toast)
            .show(requireContext())
    }

    override fun copyEmail(email: String) {
        CopyTextAction(
            R.string.email, email, R.string.contact_card_email_copied_toast)
            .show(requireContext())
    }

    override fun showPhoneOptions(phone: String) {
        moreOptionsDialog.setActions(listOf(Action.CopyPhone(phone), Action.PhoneCall(phone)))
        showMoreOptionsDialog()
    }

    override fun showMoreOptions() {
        // Does nothing when the action bar has no actions list yet or the list is empty.
        val actions = actionsBar.actions ?: return
        if (actions.isEmpty()) {
            return
        }

        moreOptionsDialog.setActions(actions)
        showMoreOptionsDialog()
    }

    override fun shareContact(full: String) {
        // The intent built by WriteActivity is redirected to SharingActivity as a plain-text send,
        // with the contact string as the single recipient.
        val writeLetterIntent = WriteActivity.createIntent(context, Intent.ACTION_SEND).apply {
            setClass(lifecycleActivity!!, SharingActivity::class.java)
            addCategory(Intent.CATEGORY_DEFAULT)
            type = "text/plain"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(full))
        }
        startActivity(writeLetterIntent)
        analytics(context).contactInfoWriteLetter(getFromSource())
    }

    override fun hidePersonOptions() {
        personOptionRecycler.visibility = View.GONE
    }

    /**
     * Rebuilds the rows from scratch each time. Returns early, leaving the old rows, when the
     * fragment has no context.
     */
    override fun showAdditionalInfo(infos: List<AdditionalInfoItem>) {
        val context = context ?: return

        additionalInfoBlock.removeAllViews()
        val inflater = LayoutInflater.from(context)
        infos.forEach { info ->
            with(inflater.inflate(R.layout.additional_contact_info_item, null)) {
                findViewById<TextView>(R.id.title).text = info.title
                findViewById<TextView>(R.id.value).text = info.value

                when (info) {
                    is MainInfoItem.Mail -> {
                        setOnLongClickListener { view -> onEmailLongClick(info, view) }
                        setOnClickListener { view -> onEmailClick(info, view) }
                        // Mail and phone rows get fixed ids. A tap goes to the presenter, and a
                        // long press copies the value.
                        id = R.id.contact_card_email_view
                    }
                    is MainInfoItem.Phone -> {
                        setOnLongClickListener { view -> onPhoneLongClick(info, view) }
                        setOnClickListener { view -> onPhoneClick(info, view) }
                        id = R.id.contact_card_phone_view
                    }
                    else -> {
                        // Other rows have no tap handling. A long press copies the value through
                        // CopyTextAction.
                        setOnLongClickListener(CopyTextAction(info.value))
                    }
                }

                additionalInfoBlock.addView(this)
            }
        }
    }

    override fun saveContact(contact: ContactInfo) {
        // ACTION_INSERT_OR_EDIT lets the user add to an existing contact or create a new one.
        // Optional fields are added only when they are non-null.
        Intent(Intent.ACTION_INSERT_OR_EDIT).apply {
            type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
            putExtra(ContactsContract.Intents.Insert.EMAIL, contact.email)
            putExtra(ContactsContract.Intents.Insert.NAME, contact.name)
            putExtra("finishActivityOnSaveCompleted", true)
            // When phones is null, no DATA extra is added. Otherwise each number becomes its own
            // data row through putPhones.
            val phones = contact.phones?.asSequence()?.map { it.phone }?.toList()
            phones?.let { putPhones(this, phones) }
            contact.company?.let { putExtra(ContactsContract.Intents.Insert.COMPANY, it) }
            contact.jobTitle?.let { putExtra(ContactsContract.Intents.Insert.JOB_TITLE, it) }
            contact.address?.let { putExtra(ContactsContract.Intents.Insert.POSTAL, it) }
        }.let { startActivity(it) }
        analytics(context).contactInfoSaveContact(getFromSource())
    }

    override fun clearAdditionalInfo() {
        additionalInfoBlock.removeAllViews()
    }

    override fun onActionClicked(action: Action) {
        presenter.onActionClicked(action)
        // The presenter handles the action first, then the action's event and the source label are
        // logged.
        analytics(context).contactInfoActionClicked(action.getAnalyiticEvent(), getFromSource())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate rather than onCreateView, so one adapter serves each view this
        // fragment instance creates.
        adapter = PersonOptionsAdapter(
                PersonOptionsAdapter.PersonOptionStyle(
                        activeTextColor = ContextCompat.getColor(requireContext(), R.color.contact_info_person_option_text_active),
                        deactivatedTextColor = ContextCompat.getColor(requireContext(), R.color.contact_info_person_option_text_deactivated),
                        activeTypeface = ResourcesCompat.getFont(requireContext(), R.font.mail_sans_roman_medium),
                        deactivatedTypeface = ResourcesCompat.getFont(requireContext(), R.font.mail_sans_roman_regular)
                )
        )
        adapter.setListener(this)

        navigationIconColor = ContextCompat.getColor(requireContext(), R.color.contact_info_navigation_icon)
        primaryContrastColor = ContextCompat.getColor(requireContext(), R.color.contrast_primary)
        // Both content colors start as the primary contrast color until an avatar result changes
        // toolbarColor.
        toolbarColor = primaryContrastColor
        toolbarTargetColor = primaryContrastColor
        toolbarBackgroundColor = ContextCompat.getColor(requireContext(), R.color.bg_toolbar)

        // Restores the flag before any view exists. A fresh card starts collapsed.
        sheetExpanded = savedInstanceState?.getBoolean(STATE_EXPANDED_KEY, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Binds every lateinit view field used by the presenter callbacks. These callbacks must
        // not run before this point.
        return inflater.inflate(R.layout.contact_card_backdrop, container, false).apply {
            coordinatorLayout = findViewById(R.id.coordinator_layout)
            nestedScrollView = findViewById(R.id.nested_scroll)
            actionsBlock = findViewById(R.id.actions_block)
            additionalInfoBlock = findViewById(R.id.additional_info_block)
            personOptionRecycler = findViewById(R.id.person_option_recycler)
            nameText = findViewById(R.id.contact_card_fullname)
            lastSeenContainer = findViewById(R.id.last_seen_container)
            lastSeenText = findViewById(R.id.last_seen_text)
            lastSeenIcon = findViewById(R.id.last_seen_icon)
            bottomSheetView = findViewById(R.id.contact_card_frame)
            photoGradient = findViewById(R.id.photo_gradient)

            setupToolbar(this)

            analytics(this@ContactCardFragment.context).contactInfoView(getFromSource())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(STATE_EXPANDED_KEY, sheetExpanded)
        // The scroll position is saved alongside the flag, but onViewCreated applies it only when
        // the sheet was expanded.
        outState.putInt(STATE_SCROLL_POSITION_KEY, nestedScrollView.scrollY)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupWindow()
        InsetsHelper.applyInsets(coordinatorLayout, Insets.LEFT, Insets.RIGHT, Insets.BOTTOM)
        personOptionRecycler.adapter = adapter

        // The dialog and action bar are set up before the presenter is created, because presenter
        // callbacks use them.
        moreOptionsDialog = getMoreOptionsDialog()

        val contactCardConfig = ConfigLocator.from(requireContext()).getConfiguration().contactCardConfig
        actionsBar = ContactActionsBar(actionsBlock, this, contactCardConfig.actionsConfig)

        setupBottomSheet()

        if (sheetExpanded) {
            // Restores the saved scroll only for an expanded sheet. With no saved state, it
            // scrolls to 0.
            val scrollPosition = savedInstanceState?.getInt(STATE_SCROLL_POSITION_KEY, 0) ?: 0
            nestedScrollView.scrollY = scrollPosition
        }

        // The arguments must hold a ContactInfo, as set by createFragment.
        val contact = requireArguments().getSerializable(CONTACT_INFO_KEY) as ContactInfo

        loadAvatar(contact)

        // Created last, once every view, the dialog, the action bar and the sheet that its
        // callbacks drive are ready.
        presenter = accountComponent.createContactCardPresenter(this, contact)
    }
}
