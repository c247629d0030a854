/*
 * Shows one account's mail folders in a list and lets the user create, rename or delete them
 * through dialogs. Toolbar and row clicks go to the presenter, which calls back through the view
 * interface to open a dialog or to push a new folder list into the adapter. Each dialog reports
 * back through onRequestResult with its request code, and the matching presenter method is called.
 * The account name is read in onCreate and later passed to the create dialog.
 */
package ru.pelraro.ui.folders

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.my.mail.R
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.DeleteFolderDialog
import ru.pelraro.ui.RenameFolderDialog
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.account.folders.settings.FoldersSettingsPresenter.FoldersSettingsView
import ru.pelraro.ui.dialogs.CreateFolderDialog
import ru.pelraro.ui.fragments.adapter.FoldersAdapter
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarConfigurator
import ru.pelraro.ui.fragments.view.window.WindowConfigurator
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "FoldersSettingsFragment")
class FoldersSettingsFragment : AbstractAccessFragment(), FoldersSettingsView {
    private lateinit var toolbar: CustomToolbar
    private lateinit var adapter: FoldersAdapter
    private lateinit var accountName: String

    /**
     * Created on first access, which happens in onCreateView, and given this fragment as its view.
     */
    private val presenter by lazy { getAccountComponent().createFoldersSettingsPresenter(this) }

    companion object {
        /**
         * Stores the name under "account_name"; a null name is stored as is and makes onCreate
         * throw.
         */
        fun newInstance(accountName: String?): FoldersSettingsFragment {
            return FoldersSettingsFragment().apply {
                arguments = Bundle().apply {
                    putString("account_name", accountName)
                }
            }
        }
    }

    /**
     * The dialog receives the folders the adapter currently holds, together with the account name.
     */
    private fun showCreateFolderDialog(existFolders: List<MailBoxFolder>) {
        val dialog = CreateFolderDialog.newInstance(accountName, existFolders)
        dialog.setRequestTarget(this, RequestCode.CREATE_FOLDER)
        parentFragmentManager.beginTransaction().add(dialog, "create_folder_dialog_name").commitAllowingStateLoss()
    }

    /**
     * The two checks are independent: RESULT_OK (-1) can never equal 101, so a result either
     * notifies the presenter by request code or forwards a folder whatever the request code was.
     */
    override fun onRequestResult(requestCode: RequestCode, resultCode: Int, data: Intent) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RequestCode.RENAME_FOLDER -> presenter.onFolderRenamed()
                RequestCode.CREATE_FOLDER -> presenter.onFolderAdded()
                RequestCode.DELETE_FOLDER -> presenter.onFolderDeleted()
                else -> Unit
            }
        }
        // Result code 101 carries the affected folder back in the intent
        if (resultCode == 101) {
            // The cast throws if the extra is missing or holds another type.
            presenter.onFolderResult(data.getSerializableExtra("extra_folder") as MailBoxFolder)
        }
    }

    override fun onFolderRenameRequested(folder: MailBoxFolder) {
        // The rename dialog gets the folder being renamed plus all folders now shown by the
        // adapter.
        val dialog = RenameFolderDialog.newInstance(folder, adapter.folders)
        dialog.setRequestTarget(this, RequestCode.RENAME_FOLDER)
        parentFragmentManager.beginTransaction().add(dialog, "FolderNameDialog").commitAllowingStateLoss()
    }

    override fun onFolderDeleteRequested(folder: MailBoxFolder) {
        val dialog = DeleteFolderDialog.newInstance(folder)
        dialog.setRequestTarget(this, RequestCode.DELETE_FOLDER)
        parentFragmentManager.beginTransaction().add(dialog, "FolderNameDialog").commitAllowingStateLoss()
    }

    override fun setIndentLevel(level: Int) {
        adapter.setIndentLevel(level)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the argument here makes a fragment without it fail at creation with
        // IllegalAccessException, not later when a dialog needs the name.
        accountName = requireArguments().getString("account_name")
                ?: throw IllegalAccessException()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.folders_settings, null)
        setupToolbar(view)
        configureWindow()
        // The adapter must exist before it is attached and before onViewCreated, because
        // showFolders and setIndentLevel use the lateinit adapter and would throw if called
        // earlier.
        initAdapter()
        view.findViewById<ListView>(R.id.listView).adapter = adapter
        presenter.onViewCreated()
        return view
    }

    private fun initAdapter() {
        // Row buttons report the clicked view, and the handlers below read the folder from that
        // view's tag.
        adapter = FoldersAdapter(requireActivity(), this::onRenameButtonClick, this::onDeleteButtonClick)
    }

    private fun onRenameButtonClick(view: View) {
        // Each rename or delete button's tag must hold its MailBoxFolder, or this cast throws.
        presenter.onRenameFolderClick(view.tag as MailBoxFolder)
    }

    private fun onDeleteButtonClick(view: View) {
        presenter.onDeleteFolderClick(view.tag as MailBoxFolder)
    }

    private fun configureWindow() {
        WindowConfigurator.configure(requireActivity())
    }

    private fun setupToolbar(rootView: View) {
        val actionBarShadow = rootView.findViewById<View>(R.id.action_bar_shadow)
        toolbar = rootView.findViewById(com.vk.qr.R.id.toolbar)
        toolbar.setTitle(R.string.folders)

        val actionBar = ToolbarConfigurator()
        val toolbarConfiguration = actionBar.configure(requireActivity(),
                toolbar,
                actionBarShadow)

        // The icon and menu come from the configuration computed for the current activity.
        toolbar.setNavigationIcon(toolbarConfiguration.appearance.navigationIcon)
        toolbar.inflateMenu(toolbarConfiguration.appearance.menuRes)
        toolbar.setNavigationOnClickListener(this::onNavigationClick)
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick)
    }

    private fun onNavigationClick(v: View) {
        // Navigation finishes the whole activity instead of popping this fragment.
        requireActivity().finish()
    }

    /**
     * Only the add-folder action is handled; false leaves other items to other handlers.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean = when (item.itemId) {
        R.id.toolbar_action_add_folder -> {
            val existFolders = adapter.folders
            showCreateFolderDialog(existFolders)
            true
        }
        else -> false
    }

    override fun showFolders(folders: List<MailBoxFolder>) {
        adapter.setFolders(folders)
        // The adapter is notified after the data is replaced, so the ListView redraws with the new
        // list.
        adapter.notifyDataSetChanged()
    }

}
