/*
 * A feedback composer built on the new-mail screen. It hides the recipient, copy and subject rows,
 * and a background task fills the body with a block of OS, device, app, account, network, locale,
 * time zone and advertising-id details. The message goes to a resource address or to a preference
 * override. When the debug checkbox is ticked, send() passes a CollectDebugInfoEvent to the access
 * processor, which starts collection and shows a cancellable progress dialog. The event's listener
 * stores the returned file and only then runs the base send. debugInfoText feeds body validation,
 * and debugInfoFile is attached on send and deleted on detach.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.TimeZone;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.cmd.server.AdvertisingInfo;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService.DebugInfoListener;
import ru.pelraro.logic.content.SingleDetach;
import ru.pelraro.mailbox.cmd.Cancelable;
import ru.pelraro.registration.validator.UserDataValidator;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.attachmentsgallery.AsyncTaskDetachable;
import ru.pelraro.ui.dialogs.SendDebugInfoDialog;
import ru.pelraro.ui.dialogs.FeedbackClosingDialog;
import ru.pelraro.ui.fragments.adapter.AttachmentsEditor;
import ru.pelraro.ui.fragments.utils.ActivityTaskRunner;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.PlayServicesHelper;

@LogConfig(logTag = "FeedbackFragment", logLevel = Level.D)
public class FeedbackFragment extends NewMailFragment {
    /**
     * Body field found in onCreateViewImpl; setDebugInfoText overwrites its content when
     * FeedbackInfoTask completes.
     */
    private EditText bodyEditText;
    /**
     * Decides whether send() collects a debug file first; it stays null until the view is created,
     * hence the null check in send().
     */
    private CheckBox debugInfoCheckBox;
    /**
     * Generated body text from buildDebugInfo; it stays null until FeedbackInfoTask completes and
     * is handed to FeedbackBodyValidator.
     */
    private String debugInfoText;
    /**
     * Collected debug file; null when collection was not requested or has not finished.
     * getAttachmentsEditor adds it to outgoing attachments and onDetachCleanup deletes it.
     */
    private File debugInfoFile;

    /**
     * Found by the same tag showCollectDebugDialog uses, so it does nothing if the dialog is
     * already gone; dismissAllowingStateLoss lets it run after state has been saved.
     */
    void dismissCollectingDialog() {
        Fragment fragment = getFragmentManager().findFragmentByTag("collecting_debug_info");
        if (fragment != null) {
            SendDebugInfoDialog dialog = (SendDebugInfoDialog) fragment;
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Both send paths end here; the file (null when the checkbox is unchecked) is stored before
     * the base send so getAttachmentsEditor can see it.
     */
    private void onDebugInfoFileReady(File debugInfoFile) {
        this.debugInfoFile = debugInfoFile;
        super.send();
    }

    /**
     * The draft counts as empty only with no attachments, an empty subject, and a body that still
     * starts with the three newlines buildDebugInfo puts before its block. Typing "Crash" at the
     * top breaks that prefix, so the draft is no longer empty. Attachments here include
     * debugInfoFile once it is set.
     */
    @Override
    public boolean isEmptyDraft() {
        return !(getAttachmentsEditor().hasAttachments() || !bodyField.getText().toString().startsWith("\n\n\n") || subjectField.getText().toString().length() != 0);
    }

    /**
     * Base cleanup runs first; the collected file is removed afterwards so it does not outlive the
     * fragment.
     */
    @Override
    public void onDetachCleanup(ContentHolder contentHolder) {
        super.onDetachCleanup(contentHolder);
        if (debugInfoFile != null) {
            dataManager.deleteFile(debugInfoFile);
        }
    }

    /**
     * Only the body is validated, so the list always holds exactly one result.
     */
    @Override
    public List<UserDataValidator.Result> getValidationResults() {
        List<UserDataValidator.Result> results = new ArrayList<>();
        results.add(validateBody());
        return results;
    }

    private UserDataValidator.Result validateBody() {
        // The validator also receives the generated text, which is null if the background task has
        // not finished yet.
        return new FeedbackBodyValidator(debugInfoText).getValidationResult(bodyField.getText().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getLifecycleActivity();
        // ADJUST_RESIZE shrinks the layout when the soft keyboard opens, so the long generated
        // body stays scrollable.
        activity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Builds "App|Android <release>|<model>|<app name> <version>, google|<typed subject>". For
     * example, with release 13, model M1, app name Mail, version 1.2 and an empty subject field,
     * the result is "App|Android 13|M1|Mail 1.2, google|".
     */
    private String getSubject() {
        Activity lifecycleActivity = getLifecycleActivity();
        return "App|Android " + Build.VERSION.RELEASE
                + "|"
                + Build.MODEL
                + "|"
                + lifecycleActivity.getResources().getString(R.string.about_dialog_app_name)
                + " "
                + lifecycleActivity.getResources().getString(R.string.app_version)
                + ", google"
                + "|"
                + subjectField.getText().toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The attach action is added before the base class adds its items.
        addAttachMenuItem(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void addAttachMenuItem(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, R.id.action_add_attach, 0, R.string.action_attach_add);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setIcon(themeManager.getToolbarTheme().getAttachIcon());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the attach action is handled here; every other item goes to the base class.
        if (item.getItemId() != R.id.action_add_attach) {
            return super.onOptionsItemSelected(item);
        }
        openFilePicker();
        return true;
    }

    @Override
    public void showSaveDraftDialog() {
        ActivityTaskRunner.create(getLifecycleActivity())
                .withAction(new Runnable() {
                    @Override
                    public void run() {
                        new FeedbackClosingDialog().show(getFragmentManager(), "feedback_closing_dialog");
                    }
                }).execute();
    }

    /**
     * Each call builds a new AttachmentsEditor around the base one and adds the debug file to that
     * wrapper. The add is skipped when the fragment is not added, because requireContext would
     * throw in that state.
     */
    @Override
    protected AttachmentsEditor getAttachmentsEditor() {
        AttachmentsEditor attachmentsEditor = super.getAttachmentsEditor();
        if (debugInfoFile != null) {
            attachmentsEditor = new AttachmentsEditor(attachmentsEditor);
            if (isAdded()) {
                attachmentsEditor.addAttachment(debugInfoFile, requireContext().getContentResolver());
            }
        }
        return attachmentsEditor;
    }

    @Override
    public void applySendParams(SendMessagePersistParamsImpl sendParams) {
        sendParams.setTo(getFeedbackEmail());
        sendParams.setSubject(getSubject());
        sendParams.setMessageBodyPlain(getBodyText());
        sendParams.setCc("");
        sendParams.setBcc("");
        sendParams.setLogin(getLogin());
        sendParams.setAttachments(getAttachmentsEditor().getAttachments());
        sendParams.setSendMessageType(getSendMessageType());
    }

    @Override
    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the recipient, copy, subject and theme rows along with their dividers, and shows
        // the debug checkbox. A new FeedbackInfoTask starts each time the view is built and
        // overwrites the body when it finishes.
        View rootView = super.onCreateViewImpl(inflater, container, savedInstanceState);

        rootView.findViewById(R.id.to).setVisibility(View.GONE);
        rootView.findViewById(R.id.copy).setVisibility(View.GONE);
        rootView.findViewById(R.id.blind_copy).setVisibility(View.GONE);
        rootView.findViewById(R.id.copy_blind_copy).setVisibility(View.GONE);
        rootView.findViewById(R.id.gray_line_divider_1).setVisibility(View.GONE);
        rootView.findViewById(R.id.gray_line_divider3).setVisibility(View.GONE);
        rootView.findViewById(R.id.gray_line_divider_4).setVisibility(View.GONE);
        rootView.findViewById(R.id.gray_line_divider_5).setVisibility(View.GONE);
        rootView.findViewById(R.id.theme_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.subject).setVisibility(View.GONE);
        rootView.findViewById(R.id.subject_label).setVisibility(View.GONE);

        debugInfoCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_attach_debug_information);
        debugInfoCheckBox.setVisibility(View.VISIBLE);

        bodyEditText = (EditText) rootView.findViewById(R.id.mailbox_create_new_body);

        new FeedbackInfoTask(this).execute(new Void[0]);

        return rootView;
    }

    @Override
    public void send() {
        if (debugInfoCheckBox != null && debugInfoCheckBox.isChecked()) {
            getAccessProcessor().process(new CollectDebugInfoEvent(this));
        } else {
            onDebugInfoFileReady(null);
        }
        MailAppDependencies.analytics(getContext()).feedbackActionSend();
    }

    /**
     * The dialog keeps the command so the user can cancel collection. Its tag must match the one
     * dismissCollectingDialog looks up, and the commit allows state loss like the dismiss does.
     */
    void showCollectDebugDialog(Cancelable command) {
        SendDebugInfoDialog dialog = SendDebugInfoDialog.newInstance(getLifecycleActivity());
        dialog.setCommand(command);
        dialog.setTargetFragment(FeedbackFragment.this, RequestCode.COLLECT_DEBUG_INFO.id());
        getFragmentManager().beginTransaction().add(dialog, "collecting_debug_info").commitAllowingStateLoss();
    }

    /**
     * Runs through the access processor, which calls access with the content holder and builds the
     * listener that the data manager reports to.
     */
    public static class CollectDebugInfoEvent extends FragmentAccessEvent<FeedbackFragment, DebugInfoListener> {
        private static final long serialVersionUID = -5773375673802394317L;

        protected CollectDebugInfoEvent(FeedbackFragment owner) {
            super(owner);
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            Cancelable command = getDataManagerOrThrow().collectDebugInformation(this);
            getOwnerOrThrow().showCollectDebugDialog(command);
        }

        @Override
        protected DebugInfoListener getCallHandler(FeedbackFragment owner) {
            return new DebugInfoListener() {
                @Override
                public void onDebugInfoCollected(File file) {
                    owner.onDebugInfoFileReady(file);
                    owner.dismissCollectingDialog();
                }

                @Override
                public void onError() {
                    owner.dismissCollectingDialog();
                }
            };
        }
    }

    private List<MailboxProfile> getAccounts() {
        return dataManager.getProfiles();
    }

    /**
     * Builds the debug text off the main thread and delivers it to the fragment through
     * onComplete.
     */
    private static class FeedbackInfoTask extends AsyncTaskDetachable<Void, Void, String, FeedbackFragment> {
        private static final long serialVersionUID = -5146259292804308219L;

        public FeedbackInfoTask(FeedbackFragment arg) {
            super(arg);
        }

        @Override
        public void onDetach() {
            // cancel(false) does not interrupt doInBackground if it is already running; it only
            // marks the task as cancelled.
            super.onDetach();
            cancel(false);
        }

        @Override
        protected void onPreExecute() {
            getFragment().getAccessProcessor().registerDetachable(this, new SingleDetach.True());
        }

        @Override
        protected String doInBackground(Void... params) {
            return getFragment().buildDebugInfo();
        }

        @Override
        protected void onComplete(FeedbackFragment fragment, String debugInfoText) {
            fragment.setDebugInfoText(debugInfoText);
        }
    }

    /**
     * Keeps the text for body validation and replaces whatever is in the body field.
     */
    private void setDebugInfoText(String debugInfoText) {
        this.debugInfoText = debugInfoText;
        bodyEditText.setText(debugInfoText);
    }

    /**
     * The leading "\n\n\n" leaves room for the user's words above the block and is the prefix
     * isEmptyDraft checks. The title sits between "=====" lines. Every other entry is a resource
     * label, its value and a newline.
     */
    private String buildDebugInfo() {
        String leelooDesign = getString(R.string.leeloo_design);

        final String debugTitle = "=====\n"
                + getString(R.string.feedback_please_text) + "=====\n";
        final String debugOS = getString(R.string.feedback_os)
                + Build.VERSION.RELEASE
                + ", "
                + Build.DISPLAY
                + "\n";
        final String debugGPS = getString(R.string.google_play_services)
                + ": " + PlayServicesHelper.getVersionInfo(getContext()) + "\n";
        final String debugDevice = getString(R.string.feedback_device)
                + getDeviceName()
                + "\n";
        final String debugApp = getString(R.string.feedback_app)
                + getLifecycleActivity().getResources().getString(R.string.app_version)
                + ", google" + "\n";
        final String debugDesign = getString(R.string.feedback_design)
                + leelooDesign + "\n";
        final String debugAccounts = getString(R.string.feedback_user)
                + getAccountLogins() + "\n";
        final String debugAccountsCount = getString(R.string.feedback_accounts_count)
                + getAccounts().size() + "\n";
        final String debugNetStatus = getString(R.string.feedback_net_status)
                + getNetworkStatus(getLifecycleActivity().getApplicationContext())
                + "\n";
        String debugLanguage = getString(R.string.feedback_language);
        String debugCountry = getString(R.string.feedback_country);
        // getISO3Language and getISO3Country throw MissingResourceException when no three-letter
        // code exists; the catch then appends the locale's string form instead.
        try {
            debugLanguage += getResources().getConfiguration().locale.getISO3Language() + "\n";
            debugCountry += getResources().getConfiguration().locale.getISO3Country() + "\n";
        } catch (MissingResourceException e) {
            debugLanguage += getResources().getConfiguration().locale + "\n";
            debugCountry += getResources().getConfiguration().locale + "\n";
        }
        // Short standard-time name plus the zone ID; for example, UTC gives "UTC UTC".
        final String debugTimezone = getString(R.string.time_zone)
                + TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
                + " "
                + TimeZone.getDefault().getID()
                + "\n";
        final String debugAdvertisingId = getString(R.string.feedback_advertising_id)
                + ": " + AdvertisingInfo.getAdvertisingId(getContext())
                + "\n";

        final StringBuilder debugInfoBuilder = new StringBuilder();
        debugInfoBuilder.append("\n\n\n")
                        .append(debugTitle)
                        .append(debugOS)
                        .append(debugGPS)
                        .append(debugDevice)
                        .append(debugApp)
                        .append(debugDesign)
                        .append(debugAccounts)
                        .append(debugAccountsCount)
                        .append(debugNetStatus)
                        .append(debugLanguage)
                        .append(debugCountry)
                        .append(debugTimezone)
                        .append(debugAdvertisingId);
        return debugInfoBuilder.toString();
    }

    /**
     * Cuts from the last ", " to the end, so "a@x, b@x, " becomes "a@x, b@x". An empty builder, as
     * with no profiles, has no separator and is returned unchanged.
     */
    private static StringBuilder removeTrailingSeparator(StringBuilder logins) {
        int separatorIndex = logins.lastIndexOf(", ");
        if (separatorIndex < 0) {
            return logins;
        }
        return logins.replace(separatorIndex, logins.length(), "");
    }

    /**
     * Joins every profile login with ", " and then strips the separator appended after the last
     * one.
     */
    private String getAccountLogins() {
        StringBuilder logins = new StringBuilder();
        for (MailboxProfile profile : getAccounts()) {
            logins.append(profile.getLogin());
            logins.append(", ");
        }
        return removeTrailingSeparator(logins).toString();
    }

    /**
     * Avoids repeating the manufacturer when the model already starts with it; the check is
     * case-sensitive. With manufacturer Acme, model "Acme X1" stays "Acme X1", model "X1" becomes
     * "Acme X1", and model "acme X1" becomes "Acme acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private String getFeedbackEmail() {
        Activity activity = getLifecycleActivity();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String override = prefs.getString("preference_feedback_account_override", "");
        // An empty or missing preference falls back to the resource address.
        return TextUtils.isEmpty(override) ? getString(R.string.feedback_email) : override;
    }

    public static String getNetworkStatus(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, or one that is neither connected nor connecting, the
        // no-connection text is returned. Wi-Fi and other types map to fixed strings, while mobile
        // reports the subtype name, such as "LTE".
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            return context.getString(R.string.feedback_no_connection);
        } else {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return context.getString(R.string.feedback_wifi_connection);
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return activeNetworkInfo.getSubtypeName();
            } else {
                return context.getString(R.string.feedback_unknown_connection);
            }
        }
    }

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }
}
