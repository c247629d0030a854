/*
 * Wires the write screen's views to a presenter and an interactor. The interactor stores, sends
 * and attaches, and reports back through observed events; the presenter drives body, subject and
 * sender through PresenterView. Files from the intent or the picker all pass through attachUris,
 * which builds entries on the data manager and hands them to the interactor on the UI thread.
 * Sending runs getValidationResults first, then copies every field into
 * SendMessagePersistParamsImpl. Subclasses hook in through the protected methods, such as
 * getSendMessageType, configureHeaderButtons and getBodyText, and through onCreateViewImpl.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import ru.pelraro.data.entities.Alias;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.data.entities.SendMessageType;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.registration.validator.UserDataValidator;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.adapter.AttachmentsEditor;
import ru.pelraro.ui.fragments.mailbox.BaseMailboxFragment;
import ru.pelraro.ui.fragments.mailbox.newmail.compose.NewMailPresenter;
import ru.pelraro.ui.fragments.mailbox.newmail.compose.NewMailPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.newmail.compose.TextSourceProvider;
import ru.pelraro.ui.fragments.mailbox.newmail.compose.TimestampedText;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FilePickerFragment;
import ru.pelraro.ui.fragments.mailbox.newmail.send.AttachSource;
import ru.pelraro.ui.fragments.mailbox.newmail.send.NewMailInteractor;
import ru.pelraro.ui.fragments.mailbox.newmail.send.NewMailInteractorImpl;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.utils.address.AddressEntry;

/**
 * The write screen: sender, recipients, subject, body and attachments of a new mail. A new mail
 * starts from its host's intent (the recipients, subject, text and files of a share or a mailto);
 * answers and forwards (BaseNewMailFragment) fill it from the mail they answer. Send checks the
 * recipients, then the interactor stores the mail and sends it; the screen closes once it is stored.
 */
public class NewMailFragment extends BaseMailboxFragment {

    /**
     * Argument key under which putOpenedFrom stores the way the screen was opened.
     */
    private static final String EXTRA_OPENED_FROM = "extra_opened_from";

    protected CommonDataManager dataManager;
    protected EditText bodyField;
    protected EditText subjectField;
    protected CompoundLetterView toField;
    protected CompoundLetterView ccField;
    protected CompoundLetterView bccField;
    protected CompoundLetterView ccBccField;
    protected Spinner senderSpinner;
    protected SenderAdapter senderAdapter;
    /**
     * Starts empty and is replaced whole by each alias list the interactor reports; fillSenders
     * and getLogin both read it.
     */
    protected List<Alias> aliases = new ArrayList<>();
    protected final ThemeManager themeManager = new ThemeManager();

    private final AttachmentsEditor attachmentsEditor = new AttachmentsEditor();
    private ViewGroup attachmentsView;
    private NewMailInteractor interactor;
    private final PresenterView presenterView = new PresenterView();
    private NewMailPresenter presenter;
    /**
     * Time of the last body edit in milliseconds, 0 until the first one; any setText on the body
     * also moves it, including the fill from the intent.
     */
    private long bodyChangedAt;

    /** Records in the arguments where the user started writing from. */
    protected static void putOpenedFrom(Bundle args, WayToOpenNewEmail way) {
        args.putSerializable(EXTRA_OPENED_FROM, way);
    }

    /** The signature that ends a mail from the address: the one the user set for it, or none. */
    public static String buildSignature(Context context, String email) {
        String signature = BaseSettingsActivity.getDefaultSubscript(context, email);
        // The "-- " line before the text is the usual separator that mail readers use to spot a
        // signature. A missing or empty setting gives no separator at all, and isEmptyDraft relies
        // on this when it compares the body to this value.
        return TextUtils.isEmpty(signature) ? "" : "\n\n-- \n" + signature;
    }

    protected static void hideKeyboard(Fragment fragment) {
        View view = fragment.getView();
        // A fragment without a view leaves the keyboard as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched here because onCreate builds the interactor with it, and onAttach runs before
        // onCreate.
        dataManager = CommonDataManager.getInstance(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The interactor is built before the presenter, which takes it, and both exist before any
        // view is made, since the view callbacks call them.
        interactor = new NewMailInteractorImpl(requireActivity(), dataManager, attachmentsEditor);
        presenter = new NewMailPresenterImpl(presenterView, interactor);
        // The interactor's events drive the screen: a send request runs send, an attach source
        // opens the picker, a changed attachment list redraws, and new aliases refill the senders
        // and select one again.
        interactor.getOnSendAction().observe(unit -> {
            send();
            return Unit.INSTANCE;
        });
        interactor.getAttachSource().observe(source -> {
            openFilePicker(source);
            return Unit.INSTANCE;
        });
        interactor.getOnAttachAction().observe(unit -> {
            onAttachmentsChanged();
            return Unit.INSTANCE;
        });
        interactor.getAliases().observe(list -> {
            // Aliases may arrive before or after the views exist; fillSenders and prepareSender do
            // nothing without them, and createContentView runs both again.
            aliases = list;
            fillSenders();
            prepareSender();
            return Unit.INSTANCE;
        });
        interactor.getOnCloseAction().observe(unit -> {
            // The event may arrive after the fragment has left its activity, so a missing activity
            // simply drops it.
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().finish();
            }
            return Unit.INSTANCE;
        });
        interactor.getOnDismissAction().observe(unit -> {
            if (getLifecycleActivity() != null) {
                Toast.makeText(getLifecycleActivity(), R.string.write_error_not_stored, Toast.LENGTH_LONG).show();
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final, so subclasses change the view through onCreateViewImpl or createContentView
        // instead.
        return onCreateViewImpl(inflater, container, savedInstanceState);
    }

    public View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    /** The screen's views; on a fresh start they are filled from the host's intent. */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mailbox_create_new, container, false);
        toField = view.findViewById(R.id.to_field);
        ccField = view.findViewById(R.id.copy);
        bccField = view.findViewById(R.id.blind_copy);
        ccBccField = view.findViewById(R.id.copy_blind_copy);
        subjectField = view.findViewById(R.id.subject);
        bodyField = view.findViewById(R.id.mailbox_create_new_body);
        attachmentsView = view.findViewById(R.id.attachments);
        senderSpinner = view.findViewById(R.id.sender);
        senderAdapter = new SenderAdapter(inflater.getContext());
        senderSpinner.setAdapter(senderAdapter);
        // If aliases have not arrived yet, this first fill lists only the device accounts.
        fillSenders();
        prepareSender();
        configureHeaderButtons((NewMailHeaderView) view.findViewById(R.id.new_mail_header));
        view.findViewById(R.id.attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactor.showAttachDialog();
            }
        });
        // Added before fillFromIntent sets the body, so the intent's text and signature already
        // count as a change.
        bodyField.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bodyChangedAt = System.currentTimeMillis();
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        // Only a fresh start reads the intent; on recreation the presenter is handed the saved
        // bundle instead.
        if (savedInstanceState == null) {
            fillFromIntent(getLifecycleActivity().getIntent());
        }
        // Runs on every start, and gets null on a fresh one.
        presenter.restoreState(savedInstanceState);
        return view;
    }

    /** What a share or a mailto gives: recipients, subject, text and files. */
    private void fillFromIntent(Intent intent) {
        Uri data = intent.getData();
        // For a mailto link, only the part before "?" is decoded and parsed as recipients; its
        // query, such as a subject, is not read here.
        if (data != null && "mailto".equals(data.getScheme())) {
            toField.addAddresses(ru.pelraro.utils.address.AddressParser.parse(Uri.decode(data.getSchemeSpecificPart().split("\\?")[0])));
        }
        // The EXTRA_EMAIL, EXTRA_CC and EXTRA_BCC arrays are added on top of any mailto
        // recipients.
        addAddresses(toField, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        addAddresses(ccField, intent.getStringArrayExtra(Intent.EXTRA_CC));
        addAddresses(bccField, intent.getStringArrayExtra(Intent.EXTRA_BCC));
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (subject != null) {
            subjectField.setText(subject);
        }
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        // A missing text still gets the signature, chosen for whichever sender is selected at this
        // point.
        bodyField.setText((text == null ? "" : text) + buildSignature(getLifecycleActivity(), getLogin()));
        List<Uri> streams = new ArrayList<>();
        // A multiple share carries a list of links and a single share carries one link; either
        // way, links into the app's own data directory are left out.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                for (Uri uri : list) {
                    if (!isPrivateFile(uri)) {
                        streams.add(uri);
                    }
                }
            }
        } else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri
                && !isPrivateFile((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            streams.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // An empty list ends in attachUris without any work.
        attachUris(streams, RequestCode.FILE_FROM_ANOTHER_APP);
    }

    private void addAddresses(CompoundLetterView field, String[] addresses) {
        if (addresses != null) {
            // The array is joined with ", " and parsed as one list.
            field.addAddresses(ru.pelraro.utils.address.AddressParser.parse(TextUtils.join(", ", addresses)));
        }
    }

    protected void addAddressesToView(AddressEntry[] addresses, CompoundLetterView field) {
        if (addresses != null && field != null) {
            field.addAddresses(addresses);
        }
    }

    /** The accounts on the device, then the aliases of the sending account. */
    private void fillSenders() {
        if (senderAdapter == null) {
            return;
        }
        List<String> senders = new ArrayList<>();
        // Device logins come first, in profile order, then each alias not already present with
        // exactly the same spelling, so an alias equal to a login is listed once.
        for (MailboxProfile profile : dataManager.getProfiles()) {
            senders.add(profile.getLogin());
        }
        for (Alias alias : aliases) {
            if (!senders.contains(alias.alias)) {
                senders.add(alias.alias);
            }
        }
        senderAdapter.setAddresses(senders);
    }

    /** The address the mail goes from unless the user picks another: the active account. */
    protected String getSenderLogin() {
        return dataManager.getActiveLogin();
    }

    /** Selects the sender that getSenderLogin names; true when it is in the list. */
    protected boolean prepareSender() {
        if (senderSpinner == null) {
            return false;
        }
        int position = senderAdapter.getAccountPosition(String.valueOf(getSenderLogin()));
        // -1 means the login is not among the senders, and the spinner keeps its current
        // selection.
        if (position != -1) {
            senderSpinner.setSelection(position);
            return true;
        }
        return false;
    }

    /** The account the mail is sent with: the chosen sender's, an alias standing for its account. */
    protected String getLogin() {
        // With no spinner or no selection yet, the default sender is used.
        Object selected = senderSpinner == null ? null : senderSpinner.getSelectedItem();
        if (selected == null) {
            return getSenderLogin();
        }
        for (Alias alias : aliases) {
            // An alias matches regardless of case and yields its account, so a mail from an alias
            // is still sent with the account that owns it; any other entry is itself a login.
            if (alias.alias.equalsIgnoreCase(selected.toString())) {
                return alias.account;
            }
        }
        return selected.toString();
    }

    protected void configureHeaderButtons(NewMailHeaderView headerView) {
    }

    protected AttachmentsEditor getAttachmentsEditor() {
        return attachmentsEditor;
    }

    /** The attachments list shows each attachment's name. */
    protected void onAttachmentsChanged() {
        if (attachmentsView == null) {
            return;
        }
        // The list is rebuilt from scratch on each change, with one plain text row per attachment
        // in the editor's order.
        attachmentsView.removeAllViews();
        for (MailAttacheEntry entry : getAttachmentsEditor().getAttachments()) {
            TextView item = new TextView(attachmentsView.getContext());
            item.setText(entry.getFullName());
            attachmentsView.addView(item);
        }
    }

    /** Whether the cloud files of an answered or forwarded mail go with the new one. */
    protected boolean isDefaultUploadAllowed() {
        return true;
    }

    /**
     * Hooks for the suggestions under the body, refreshed while the mail has files to upload and
     * cleared otherwise; this screen shows none.
     */
    protected void refreshEmojiSuggestions() {
    }

    protected void clearSuggestions() {
    }

    /** Whether any attachment is a file of the device that goes up with the mail. */
    protected boolean hasUploadableAttachments() {
        for (MailAttacheEntry entry : getAttachmentsEditor().getAttachments()) {
            // An entry counts if it has a local path or a link; an entry with neither does not.
            if (entry.getFilePath() != null || entry.getUri() != null) {
                return true;
            }
        }
        return false;
    }

    /** The user asked to attach files: the interactor picks the source. */
    protected void openFilePicker() {
        interactor.showAttachDialog();
    }

    /**
     * Opens the device's attach picker (its images, the other places to attach from); the files
     * come back in onRequestResult under the source's request code.
     */
    protected void openFilePicker(AttachSource source) {
        // The picker opens for the sender's account, and its result comes back to this fragment
        // under the source's request code.
        FilePickerFragment picker = FilePickerFragment.newInstance(getLogin(), false, false, null);
        picker.setTargetFragment(this, source.getRequestCode().id());
        picker.show(getParentFragmentManager(), "file_picker");
    }

    @Override
    public void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
        super.onRequestResult(requestCode, resultCode, data);
        // Only the two attach codes with a successful result and data are handled here; the base
        // class has already seen every result.
        if ((requestCode == RequestCode.FILE_FROM_ANOTHER_APP || requestCode == RequestCode.FILE_FROM_GALLERY_BROWSER)
                && resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            // Several picks arrive as ClipData, a single pick as the intent's data.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (!isPrivateFile(clip.getItemAt(i).getUri())) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null && !isPrivateFile(data.getData())) {
                uris.add(data.getData());
            }
            // Paths under EXT_FILE_SET are added as file links, each turned into text through
            // String.valueOf.
            Serializable paths = data.getSerializableExtra("EXT_FILE_SET");
            if (paths instanceof Collection) {
                for (Object path : (Collection<?>) paths) {
                    uris.add(Uri.fromFile(new File(String.valueOf(path))));
                }
            }
            attachUris(uris, requestCode);
        }
    }

    /** Whether the link is a file inside this app's own data directory. */
    private boolean isPrivateFile(Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." parts and symbolic links, so a roundabout path into the
            // data directory still compares equal to it.
            String path = new File(uri.getPath()).getCanonicalPath();
            String dataDir = new File(getLifecycleActivity().getApplicationInfo().dataDir).getCanonicalPath();
            // The separator check stops a sibling whose name only starts like the data directory
            // from matching: with "/x/app" as the data directory, "/x/app2/f" is not private.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as private, so the file is left out.
            return true;
        }
    }

    private void attachUris(List<Uri> uris, final RequestCode requestCode) {
        if (uris.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (Uri uri : uris) {
            // A file link passes its path and any other link its full text, as the names that
            // createAttachEntries takes.
            names.add("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        }
        final Activity activity = getLifecycleActivity();
        // The activity is captured now because the entries arrive later, through the listener.
        dataManager.createAttachEntries(activity.getContentResolver(), names, new MailContentService.AttachEntriesListener() {
            @Override
            public void onAttachEntriesCreated(final List<MailAttacheEntry> entries) {
                // The listener's call is moved onto the UI thread before the interactor gets the
                // entries, since attaching leads on to redrawing views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interactor.attachFiles(entries, requestCode);
                    }
                });
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.new_mail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_action_send) {
            // The send item goes through the presenter, not straight to send.
            presenter.onSendPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the mail when its recipients are right: at least one, and each one an address; else
     * the recipients field shows the error and nothing is sent.
     */
    public void send() {
        // The first failing check stops the send: a recipients error goes to the To field, and any
        // other failure a subclass adds is shown on the body.
        for (UserDataValidator.Result result : getValidationResults()) {
            if (result.isError()) {
                String error = result.getErrorMessage(getLifecycleActivity());
                if (result instanceof RecipientsResult) {
                    presenterView.showAddressError(error);
                } else {
                    bodyField.setError(error);
                }
                return;
            }
        }
        SendMessagePersistParamsImpl params = new SendMessagePersistParamsImpl();
        // Only a mail that passed every check gets here; the screen closes when the interactor
        // reports the mail stored, not at this point.
        applySendParams(params);
        interactor.persistSendParams(params);
    }

    /** The checks the mail must pass before it is sent: here, its recipients'. */
    public List<UserDataValidator.Result> getValidationResults() {
        // Subclasses can override this to add checks; send handles the results in list order.
        return Collections.<UserDataValidator.Result>singletonList(new RecipientsResult(checkRecipients()));
    }

    /** The recipients' check: its message names the address that is wrong. */
    private static class RecipientsResult extends UserDataValidator.Result {
        private final String error;

        RecipientsResult(String error) {
            // The base class gets 0 when the check passed and the no-recipients string otherwise,
            // whatever the message; the text shown is always the exact one from checkRecipients.
            super(error == null ? 0 : R.string.write_error_no_recipients);
            this.error = error;
        }

        @Override
        public String getErrorMessage(Context context) {
            return error;
        }
    }

    private String checkRecipients() {
        List<AddressEntry> recipients = new ArrayList<>();
        // To, Cc and Bcc together must hold at least one address, so an address in Cc or Bcc alone
        // is enough.
        for (CompoundLetterView field : new CompoundLetterView[]{toField, ccField, bccField}) {
            recipients.addAll(field.getAddresses());
        }
        if (recipients.isEmpty()) {
            return getString(R.string.write_error_no_recipients);
        }
        for (AddressEntry recipient : recipients) {
            // Every entry's email must match the platform's address pattern; the first one that
            // fails is named by its email, or by its name when the email is empty.
            if (TextUtils.isEmpty(recipient.getEmail()) || !Patterns.EMAIL_ADDRESS.matcher(recipient.getEmail()).matches()) {
                return getString(R.string.write_error_bad_recipient, TextUtils.isEmpty(recipient.getEmail()) ? recipient.getName() : recipient.getEmail());
            }
        }
        // null means the recipients passed.
        return null;
    }

    public void applySendParams(SendMessagePersistParamsImpl sendParams) {
        // Each field is read as its text, and the login is the chosen sender's account, so a mail
        // from an alias is sent with its account.
        sendParams.setTo(toField.getAddressesText());
        sendParams.setCc(ccField.getAddressesText());
        sendParams.setBcc(bccField.getAddressesText());
        sendParams.setSubject(subjectField.getText().toString());
        sendParams.setMessageBodyPlain(getBodyText());
        sendParams.setLogin(getLogin());
        sendParams.setAttachments(getAttachmentsEditor().getAttachments());
        sendParams.setSendMessageType(getSendMessageType());
    }

    protected SendMessageType getSendMessageType() {
        return SendMessageType.NEW_MAIL;
    }

    /** Leaving a mail that is not empty: there is no draft request, so the screen just closes. */
    public void showSaveDraftDialog() {
        // Closes straight away; nothing is saved.
        getLifecycleActivity().finish();
    }

    /** The screen leaves its host: what it owns is let go. */
    public void onDetachCleanup(ContentHolder contentHolder) {
    }

    @Override
    public void onDetach() {
        // Built before super.onDetach runs, while the fragment still has its context.
        ContentHolder contentHolder = new ContentHolder(null, getContext());
        super.onDetach();
        onDetachCleanup(contentHolder);
    }

    protected String getBodyText() {
        return bodyField.getText().toString();
    }

    /** Nothing was written: no recipients, subject, text (beyond the signature) or attachments. */
    public boolean isEmptyDraft() {
        // The body must equal the signature exactly; any added character, or switching to a sender
        // with another signature, makes the draft count as non-empty.
        return toField.getAddresses().isEmpty() && ccField.getAddresses().isEmpty() && bccField.getAddresses().isEmpty()
                && subjectField.getText().length() == 0
                && getBodyText().equals(buildSignature(getLifecycleActivity(), getLogin()))
                && !getAttachmentsEditor().hasAttachments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its state into the same bundle that restoreState later receives.
        presenter.saveState(outState);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }

    /** What the presenter drives: the body, subject, sender and the recipients' error. */
    private class PresenterView implements NewMailPresenter.NewMailPresenterView {

        @Override
        public TextSourceProvider getTextSourceView() {
            return new TextSourceProvider() {
                @Override
                public TimestampedText getTextSource() {
                    // Text and timestamp are taken together when the presenter asks, so the pair
                    // stays fixed even if typing continues.
                    final String text = getBodyText();
                    final long timestamp = bodyChangedAt;
                    return new TimestampedText() {
                        @Override
                        public String getText() {
                            return text;
                        }

                        @Override
                        public long getTimestamp() {
                            return timestamp;
                        }
                    };
                }
            };
        }

        @Override
        public void setBody(String body) {
            bodyField.setText(body);
        }

        @Override
        public void onAttachClick() {
            interactor.showAttachDialog();
        }

        @Override
        public void setSender(String sender) {
            // A sender not in the list leaves the selection unchanged.
            int position = senderAdapter.getAccountPosition(sender);
            if (position != -1) {
                senderSpinner.setSelection(position);
            }
        }

        @Override
        public void setSubjectText(String subject) {
            subjectField.setText(subject);
        }

        @Override
        public String getSubject() {
            return subjectField.getText().toString();
        }

        @Override
        public void clearBody() {
            bodyField.setText("");
        }

        @Override
        public void showAddressError(String message) {
            // The error goes on the To field even when the bad address is in Cc or Bcc, and focus
            // moves there.
            toField.setError(message);
            toField.requestFocus();
        }
    }
}
