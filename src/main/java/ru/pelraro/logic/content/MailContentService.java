/*
 * Declares the mail service contract that screens and background work call for accounts and
 * profiles, sync scheduling, messages, folders, filters, contacts, attachments, payments, ads,
 * newsletters and PIN checks, and defines the listener types that carry results back. Asynchronous
 * calls report in one of three ways: through a Handler2 wrapping one listener type declared below,
 * through a plain listener argument, or by returning Cancelable, CommandCallbacks or
 * CommandObservable for the caller to follow. Many calls that take a ContentHolder declare the
 * checked AccessibilityException, so callers must catch an access failure thrown by the call
 * itself. Listeners and observers are attached and detached through matching pairs of methods.
 */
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

import ru.pelraro.config.Configuration;
import ru.pelraro.data.cmd.AttachUploadResult;
import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.database.result.SendersResult;
import ru.pelraro.data.cmd.server.AdsResponse;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.data.cmd.server.DownloadAttachesCommand;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.cmd.server.ServerResponse;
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
import ru.pelraro.logic.cmd.CalcImageAttachSizes;
import ru.pelraro.logic.cmd.GetEmailsInAddressbookCmd;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.helpers.HelperUpdater;
import ru.pelraro.logic.plates.taxi.TaxiInfo;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.logic.sync.PushFolderSyncWorker;
import ru.pelraro.logic.usecase.Interactors;
import ru.pelraro.logic.usecase.LoadFoldersUseCase;
import ru.pelraro.logic.usecase.LoadHeaderUseCase;
import ru.pelraro.logic.usecase.LoadItemsUseCase;
import ru.pelraro.logic.usecase.LoadThreadUseCase;
import ru.pelraro.mailbox.cmd.Cancelable;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandOutcome;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.OnCommandCompleted;
import ru.pelraro.mailbox.cmd.ProgressListener;
import ru.pelraro.pin.PinCode;
import ru.pelraro.pin.check.CheckPinListener;
import ru.pelraro.pin.check.SavePinListener;
import ru.pelraro.reactive.observable.CommandObservable;
import ru.pelraro.ui.addressbook.model.LastSeenInfo;
import ru.pelraro.ui.fragments.adapter.AccountListItem;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;
import ru.pelraro.ui.fragments.mailbox.MailPalette;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyParams;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.ThumbnailViewModel;
import ru.pelraro.ui.fragments.view.BannerItem;
import ru.pelraro.util.push.OrderPush;
import ru.pelraro.util.push.UpdatePaymentMetaPushMessage;
import ru.pelraro.work.accounts.AccountFolderKey;
import ru.pelraro.work.accounts.AccountItems;

/**
 * Extends BaseContentService, so an implementation supplies those members as well; the listener
 * interfaces nested below are implicitly static and can be used without any service instance.
 */
public interface MailContentService extends BaseContentService {
    /**
     * Returns the Interactors holder from the use-case layer, while the create...UseCase methods
     * below build single use cases directly from an accessor or holder.
     */
    Interactors getInteractors();

    /**
     * Takes an explicit Android Account, a content authority and a Bundle of extras;
     * requestExpeditedSync has the same three parameters, while requestSyncForActiveAccount takes
     * only the authority and leaves the account choice to the service.
     */
    void requestSync(Account account, String authority, Bundle bundle);

    /**
     * Registers a SimpleCompletionListener, whose only callback is onReset; removeStateListener
     * takes the same listener object, so keep the reference passed here in order to detach it
     * later.
     */
    void addStateListener(SimpleCompletionListener listener);

    /**
     * filterIds is varargs, so several ids go in one call, and with none the method receives an
     * empty array rather than null. The handler wraps a StatusListener, whose onError gets a
     * string message and whose onSuccess has no arguments.
     */
    void deleteFilters(ContentHolder holder, Handler2<StatusListener> handler, String login, String... filterIds) throws AccessibilityException;

    /**
     * Unlike deleteFilters, the handler comes last and wraps a CompletedListener, whose single
     * onCompleted callback has no error form; a failed access shows up as the thrown
     * AccessibilityException.
     */
    void refreshFilters(ContentHolder holder, String login, Handler2<CompletedListener> handler) throws AccessibilityException;

    void refreshNetworkService(Handler2<CompletedListener> handler);

    String getCurrentTheme();

    void saveRecentSearch(RecentMailboxSearch search);

    /**
     * Result arrives through TokenListener: onTokenReceived carries a token string and onError
     * carries nothing, so a caller gets no reason for a failure.
     */
    void getTokenFromAimSid(String aimsid, TokenListener listener);

    /**
     * The LoadItemsUseCase type argument is the key the items are loaded by: a String thread id
     * here, a Long folder id in createFolderUseCase and a MailboxSearch in createSearchUseCase.
     * Takes a ContentAccessor rather than a ContentHolder and declares no checked exception.
     */
    LoadItemsUseCase<String> createThreadMessagesUseCase(ContentAccessor accessor, String threadId, boolean loadMore);

    /**
     * Every payment detail travels as a String, including size, while folderId is a primitive
     * long. Returns a Cancelable handle for the request, and both PaymentListener outcomes carry a
     * folder id, so one listener can tell apart calls made for different folders.
     */
    Cancelable processPayment(String messageId, String dateTimeString, String destinationPath, String destinationName, String uuid, String size, String subscriptValue, String fileId, long folderId, PaymentListener handler);

    /**
     * Synchronous lookup by a String thread id; it takes a ContentHolder but, unlike loadMessage,
     * declares no AccessibilityException.
     */
    MailThread getThread(ContentHolder holder, String threadId);

    /**
     * startPeriodicSync, startOfflineSync and startRefreshSync all return
     * CommandCallbacks<CommandStatus<?>>, whose status payload type is left open, so callers read
     * the status without a typed result.
     */
    CommandCallbacks<CommandStatus<?>> startPeriodicSync(Bundle extras);

    /**
     * Runs a caller-built Command. Two failure paths exist: AccessibilityException is thrown from
     * the call itself, and SuccessListener.onError comes later through the handler; the returned
     * Cancelable belongs to the running command.
     */
    Cancelable executeAuthorized(ContentHolder holder, Command command, Handler2<SuccessListener> handler) throws AccessibilityException;

    /**
     * Has the same signature as findProfile: both take a login and return a MailboxProfile
     * synchronously, with no listener involved.
     */
    MailboxProfile getMailboxProfile(String login);

    CommandCallbacks<CommandStatus<?>> startRefreshSync();

    /**
     * AttachEntriesListener has only onAttachEntriesCreated, so this call reports no separate
     * error outcome through its listener.
     */
    void createAttachEntries(ContentResolver resolver, List<String> fileNames, AttachEntriesListener listener);

    void copyAttach(File file, AttachInformation attachInfo, Handler2<VoidResultListener> handler);

    /**
     * Both AuthTypeListener callbacks receive a login and an isSms flag, letting one listener
     * match each outcome to its request.
     */
    void changeAuthType(String login, boolean isSms, AuthTypeListener listener);

    /**
     * folderId is a boxed Long, so the type admits null, unlike the primitive long taken by
     * clearFolder. The three booleans are positional and share one type, so pass them in declared
     * order: refresh, syncNewest, loadItems.
     */
    LoadItemsUseCase<Long> createFolderUseCase(ContentAccessor accessor, Long folderId, boolean refresh, boolean syncNewest, boolean loadItems);

    void changeNotificationFilter(String folderName, boolean mute, Handler2<CompletedListener> handler);

    void loadAdsParameters(AdvertisingListener listener);

    /**
     * The handler wraps a MessageResultListener: onSuccess receives a MailMessage and onError
     * carries no detail.
     */
    void loadMessage(ContentHolder holder, String messageId, Handler2<MessageResultListener> handler) throws AccessibilityException;

    CommandCallbacks<CommandStatus<?>> updateOrderStatus(OrderPush orderPush);

    Date getPrivacyPolicyAcceptanceDate();

    /**
     * Takes two listeners with separate roles: RefreshListener.onLogoutStarted has no arguments,
     * while LogoutListener.onLogout receives a MailboxProfile and a boolean flag.
     */
    void logoutActiveAccount(LogoutListener logoutListener, RefreshListener refreshListener);

    /**
     * folderId is a primitive long here and cannot be null, unlike the boxed Long of
     * createFolderUseCase.
     */
    void clearFolder(ContentHolder holder, long folderId, Handler2<VoidResultListener> handler) throws AccessibilityException;

    boolean isNetworkAvailable();

    /**
     * Logs out the given profile, reporting through a LogoutListener; logoutActiveAccount works on
     * the active account with an extra RefreshListener, and logoutAll takes no listener at all.
     */
    void logout(MailboxProfile profile, LogoutListener listener);

    /**
     * The handler wraps a FolderEditListener with three outcomes: onSuccess, onFolderNotExist and
     * onError, the last two each with a message string; renameFolder reports through the same
     * type.
     */
    void deleteFolder(ContentHolder holder, MailBoxFolder messageSource, Handler2<FolderEditListener> handler) throws AccessibilityException;

    /**
     * Returns an int synchronously rather than through a listener; getUnreadCount takes a login
     * instead and declares no exception.
     */
    int getUnreadCountExcludingFolder(ContentHolder holder, long folderId) throws AccessibilityException;

    void selectAccount(String login);

    CommandCallbacks<CommandStatus<?>> sendStoredAnalytics();

    /**
     * A single listener slot by its set naming; clearFolderChangeListener takes the listener to
     * clear, so pass the same ActionListener given here.
     */
    void setFolderChangeListener(ActionListener listener);

    void saveAdvertisingUrls(AdsStatistic.ActionType eventType, Collection<AdvertisingUrl> advertisingUrls, Handler2<CompletedListener> handler);

    /**
     * isProfileValidForMultiAccount and isProfileValidForSwitcher both take a MailboxProfile and
     * return a boolean synchronously; they are separate checks and one does not stand in for the
     * other.
     */
    boolean isProfileValidForMultiAccount(MailboxProfile profile);

    CommandCallbacks<CommandStatus<?>> checkPackages(List<Configuration.PackageCheckerItem> items);

    /**
     * Newsletter consent comes in three forms: per login via setReceiveNewslettersSelected and
     * isReceiveNewslettersSelected, per account via setAccountAcceptReceiveNewsletter and
     * isAccountAcceptReceiveNewsletter, and without a login via setAcceptReceiveNewsletters and
     * isAcceptReceiveNewsletters. The checkbox-shown flag is a separate pair.
     */
    void setReceiveNewslettersSelected(String login, boolean value);

    /**
     * PongUrlListener has only onSuccess, so no failure is reported through it; sendPong and
     * sendAllPongRequests return CommandCallbacks instead of taking a listener.
     */
    void savePongUrl(String value, PongUrlListener listener);

    void loadCachedAds(CachedAdsListener listener);

    <P> boolean hasPermission(AccessRule<P> rule, P... params);

    /**
     * Returns a Cancelable for the calculation; AttachScalesListener gets either the
     * AttachScalesData from CalcImageAttachSizes or a bare onError.
     */
    Cancelable calcImageAttachSizes(List<MailAttacheEntry> attaches, Handler2<AttachScalesListener> handler);

    LoadItemsUseCase<MailboxSearch> createSearchUseCase(ContentAccessor accessor, MailboxSearch search, boolean clear, boolean syncMessages);

    CommandCallbacks<CommandStatus<?>> startShrink();

    CommandCallbacks<CommandStatus<?>> sendPong(String pongUrl);

    /**
     * Returns one login synchronously, while getLogins returns the Set of all logins, so it holds
     * no duplicates.
     */
    String getActiveLogin();

    void loadSmartRepliesForText(FastReplyParams replyItem, String mailId, SmartReplyListener listener);

    /**
     * mailId is an int here, unlike the String message ids taken elsewhere in this interface.
     */
    void loadAttachMoney(int mailId, Handler2<AttachMoneyListener> handler);

    MailboxProfile findProfile(String login);

    /**
     * Observable form of alias loading; loadAliasesAsync reports the same kind of result through a
     * Handler2 wrapping an AliasesListener.
     */
    CommandObservable<SendersResult<Alias, ?>> loadAliases();

    void acceptPrivacyAgreement(MailboxContentOps ops, boolean isAccept);

    /**
     * Throws PinAccess.PinAccessException rather than AccessibilityException, so callers of
     * checkAccess and checkPinAccess catch different exception types.
     */
    void checkPinAccess() throws PinAccess.PinAccessException;

    /**
     * The thread-setting family: enableThreads and enableThreadsAndReload return a boolean and
     * take a HelperUpdater.Listener, forceThreadsSetting returns nothing, and isThreadsEnabledFor
     * reads the current setting for a login.
     */
    boolean enableThreadsAndReload(String login, boolean isActive, HelperUpdater.Listener state);

    void setMetaThreadsEnabled(boolean value, String login, MetaThreadsListener listener);

    void checkAccess() throws AccessibilityException;

    /**
     * permissions is varargs; with no arguments the method receives an empty array, not null.
     */
    void checkPermissions(Permission... permissions) throws AccessibilityException;

    /**
     * startServiceInBackground and executeRemoteCommand both take an Android Intent and return
     * CommandCallbacks<CommandStatus<?>>.
     */
    CommandCallbacks<CommandStatus<?>> startServiceInBackground(Intent intent);

    CommandCallbacks<CommandStatus<?>> sendRadarLogs();

    void restartSync();

    CommandCallbacks<CommandStatus<?>> sendAllPongRequests();

    <P> boolean hasPermissionForLogin(String login, AccessRule<P> rule, P... params);

    /**
     * loadSenders and loadProfiles share ProfilesCompletedListener, whose single onCompleted
     * receives a List of BannerItem and has no error callback.
     */
    void loadSenders(String accountName, Handler2<ProfilesCompletedListener> handler);

    /** The contacts of the addresses (a header's From, To or Cc): their names and addresses. */
    void loadProfiles(String addresses, Handler2<ProfilesCompletedListener> handler);

    void loadSmartReplies(FastReplyParams replyItem, SmartReplyListener listener);

    /**
     * Overloaded with addProfileListener(UserListener). ProfileListener has two methods and cannot
     * be a lambda, while UserListener has one, so a lambda resolves to the other overload; a bare
     * null argument is ambiguous and needs a cast.
     */
    void addProfileListener(ProfileListener listener);

    void requestSyncForActiveAccount(String authority);

    /**
     * The handler wraps a SendMessageListener: onParamsSaved returns a
     * SendMessagePersistParamsImpl and onError carries nothing; loadSendMessageParams reads them
     * back by a long key.
     */
    void saveSendMessageParams(SendMessagePersistParamsImpl params, Handler2<SendMessageListener> handler);

    void addProfileListener(UserListener listener);

    void updateBanner(AdvertisingBanner advertisingBanner, Handler2<CompletedListener> handler);

    /**
     * snoozeTime is a long; unsnooze takes a login rather than a snooze uid.
     */
    void snooze(String snoozeUid, long snoozeTime);

    /**
     * Parameter order puts the login before the holder, unlike most methods here that start with
     * the ContentHolder; the handler wraps a StringListener with an error string.
     */
    void editProfile(String login, ContentHolder holder, String name, String signature, Handler2<StringListener> handler) throws AccessibilityException;

    /** Sends the account's first and last name to the server. */
    void changeAccountName(String login, ContentHolder holder, String firstName, String lastName, Handler2<ErrorListener> handler) throws AccessibilityException;

    /**
     * Returns a Cancelable and reports twice: progress through a typed
     * ChangeAvatarCommand.Progress listener and the end through OnCommandCompleted, not through a
     * Handler2.
     */
    Cancelable changeAvatar(MailboxContentOps ops, String avatarUrl, ProgressListener<ChangeAvatarCommand.Progress> progress, OnCommandCompleted callback);

    /** Clears what earlier avatar crops left, before a new picture is cropped. */
    void prepareAvatarCrop();

    /**
     * markPushFilterGroup and markPushFilter both take a PushFilter and a boolean; loadPushFilters
     * supplies a FilterAccessor through its own listener.
     */
    void markPushFilterGroup(PushFilter filter, boolean isActive);

    void changeTransactionCategory(MailItemTransactionCategory category, String login, boolean active);

    void loadAttachLinks(ContentHolder holder, MailMessageContent mailMessageContent, Handler2<AttachLinksListener> handler) throws AccessibilityException;

    /**
     * Pair each call with removeAccountListener, passing the same AccountListener object.
     */
    void addAccountListener(AccountListener listener);

    /**
     * Returns the List synchronously; loadFiltersFromDb delivers a List of Filter through a
     * handler, and refreshFilters takes a ContentHolder and declares AccessibilityException.
     */
    List<Filter> getFilters(String login);

    void markPushFilter(PushFilter filter, boolean activated);

    void unsnooze(String login);

    /**
     * ContentListener has only onContentLoaded, so this call reports no error or empty outcome
     * through it.
     */
    void loadHtmlContent(ContentHolder holder, String messageId, long folderId, Handler2<ContentListener> handler) throws AccessibilityException;

    void resetPrivacyAgreementSyncFlags();

    /**
     * Takes a MailPalette and HTML and answers through StringRequestListener: onHtmlPrepared with
     * the HTML string, or onError with a RequestError.
     */
    void prepareHtml(MailPalette palette, String html, Handler2<StringRequestListener> handler);

    /**
     * sendDeleteAccountToken, deleteAccount and deleteAccountByToken all report through
     * TokensSendListener, while confirmDeleteAccount uses DeleteAccountConfirmListener; each takes
     * a ContentHolder and code and declares AccessibilityException.
     */
    void sendDeleteAccountToken(ContentHolder holder, String code, String oldPhoneValue, Handler2<TokensSendListener> handler) throws AccessibilityException;

    /**
     * dateTime is a boxed Long and may be null by type, while metaVersion is a primitive int;
     * status and type come from MailPaymentsMeta.
     */
    void updatePaymentStatus(String messageId, String paymentId, Long dateTime, MailPaymentsMeta.Status status, MailPaymentsMeta.Type metaType, int metaVersion);

    void requestExpeditedSync(Account account, String authority, Bundle bundle);

    void updateMessages(ContentHolder holder, String login, String filterFrom, String userInfo, Handler2<CompletedListener> handler) throws AccessibilityException;

    /**
     * CommandOutcome<kotlin.Unit, kotlin.Unit> carries no payload on either side, so callers learn
     * only which outcome occurred.
     */
    CommandCallbacks<CommandOutcome<kotlin.Unit, kotlin.Unit>> backupAddressBook();

    void loadAdsContent(AdvertisingContentInfo adInfo, AdsPostListener listener);

    void syncOffline(String login);

    /**
     * Overloaded with setAccount(MailboxProfile); this form adds isTokenUpdate.
     */
    void setAccount(MailboxProfile newProfile, boolean isTokenUpdate);

    CommandCallbacks<CommandStatus<?>> startOfflineSync(Bundle extras);

    /**
     * The phone and code family: sendCheckPhoneToken, sendChangePhoneToken and changePhone report
     * through TokensSendListener, while confirmPhoneToken and confirmCode use listeners whose
     * onSuccess returns a token string.
     */
    void sendCheckPhoneToken(ContentHolder holder, String code, String oldEmailValue, Handler2<TokensSendListener> handler) throws AccessibilityException;

    /** Asks the server to send a confirmation code to the phone that the account has on this device. */
    void requestPhoneCode(ContentHolder holder, String login, Handler2<RequestErrorListener> handler) throws AccessibilityException;

    void dropMailCategory(String uid, boolean isPromotional);

    /**
     * Declares AccessibilityException on creation, so the failure is thrown before any
     * CommandObservable is returned; getContactByServerId behaves the same by signature.
     */
    CommandObservable<Contact> getContactByEmail(String email) throws AccessibilityException;

    void setPrivacyPolicyAcceptanceDate(Date date);

    /**
     * Same signature as loadAddressbookEmailsRemote; paths is varargs and becomes an empty array
     * when none are given.
     */
    void loadAddressbookEmails(ContentHolder holder, Handler2<CollectionListener> handler, ProgressListener<GetEmailsInAddressbookCmd.ProgressData> progress, String... paths) throws AccessibilityException;

    void setAcceptReceiveNewsletters(boolean isChecked);

    void setToMyselfMetaThreadEnabled(String login, boolean activateOnMessageState, HelperUpdater.Listener listener);

    void deleteAccountByToken(ContentHolder holder, String code, Handler2<TokensSendListener> handler) throws AccessibilityException;

    boolean enableThreads(String login, boolean isActive, HelperUpdater.Listener state);

    CommandObservable<Contact> getContactByServerId(String value) throws AccessibilityException;

    LoadHeaderUseCase createHeaderUseCase(ContentHolder holder, HeaderInfo info);

    /**
     * getProfiles and loadAccounts both return a List of MailboxProfile synchronously.
     */
    List<MailboxProfile> getProfiles();

    AdsManager getAdsManager();

    CommandCallbacks<CommandStatus<?>> syncCancelledTransactions();

    void cacheImage(Bitmap b, Uri uri, String mime);

    void savePinCode(PinCode pinCode, SavePinListener listener);

    /**
     * StringResultListener separates onNetworkError from onError, each with a message string.
     */
    void terminateSessions(String login, Handler2<StringResultListener> handler);

    boolean isThreadsEnabledFor(String login);

    MailMessage findMessage(String folderName, String messageId);

    void saveAttachMoney(AttachMoney money, String login);

    void checkPinCode(PinCode pinCode, CheckPinListener listener);

    <T> void holdWhileRunning(CommandFactory<T> factory);

    /**
     * The parameter is named listener but is a Handler2 wrapping a ThreadsListener.
     */
    void loadThreadRepresentations(String login, String threadId, Handler2<ThreadsListener> listener);

    void refreshUserData(MailboxContentOps ops, Handler2<CompletedListener> handler);

    String getUserFullName(String accountName);

    void setUserOption(ContentHolder holder, String code, boolean newValue, Handler2<OptionChangeListener> handler) throws AccessibilityException;

    void removeStateListener(SimpleCompletionListener listener);

    CommandObservable<VkCountersInfo> loadVkCounters();

    /**
     * Takes two parallel lists of strings plus a useParams flag.
     */
    void applyBatchUpdate(List<String> uidFolders, List<String> folderNames, boolean useParams);

    void logoutAll();

    boolean wasReceiveNewslettersCheckboxShown();

    /**
     * Pairs with isInitialized, which reports the state synchronously.
     */
    void runWhenInitialized(Runnable callback);

    MailboxContentOps getContentOps();

    /**
     * The handler wraps a FilterSaveListener with four outcomes: onSuccess with a list, and
     * onNameConflict, onInvalidCondition and onError, each with a message.
     */
    void createFilter(String login, ContentHolder holder, FilterParameters filterParams, Handler2<FilterSaveListener> handler) throws AccessibilityException;

    /** Changes the account's filter of the given id; the listener gets the clashing senders and the id. */
    void saveFilter(String login, ContentHolder holder, FilterParameters filterParams, String id, Handler2<PairListener> handler) throws AccessibilityException;

    CommandCallbacks<?> startPrefetch(String account);

    Set<String> getLogins();

    /**
     * types is varargs of SelectMailContent.ContentType, so it goes last after requestInitiator;
     * with none the method gets an empty array. MessageContentListener has onEmpty besides
     * onContentLoaded and onError.
     */
    void loadMessageContent(ContentHolder holder, String messageId, Handler2<MessageContentListener> handler, RequestInitiator requestInitiator, SelectMailContent.ContentType... types) throws AccessibilityException;

    /**
     * Takes a LinkedHashMap rather than a Map, so savedProfiles iterates in the order its entries
     * were inserted.
     */
    void requestTaxi(LinkedHashMap<String, Boolean> savedProfiles, String profileLogin, MetaTaxi navigationMap, TaxiListener listener);

    void loadUniqueSenders(ContentHolder holder, List<String> values, List<String> imapFolders, Handler2<SendersListener> handler);

    CommandCallbacks<CommandStatus<?>> executeRemoteCommand(Intent intent);

    void loadServerProperties(MailboxContentOps ops, ServerPropertiesListener listener, ContentHolder holder);

    void packFile(File file, File workerDir, Handler2<FileListener> handler);

    /**
     * Pairs with registerObserver; pass the same ResourceObserver object to detach it.
     */
    void unregisterObserver(ResourceObserver observer);

    CommandCallbacks<CommandStatus<?>> checkPushToken();

    /**
     * threadId is a long here, while getThread and createThreadMessagesUseCase take a String
     * thread id.
     */
    LoadThreadUseCase createThreadUseCase(ContentHolder holder, long threadId, String folderName);

    void loadId(Handler2<StringSuccessListener> handler);

    void loadAddressbookEmailsRemote(ContentHolder holder, Handler2<CollectionListener> handler, ProgressListener<GetEmailsInAddressbookCmd.ProgressData> progress, String... paths) throws AccessibilityException;

    /**
     * RemoveCountListener.onCounted receives two ints; onCountFailed carries no detail.
     */
    void countMessagesForRemove(ContentHolder holder, List<String> ids, List<String> folders, boolean markAsSpam, Handler2<RemoveCountListener> handler) throws AccessibilityException;

    int getUnreadCount(String login);

    void loadFiltersFromDb(String login, Handler2<FilterListListener> handler);

    boolean isInitialized();

    void removeAccountListener(AccountListener listener);

    void renameFolder(ContentHolder holder, MailBoxFolder folder, Handler2<FolderEditListener> handler) throws AccessibilityException;

    void clearFolderChangeListener(ActionListener listener);

    void runCleanup();

    boolean hasUnreadInOtherAccounts(String login);

    /**
     * PaymentCheckListener receives status and amount as strings together with a folder id.
     */
    Cancelable checkPayment(String id, String dateTimeString, String destinationPath, long folderId, PaymentCheckListener pairListener);

    void setAccountAcceptReceiveNewsletter(String login, boolean isAccept);

    boolean isAuthorized(String accountName);

    /**
     * Pairs with observeContent; the same ContentObserver object must be released.
     */
    void releaseContentObserver(ContentObserver observer);

    /** The folders as the folder settings edit them. */
    FoldersManager getFoldersManager();

    void deleteAccount(ContentHolder holder, String code, Handler2<TokensSendListener> handler) throws AccessibilityException;

    void loadMessageWithBanners(ContentHolder holder, HeaderInfo headerInfo, RequestInitiator requestInitiator, Handler2<MessageBannersListener> handler, SelectMailContent.ContentType... types) throws AccessibilityException;

    /**
     * Observable form; loadAccountItemsAsync takes the same List of AccountFolderKey and reports
     * through AccountItems.Listener.
     */
    CommandObservable<List<AccountListItem>> loadAccountItems(List<AccountFolderKey> keys);

    boolean isAccountAcceptReceiveNewsletter(String login);

    Cancelable collectDebugInformation(Handler2<DebugInfoListener> handler);

    CommandObservable<LastSeenInfo> loadUsersLastSeen(MailboxContentOps ops, List<String> values) throws AccessibilityException;

    /**
     * Returns a raw CommandObservable, so its element type is unchecked at the call site;
     * validateFilter and loadMailboxData return raw observables too.
     */
    CommandObservable saveMetaThreadStates(List<MetaThreadEnableState> params) throws AccessibilityException;

    void registerObserver(ResourceObserver observer);

    void clearMailItems(String login);

    void loadAssets(List<String> ids, Handler2<ListResultListener> handler);

    boolean hasAcceptedPrivacyAgreement(String login);

    /**
     * loadContactsWithLimit and loadRecentContacts take an int limit, while loadAllContacts takes
     * none.
     */
    CommandObservable<List<Contact>> loadAllContacts() throws AccessibilityException;

    /** Asks for the active account's contacts to be synced from the provider of {@code authority}. */
    void requestContacts(String authority);

    void applyConfiguration();

    void loadFilter(String filterName, String accountName, Handler2<FilterListener> handler);

    void sendChangePhoneToken(ContentHolder holder, String code, String oldPhoneValue, String newPhoneValue, Handler2<TokensSendListener> handler) throws AccessibilityException;

    void loadPushFilters(Handler2<FilterAccessorListener> handler);

    CommandObservable validateFilter(FilterParameters filterParameters) throws AccessibilityException;

    boolean isAcceptReceiveNewsletters();

    void changePhone(ContentHolder holder, String code, String oldEmailValue, String newEmailValue, Handler2<TokensSendListener> handler) throws AccessibilityException;

    void setReceiveNewslettersCheckboxShown();

    List<MailboxProfile> loadAccounts();

    void loadAccountItemsAsync(List<AccountFolderKey> accountFolderIndices, Handler2<AccountItems.Listener> handler);

    void observeContent(ContentObserver observer);

    CommandObservable<List<Contact>> loadContactsWithLimit(int limit) throws AccessibilityException;

    void resolveUrl(String dest, VoidResultListener listener);

    CommandObservable<List<Contact>> loadRecentContacts(int limit) throws AccessibilityException;

    /**
     * Returns a Cancelable and reports progress through DownloadAttachesCommand.Progress;
     * MapListener separates onAttachNotFound from onError and gives saved results as a Map<?, ?>,
     * so keys and values need casts.
     */
    Cancelable saveAttachments(Collection<AttachInformation> attaches, String email, String message, Uri path, ProgressListener<DownloadAttachesCommand.Progress> progress, Handler2<MapListener> handler) throws AccessibilityException;

    void confirmDeleteAccount(ContentHolder holder, String code, String oldPhoneValue, String oldCodeValue, Handler2<DeleteAccountConfirmListener> handler) throws AccessibilityException;

    /**
     * BooleanListener has only onResult, so no error outcome is reported through it.
     */
    void checkAddressBook(String login, Handler2<BooleanListener> handler);

    void forceThreadsSetting(String login, boolean activateOnMessageState, HelperUpdater.Listener state);

    void loadAliasesAsync(Handler2<AliasesListener> handler);

    Application getApplication();

    /**
     * Pairs with setWasLogin, which takes no argument.
     */
    boolean wasLogin();

    /** Loads the account's user data from the server and keeps it; the handler hears when it is done. */
    void loadUserData(MailboxContentOps ops, Handler2<CompletedListener> handler);

    void confirmPhoneToken(ContentHolder holder, String code, String oldEmailValue, String oldCodeValue, Handler2<PhoneConfirmListener> handler) throws AccessibilityException;

    void updateMailInfo(String snoozeUid, String account);

    void changeMetaThread(long folderId, String uid, boolean snoozeChange);

    LoadFoldersUseCase createFoldersUseCase(ContentHolder holder);

    boolean hasServerProperties(MailboxContentOps ops);

    void loadSendMessageParams(long param, Handler2<SendParamsListener> handler);

    void deleteFile(File tempAttachDir);

    void removeProfileListener(UserListener listener);

    boolean isReceiveNewslettersSelected(String email);

    /**
     * Returns CommandCallbacks typed to a List of SendMessagePersistParamsImpl, unlike the
     * status-only callbacks of the sync methods.
     */
    CommandCallbacks<List<SendMessagePersistParamsImpl>> selectOutdatedSendingMessages();

    void confirmCode(ContentHolder holder, String code, String oldPhoneValue, String oldCodeValue, Handler2<StringRequestListener2> handler) throws AccessibilityException;

    void loadMessageContentByHeader(ContentHolder holder, HeaderInfo headerInfo, Handler2<MessageContentErrorListener> handler, RequestInitiator requestInitiator, SelectMailContent.ContentType... types) throws AccessibilityException;

    /**
     * Parameter order differs from the other holder-first methods: the handler comes second,
     * before the attaches and code.
     */
    void saveAttachmentsToCloud(ContentHolder holder, Handler2<AttachListener> handler, Collection<Attach> attaches, String code) throws AccessibilityException;

    /**
     * FilterCreateListener gets the filter list on both outcomes: onSuccess adds a folder name and
     * onError an error message.
     */
    void createFilterWithFolder(String owner, ContentHolder holder, FilterParameters filterParams, String attachDir, Handler2<FilterCreateListener> handler) throws AccessibilityException;

    void saveImage(String login, String email, Uri attachAttachesUri, String folder, Handler2<ImageListener> handler);

    void setAccount(MailboxProfile profile);

    void performMailAction(String email, long filterId, String filterDestinationName, VoidResultListener handler);

    void setWasLogin();

    /**
     * copyFromUri reads from a Uri into a folder, while copyAttach takes a File; both report
     * through VoidResultListener.
     */
    void copyFromUri(Uri sourcePath, File destFolder, AttachInformation attachInfo, Handler2<VoidResultListener> handler);

    /**
     * Takes a Set, so SyncEntry values equal by equals collapse into one before the call.
     */
    CommandCallbacks < ? > syncPushFolders(Set<PushFolderSyncWorker.SyncEntry> folders);

    boolean isProfileValidForSwitcher(MailboxProfile profile);

    CommandCallbacks<CommandStatus<?>> updatePaymentMeta(UpdatePaymentMetaPushMessage message);

    /**
     * Raw CommandObservable declaring AccessibilityException at creation.
     */
    CommandObservable loadMailboxData() throws AccessibilityException;

    static public interface AttachEntriesListener {
        /**
         * Only callback of this listener.
         */
        void onAttachEntriesCreated(List<MailAttacheEntry> entries);
    }

    /**
     * Passed as the second listener of logoutActiveAccount.
     */
    static public interface RefreshListener {
        void onLogoutStarted();
    }

    static public interface TaskListener {
        void onRequestsStopped();

        /**
         * Unlike the result listeners, executeAsync hands the implementer a CommandRunContext.
         */
        void executeAsync(CommandRunContext context);
    }

    static public interface AliasesListener {
        void onCompleted(List<Alias> aliases);
    }

    static public interface MailboxContextListener {
        void onContext(MailboxContext context);

        void onError();
    }

    static public interface ThreadsListener {
        void onThreadsLoaded(List<MailThreadRepresentation> threads);

        void onError();
    }

    static public interface SuccessListener {
        void onSuccess();

        void onError();
    }

    static public interface EventListener {
        void onSuccess(long id);

        void onError(HeaderEventError error, boolean flag);
    }

    static public interface FileListener {
        void onFileReady(File file);

        void onError();
    }

    static public interface TaxiListener {
        void onTaxiInfoLoaded(TaxiInfo info);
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
        void onSmartRepliesLoaded(FastReplyParams params, SmartReplyInfo info);
    }

    static public interface UriListener {
        void onUri(Uri uri);

        void onError();
    }

    static public interface ResourcesListener {
        void onCompleted();

        void onError();

        /**
         * Besides onCompleted and onError, uploads arrive as results keyed by String.
         */
        void onUploaded(Map<String, AttachUploadResult> results);
    }

    static public interface SendMessageListener {
        void onParamsSaved(SendMessagePersistParamsImpl params);

        void onError();
    }

    static public interface CollectionListener {
        void onEmailsLoaded(Collection<String> items);
    }

    static public interface RequestListener {
        void onError(RequestError error);

        void onSuccess();
    }

    /**
     * Besides errors, reports that a confirmation code was sent: the step of the wait (seconds gone)
     * out of its whole length (seconds until a new code may be asked for).
     */
    static public interface RequestErrorListener {
        void onRequestError(RequestError error);

        void onCodeSent(String login, int step, int maxDuration);
    }

    static public interface MessageBannersListener {
        /**
         * Receives the content with two separate BannersContent values.
         */
        void onContentLoaded(MailMessageContent content, BannersContent first, BannersContent second);

        /**
         * Failure carries a boolean rather than an error object.
         */
        void onLoadFailed(boolean state);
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

        void onHtmlPrepared(String html);
    }

    static public interface PairListener {
        void onSuccess(List<String> items, String value);

        /**
         * The error path receives the same list and string shapes as onSuccess.
         */
        void onError(List<String> items, String value);
    }

    /**
     * Four callbacks: a list, two separate string outcomes and an error string.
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

    /**
     * Declares the same three methods as StringStatusListener, yet the two types are not
     * interchangeable in a Handler2 argument.
     */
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
     * onEmpty is a separate outcome from onCompleted with an empty list, so handle both.
     */
    static public interface ListResultListener {
        void onCompleted(List<String> items);

        void onEmpty();

        /**
         * A third outcome besides onCompleted and onEmpty, with no detail.
         */
        void onError();
    }

    static public interface AttachLinksListener {
        void onLinksLoaded(List<AttachLink> links);

        void onError();
    }

    static public interface MessageContentListener {
        /**
         * A separate outcome from onContentLoaded and onError, so callers of loadMessageContent
         * handle all three.
         */
        void onEmpty();

        void onContentLoaded(MailMessageContent content);

        void onError();
    }

    static public interface MessageContentErrorListener {
        void onContentLoaded(MailMessageContent content);

        void onError();

        /**
         * A third outcome distinct from onError.
         */
        void onMessageNotFound();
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
        /**
         * No error form exists on this listener.
         */
        void onCompleted();
    }

    static public interface Callback<T> {
        /**
         * A single method, so a lambda or method reference can implement it.
         */
        void call(T value);
    }

    // Hands out a callback through which the caller's listener gets invoked.
    static public interface Handler2<T> {
        /**
         * The T passed through call is the listener type, such as CompletedListener in
         * Handler2<CompletedListener>, so one Handler2 carries one kind of listener.
         */
        void handle(Callback<T> callback);
    }

    static public interface CounterListener {
        void onLoaded();

        void onCounters(int first, int second);
    }

    /**
     * onEmpty is distinct from onFilesLoaded with an empty list.
     */
    static public interface ArrayListener {
        /**
         * ArrayList<?> leaves the element type open, so callers must cast each element.
         */
        void onFilesLoaded(ArrayList<?> files);

        void onEmpty();
    }

    static public interface ActionListener {
        void onFolderChanged();
    }

    static public interface ProfileListener {
        void onProfileAdded(MailboxProfile profile);

        void onProfileRemoved(MailboxProfile profile);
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
        /**
         * A single method, so a lambda can implement it.
         */
        void onProfileChanged(MailboxContentOps content);
    }

    static public interface StringBoolListener {
        void onItem(String value, boolean flag);

        void onOther(String value, boolean flag);
    }

    static public interface ProfilesCompletedListener {
        /**
         * Shared by loadSenders and loadProfiles.
         */
        void onCompleted(List<BannerItem> items);
    }

    static public interface CommandFactory<T> {
        /**
         * Takes no arguments, so the command is built when create is called, not when the factory
         * is handed over.
         */
        CommandCallbacks<T> create();
    }

    static public interface LogoutListener {
        /**
         * Receives the profile together with a boolean flag.
         */
        void onLogout(MailboxProfile profile, boolean flag);
    }

    static public interface StringsCompletedListener {
        void onCompleted(List<String> items);
    }

    static public interface StringListener {
        void onError(String error);

        void onSuccess();
    }

    static public interface AdvertisingListener {
        void onParametersLoaded(AdvertisingParameters parameters);
    }

    static public interface AttachMoneyListener {
        void onAttachMoneyLoaded(List<AttachMoney> items);

        void onError();
    }

    static public interface FileErrorListener {
        void onFile(File file);

        void onError();
    }

    static public interface FilterListener {
        void onFilterLoaded(Filter filter);

        void onError();
    }

    static public interface FilterListListener {
        void onFiltersLoaded(List<Filter> filters);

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
        void onContentLoaded(MailMessageContent content);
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
        void onScalesCalculated(CalcImageAttachSizes.AttachScalesData scales);

        void onError();
    }

    /**
     * Nested callback types the data manager implementation reports through.
     */
    static public interface Call<T> extends Callback<T> {
    }

    static public interface TokenListener {
        void onTokenReceived(String token);

        void onError();
    }

    static public interface PaymentListener {
        void onPaymentCompleted(long folderId);

        void onPaymentFailed(long folderId);
    }

    static public interface PaymentCheckListener {
        void onPaymentChecked(String status, String amount, long folderId);

        void onPaymentCheckFailed(long folderId);
    }

    static public interface AuthTypeListener {
        void onAuthTypeChanged(String login, boolean isSms);

        void onAuthTypeChangeFailed(String login, boolean isSms);
    }

    static public interface FolderEditListener {
        void onSuccess();

        void onFolderNotExist(String errorMessage);

        void onError(String errorMessage);
    }

    static public interface SimpleCompletionListener {
        void onReset();
    }

    static public interface PongUrlListener {
        void onSuccess();
    }

    static public interface QueryResultListener {
        void onResults(List<?> results);
    }

    static public interface MetaThreadsListener {
        void onMetaThreadsChanged(boolean enabled);

        void onMetaThreadsError();
    }

    static public interface AdsPostListener {
        void onAdsLoaded(AdsResponse response);

        void onError();
    }

    static public interface CachedAdsListener {
        void onAdsLoaded(AdsResponse response);

        void onError();
    }

    static public interface StringResultListener {
        void onSuccess();

        void onNetworkError(String error);

        void onError(String error);
    }

    static public interface OptionChangeListener {
        void onSuccess();

        void onError();
    }

    static public interface ServerPropertiesListener {
        void onPropertiesLoaded(ServerProperties properties);

        void onError();
    }

    static public interface DebugInfoListener {
        void onDebugInfoCollected(File file);

        void onError();
    }

    static public interface MapListener {
        void onAttachesSaved(Map<?, ?> saved);

        void onAttachNotFound();

        void onError();
    }

    static public interface DeleteAccountConfirmListener {
        void onSuccess();

        void onRequestError(RequestError error);
    }

    static public interface PhoneConfirmListener {
        void onSuccess(String token);

        void onRequestError(RequestError error);
    }

    static public interface StringRequestListener2 {
        /**
         * Same methods as PhoneConfirmListener, but the types are not interchangeable.
         */
        void onSuccess(String token);

        void onRequestError(RequestError error);
    }

    static public interface SendParamsListener {
        void onParamsLoaded(SendMessagePersistParamsImpl params);

        void onError();
    }

    static public interface AttachListener {
        void onSavedToCloud(String cloudPath, int savedCount);

        /**
         * A separate outcome from onError.
         */
        void onCloudFull();

        void onError();
    }

    static public interface ImageListener {
        void onImageSaved(Uri uri);

        void onError();
    }

    static public interface RemoveCountListener {
        void onCounted(int first, int second);

        void onCountFailed();
    }

    static public interface SendersListener {
        /**
         * Senders arrive as an array, with onNoSenders as its own outcome.
         */
        void onSendersLoaded(String[] senders);

        void onNoSenders();
    }

    static public interface TokensSendListener {
        /**
         * Gives a masked phone, an int resend timeout and a session id.
         */
        void onTokensSent(String maskedPhone, int resendTimeout, String sessionId);

        void onRequestError(RequestError error);
    }

    static public interface FilterSaveListener {
        void onSuccess(List<?> filters);

        void onNameConflict(String errorMessage);

        void onInvalidCondition(String errorMessage);

        void onError(String errorMessage);
    }

    static public interface FilterCreateListener {
        void onSuccess(List<?> filters, String folderName);

        void onError(List<?> filters, String errorMessage);
    }
}

