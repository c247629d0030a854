/*
 * Opens a compose screen prefilled from an existing message: it reads a message header and content
 * types from its arguments, asks the data layer to load that message, and shows a loading dialog
 * while it waits. createContentView finds the retry views and calls readArguments, which starts
 * the load through LoadMailContentEvent. The event's callbacks then call showMailContent or one of
 * the error views, and always end with hideLoading. showMailContent stores the content, clears the
 * unread flag of a new message and fills recipients, subject and body, writing to the views only
 * on first creation. isEmptyDraft compares the fields with the loaded values to tell whether the
 * user edited anything.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ru.pelraro.auth.accounts.AccountLogins;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.entities.Alias;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.sync.mails.ChangeMailMarkSyncInfo;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.logic.content.MailAttacheEntryVirtual;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.UploadType;
import ru.pelraro.logic.content.sync.SyncActionType;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.dialogs.LoadingDialogFactory;
import ru.pelraro.ui.dialogs.LoadingProgressDialog;
import ru.pelraro.ui.writemail.FilledMailActivity;
import ru.pelraro.utils.ArrayUtils;
import ru.pelraro.utils.address.AddressEntry;
import ru.pelraro.utils.address.AddressParser;

public abstract class BaseNewMailFragment extends NewMailFragment implements NewMailHeaderView.HeaderViewListener {

    /**
     * Starts empty and is replaced in readArguments; the retry listener reuses the stored types,
     * so a retry asks for the same content as the first load.
     */
    private SelectMailContent.ContentType[] contentTypes = new SelectMailContent.ContentType[0];
    private View retryBlock;
    private View unableToLoadMessage;
    private View retryButton;
    /**
     * Set in createContentView; a non-null value means the view is being recreated, and fillFields
     * then leaves the restored field contents alone.
     */
    private Bundle savedState;
    /**
     * Taken from the arguments' NewMailParameters in readArguments; it identifies the message to
     * load and tells markUnread whether the message is new.
     */
    private HeaderInfo headerInfo;
    /**
     * fromAddresses and toAddresses are filled by loadMailData; fillFields puts each array into a
     * different address view.
     */
    protected AddressEntry[] fromAddresses;
    protected AddressEntry[] toAddresses;
    protected AddressEntry[] ccAddresses;
    /**
     * Null until content loads; isEmptyDraft treats a null message as an empty draft.
     */
    protected MailMessageContent mailMessage;
    protected String subject;
    /**
     * Holds the plain body text of the loaded message, not the subject.
     */
    protected String subjectBody;

    /**
     * Content types are stored as enum names so that parseContentTypes can rebuild them with
     * valueOf in readArguments.
     */
    protected static Bundle createArguments(NewMailParameters newMailParameters, WayToOpenNewEmail wayToOpenNewEmail,
                                            SelectMailContent.ContentType... contentTypes) {
        Bundle args = new Bundle(2);
        args.putSerializable("extra_new_mail_params", newMailParameters);
        args.putStringArray("extra_content_type_params", contentTypesToStrings(contentTypes));
        putOpenedFrom(args, wayToOpenNewEmail);
        return args;
    }

    public static NewMailFragment newInstance(NewMailParameters newMailParameters, WayToOpenNewEmail wayToOpenNewEmail,
                                              SelectMailContent.ContentType... contentTypes) {
        NewMailFragment fragment = new NewMailFragment();
        fragment.setArguments(createArguments(newMailParameters, wayToOpenNewEmail, contentTypes));
        return fragment;
    }

    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    /**
     * showRetryBlock hides the body, so it is made visible again before the load is repeated.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            bodyField.setVisibility(View.VISIBLE);
            loadContent(contentTypes);
        }
    };

    /**
     * CANCEL_LOADING is the request code the loading dialog is targeted with in showLoadingDialog;
     * an OK result from it closes the whole activity, and super handles every result afterwards.
     */
    @Override
    public void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.CANCEL_LOADING) {
            if (resultCode == Activity.RESULT_OK) {
                getLifecycleActivity().finish();
            }
        }
        super.onRequestResult(requestCode, resultCode, data);
    }

    /**
     * Appends the signature built for the given email to the text, for example "Hi" becomes "Hi"
     * followed by that signature; isEmptyDraft builds the same string again to compare with the
     * body field.
     */
    public static String buildTitle(Context context, String text, String email) {
        SpannableStringBuilder title = new SpannableStringBuilder(text);
        title.append(buildSignature(context, email));
        return title.toString();
    }

    protected String buildSenderTitle(String text) {
        return buildTitle(getContext(), text, getLogin());
    }

    public MailMessageContent getMailMessage() {
        return mailMessage;
    }

    /**
     * Identity hook used only by isEmptyDraft; a subclass that changes what it writes into the
     * subject must change this the same way, or an untouched draft is reported as edited.
     */
    protected String prepareSubject(String text) {
        return text;
    }

    /**
     * Identity hook applied to the body before the signature is appended in isEmptyDraft's
     * comparison.
     */
    protected String prepareBody(String text) {
        return text;
    }

    protected abstract boolean isSendEnabled();

    /**
     * Each cloud stock item becomes a virtual entry marked with UploadType.CLOUD; unlike
     * getAttachments, no part or file id is copied.
     */
    protected List<MailAttacheEntry> getCloudAttachments() {
        List<MailAttacheEntry> mailAttacheEntries = new ArrayList<>();
        for (AttachCloudStock e : mailMessage.getAttachmentsCloudStock()) {
            MailAttacheEntry mailAttacheEntry = new MailAttacheEntryVirtual(e);
            mailAttacheEntry.setUploadType(UploadType.CLOUD);
            mailAttacheEntries.add(mailAttacheEntry);
        }
        return mailAttacheEntries;
    }

    /**
     * For a reply-all to a message this login sent, not a forward, one sender address is chosen by
     * selectAddress; in any other case the raw To string is parsed. The activity must be a
     * FilledMailActivity or the cast throws.
     */
    private AddressEntry[] getFromAddresses() {

        boolean fromEdit = getLifecycleActivity().getIntent().getBooleanExtra("reply_all", false);
        boolean isForward = ((FilledMailActivity) getLifecycleActivity()).isForward();
        if (fromEdit && isFromSelf() && !isForward) {
            return selectAddress(AddressParser.parse(mailMessage.getFromFull()), AddressParser.parse(mailMessage.getTo()),
                    AddressParser.parse(mailMessage.getCC()), getLogin());
        }
        return AddressParser.parse(getToAddresses());
    }

    /**
     * Prefers the account name in the header passed through the arguments; falls back to super
     * when the arguments, parameters, header or name is missing or empty.
     */
    @Override
    protected String getSenderLogin() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            NewMailParameters params = (NewMailParameters) bundle.getSerializable("extra_new_mail_params");
            if (params != null) {
                HeaderInfo headerInfo = params.getHeaderInfo();
                if (headerInfo != null && !TextUtils.isEmpty(headerInfo.getAccountName())) {
                    return headerInfo.getAccountName();
                }
            }
        }
        return super.getSenderLogin();
    }

    /**
     * Under the same reply-all condition as getFromAddresses, one entry of the login is removed
     * from To and from CC and the two lists are merged. Example: To "a@x, me@x", CC "me@x, b@x",
     * login "me@x" gives To [a], CC [b], merged [a, b]. Otherwise the raw CC string is parsed.
     */
    private AddressEntry[] getReplyToAddresses() {
        boolean isEdit = getLifecycleActivity().getIntent().getBooleanExtra("reply_all", false);
        boolean isForward = ((FilledMailActivity) getLifecycleActivity()).isForward();
        if (isEdit && isFromSelf() && !isForward) {
            AddressEntry[] toAddresses = AddressParser.parse(mailMessage.getTo());
            AddressEntry[] ccAddresses = AddressParser.parse(mailMessage.getCC());
            final String accountName = getLogin();
            ccAddresses = removeAddress(ccAddresses, accountName);
            toAddresses = removeAddress(toAddresses, accountName);
            return mergeAddresses(toAddresses, ccAddresses);
        }
        return AddressParser.parse(getCcAddresses());
    }

    /**
     * A substring test on the raw From string, unlike the exact email equality used by
     * indexOfAddress; it needs mailMessage to be loaded.
     */
    private boolean isFromSelf() {
        final String login = getLogin();

        return mailMessage.getFrom().contains(login);
    }

    NewMailParameters getParameters(Bundle bundle) {
        return (NewMailParameters) bundle.getSerializable("extra_new_mail_params");
    }

    /**
     * Only when super returns false is the sender spinner chosen from the original message's
     * recipients; this returns true only if that selection was applied.
     */
    @Override
    protected boolean prepareSender() {
        if (!super.prepareSender()) {
            return applyRecipientSelection();
        }
        return false;
    }

    /**
     * Returns false when the arguments, spinner, parameters, header or its To value is missing, or
     * when the resolved alias has no position (-1) in the sender adapter.
     */
    private boolean applyRecipientSelection() {
        Bundle bundle = getArguments();
        if (bundle != null && senderSpinner != null) {
            NewMailParameters params = getParameters(bundle);
            if (params != null) {
                HeaderInfo headerInfo = params.getHeaderInfo();
                if (headerInfo != null && !TextUtils.isEmpty(headerInfo.getTo())) {
                    String alias = resolveSenderAlias(headerInfo.getTo(), getLogin(), aliases);
                    int position = senderAdapter.getAccountPosition(alias);
                    if (position != -1) {
                        senderSpinner.setSelection(position);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks in order: the login itself, then an alias that belongs to the login, then any entry
     * of AccountLogins.getAll(), all as substrings of the To string. Example: To "team@x,
     * alias1@y" with login "me@x" and alias "alias1@y" of account "me@x" returns "alias1@y". If
     * nothing matches, the login is returned.
     */
    private String resolveSenderAlias(String to, String defaultLogin, List<Alias> aliases) {
        if (to.contains(defaultLogin)) {
            return defaultLogin;
        }

        for (Alias alias : aliases) {
            if (to.contains(alias.alias) && alias.account.equals(defaultLogin)) {
                return alias.alias;
            }
        }

        for (String domain : AccountLogins.getAll()) {
            if (to.contains(domain)) {
                return domain;
            }
        }

        return defaultLogin;
    }

    /**
     * loadMailData always runs, so the loaded values that isEmptyDraft compares against exist even
     * after recreation; the views are written only on first creation, because restored views
     * already hold the user's edits.
     */
    protected void fillFields() {
        loadMailData();
        if (savedState == null) {
            addAddressesToView(fromAddresses, toField);
            addAddressesToView(toAddresses, ccField);
            addAddressesToView(ccAddresses, bccField);
            // The combined field shows To and CC entries together; onCcBccExpandChanged rebuilds
            // it from the separate fields when they collapse.
            addAddressesToView(ArrayUtils.concat(toAddresses, ccAddresses), ccBccField);
            setSubjectText(subject);
            setBodyText(subjectBody);
            focusBody();
        }
    }

    /**
     * The retry button stays hidden here; only showUnableToLoadError shows it, so a message that
     * is not found shows the message text without a button.
     */
    protected void showRetryBlock() {
        hideKeyboard(this);
        bodyField.setVisibility(View.GONE);
        retryBlock.setVisibility(View.VISIBLE);
        unableToLoadMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Only ATTACHMENT disposition parts are taken, cloud items are added only when default upload
     * is allowed, and money attachments are added only if the editor holds none yet.
     */
    protected void applyAttachments() {
        List<MailAttacheEntry> attachments = getAttachments(Attach.Disposition.ATTACHMENT);
        if (isDefaultUploadAllowed()) {
            attachments.addAll(getCloudAttachments());
        }
        getAttachmentsEditor().setAttachments(attachments);
        addMoneyAttachments(mailMessage.getAttachMoney());
        onAttachmentsChanged();
    }

    /**
     * Part and file ids are copied so each entry keeps its reference to the loaded message's
     * attachment.
     */
    protected List<MailAttacheEntry> getAttachments(Attach.Disposition disposition) {
        List<MailAttacheEntry> mailAttacheEntries = new ArrayList<>();
        for (Attach e : mailMessage.getAttachList(disposition)) {
            MailAttacheEntry mailAttacheEntry = new MailAttacheEntryVirtual(e);
            mailAttacheEntry.setPartId(e.getPartId());
            mailAttacheEntry.setFileId(e.getFileId());
            mailAttacheEntries.add(mailAttacheEntry);
        }
        return mailAttacheEntries;
    }

    protected void setSubjectText(String s) {
        subjectField.setText(s);
    }

    /**
     * The body is shown with the signature appended, in the same form buildSenderTitle gives
     * isEmptyDraft.
     */
    protected void setBodyText(String s) {
        bodyField.setText(buildSenderTitle(s), TextView.BufferType.SPANNABLE);
    }

    protected void focusBody() {
        toField.requestFocus();
    }

    /**
     * Requires mailMessage to be set; showMailContent stores it before calling fillFields, which
     * calls this.
     */
    protected void loadMailData() {
        fromAddresses = getFromAddresses();
        toAddresses = getReplyToAddresses();
        subject = mailMessage.getSubject();
        subjectBody = mailMessage.getBodyPlain();
        updateSaveState();
    }

    protected void updateSaveState() {
        if (hasUploadableAttachments()) {
            refreshEmojiSuggestions();
        } else {
            clearSuggestions();
        }
    }

    /**
     * Overridable source of the raw CC string, used for default recipients and as the baseline in
     * isEmptyDraft.
     */
    protected String getCcAddresses() {
        return mailMessage.getCC();
    }

    /**
     * Overridable source of the raw To string, used the same way as getCcAddresses.
     */
    protected String getToAddresses() {
        return mailMessage.getTo();
    }

    @Override
    protected void configureHeaderButtons(NewMailHeaderView headerView) {
        super.configureHeaderButtons(headerView);
        headerView.setHeaderListener(this);
    }

    /**
     * Targeting this fragment with CANCEL_LOADING routes the dialog's result to onRequestResult;
     * commitAllowingStateLoss lets it be added even after state was saved, and the tag is how
     * dismissLoadingDialog finds it.
     */
    void showLoadingDialog() {
        Fragment dialog = LoadingDialogFactory.create(R.style.TransparentDialog);
        dialog.setTargetFragment(this, RequestCode.CANCEL_LOADING.id());
        getFragmentManager().beginTransaction().add(dialog, "loading_progress_dialog").commitAllowingStateLoss();
    }

    /**
     * Since && binds tighter than ||, this is true when nothing has loaded, or when both address
     * fields, subject, body and attachments all still match the loaded values.
     */
    @Override
    public boolean isEmptyDraft() {
        return mailMessage == null
                || sameAddresses(toField.getAddressesText(), getToAddresses())
                && sameAddresses(ccField.getAddressesText(), getCcAddresses())
                && subjectField.getText().toString().equals(prepareSubject(subject))
                && bodyField.getText().toString().equals(buildSenderTitle(prepareBody(subjectBody)))
                && !getAttachmentsEditor().isChanged();
    }

    /**
     * Compares counts, then emails position by position, so reordering recipients counts as a
     * change while display names are ignored.
     */
    private boolean sameAddresses(String s, String s1) {
        AddressEntry[] addresses1 = AddressParser.parse(s1);
        AddressEntry[] addresses = AddressParser.parse(s);
        if (addresses1.length != addresses.length) {
            return false;
        }
        for (int i = 0; i < addresses1.length; i++) {
            if (!addresses1[i].getEmail().equals(addresses[i].getEmail())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu recompute whether send is enabled once
     * loading ends.
     */
    void hideLoading() {
        dismissLoadingDialog();
        getLifecycleActivity().invalidateOptionsMenu();
    }

    /**
     * Picks one address to show as the reply sender: the login's entry in To first, then in CC,
     * otherwise the login's entry in From. Matching is exact on the email string. If the login is
     * in none of the three arrays, the parsed From entries are returned as they are.
     */
    private static AddressEntry[] selectAddress(AddressEntry[] fromAddresses, AddressEntry[] toAddresses,
                                                AddressEntry[] ccAddresses, final String login) {
        AddressEntry selectedAddress;
        if (containsAddress(toAddresses, login)) {
            selectedAddress = toAddresses[indexOfAddress(toAddresses, login)];
        } else if (containsAddress(ccAddresses, login)) {
            selectedAddress = ccAddresses[indexOfAddress(ccAddresses, login)];
        } else if (containsAddress(fromAddresses, login)) {
            // if there is no addresses select the one that sent message
            selectedAddress = fromAddresses[indexOfAddress(fromAddresses, login)];
        } else {
            return fromAddresses;
        }
        return new AddressEntry[]{selectedAddress};
    }

    private static boolean containsAddress(AddressEntry[] addresses, String address) {
        return indexOfAddress(addresses, address) != -1;
    }

    /**
     * Keeps every To entry in order and appends each CC entry whose email is not in To; repeats
     * inside CC itself are kept. Example: To [a], CC [a, b] gives [a, b].
     */
    private static AddressEntry[] mergeAddresses(AddressEntry[] to, AddressEntry[] cc) {
        final List<AddressEntry> addressList = new ArrayList<>(Arrays.asList(to));
        for (AddressEntry address : cc) {
            if (!containsAddress(to, address.getEmail())) {
                addressList.add(address);
            }
        }
        return addressList.toArray(new AddressEntry[addressList.size()]);
    }

    /**
     * Exact, case-sensitive comparison of the email; returns the first matching index or -1.
     */
    private static int indexOfAddress(AddressEntry[] addresses, String address) {
        for (int i = 0; i < addresses.length; i++) {
            if (addresses[i].getEmail().equals(address)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Only the first matching entry is removed; the break also ends the for-each loop right after
     * the removal, which would otherwise throw ConcurrentModificationException on the next step.
     */
    private static AddressEntry[] removeAddress(AddressEntry[] addresses, String address) {

        final List<AddressEntry> addressList = new ArrayList<>(Arrays.asList(addresses));
        for (AddressEntry addressEntry : addressList) {
            if (addressEntry.getEmail().equals(address)) {
                addressList.remove(addressEntry);
                break;
            }
        }
        return addressList.toArray(new AddressEntry[addressList.size()]);
    }

    /**
     * LoadMailContentEvent.access starts the load and shows the dialog; the results come back
     * through the event's call handler.
     */
    private void loadContent(SelectMailContent.ContentType... types) {
        getAccessProcessor().process(new BaseNewMailFragment.LoadMailContentEvent(this, headerInfo, types));
    }

    protected void showUnableToLoadError() {
        showRetryBlock();
        retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Error views are reset first so a successful retry restores the normal layout; mailMessage is
     * stored before fillFields because it reads it.
     */
    protected void showMailContent(MailMessageContent content) {
        bodyField.setVisibility(View.VISIBLE);
        retryBlock.setVisibility(View.GONE);
        unableToLoadMessage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        mailMessage = content;
        markUnread();
        fillFields();
    }

    /**
     * Runs only for new messages. It clears the unread flag of the header's message, stored and
     * sent to the server as a pending mark change.
     */
    private void markUnread() {
        if (headerInfo.isNew()) {
            dataManager.executeWithCallback(SyncActionType.CHANGE_MAIL_MARK.getAddActionsFactory().create(getContext(),
                    dataManager.getContentOps(), new ChangeMailMarkSyncInfo(headerInfo.getMailMessageId(), MarkOperation.UNREAD_UNSET)), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The send action is re-enabled or disabled each time the menu is prepared, for example
        // after hideLoading invalidates it.
        menu.findItem(R.id.toolbar_action_send).setEnabled(isSendEnabled());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys match those read back in onViewStateRestored; the saved body includes the
        // appended signature.
        outState.putString("body", bodyField.getText().toString());
        outState.putString("subject", subjectField.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The current values are kept as defaults when a key is absent.
            subject = savedInstanceState.getString("subject", subject);
            subjectBody = savedInstanceState.getString("body", subjectBody);
        }
    }

    /**
     * Inverse of contentTypesToStrings; valueOf throws IllegalArgumentException for a name that
     * matches no enum constant.
     */
    private static SelectMailContent.ContentType[] parseContentTypes(String[] typeStringArray) {
        SelectMailContent.ContentType[] contentTypes = new SelectMailContent.ContentType[typeStringArray.length];
        for (int siteId = 0; siteId < contentTypes.length; siteId++) {
            contentTypes[siteId] = SelectMailContent.ContentType.valueOf(typeStringArray[siteId]);
        }
        return contentTypes;
    }

    private static String[] contentTypesToStrings(SelectMailContent.ContentType[] contentTypes) {
        String[] typeStringArray = new String[contentTypes.length];
        for (int siteId = 0; siteId < typeStringArray.length; siteId++) {
            typeStringArray[siteId] = contentTypes[siteId].name();
        }
        return typeStringArray;
    }

    /**
     * Requires the arguments written by createArguments; it starts a load on every view creation,
     * including recreation.
     */
    protected void readArguments(Bundle savedInstanceState) {
        NewMailParameters newMailParameters = (NewMailParameters) getArguments().getSerializable("extra_new_mail_params");
        contentTypes = parseContentTypes(getArguments().getStringArray("extra_content_type_params"));
        headerInfo = newMailParameters.getHeaderInfo();
        loadContent(contentTypes);
    }

    /**
     * On collapse the combined field is rebuilt from the current CC and BCC contents, so edits
     * made while expanded appear in it.
     */
    @Override
    public void onCcBccExpandChanged(boolean expanded) {
        if (!expanded && ccField != null && bccField != null) {
            ccBccField.clearAddresses();
            final List<AddressEntry> addresses = new ArrayList<>();
            addresses.addAll(ccField.getAddresses());
            addresses.addAll(bccField.getAddresses());
            addAddressesToView(addresses.toArray(new AddressEntry[addresses.size()]),
                    ccBccField);
        }
    }

    /**
     * Dismissing with state loss allowed matches how the dialog is shown, so hideLoading can run
     * at any lifecycle point. A content that loads before the dialog's add has run finds it once
     * the pending add is executed.
     */
    private void dismissLoadingDialog() {
        // Running pending transactions first lets a dialog whose add is still queued be found by
        // its tag.
        getFragmentManager().executePendingTransactions();
        LoadingProgressDialog loadingProgressDialog = (LoadingProgressDialog) getFragmentManager()
                .findFragmentByTag("loading_progress_dialog");
        if (loadingProgressDialog != null && loadingProgressDialog.isDialogShown()) {
            loadingProgressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Money attachments are added once; later calls keep what the editor already has.
     */
    private void addMoneyAttachments(Collection<AttachMoney> attachMoney) {
        if (!getAttachmentsEditor().containsAttachMoney()) {
            getAttachmentsEditor().addAttachMoney(attachMoney);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before the views are built so fillFields can later tell a first creation from a
        // recreation.
        savedState = savedInstanceState;
        View contentView = super.createContentView(inflater, container, savedInstanceState);
        retryBlock = contentView.findViewById(R.id.retry_block);
        unableToLoadMessage = contentView.findViewById(R.id.unable_to_load_message);
        retryButton = contentView.findViewById(R.id.retry);
        // The retry views must be found before readArguments starts the load, since the load
        // callbacks show or hide them.
        unableToLoadMessage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(retryClickListener);
        readArguments(savedInstanceState);
        return contentView;
    }

    /**
     * Carries the header and content types for one load request, and turns the load outcome into
     * calls on the owning fragment.
     */
    private static class LoadMailContentEvent extends FragmentAccessEvent<BaseNewMailFragment, MailContentService.MessageContentErrorListener> {
        private static final long serialVersionUID = 1090290304854364475L;
        private final HeaderInfo mHeaderInfo;
        private final SelectMailContent.ContentType[] mTypes;

        protected LoadMailContentEvent(BaseNewMailFragment fragment, HeaderInfo headerInfo, SelectMailContent.ContentType... types) {
            super(fragment);
            mHeaderInfo = headerInfo;
            mTypes = types;
        }

        @Override
        public void access(ContentHolder mailContent) throws AccessibilityException {
            // The load is requested before the dialog is shown; access throws
            // AccessibilityException when the data manager or owner cannot be obtained.
            getDataManagerOrThrow().loadMessageContentByHeader(
                    mailContent, mHeaderInfo, this, RequestInitiator.MANUAL, mTypes);
            getOwnerOrThrow().showLoadingDialog();
        }

        /**
         * Every outcome updates the views first and then calls hideLoading, so the dialog is
         * dismissed on success, on a missing message and on error.
         */
        @Override
        protected MailContentService.MessageContentErrorListener getCallHandler(final BaseNewMailFragment fragment) {
            return new MailContentService.MessageContentErrorListener() {
                @Override
                public void onContentLoaded(MailMessageContent mailMessageContent) {
                    fragment.showMailContent(mailMessageContent);
                    fragment.hideLoading();
                }

                @Override
                public void onMessageNotFound() {
                    fragment.showRetryBlock();
                    fragment.hideLoading();
                }

                @Override
                public void onError() {
                    fragment.showUnableToLoadError();
                    fragment.hideLoading();
                }
            };
        }
    }
}
