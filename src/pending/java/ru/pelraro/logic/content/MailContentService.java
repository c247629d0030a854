package ru.pelraro.logic.content;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.pelraro.common.result.Result;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.cmd.AttachUploadResult;
import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.database.query.QueryResult;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.cmd.server.ServerResponse;
import ru.pelraro.data.cmd.server.upload.UploadProgress;
import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.dao.ContentObserver;
import ru.pelraro.data.dao.ResourceObserver;
import ru.pelraro.data.entities.AdsStatistic;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.AdvertisingUrl;
import ru.pelraro.data.entities.Alias;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.Filter;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.data.entities.RecentMailboxSearch;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.data.entities.SmartReplyInfo;
import ru.pelraro.events.AppEventListener;
import ru.pelraro.features.command.ContentCommand;
import ru.pelraro.features.sections.SectionLoader;
import ru.pelraro.features.sections.SectionSource;
import ru.pelraro.features.settings.MailSettings;
import ru.pelraro.filemanager.source.FileSource;
import ru.pelraro.logic.cmd.CalcImageAttachSizes;
import ru.pelraro.logic.cmd.CommandProvider;
import ru.pelraro.logic.cmd.GetEmailsInAddressbookCmd;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.helpers.HelperController;
import ru.pelraro.logic.plates.taxi.TaxiPlateInfo;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.logic.sync.PushFolderSyncWorker;
import ru.pelraro.logic.usecase.HeaderUseCase;
import ru.pelraro.logic.usecase.LoadItemsUseCase;
import ru.pelraro.logic.usecase.MailUseCase;
import ru.pelraro.logic.usecase.ThreadContentUseCase;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandPriority;
import ru.pelraro.mailbox.cmd.CommandProgress;
import ru.pelraro.mailbox.cmd.CommandRequest;
import ru.pelraro.mailbox.cmd.CommandResultHolder;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.pin.PinCode;
import ru.pelraro.pin.PinSettings;
import ru.pelraro.pin.check.PinCheckCallback;
import ru.pelraro.pin.check.PinCheckListener;
import ru.pelraro.ui.addressbook.model.ContactsModel;
import ru.pelraro.ui.fragments.adapter.SectionItem;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;
import ru.pelraro.ui.fragments.mailbox.MailPalette;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyHost;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.ThumbnailViewModel;
import ru.pelraro.ui.fragments.view.BannerItem;
import ru.pelraro.util.push.OrderPush;
import ru.pelraro.util.push.UpdatePaymentMetaPushMessage;

/**
 * Central contract for mail content: loading, commands, accounts, listeners, caches and PIN
 * checks. Many loaders take a ContentHolder and declare AccessibilityException, so a caller must
 * be ready for the request to be refused before any listener is called.
 */
public interface MailContentService extends BaseContentService {
    void setAccountData(Account account, String key, Bundle data);

    CommandProvider getCommandProvider();

    void addDataManagerListener(DataManagerListener listener);

    /**
     * The trailing varargs may be empty; callers that pass no values still go through the same
     * refusal path via AccessibilityException.
     */
    void loadStatusFor(ContentHolder holder, Handler2<StatusListener> listener, String param, String... values) throws AccessibilityException;

    void loadCompleted(ContentHolder holder, String param, Handler2<CompletedListener> listener) throws AccessibilityException;

    void requestCompletion(Handler2<CompletedListener> listener);

    String getLogin();

    void deleteRecentSearch(RecentMailboxSearch search);

    void notifyStringError(String param, StringErrorListener listener);

    LoadItemsUseCase<String> loadStringItems(ContentAccessor accessor, String search, boolean append);

    /**
     * The eight string arguments are positional and share one type, so swapping two of them still
     * compiles; keep call sites in the declared order.
     */
    CommandRequest createRequest(String first, String second, String third, String fourth, String fifth, String sixth, String seventh, String eighth,
            long id, ProfileIdListener listener);

    MailThread getThread(ContentHolder holder, String param);

    /**
     * Returns callbacks rather than a result, so the outcome arrives later through
     * CommandCallbacks and not on return.
     */
    CommandCallbacks<CommandStatus<?>> runWithBundle(Bundle data);

    /**
     * The command runs under the holder's access rules; a refusal surfaces as
     * AccessibilityException thrown here, not as onError on the listener.
     */
    CommandRequest executeCommand(ContentHolder holder, Command command, Handler2<CommandResultListener> listener)
            throws AccessibilityException;

    MailboxProfile getProfile(String login);

    CommandCallbacks<CommandStatus<?>> getStatusCommands();

    ContentSession getSession();

    void loadEntries(ContentResolver resolver, List<String> items, AttachEntriesListener listener);

    void uploadFile(File file, AttachInformation attach, Handler2<VoidResultListener> callback);

    void updateFlag(String param, boolean value, StringBoolListener listener);

    /**
     * Three booleans in a row are easy to transpose at call sites; check their order against the
     * declaration.
     */
    LoadItemsUseCase<Long> loadLongItems(ContentAccessor accessor, Long id, boolean check, boolean deleted, boolean update);

    void loadCompletedWithFlag(String param, boolean value, Handler2<CompletedListener> listener);

    void addAdvertisingListener(AdvertisingListener listener);

    void loadMessageFor(ContentHolder holder, String param, Handler2<MessageResultListener> listener) throws AccessibilityException;

    CommandCallbacks<CommandStatus<?>> applyOrder(OrderPush push);

    Date getLastUpdate();

    void setLogoutListeners(LogoutListener listener, RefreshListener refresher);

    void loadMessageCount(ContentHolder holder, long id, Handler2<VoidResultListener> listener) throws AccessibilityException;

    boolean isActive();

    void addLogoutListener(MailboxProfile profile, LogoutListener listener);

    void loadFolderStatus(ContentHolder holder, MailBoxFolder folder, Handler2<StringStatusListener> listener) throws AccessibilityException;

    int getCount(ContentHolder holder, long id) throws AccessibilityException;

    void clearCacheFor(String login);

    CommandCallbacks<CommandStatus<?>> getPendingCommands();

    void addActionListener(ActionListener listener);

    void sendStatistics(AdsStatistic.ActionType actionType, Collection<AdvertisingUrl> urls, Handler2<CompletedListener> listener);

    boolean isDefaultAccount(MailboxProfile profile);

    PinSettings getPinSettings();

    CommandCallbacks<CommandStatus<?>> checkPackages(List<Configuration.PackageCheckerItem> items);

    void setMuted(String login, boolean muted);

    void setListener(String param, SuccessListener listener);

    void removeDataManagerListener(DataManagerListener listener);

    <P> boolean checkRule(AccessRule<P> rule, P... params);

    CommandRequest calcScales(List<MailAttacheEntry> entries, Handler2<AttachScalesListener> listener);

    LoadItemsUseCase<MailboxSearch> loadSearch(ContentAccessor accessor, MailboxSearch search, boolean hasFrom, boolean single);

    CommandCallbacks<CommandStatus<?>> getSyncCommands();

    CommandCallbacks<CommandStatus<?>> requestStatus(String param);

    String getSelectedId();

    void loadSmartReplies(FastReplyHost host, String value, SmartReplyListener listener);

    void loadMoney(int value, Handler2<AttachMoneyListener> listener);

    MailboxProfile getProfileByLogin(String login);

    Result<QueryResult<Alias, ?>> getAliases();

    void loadIntegers(MessageSource source, Handler2<IntegersListener> listener);

    void setActive(MailboxContentOps content, boolean value);

    /**
     * Signals a missing PIN through a checked exception rather than a return value, so callers
     * must catch PinAccess.PinAccessException before going on.
     */
    void ensurePinAccess() throws PinAccess.PinAccessException;

    boolean tryHelper(String param, boolean value, HelperController.HelperListener listener);

    void notifyBool(boolean value, String param, BoolActionListener listener);

    void clearSession();

    /**
     * Varargs of permissions; calling it with none still compiles, and refusal is reported by
     * throwing AccessibilityException.
     */
    void requirePermissions(Permission... permissions) throws AccessibilityException;

    CommandCallbacks<CommandStatus<?>> handleIntent(Intent intent);

    CommandCallbacks<CommandStatus<?>> getRefreshCommands();

    void resetCounters();

    CommandCallbacks<CommandStatus<?>> getPushCommands();

    <P> boolean checkRuleFor(String login, AccessRule<P> rule, P... params);

    void loadProfiles(String baseLogin, Handler2<ProfilesCompletedListener> callback);

    void loadReplies(FastReplyHost host, SmartReplyListener listener);

    void addProfileListener(ProfileListener listener);

    void removeFolderCache(String folderId);

    void persistMessage(SendMessagePersistParamsImpl params, Handler2<SendMessageListener> listener);

    void addUserListener(UserListener listener);

    void loadBanner(AdvertisingBanner banner, Handler2<CompletedListener> listener);

    void setLastId(String param, long id);

    void loadError(String param, ContentHolder holder, String value, String value2, Handler2<ErrorListener> listener) throws AccessibilityException;

    /**
     * Progress is reported through the supplied CommandProgress, typed to
     * ChangeAvatarCommand.Progress; the returned CommandRequest is the handle for the running
     * request.
     */
    CommandRequest changeAvatar(MailboxContentOps content, String param, CommandProgress<ChangeAvatarCommand.Progress> progress,
            CommandPriority priority);

    void setPushFilter(PushFilter filter, boolean notify);

    void setCategory(MailItemTransactionCategory category, String param, boolean value);

    void loadAttachLinks(ContentHolder holder, MailMessageContent content, Handler2<AttachLinksListener> listener) throws AccessibilityException;

    void addAccountListener(AccountListener listener);

    List<Filter> getFilters(String param);

    ContentSyncState getSyncState();

    void updatePushFilter(PushFilter filter, boolean markAsNew);

    void clearFolder(String folderId);

    void loadContent(ContentHolder holder, String param, long id, Handler2<ContentListener> listener) throws AccessibilityException;

    void clearAccounts();

    void applyPalette(MailPalette palette, String value, Handler2<StringListener> listener);

    void loadRequestError(ContentHolder holder, String param, String value, Handler2<RequestErrorListener> listener) throws AccessibilityException;

    /**
     * Both value and param are Strings next to each other, and id is a boxed Long that may be
     * null, unlike the primitive ids used elsewhere.
     */
    void updatePaymentMeta(String value, String param, Long id, MailPaymentsMeta.Status status, MailPaymentsMeta.Type type, int mask);

    void setAccountUserData(Account account, String key, Bundle data);

    void loadMessage(ContentHolder holder, String value, String param, String extra, Handler2<CompletedListener> listener) throws AccessibilityException;

    /**
     * Result and error types are both kotlin.w, so the holder carries no payload of its own type
     * beyond that type.
     */
    CommandCallbacks<CommandResultHolder<kotlin.w, kotlin.w>> refreshAll();

    LogoutState getLogoutState();

    void sendAdvertising(AdvertisingContentInfo info, AdvertisingContentListener listener);

    void removeCache(String param);

    void setProfileEnabled(MailboxProfile profile, boolean value);

    CommandCallbacks<CommandStatus<?>> handleBundle(Bundle data);

    void loadRequestStatus(ContentHolder holder, String param, String value, Handler2<RequestErrorListener> listener) throws AccessibilityException;

    void setUnread(String param, boolean value);

    ContentCommand getContentCommand();

    ContentLoader getLoader();

    Result<Contact> findContact(String email) throws AccessibilityException;

    void setLastSync(Date date);

    /**
     * Matches loadEmailsWithProgress in signature; the varargs values may be empty.
     */
    void loadEmails(ContentHolder holder, Handler2<CollectionListener> listener, CommandProgress<GetEmailsInAddressbookCmd.ProgressData> progress,
            String... values) throws AccessibilityException;

    void setRefreshEnabled(boolean enabled);

    void updateHelper(String param, boolean value, HelperController.HelperListener listener);

    void loadRequest(ContentHolder holder, String param, Handler2<RequestErrorListener> listener) throws AccessibilityException;

    boolean checkHelper(String param, boolean value, HelperController.HelperListener listener);

    Result<Contact> getContact(String param) throws AccessibilityException;

    HeaderUseCase createHeaderUseCase(ContentHolder holder, HeaderInfo headerInfo);

    List<MailboxProfile> getAccounts();

    void setPriority(String param, CommandPriority priority);

    AdsManager getAdsManager();

    CommandCallbacks<CommandStatus<?>> getDefaultCommands();

    void saveBitmap(Bitmap bitmap, Uri uri, String name);

    void verifyPin(PinCode code, PinCheckCallback callback);

    void loadStatus(String param, Handler2<StringOperationListener> listener);

    boolean isAccountMuted(String login);

    MailMessage getMessage(String param, String id);

    void removeMoney(AttachMoney money, String param);

    void checkPin(PinCode code, PinCheckListener listener);

    <T> void addCommandFactory(CommandFactory<T> factory);

    void loadThreads(String param, String id, Handler2<ThreadsListener> listener);

    void loadCompletedFor(MailboxContentOps content, Handler2<CompletedListener> listener);

    String getTokenFor(String param);

    void loadWithFlag(ContentHolder holder, String param, boolean value, Handler2<SimpleListener> listener) throws AccessibilityException;

    void addEventListener(AppEventListener listener);

    Result<VkCountersInfo> getVkCounters();

    void moveItems(List<String> items, List<String> targets, boolean value);

    void closeSearch();

    boolean isEnabled();

    /**
     * Takes a Runnable to run later; the contract does not state which thread runs it.
     */
    void post(Runnable runnable);

    MailboxContext getMailboxContext(MailboxContentOps content);

    void loadFilterStrings(String rawValue, ContentHolder holder, FilterParameters params, Handler2<StringListListener> listener)
            throws AccessibilityException;

    CommandCallbacks<?> requestCommand(String param);

    Set<String> getFolderIds();

    /**
     * ContentType varargs choose which parts of the message are selected; an empty list still
     * compiles.
     */
    void loadMessageContent(ContentHolder holder, String id, Handler2<MessageContentErrorListener> listener, RequestInitiator initiator,
            SelectMailContent.ContentType... types) throws AccessibilityException;

    /**
     * Takes a LinkedHashMap, so iteration follows insertion order; callers that care about order
     * must insert in that order.
     */
    void loadTaxi(LinkedHashMap<String, Boolean> items, String param, MetaTaxi taxi, TaxiListener listener);

    void loadArrays(ContentHolder holder, List<String> items, List<String> values, Handler2<ArrayListener> listener) throws AccessibilityException;

    CommandCallbacks<CommandStatus<?>> runIntent(Intent intent);

    void requestMailboxContext(MailboxContentOps content, MailboxContextListener listener, ContentHolder holder);

    void addServerResponseListener(ServerResponseListener listener);

    void copyFile(File source, File target, Handler2<FileListener> listener);

    void unregisterObserver(ResourceObserver observer);

    CommandCallbacks<CommandStatus<?>> getAllCommands();

    ThreadContentUseCase createThreadUseCase(ContentHolder holder, long id, String param);

    void loadString(Handler2<StringSuccessListener> listener);

    void loadEmailsWithProgress(ContentHolder holder, Handler2<CollectionListener> listener,
            CommandProgress<GetEmailsInAddressbookCmd.ProgressData> progress, String... values) throws AccessibilityException;

    PushWrapper getPushWrapper();

    /**
     * The boolean counters flag sits between two String lists of the same type; keep subscribers
     * and values in the declared order.
     */
    void loadCounters(ContentHolder holder, List<String> subscribers, List<String> values, boolean counters, Handler2<CounterListener> listener)
            throws AccessibilityException;

    int countFor(String folder);

    void loadFilters(String param, Handler2<FilterListListener> listener);

    boolean isInitialized();

    void removeAccountListener(AccountListener listener);

    void refreshFolderStatus(ContentHolder holder, MailBoxFolder folder, Handler2<StringStatusListener> listener) throws AccessibilityException;

    void removeActionListener(ActionListener listener);

    void resetAll();

    boolean isLoginValid(String login);

    CommandRequest createIdRequest(String first, String second, String third, long id, IdListener listener);

    void setSelected(String value, boolean flag);

    boolean isAccountLinked(String param);

    void addObserver(ContentObserver observer);

    void loadRequestOther(ContentHolder holder, String param, Handler2<RequestErrorListener> listener) throws AccessibilityException;

    /**
     * Results come to MessageBannersListener, which reports content with two BannersContent values
     * plus a separate state flag.
     */
    void loadHeaders(ContentHolder holder, HeaderInfo headers, RequestInitiator initiator, Handler2<MessageBannersListener> listener,
            SelectMailContent.ContentType... types) throws AccessibilityException;

    Result<List<SectionItem>> getSections(List<SectionSource> sources);

    boolean hasFolder(String folderId);

    CommandRequest createFileRequest(Handler2<FileErrorListener> listener);

    Result<ContactsModel> loadAddress(MailboxContentOps content, List<String> addresses) throws AccessibilityException;

    /**
     * Returns a raw Result, so the compiler does not check the payload type at the call site.
     */
    Result setThreadStates(List<MetaThreadEnableState> states) throws AccessibilityException;

    void registerObserver(ResourceObserver observer);

    void deleteFolder(String param);

    void loadStrings(List<String> strings, Handler2<StringsCompletedListener> listener);

    boolean isFolderLoaded(String folderId);

    Result<List<Contact>> getContacts() throws AccessibilityException;

    void checkAccount();

    void loadFilter(String folder, String filterId, Handler2<FilterListener> listener);

    void loadRequestExtended(ContentHolder holder, String param, String value, String extra, Handler2<RequestErrorListener> listener)
            throws AccessibilityException;

    void loadFilterAccessor(Handler2<FilterAccessorListener> callback);

    Result createFilterResult(FilterParameters params) throws AccessibilityException;

    boolean isLocked();

    void loadRequestDetailed(ContentHolder holder, String param, String value, String extra, Handler2<RequestErrorListener> listener)
            throws AccessibilityException;

    void clearCache();

    List<MailboxProfile> getAllProfiles();

    void loadSections(List<SectionSource> sources, Handler2<SectionLoader.Listener> listener);

    void removeObserver(ContentObserver observer);

    Result<List<Contact>> getContactsLimit(int limit) throws AccessibilityException;

    void notifyResult(String param, VoidResultListener listener);

    Result<List<Contact>> getContactsPage(int page) throws AccessibilityException;

    /**
     * Progress and completion are separate: UploadProgress goes to the CommandProgress, the
     * per-file results to ResourcesListener.onUploaded.
     */
    CommandRequest uploadAttachments(Collection<AttachInformation> attaches, String param, String value, Uri uri,
            CommandProgress<UploadProgress> progress, Handler2<ResourcesListener> listener) throws AccessibilityException;

    void loadRequestResult(ContentHolder holder, String param, String value, String extra, Handler2<RequestListener> listener)
            throws AccessibilityException;

    void loadBoolean(String param, Handler2<BooleanListener> listener);

    void setHelper(String param, boolean value, HelperController.HelperListener listener);

    void loadAliases(Handler2<AliasesListener> listener);

    Application getApplication();

    boolean isAutologin();

    CommandCallbacks<CommandStatus<?>> clearCommands();

    void loadRequestString(ContentHolder holder, String param, String value, String extra, Handler2<StringRequestListener> listener)
            throws AccessibilityException;

    void setPair(String folder, String id);

    void setFolderFlag(long id, String value, boolean flag);

    MailUseCase createUseCase(ContentHolder holder);

    boolean isAccountOf(MailboxContentOps content);

    void sendResult(long time, Handler2<SendResultListener> listener);

    void deleteFile(File file);

    void removeUserListener(UserListener listener);

    boolean isAccountActive(String login);

    /**
     * Returns persisted send parameters wrapped in callbacks, so the list is only available once
     * the command completes.
     */
    CommandCallbacks<List<SendMessagePersistParamsImpl>> getPendingMessages();

    void loadThumbnails(int value, FileSource source, Handler2<ThumbnailsListener> listener);

    void loadRequestSecondary(ContentHolder holder, String param, String value, String extra, Handler2<StringResponseListener> listener)
            throws AccessibilityException;

    void loadHeadersContent(ContentHolder holder, HeaderInfo headers, Handler2<MessageContentListener> listener, RequestInitiator initiator,
            SelectMailContent.ContentType... types) throws AccessibilityException;

    void loadAttaches(ContentHolder holder, Handler2<ListResultListener> listener, Collection<Attach> attaches, String param)
            throws AccessibilityException;

    void loadFilterPair(String param, ContentHolder holder, FilterParameters params, String value, Handler2<PairListener> listener)
            throws AccessibilityException;

    void loadUri(String param, String value, Uri uri, String extra, Handler2<UriListener> listener);

    void removeProfile(MailboxProfile profile);

    void notifyVoid(String param, long value, String extra, VoidResultListener listener);

    MailSettings getSettings();

    void syncAccounts() throws AccessibilityException;

    void uploadUri(Uri uri, File file, AttachInformation attach, Handler2<VoidResultListener> callback);

    /**
     * Takes a Set, so duplicate sync entries, as judged by SyncEntry equality, are merged before
     * scheduling.
     */
    CommandCallbacks<?> scheduleSync(Set<PushFolderSyncWorker.SyncEntry> entries);

    boolean isProfileValid(MailboxProfile profile);

    CommandCallbacks<CommandStatus<?>> handlePaymentPush(UpdatePaymentMetaPushMessage push);

    /**
     * Raw Result; the payload type is not checked by the compiler.
     */
    Result loadResult() throws AccessibilityException;

    /**
     * Listener types below are plain callbacks; most split success and failure into separate
     * methods, so an implementation must handle both.
     */
    static public interface AttachEntriesListener {
        void onEntries(List<MailAttacheEntry> entries);
    }

    static public interface RefreshListener {
        void onRefresh();
    }

    /**
     * onStart and onRun are separate; onRun receives the CommandRunContext, onStart does not.
     */
    static public interface TaskListener {
        void onStart();

        void onRun(CommandRunContext context);
    }

    static public interface AliasesListener {
        void onCompleted(List<Alias> aliases);
    }

    static public interface MailboxContextListener {
        void onContext(MailboxContext context);

        void onError();
    }

    static public interface ThreadsListener {
        void onThreads(List<MailThreadRepresentation> threads);

        void onError();
    }

    static public interface SuccessListener {
        void onSuccess();
    }

    static public interface HeaderEventListener {
        void onEvent(long id);

        /**
         * The flag tells the error apart beyond the HeaderEventError value; its meaning is not
         * fixed here.
         */
        void onError(HeaderEventError error, boolean flag);
    }

    static public interface FileListener {
        void onFile(File file);

        void onError();
    }

    static public interface TaxiListener {
        void onTaxi(TaxiPlateInfo info);
    }

    static public interface ProfileIdListener {
        void onAdded(long id);

        void onRemoved(long id);
    }

    static public interface IdListener {
        void onId(long id);

        void onIds(String first, String second, long id);
    }

    static public interface SmartReplyListener {
        void onReply(FastReplyHost host, SmartReplyInfo info);
    }

    static public interface UriListener {
        void onUri(Uri uri);

        void onError();
    }

    static public interface ResourcesListener {
        void onCompleted();

        void onError();

        /**
         * Map keyed by String to each upload result, so one callback can report many attachments.
         */
        void onUploaded(Map<String, AttachUploadResult> results);
    }

    static public interface SendMessageListener {
        void onSent(SendMessagePersistParamsImpl params);

        void onError();
    }

    static public interface CollectionListener {
        void onCollection(Collection<String> items);
    }

    static public interface RequestListener {
        void onError(RequestError error);

        void onSuccess();
    }

    /**
     * Besides errors, reports progress as current out of total for a given param.
     */
    static public interface RequestErrorListener {
        void onError(RequestError error);

        /**
         * current and total are ints; a total of zero has no meaning defined here, so guard any
         * ratio against it.
         */
        void onProgress(String param, int current, int total);
    }

    static public interface MessageBannersListener {
        void onBanners(MailMessageContent content, BannersContent first, BannersContent second);

        /**
         * Separate from onBanners; it reports a boolean state only.
         */
        void onState(boolean state);
    }

    static public interface CommandResultListener {
        void onError();

        void onSuccess();
    }

    static public interface SendResultListener {
        void onResult(SendMessagePersistParamsImpl params);

        void onError();
    }

    static public interface BooleanListener {
        void onResult(boolean value);
    }

    static public interface StringResponseListener {
        void onError(RequestError error);

        void onSuccess(String value);
    }

    static public interface StringRequestListener {
        void onError(RequestError error);

        void onSuccess(String value);
    }

    static public interface PairListener {
        void onFirst(List<String> items, String value);

        void onSecond(List<String> items, String value);
    }

    /**
     * Four outcomes: a list, a single string, another string, or an error string; an
     * implementation must handle all of them.
     */
    static public interface StringListListener {
        void onList(List<String> items);

        void onString(String value);

        void onOther(String value);

        void onError(String error);
    }

    static public interface ErrorListener {
        void onError(String error);

        void onSuccess();
    }

    static public interface SimpleListener {
        void onError();

        void onSuccess();
    }

    static public interface StringOperationListener {
        void onResult(String value);

        void onError(String error);

        void onSuccess();
    }

    static public interface StatusListener {
        void onError(String error);

        void onSuccess();
    }

    static public interface StringStatusListener {
        void onResult(String value);

        void onError(String error);

        void onSuccess();
    }

    /**
     * onEmpty is a separate outcome from onResult with an empty list, so handle both.
     */
    static public interface ListResultListener {
        void onResult(List<String> items, String value);

        void onEmpty();

        void onError();
    }

    static public interface AttachLinksListener {
        void onLinks(List<AttachLink> links);

        void onError();
    }

    /**
     * onEmpty, onContent and onError are three distinct outcomes for a single load.
     */
    static public interface MessageContentListener {
        void onEmpty();

        void onContent(MailMessageContent content);

        void onError();
    }

    static public interface MessageContentErrorListener {
        void onContent(MailMessageContent content);

        void onError();
    }

    static public interface MessageResultListener {
        void onError();

        void onSuccess(MailMessage message);
    }

    static public interface VoidResultListener {
        void onError();

        void onSuccess();
    }

    static public interface CompletedListener {
        void onCompleted();
    }

    /**
     * Generic single-value callback used by Handler2 to reach the listener of type T.
     */
    static public interface Callback<T> {
        void call(T value);
    }

    // Hands out a callback through which the caller's listener gets invoked.
    static public interface Handler2<T> {
        void handle(Callback<T> callback);
    }

    static public interface CounterListener {
        void onLoaded();

        void onCounters(int first, int second);
    }

    /**
     * onEmpty is distinct from onArray with a zero-length array.
     */
    static public interface ArrayListener {
        void onArray(String[] values);

        void onEmpty();
    }

    static public interface ActionListener {
        void onAction();
    }

    static public interface ProfileListener {
        void onAdded(MailboxProfile profile);

        void onRemoved(MailboxProfile profile);
    }

    static public interface AccountListener {
        void onAccountLoggedIn(MailboxProfile profile);

        void onAccountLoggedOut(MailboxProfile profile);
    }

    static public interface BoolActionListener {
        void onAction(boolean value);

        void onCancel();
    }

    static public interface SimpleEventListener {
        void onEvent();
    }

    static public interface UserListener {
        void onUser(MailboxContentOps content);
    }

    static public interface StringBoolListener {
        void onItem(String value, boolean flag);

        void onOther(String value, boolean flag);
    }

    static public interface ProfilesCompletedListener {
        void onCompleted(List<BannerItem> items);
    }

    /**
     * Each create call returns CommandCallbacks of type T.
     */
    static public interface CommandFactory<T> {
        CommandCallbacks<T> create();
    }

    /**
     * The flag comes with the profile; its meaning is not fixed by this interface.
     */
    static public interface LogoutListener {
        void onLogout(MailboxProfile profile, boolean flag);
    }

    static public interface StringsCompletedListener {
        void onCompleted(List<String> items);
    }

    static public interface StringListener {
        void onString(String value);
    }

    static public interface AdvertisingListener {
        void onParameters(AdvertisingParameters parameters);
    }

    static public interface AttachMoneyListener {
        void onMoney(List<AttachMoney> items);

        void onError();
    }

    static public interface FileErrorListener {
        void onFile(File file);

        void onError();
    }

    static public interface FilterListener {
        void onFilter(Filter filter);

        void onError();
    }

    static public interface FilterListListener {
        void onFilters(List<Filter> filters);

        void onError();
    }

    static public interface StringSuccessListener {
        void onSuccess(String value);
    }

    static public interface IntegersListener {
        void onIntegers(List<Integer> values);
    }

    static public interface ThumbnailsListener {
        void onThumbnails(ArrayList<ThumbnailViewModel> thumbnails);
    }

    static public interface ContentListener {
        void onContent(MailMessageContent content);
    }

    static public interface StringErrorListener {
        void onError();

        void onSuccess(String value);
    }

    static public interface FilterAccessorListener {
        void onError();

        void onSuccess(FilterAccessor accessor);
    }

    static public interface ServerResponseListener {
        void onResponse(ServerResponse response);

        void onError();
    }

    static public interface AdvertisingContentListener {
        void onResponse(ServerResponse response);

        void onError();
    }

    static public interface AttachScalesListener {
        void onScales(CalcImageAttachSizes.AttachScalesData scales);

        void onError();
    }
}
