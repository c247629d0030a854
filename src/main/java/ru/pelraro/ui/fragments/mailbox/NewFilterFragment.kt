/*
 * Builds the screen for creating a mail filter, with a senders field, a target folder, and
 * mark-as-read and apply-to-inbox options, acting as the passive view of a FilterContract
 * presenter. Widget events such as text changes, row clicks and menu items go through companion
 * helpers to the presenter. The screen is updated through the View overrides, such as
 * setFolderName, setSaveEnabled and saveFilter. The presenter is built in onViewCreated from the
 * account in the arguments and receives the arguments and any saved state. Activity results reach
 * it through an ActivityResultHandler, and saving opens CreateFilterDialog with the assembled
 * FilterParameters.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.logic.content.Permission
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.dialogs.CreateFilterDialog
import ru.pelraro.ui.fragments.mailbox.filter.newfilter.ActivityResultHandler
import ru.pelraro.ui.fragments.mailbox.filter.newfilter.FilterContract
import ru.pelraro.ui.fragments.mailbox.filter.newfilter.createFilterPresenter
import ru.pelraro.ui.fragments.mailbox.newmail.CompoundLetterView
import ru.pelraro.util.ActivityResultListener
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.address.AddressEntry

@LogConfig(logLevel = Level.D, logTag = "NewFilterFragment")
open class NewFilterFragment : BaseMailboxFragment(), FilterContract.View {

    /**
     * Set in onViewCreated right after the presenter; onRequestResult forwards every activity
     * result to it.
     */
    private lateinit var activityResultDelegate: ActivityResultListener

    protected lateinit var toolbar: CustomToolbar

    protected lateinit var fromView: CompoundLetterView

    /**
     * Display only: it is made non-clickable in onCreateView, so its state changes only through
     * setMarkAsRead.
     */
    private lateinit var markAsReadCheckBox: CheckBox

    /**
     * Display only in the same way; its state changes only through setApplyToInbox.
     */
    private lateinit var applyToInboxCheckBox: CheckBox

    private lateinit var presenter: FilterContract

    protected lateinit var folderView: TextView

    override fun onRequestResult(requestCode: RequestCode, resultCode: Int, data: Intent?) {
        super.onRequestResult(requestCode, resultCode, data)
        activityResultDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun saveFilter(account: String, fromEmails: List<String>, folderId: Long, markAsRead: Boolean, applyToInbox: Boolean) {
        // Example: with applyToInbox = false the parameters carry the senders, folder and read
        // flag but no apply-to folder id.
        val parameters = buildFilterParameters(fromEmails, folderId, markAsRead, applyToInbox)
        CreateFilterDialog.newInstance(parameters, account).apply {
            setTargetFragment(this@NewFilterFragment, RequestCode.FILTER_ADDED_SUCCESS.id())
            show(this@NewFilterFragment.parentFragmentManager, "progress_dialog")
        }
    }

    override fun openFolderPicker(account: String) {
        // The dialog is added with commitAllowingStateLoss, so opening it after the fragment state
        // was saved does not throw.
        MailboxFoldersDialog.newInstance(account, 0)
            .apply {
                setTargetFragment(this@NewFilterFragment, RequestCode.MOVE_TO_FOLDER.id())
                this@NewFilterFragment.parentFragmentManager.beginTransaction()
                    .add(this, "FOLDER_SELECTION_DIALOG").commitAllowingStateLoss()
            }
    }

    override fun showToast(message: String) {
        Toast.makeText(lifecycleActivity, message, Toast.LENGTH_LONG).show()
    }

    override fun showInvalidEmail(email: String) {
        // The address is re-added to the senders field as an entry with an empty display name.
        fromView.addAddresses(arrayOf(AddressEntry("", email)))
    }

    override fun finish() {
        requireActivity().finish()
    }

    override fun showAddAddress() {
        startActivityForRequest(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI), RequestCode.ADD_ADDRESS)
    }

    override fun setFolderName(folderName: String) {
        folderView.text = folderName
    }

    override fun setFromEmails(fromEmails: List<String>) {
        // Clearing first makes this a replacement: for a list of "a" and "b" the field ends with
        // exactly those two entries, and an empty list leaves it empty.
        fromView.clearAddresses()
        fromView.addAddresses(fromEmails.map { AddressEntry("", it) }.toTypedArray())
    }

    override fun setSaveEnabled(needEnabledSaveButton: Boolean) {
        // The menu and the item can both be absent before onCreateOptionsMenu has inflated
        // R.menu.new_filter; the call then does nothing.
        toolbar.menu?.findItem(R.id.toolbar_action_save_filter)?.let {
            it.setEnabled(needEnabledSaveButton)
        }
    }

    override fun setApplyToInbox(applyToInbox: Boolean) {
        applyToInboxCheckBox.isChecked = applyToInbox
    }

    override fun setMarkAsRead(isChecked: Boolean) {
        markAsReadCheckBox.isChecked = isChecked
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected are
        // called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.new_filter, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.new_filter, container, false)
        setupToolbar(view)
        setupFromView(view)

        view.findViewById<View>(R.id.moveTo).setOnClickListener { onMoveToClicked(this, it) }

        folderView = view.findViewById(R.id.folder)

        // With the box non-clickable, a tap on the row, the box included, is handled once by the
        // container listener.
        markAsReadCheckBox = view.findViewById<CheckBox>(R.id.mark_as_read).apply {
            isClickable = false
        }
        // The handler reports isChecked as it is when the row is tapped; the box itself is only
        // changed through setMarkAsRead.
        view.findViewById<View>(R.id.mark_as_read_container).setOnClickListener { onMarkAsReadClicked(this, it) }

        applyToInboxCheckBox = view.findViewById<CheckBox>(R.id.apply_to_inbox).apply {
            isClickable = false
        }
        view.findViewById<View>(R.id.apply_to_messages_container).setOnClickListener { onApplyToInboxClicked(this, it) }

        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Base handling takes priority, so only unhandled items reach the save and up-navigation
        // cases.
        if (super.onOptionsItemSelected(item)) {
            return true
        }
        return when (item.itemId) {
            R.id.toolbar_action_save_filter -> {
                getPresenter().onSaveClicked()
                true
            }

            android.R.id.home -> {
                // Up navigation closes the whole host activity rather than popping a fragment.
                requireActivity().finish()
                true
            }

            else -> false
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Each time the menu is prepared, the presenter is asked to refresh the save action;
        // setSaveEnabled can only find the item once the menu exists.
        getPresenter().updateSaveButton()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once READ_CONTACTS no longer needs asking, the senders are resubmitted; while it still
        // needs asking, nothing is sent.
        if (!Permission.READ_CONTACTS.shouldBeRequested(requireActivity())) {
            addTypedRecipient()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resubmits the senders every time the screen returns to the foreground.
        addTypedRecipient()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The presenter writes its own state into the bundle; initPresenter hands that bundle back
        // to its onCreate on recreation.
        getPresenter().onSaveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the presenter must exist before ActivityResultHandler is built from
        // getPresenter(), or the lateinit read throws.
        initPresenter(savedInstanceState)
        activityResultDelegate = ActivityResultHandler(getPresenter())
    }

    /**
     * The input is cleared only when it holds no address, so typed text is never lost.
     */
    override fun hidePicker() {
        // Only input that is whitespace alone, with no parsed address, is cleared: "  " is
        // cleared, " a" is kept, and nothing happens once any address exists.
        if (fromView.addresses.isEmpty() && fromView.text.isNotEmpty() && fromView.text.isBlank()) {
            fromView.clearAddresses()
        }
    }

    /**
     * Every internal call goes through this method, so a subclass overriding it receives every
     * event, including onCreate from initPresenter.
     */
    protected open fun getPresenter(): FilterContract = presenter

    @CallSuper
    protected open fun initPresenter(savedInstanceState: Bundle?) {
        // The account comes from the arguments set by newInstance; the presenter also receives the
        // full arguments and the saved state, which is null on first creation.
        presenter = getAccountComponent().createFilterPresenter(this, requireArguments().getString(KEY_ACCOUNT_NAME, ""))
        getPresenter().onCreate(requireArguments(), savedInstanceState)
    }

    protected fun buildFilterParameters(
        fromEmails: List<String>,
        folderId: Long,
        markAsRead: Boolean,
        applyToInbox: Boolean
    ): FilterParameters = FilterParameters.Builder()
        .setFromEmails(fromEmails)
        .setFolderId(folderId)
        .setMarkAsRead(markAsRead)
        .apply {
            // The apply-to folder id is set only when applyToInbox is true: true gives
            // setApplyToFolderId(0L), and false leaves it unset in the builder.
            if (applyToInbox) {
                setApplyToFolderId(0L)
            }
        }
        .build()

    /**
     * Toolbar title; open so that subclasses can show a different one.
     */
    @StringRes
    protected open fun getTitleRes(): Int = R.string.add_filter

    private fun setupFromView(view: View) {
        fromView = view.findViewById(R.id.from)
        // The senders field is the write screen's recipients field: each change of its addresses
        // goes to the presenter.
        fromView.doAfterTextChanged { submitFromAddresses(this) }
    }

    private fun setupToolbar(view: View) {
        // The host must be a BaseMailActivity, since the toolbar is installed as its support
        // action bar; any other host fails with ClassCastException.
        val fragmentActivity = lifecycleActivity as BaseMailActivity
        val shadow = view.findViewById<View>(R.id.action_bar_shadow)
        toolbar = view.findViewById(R.id.toolbar)
        fragmentActivity.setSupportActionBar(toolbar)
        fragmentActivity.supportActionBar?.setTitle(getTitleRes())
        shadow.visibility = View.VISIBLE
        fragmentActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * This lets the presenter re-evaluate the sender list from whatever is typed.
     */
    private fun addTypedRecipient() {
        // Sends the addresses currently parsed in the senders field to the presenter, just as a
        // text change does.
        submitFromAddresses(this)
    }

    companion object {
        private const val KEY_ACCOUNT_NAME = "account_name"

        /**
         * Written by newInstance but not read in this class; the whole arguments bundle goes to
         * the presenter's onCreate.
         */
        private const val KEY_FROM_EMAILS = "from_emails"

        @JvmStatic
        fun newInstance(
            accountName: String,
            fromEmails: Array<String>?,
        ): Fragment {
            return NewFilterFragment().apply {
                // fromEmails may be null and is stored as it is.
                arguments = bundleOf(KEY_ACCOUNT_NAME to accountName, KEY_FROM_EMAILS to fromEmails)
            }
        }

        private fun onMarkAsReadClicked(fragment: NewFilterFragment, view: View) {
            val presenter = fragment.getPresenter()
            with(presenter) {
                onMarkAsReadChanged(fragment.markAsReadCheckBox.isChecked)
            }
        }

        private fun onApplyToInboxClicked(fragment: NewFilterFragment, view: View) {
            val presenter = fragment.getPresenter()
            with(presenter) {
                onApplyToInboxChanged(fragment.applyToInboxCheckBox.isChecked)
            }
        }

        private fun onMoveToClicked(fragment: NewFilterFragment, view: View) {
            val presenter = fragment.getPresenter()
            with(presenter) {
                onChooseFolderClicked()
            }
        }

        /**
         * Called after every text change, on resume and after the permission result; each call
         * passes the complete current address list, not just the change.
         */
        private fun submitFromAddresses(fragment: NewFilterFragment) {
            with(fragment) {
                val presenter = fragment.getPresenter()
                val fromAddresses: List<AddressEntry> = fragment.fromView.addresses
                presenter.onContactsSelected(fromAddresses)
            }
        }
    }
}
