/*
 * A bottom-sheet fragment that lists quick creation actions and a row of contacts, acting as the
 * view half of NewActionsPresenter. Once the view exists it wires the close button, restores the
 * rotation flag, registers a sheet callback and calls presenter.onShow(). The presenter replies
 * with onContentLoaded, which fills the contacts adapter and inflates one row per action. Row and
 * contact clicks go back to the presenter, which calls the open or show methods here; each opens a
 * screen, deeplink or snackbar and asks the DrawerController to hide the drawer. The close
 * button's 45-degree rotation is tracked in isCloseFabRotated, saved across recreation and
 * reapplied in onResume.
 */
package ru.pelraro.ui.fragments.mailbox.newactions

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.my.mail.R
import ru.pelraro.calls.entry.CallsModule
import ru.pelraro.portal.app.adapter.PortalAdapters
import ru.pelraro.snackbar.SnackbarHost
import ru.pelraro.snackbar.SnackbarParams
import ru.pelraro.ui.DrawerController
import ru.pelraro.ui.fragments.BaseDrawerFragment
import ru.pelraro.ui.fragments.mailbox.newmail.WayToOpenNewEmail
import ru.pelraro.ui.popup.email.ContactModel
import ru.pelraro.ui.writemail.SharingActivity
import ru.pelraro.ui.writemail.WriteActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.DeviceUtils

@LogConfig(logTag = "NewActionsDrawer", logLevel = Level.D)
class NewActionsDrawer : BaseDrawerFragment(), NewActionsPresenter.NewActionsView,
    ContactsSectionAdapter.ContactClickListener {

    /**
     * Both hosts are the activity cast with as?, so each is null when the activity lacks that
     * interface, and every call made through it is then skipped.
     */
    private var snackbarHost: SnackbarHost? = null
    private var drawerController: DrawerController? = null

    private lateinit var contactsSection: RecyclerView
    private lateinit var contactsSectionAdapter: ContactsSectionAdapter
    private lateinit var actionLayout: LinearLayout
    private lateinit var closeFab: FloatingActionButton
    private var scrollLayout: NestedScrollView? = null
    private var closeFabAnimator: ViewPropertyAnimator? = null

    /**
     * Set to true once the rotation starts and never reset to false here; saved under IS_SHOWN_KEY
     * so a recreated drawer does not animate again.
     */
    private var isCloseFabRotated: Boolean = false

    private lateinit var presenter: NewActionsPresenter

    override fun getMaxHeightPercent(): Int = 100

    override fun getLayoutId(): Int = R.layout.fragment_new_actions_drawer

    /**
     * The presenter and adapter are built before any view exists; populateSections later attaches
     * this same adapter to the RecyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = component.createNewActionsPresenter(this)
        snackbarHost = lifecycleActivity as? SnackbarHost
        drawerController = lifecycleActivity as? DrawerController
        contactsSectionAdapter = ContactsSectionAdapter(requireContext(), this)
    }

    override fun onResume() {
        super.onResume()
        // After recreation the flag can be true while the new button still sits at 0, so the final
        // angle of createRotationAnimator is applied at once without animating.
        if (isCloseFabRotated && closeFab.rotation == 0f) {
            closeFab.rotation = 45f
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_SHOWN_KEY, isCloseFabRotated)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contactsSection = view.findViewById(R.id.popular_contacts)
        actionLayout = view.findViewById(R.id.actions_list)
        closeFab = view.findViewById(R.id.close_fab)

        closeFab.setOnClickListener { presenter.onClose() }
        // Restored before the callback is registered, so a later COLLAPSED event finds the flag
        // set and rotateCloseFab does nothing.
        savedInstanceState?.let {
            isCloseFabRotated = it.getBoolean(IS_SHOWN_KEY, false)
        }
        // On HIDDEN the running rotation is cancelled and the callback removes itself. On
        // COLLAPSED the rotation runs only while the fragment is still added.
        addBottomSheetCallback {
            this.onStateChanged { _, state ->
                when (state) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        closeFabAnimator?.cancel()
                        removeBottomSheetCallback(this)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        if (isAdded) {
                            rotateCloseFab()
                        }
                    }
                }
            }
        }
        // Called last, because the presenter's replies use the views found above.
        presenter.onShow()
    }

    override fun onDataReset() {
        ru.pelraro.reset.flow.DataResetNotifier.notifyDataReset()
        drawerController?.hideNewActionsDrawer(false)
    }

    /**
     * Sections are filled first, so the tablet auto-scroll in autoOpenAndScroll has content to
     * scroll to.
     */
    override fun onContentLoaded(contacts: List<ContactModel>, actions: List<ActionWithPosition>) {
        populateSections(contacts, actions)
        autoOpenAndScroll()
    }

    override fun onSeeAllContactsClicked() {
        presenter.onSeeAllContactsClicked()
    }

    override fun onContactClicked(contact: ContactModel, position: Int) {
        presenter.onContactClicked(contact, position)
    }

    override fun onPresenterRequestDone() {
        presenter.onRequestDone(requireContext())
        drawerController?.hideNewActionsDrawer(false)
    }

    override fun onDictationRequested() {
        presenter.onDictationRequested()
    }

    override fun showLoadFailedMessage() {
        showSnackbar(R.string.calendar_page_load_failed)
    }

    /**
     * The drawer is hidden before the message is posted to the activity's snackbar host.
     */
    private fun showSnackbar(@StringRes stringRes: Int) {
        drawerController?.hideNewActionsDrawer(true)
        val params = SnackbarParams().setMessage(getString(stringRes))
        snackbarHost?.showSnackbar(params)
    }

    /**
     * The intent is made by WriteActivity.makeIntent but its class is switched to SharingActivity.
     * EXTRA_EMAIL takes a String array, so one address is wrapped; with a null target no recipient
     * is set. If the fragment is detached, context is null and nothing starts, but the drawer is
     * still hidden.
     */
    override fun openWriteEmail(targetEmail: String?, way: WayToOpenNewEmail) {
        val createWriteEmailIntent = WriteActivity.makeIntent(requireContext(), Intent.ACTION_SEND)
                .setClass(requireContext(), SharingActivity::class.java)
                .addCategory(Intent.CATEGORY_DEFAULT)
        WriteActivity.putWayToOpen(createWriteEmailIntent, way)
        targetEmail?.let { email -> createWriteEmailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email)) }
        context?.startActivity(createWriteEmailIntent)
        drawerController?.hideNewActionsDrawer(false)
    }

    override fun openCallScreen() {
        CallsModule.openDialerActivity(requireContext())
        drawerController?.hideNewActionsDrawer(false)
    }

    override fun close() {
        drawerController?.hideNewActionsDrawer(true)
    }

    /**
     * A portal deeplink with an event name and a source parameter, opened through the shared
     * router.
     */
    override fun openMarusiaInput() {
        val uri = Uri.parse("portal://Marusia/user_input_event").buildUpon()
                .appendQueryParameter("event", "mail_write_message_event")
                .appendQueryParameter("utm_from", "menu_plus")
                .build()

        PortalAdapters.router().openDeeplink(uri)
        drawerController?.hideNewActionsDrawer(false)
    }

    override fun openAddressBook() {
        PortalAdapters.router().openDeeplink(Uri.parse("portal://AddressBook"))
        drawerController?.hideNewActionsDrawer(true)
    }

    override fun updateContacts(contacts: List<ContactModel>) {
        contactsSectionAdapter.setContacts(contacts)
    }

    /**
     * Each action is added as a new row of actionLayout, in list order.
     */
    private fun populateSections(contacts: List<ContactModel>, actions: List<ActionWithPosition>) {
        contactsSection.adapter = contactsSectionAdapter
        contactsSectionAdapter.setContacts(contacts)

        actions.forEach {
            actionLayout.addView(inflateActionView(actionLayout, it))
        }
    }

    /**
     * The presenter's highlighted position is compared with position + 1, so it counts from one: a
     * selected value of 1 bolds the title of the action at position 0 and puts its icon into
     * HIGHLIGHTED_STATE_SET. The row takes the action's viewId as its view id.
     */
    private fun inflateActionView(root: ViewGroup, actionWithPosition: ActionWithPosition): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.new_action_item, root, false)
        view.isClickable = true
        view.isFocusable = true
        val selected = presenter.getHighlightedActionPosition()
        val actions = actionWithPosition.action
        val position = actionWithPosition.position
        val actionTitle = view.findViewById<TextView>(R.id.action_name)
        actionTitle.text = context?.getString(actions.titleResId)
        if (position + 1 == selected) {
            actionTitle.setTypeface(null, Typeface.BOLD)
        }
        val actionIcon = view.findViewById<ImageView>(R.id.action_icon)
        if (position + 1 == selected) {
            actionIcon.setImageState(HIGHLIGHTED_STATE_SET, true)
        }
        actionIcon.setImageResource(actions.drawableResId)
        view.id = actions.viewId
        view.setOnClickListener { dispatchAction(actions) }
        return view
    }

    /**
     * The when is exhaustive over Actions and maps each value to one presenter handler.
     */
    private fun dispatchAction(action: Actions) {
        when (action) {
            Actions.CREATE_CALL -> presenter.onCreateCallClicked()
            Actions.CREATE_EMAIL -> presenter.onCreateEmailClicked()
            Actions.CREATE_EVENT -> presenter.onCreateEventClicked()
            Actions.CREATE_TASK -> presenter.onCreateTaskClicked()
            Actions.DICTATE_EMAIL -> presenter.onDictateEmailClicked()
        }
    }

    /**
     * Rotates to the absolute angle of 45 degrees over 300 ms, so a second run from 45 leaves the
     * button unchanged.
     */
    private fun createRotationAnimator(interp: Interpolator): ViewPropertyAnimator {
        return closeFab.animate()
                .rotation(45F)
                .setInterpolator(interp)
                .setDuration(300L)
    }

    /**
     * The flag makes this run once, whether it is reached from the COLLAPSED callback or from the
     * delayed post in autoOpenAndScroll.
     */
    private fun rotateCloseFab() {
        if (!isCloseFabRotated) {
            closeFabAnimator = createRotationAnimator(AccelerateInterpolator())
            closeFabAnimator?.start()
            isCloseFabRotated = true
        }
    }

    /**
     * Runs only on tablets in portrait. It expands the sheet, scrolls to the bottom once layout
     * has passed, and rotates the button after 300 ms. On phones or in landscape the rotation
     * waits for the COLLAPSED callback.
     */
    private fun autoOpenAndScroll() {
        val context = requireContext()
        if (DeviceUtils.isTablet(context)) {
            if (!DeviceUtils.isLandscape(context)) {
                scrollLayout = view?.findViewById(R.id.scroll_layout)
                expand()
                scrollLayout?.post { scrollLayout?.fullScroll(View.FOCUS_DOWN) }
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        rotateCloseFab()
                    },
                    300L
                )
            }
        }
    }

    companion object {
        /**
         * The key is prefixed with the class name so it does not clash with other keys in the same
         * saved-state Bundle.
         */
        private val IS_SHOWN_KEY = "${NewActionsDrawer::class.java.name}_is_shown_extra"
        /**
         * A one-entry image state holding the custom highlighted attribute, applied to the icon of
         * the highlighted action.
         */
        private val HIGHLIGHTED_STATE_SET = intArrayOf(R.attr.hightlighted)
    }
}
