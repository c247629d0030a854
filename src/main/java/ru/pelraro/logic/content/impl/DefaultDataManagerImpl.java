/*
 * Implements the data manager: nearly every public operation builds one or more commands
 * (database, server, file or sync-action work), runs them through executeWithCallback,
 * executeCommand or the request arbiter, and turns the finished command's status into listener
 * calls, mostly passed to a Handler2 as a Callback. Server work is grouped in
 * MailServerCommandGroup or AuthCommandGroup with the account's login and token, and completion
 * usually goes through the OnAuthCommandCompleted subclasses declared at the end of the class.
 * Logout first stops the request arbiter, clears per-account state on the main thread, then
 * restarts the arbiter and runs database deletions and a database shrink on the SYNC executor.
 * Listener sets for accounts, profiles and state resets live here and are fed from the login,
 * logout and folder-reset paths.
 */
package ru.pelraro.logic.content.impl;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.content.pm.ShortcutManagerCompat;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.my.mail.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import ru.pelraro.MailApplication;
import ru.pelraro.arbiter.DoneObserver;
import ru.pelraro.arbiter.RequestArbiter;
import ru.pelraro.arbiter.StopArbiterCommand;
import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.request.AuthType;
import ru.pelraro.auth.vk.VkAuth;
import ru.pelraro.auth.vk.VkSession;
import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.config.DarkoshaConfig;
import ru.pelraro.data.cache.FiltersCache;
import ru.pelraro.data.cache.FoldersCache;
import ru.pelraro.data.cmd.VkCountersCmd;
import ru.pelraro.data.cmd.contacts.ClearContactsCommand;
import ru.pelraro.data.cmd.contacts.LoadContactsCommand;
import ru.pelraro.data.cmd.contacts.LoadRecentContactsCommand;
import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.database.BannersAdvertisingContentInfo;
import ru.pelraro.data.cmd.database.ClearMailItemsDbCommand;
import ru.pelraro.data.cmd.database.ClearUiCacheCommand;
import ru.pelraro.data.cmd.database.ClearUserProfileDataCommand;
import ru.pelraro.data.cmd.database.DbAdsCommandWrapper;
import ru.pelraro.data.cmd.database.DbCommandWrapper;
import ru.pelraro.data.cmd.database.DbStatus;
import ru.pelraro.data.cmd.database.DbWriteCommandWrapper;
import ru.pelraro.data.cmd.database.DeleteProfileCommand;
import ru.pelraro.data.cmd.database.GetAdsParametersCommand;
import ru.pelraro.data.cmd.database.GetContactInfoCmd;
import ru.pelraro.data.cmd.database.GetFilterCommand;
import ru.pelraro.data.cmd.database.GetFiltersCommand;
import ru.pelraro.data.cmd.database.GetUniqueSendersByIdsDbCmd;
import ru.pelraro.data.cmd.database.InsertAdvertisingUrlCommand;
import ru.pelraro.data.cmd.database.InsertAttachMoneyCmd;
import ru.pelraro.data.cmd.database.InsertPongUrlCommand;
import ru.pelraro.data.cmd.database.InsertUserProfileDataCommand;
import ru.pelraro.data.cmd.database.LoadAccountsInMailCacheCmd;
import ru.pelraro.data.cmd.database.LoadAliasesFromDbCmd;
import ru.pelraro.data.cmd.database.LoadMessageDbCmd;
import ru.pelraro.data.cmd.database.LoadOrderedFoldersForFilter;
import ru.pelraro.data.cmd.database.LoadParams;
import ru.pelraro.data.cmd.database.LoadThread;
import ru.pelraro.data.cmd.database.SaveRecentSearchCmd;
import ru.pelraro.data.cmd.database.SelectAttachMoneyByMessageContent;
import ru.pelraro.data.cmd.database.SelectBannersContent;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.database.UpdateAttachMoney;
import ru.pelraro.data.cmd.database.UpdateAttachMoneyInternalState;
import ru.pelraro.data.cmd.database.UpdateFolderCommand;
import ru.pelraro.data.cmd.database.folders.mark.MarkFoldersParams;
import ru.pelraro.data.cmd.database.folders.move.MoveFoldersParams;
import ru.pelraro.data.cmd.database.pushfilters.LoadFiltersDbCommand;
import ru.pelraro.data.cmd.database.pushfilters.MarkGroupPushFilterDbCommand;
import ru.pelraro.data.cmd.database.pushfilters.MarkPushFilterDbCommand;
import ru.pelraro.data.cmd.database.pushfilters.MarkPushFilterItemDbCommand;
import ru.pelraro.data.cmd.database.result.SendersResult;
import ru.pelraro.data.cmd.database.sync.DeleteAllPendingSyncActionDbCmd;
import ru.pelraro.data.cmd.fs.DeleteDirectoryCommand;
import ru.pelraro.data.cmd.fs.DeleteFilesCommand;
import ru.pelraro.data.cmd.fs.LoadAssetsCommand;
import ru.pelraro.data.cmd.image.LoadImageCommand;
import ru.pelraro.data.cmd.pin.CheckPinCodeCommand;
import ru.pelraro.data.cmd.pin.SavePinCodeCommand;
import ru.pelraro.data.cmd.server.AdsResponse;
import ru.pelraro.data.cmd.server.AttachLinkLoadCommand;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.data.cmd.server.ChangePhoneCommand;
import ru.pelraro.data.cmd.server.ClearAvatarCacheCommand;
import ru.pelraro.data.cmd.server.ConfirmCodeCommand;
import ru.pelraro.data.cmd.server.ConfirmPhoneTokenCommand;
import ru.pelraro.data.cmd.server.CreateFolder;
import ru.pelraro.data.cmd.server.DeleteAccountCommand;
import ru.pelraro.data.cmd.server.DeleteAccountConfirmCommand;
import ru.pelraro.data.cmd.server.DeleteAccountTokenCommand;
import ru.pelraro.data.cmd.server.DeleteFilter;
import ru.pelraro.data.cmd.server.DeleteFolder;
import ru.pelraro.data.cmd.server.DownloadAttachesCommand;
import ru.pelraro.data.cmd.server.GetServerPropertiesCommand;
import ru.pelraro.data.cmd.server.GetTokenFromAimSidCommand;
import ru.pelraro.data.cmd.server.GetUserDataCommand;
import ru.pelraro.data.cmd.server.GolangGetUserDataCommand;
import ru.pelraro.data.cmd.server.LoadAccountSettingsCommand;
import ru.pelraro.data.cmd.server.PaymentCheckCommand;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.cmd.server.ResolveUrlCommand;
import ru.pelraro.data.cmd.server.SaveAttachmentsToCloudCommand;
import ru.pelraro.data.cmd.server.SmartReplyCommand;
import ru.pelraro.data.cmd.server.SmartReplyWithTextCommand;
import ru.pelraro.data.cmd.server.SyncRequestCommand;
import ru.pelraro.data.cmd.server.TerminateSessionsCommand;
import ru.pelraro.data.cmd.server.TokensSendCommand;
import ru.pelraro.data.cmd.server.TokensSendResult;
import ru.pelraro.data.cmd.server.UpdateFolder;
import ru.pelraro.data.cmd.server.UserData;
import ru.pelraro.data.cmd.server.UserEditCommand;
import ru.pelraro.data.cmd.server.UserEditCommandBuilder;
import ru.pelraro.data.cmd.server.UsersLastSeenRequest;
import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.dao.OrmContentProvider;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.AdsStatistic;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.AdvertisingUrl;
import ru.pelraro.data.entities.Alias;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.Filter;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.PongUrl;
import ru.pelraro.data.entities.RecentMailboxSearch;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.data.entities.SmartReplyInfo;
import ru.pelraro.database.orm.MailDatabaseHelper;
import ru.pelraro.filemanager.filter.FileTypeFilter;
import ru.pelraro.imageloader.ImageLoader;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.logic.addressbook.CheckAddressBookCommand;
import ru.pelraro.logic.auth.ChangeAuthTypeCommand;
import ru.pelraro.logic.cmd.ApplyConfigurationCommand;
import ru.pelraro.logic.cmd.BatchUpdateCommand;
import ru.pelraro.logic.cmd.CalcImageAttachSizes;
import ru.pelraro.logic.cmd.CollectDebugInfoCommand;
import ru.pelraro.logic.cmd.CommandsHelper;
import ru.pelraro.logic.cmd.CountMessagesForRemoveCommand;
import ru.pelraro.logic.cmd.CreateFilterCommand;
import ru.pelraro.logic.cmd.EditFilterCommand;
import ru.pelraro.logic.cmd.CreateFilterWithFolderCommand;
import ru.pelraro.logic.cmd.ErrorProtectedCommand;
import ru.pelraro.logic.cmd.GetEmailsInAddressbookCmd;
import ru.pelraro.logic.cmd.HoldCommand;
import ru.pelraro.logic.cmd.LoadAdsCommand;
import ru.pelraro.logic.cmd.LoadAttachLinksCommand;
import ru.pelraro.logic.cmd.LoadFoldersCommand;
import ru.pelraro.logic.cmd.LoadIdCommand;
import ru.pelraro.logic.cmd.LoadMailContentCommand;
import ru.pelraro.logic.cmd.LoadMailsParams;
import ru.pelraro.logic.cmd.LoadUserDataCommand;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.cmd.NetworkServiceCommand;
import ru.pelraro.logic.cmd.PaymentCommand;
import ru.pelraro.logic.cmd.QueryCommand;
import ru.pelraro.logic.cmd.RefreshMailboxCommand;
import ru.pelraro.logic.cmd.RemoveFolderMailItems;
import ru.pelraro.logic.cmd.SaveImageCommand;
import ru.pelraro.logic.cmd.ShrinkDatabaseCommand;
import ru.pelraro.logic.cmd.SyncFiltersCommand;
import ru.pelraro.logic.cmd.UpdateBannerCommand;
import ru.pelraro.logic.cmd.UpdateMailInfoCommand;
import ru.pelraro.logic.cmd.UpdateMessagesCommand;
import ru.pelraro.logic.cmd.UserEditWrapperCommand;
import ru.pelraro.logic.cmd.ValidateFilterCommand;
import ru.pelraro.logic.cmd.attachments.CopyAttachCommand;
import ru.pelraro.logic.cmd.attachments.CopyUriCommand;
import ru.pelraro.logic.cmd.attachments.PackFileCommand;
import ru.pelraro.logic.cmd.metathreads.ChangeMetaThreadsCommand;
import ru.pelraro.logic.cmd.metathreads.SaveMetaThreadStatesCommand;
import ru.pelraro.logic.cmd.metathreads.SyncLocalMetaThreadOptionCommand;
import ru.pelraro.logic.cmd.sendmessage.SaveSendMessageParamsCommand;
import ru.pelraro.logic.cmd.sendmessage.SelectOutdatedSendingMessagesForNotification;
import ru.pelraro.logic.cmd.sendmessage.SelectSendMessagePersistParamsById;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AccountSettingsManager;
import ru.pelraro.logic.content.AdsManager;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.ContentAccessor;
import ru.pelraro.logic.content.ContentAccessorImpl;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.FolderAccessor;
import ru.pelraro.logic.content.FoldersRepository;
import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.logic.content.MetaTaxi;
import ru.pelraro.logic.content.MetaThreadEnableState;
import ru.pelraro.logic.content.OnAuthCommandCompleted;
import ru.pelraro.logic.content.ParsedAddress;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.ProgressUpdate;
import ru.pelraro.logic.content.ProgressUpdater;
import ru.pelraro.logic.content.QueryParams;
import ru.pelraro.logic.content.RefreshParams;
import ru.pelraro.logic.content.RequestError;
import ru.pelraro.logic.content.RequestErrors;
import ru.pelraro.logic.content.ServerProperties;
import ru.pelraro.logic.content.ServerPropertiesMapper;
import ru.pelraro.logic.content.StatusManager;
import ru.pelraro.logic.content.VirtualFoldersContainer;
import ru.pelraro.logic.content.VkCountersInfo;
import ru.pelraro.logic.content.impl.ad.command.LoadCachedAdsCommand;
import ru.pelraro.logic.content.sync.DropCategoryParams;
import ru.pelraro.logic.content.sync.MetaThreadParams;
import ru.pelraro.logic.content.sync.SnoozeParams;
import ru.pelraro.logic.content.sync.SyncActionType;
import ru.pelraro.logic.content.sync.TransactionCategoryParams;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.helpers.HelperParams;
import ru.pelraro.logic.helpers.HelperType;
import ru.pelraro.logic.helpers.HelperUpdater;
import ru.pelraro.logic.helpers.HelpersManager;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.logic.pushfilters.PushFilterEntity;
import ru.pelraro.logic.pushfilters.PushGroupFilterEntity;
import ru.pelraro.logic.repository.strategy.cache.LoadThreadRepresentationsCmd;
import ru.pelraro.logic.sendmessage.NotificationType;
import ru.pelraro.logic.sendmessage.SendMailService;
import ru.pelraro.logic.shrink.ShrinkPolicy;
import ru.pelraro.logic.sync.LoadMailsCommandFactory;
import ru.pelraro.logic.sync.SyncCancelledTransactionsWorker;
import ru.pelraro.logic.sync.SyncManager;
import ru.pelraro.logic.sync.TaxiRequestCommand;
import ru.pelraro.mailapp.service.profilesharing.UserProfileData;
import ru.pelraro.mailbox.cmd.Cancelable;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandResult;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.Dispatchers;
import ru.pelraro.mailbox.cmd.EmptyResult;
import ru.pelraro.mailbox.cmd.OnCommandCompleted;
import ru.pelraro.mailbox.cmd.ProgressListener;
import ru.pelraro.mailbox.cmd.SimpleObserver;
import ru.pelraro.march.internal.work.WorkRequest;
import ru.pelraro.march.internal.work.WorkScheduler;
import ru.pelraro.network.AccountBoundParams;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.NetworkCommandStatus;
import ru.pelraro.network.NetworkServiceProvider;
import ru.pelraro.network.NetworkSettings;
import ru.pelraro.network.service.NetworkService;
import ru.pelraro.pin.PinCode;
import ru.pelraro.pin.PinCodeManager;
import ru.pelraro.pin.check.CheckPinListener;
import ru.pelraro.pin.check.CheckPinStatus;
import ru.pelraro.pin.check.SavePinListener;
import ru.pelraro.reactive.observable.CommandObservable;
import ru.pelraro.search.portal.info.PortalWidgetInfo;
import ru.pelraro.serverapi.AuthCommandGroup;
import ru.pelraro.serverapi.MailCommandStatus;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerCommandEmailParams;
import ru.pelraro.serverapi.ServerError;
import ru.pelraro.ui.CropAvatarActivity;
import ru.pelraro.ui.addressbook.cache.AddressBookCache;
import ru.pelraro.ui.addressbook.cache.LastSeenCache;
import ru.pelraro.ui.addressbook.model.LastSeenInfo;
import ru.pelraro.ui.fragments.adapter.AccountListItem;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;
import ru.pelraro.ui.fragments.mailbox.MailPalette;
import ru.pelraro.ui.fragments.mailbox.MessageRenderJsBridge;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyParams;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.LoadFilesCommand;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.settings.ThreadPreferenceActivity;
import ru.pelraro.ui.settings.AccountPhoneSettingsActivity;
import ru.pelraro.util.CacheDirs;
import ru.pelraro.util.ErrorMessageEvaluator;
import ru.pelraro.util.TimeProvider;
import ru.pelraro.util.TimeProviderFactory;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.push.ClearNotificationParams;
import ru.pelraro.util.push.NotificationChannelsCompat;
import ru.pelraro.util.push.NotificationHandler;
import ru.pelraro.util.push.SettingsUtil;
import ru.pelraro.util.reporter.AppReporter;
import ru.pelraro.utils.Clock;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.TimeUtils;
import ru.pelraro.widget.WidgetCounters;
import ru.pelraro.work.accounts.AccountFolderKey;
import ru.pelraro.work.accounts.AccountItems;
import ru.pelraro.work.accounts.LoadAccountItemsCommand;
import ru.pelraro.work.cleanup.CleanupCommand;
import ru.pelraro.work.quota.BoxQuotaPreferences;
import ru.pelraro.work.sync.BackgroundSyncManager;
import ru.pelraro.work.sync.BackgroundSyncManagerImpl;

/**
 * Extends CommonDataManager, which supplies the arbiter (mArbiter), caches, the profile session
 * and the executeWithCallback/executeCommand plumbing used throughout.
 */
@LogConfig(logLevel = Level.D, logTag = "DefaultDataManagerImpl")
public class DefaultDataManagerImpl extends CommonDataManager implements DataManager {
    /**
     * Class-wide logger, also used by the static nested callbacks such as RemoveCountCallback and
     * BannersContentCollector.
     */
    private static final Log LOG2 = Log.getLog(DefaultDataManagerImpl.class);
    /**
     * Receivers of login and logout events; a HashSet, so a listener added twice is notified once
     * and notification order is not defined.
     */
    private final Set<MailContentService.AccountListener> loginListeners;
    /**
     * Receivers of profile added and removed events, fed by onAccountAdded for new accounts and by
     * performLogout.
     */
    private final Set<MailContentService.ProfileListener> profileListeners = new HashSet<MailContentService.ProfileListener>();
    /**
     * Receivers of onReset, which resetFolder fires after selecting folder 0.
     */
    private final Set<MailContentService.SimpleCompletionListener> stateListeners = new HashSet<MailContentService.SimpleCompletionListener>();
    private final PinCodeManager pinManager;
    private final CommandsHelper cmdHelper;
    private final ContentAccessor contentAccess;
    private final FolderAccessor folderAccess;
    private final AdsManager adsManager;
    private final BannerLoader bannerLoader;
    private final BackgroundSyncManager backgroundSync;
    /**
     * Only loadFolders uses this object, asking it whether the cached folder list needs a reload.
     */
    private final FolderListValidator contactsCache;
    private final StatusManager statusHolder;
    private final AccountSettingsManager settingsHolder;
    /**
     * Per-account server properties store read by getServerProperties and hasServerProperties.
     */
    private final ServerPropertiesCache widgetHelper;
    /**
     * Delegate for payment-meta updates and filter mail actions, used by updatePaymentStatus and
     * performMailAction.
     */
    private final MailItemsHelper mailItemsHelper;

    /**
     * Several helpers receive this before the constructor finishes, so their own constructors must
     * not call back into fields assigned later in this body.
     */
    public DefaultDataManagerImpl(Application context, String uiCacheUid) {
        super(context, uiCacheUid);
        // Assigned here rather than at the declaration, but like the other listener sets it exists
        // before any add or notify call can run.
        this.loginListeners = new HashSet<MailContentService.AccountListener>();
        cmdHelper = new CommandsHelper();
        contentAccess = new ContentAccessorImpl(this);
        folderAccess = new FolderAccessorImpl(this);
        adsManager = new AdsManagerImpl(this);
        bannerLoader = new BannerLoader(this);
        pinManager = new PinCodeManager(context);
        // The background sync manager gets the arbiter created by the superclass constructor, so
        // super must run first, which Java guarantees.
        backgroundSync = new BackgroundSyncManagerImpl(context, this, mArbiter, this);
        contactsCache = new FolderListValidator();
        statusHolder = new StatusManagerImpl(this);
        settingsHolder = new AccountSettingsManagerImpl(this);
        // Built on the application context rather than the given Application, so the cache holds
        // no other context.
        widgetHelper = new ServerPropertiesCache(context.getApplicationContext());
        mailItemsHelper = new MailItemsHelper(this);
    }

    /**
     * Casts the command result to List without a check; a null result reaches the listener as
     * null.
     */
    private void notifyListLoaded(final MailContentService.Handler2<MailContentService.ListResultListener> handler, Command command) {
        // Read once, outside the callback, so the listener sees the value as it was at completion
        // time.
        final List result = (List) command.getResult();
        handler.handle(new MailContentService.Callback<MailContentService.ListResultListener>() {
            @Override
            public void call(MailContentService.ListResultListener listener) {
                listener.onCompleted(result);
            }
        });
    }

    @Override
    public DataManager asDataManager() {
        return this;
    }

    /**
     * Used by packFile: an OK status yields the File stored in the status data, any other status
     * gives onError with no details.
     */
    private void notifyFileResult(final MailContentService.Handler2<MailContentService.FileListener> handler, Command command) {
        final CommandStatus status = (CommandStatus) command.getResult();
        if (NetworkCommand.statusOK(status)) {
            final File result = (File) status.getData();
            handler.handle(new MailContentService.Callback<MailContentService.FileListener>() {
                @Override
                public void call(MailContentService.FileListener listener) {
                    listener.onFileReady(result);
                }
            });
        } else {
            handler.handle(new MailContentService.Callback<MailContentService.FileListener>() {
                @Override
                public void call(MailContentService.FileListener listener) {
                    listener.onError();
                }
            });
        }
    }

    /**
     * Shared by createFilterWithFolder; the filter list is read before the status check so both
     * success and error listeners receive it.
     */
    private void notifyAttachResult(final MailContentService.Handler2<MailContentService.FilterCreateListener> handler, Command command) {
        final CreateFilterWithFolderCommand concreteCommand = (CreateFilterWithFolderCommand) command;
        final List result = concreteCommand.getFilters();
        if (NetworkCommand.statusOK(command.getResult())) {
            final String folderName = concreteCommand.getFolderName();
            handler.handle(new MailContentService.Callback<MailContentService.FilterCreateListener>() {
                @Override
                public void call(MailContentService.FilterCreateListener listener) {
                    listener.onSuccess(result, folderName);
                }
            });
        } else {
            // The error text comes from ErrorMessageEvaluator applied to the whole command, not
            // just its status.
            final String errorMessage = new ErrorMessageEvaluator().evaluate(command);
            handler.handle(new MailContentService.Callback<MailContentService.FilterCreateListener>() {
                @Override
                public void call(MailContentService.FilterCreateListener listener) {
                    listener.onError(result, errorMessage);
                }
            });
        }
    }

    /**
     * Each script goes straight after the first "</head>", at the same position every time, so
     * later scripts end up in front of earlier ones: for scripts a then b the output reads
     * "</head><script…>b</script><script…>a</script>". Without a "</head>" the HTML is returned
     * unchanged.
     */
    private StringBuilder injectScriptsIntoHead(final String htmlContent, final List<String> scripts) {
        final StringBuilder htmlBuilder = new StringBuilder(htmlContent);
        for (String script : scripts) {
            // Searched again on each pass because the previous insertion happened after this
            // index, so the position stays valid.
            final int headEndPosition = htmlBuilder.indexOf("</head>");
            if (headEndPosition != -1) {
                final String scriptElement = "<script type=\"text/javascript\">" + script + "</script>";
                htmlBuilder.insert(headEndPosition + "</head>".length(), scriptElement);
            }
        }
        return htmlBuilder;
    }

    /**
     * Works on the builder returned by injectScriptsIntoHead; since styles are inserted after the
     * scripts at the same spot, every style lands before all scripts in the output.
     */
    private StringBuilder injectStylesIntoHead(final StringBuilder htmlBuilder, final List<String> styles) {
        for (String style : styles) {
            final int headEndPosition = htmlBuilder.indexOf("</head>");
            if (headEndPosition != -1) {
                final String scriptElement = "<style>" + style + "</style>";
                htmlBuilder.insert(headEndPosition + "</head>".length(), scriptElement);
            }
        }
        return htmlBuilder;
    }

    /**
     * Logs out one account: ops names the account, extraCommand is appended to the async deletion
     * group and may be null, and both listeners may be null. The work is split by runAsyncLogin
     * into a main-thread part and a SYNC-executor part.
     */
    private void performLogout(final MailboxContentOps ops, final Command extraCommand, final MailContentService.LogoutListener logoutListener, final MailContentService.RefreshListener refreshListener) {
        LOG2.d("Logout begin");
        // Publishes a LOGOUT progress update for this login before anything is torn down.
        Locator.from(getAppContext()).locate(ProgressUpdater.class).updateProgress(
                ProgressUpdate.builder().setLogin(ops.getProfile().getLogin()).setType(NotificationType.LOGOUT).build());
        // Image loading is stopped before the arbiter is asked to stop so no new image requests
        // are queued meanwhile.
        stopImageLoader();
        // force false lets the arbiter wait up to 10 seconds for running requests before
        // onRequestsStopped runs.
        runAsyncLogin(new MailContentService.TaskListener() {
            @Override
            public void onRequestsStopped() {
                // The profile is captured before switchToNextProfile changes the current account,
                // so all cleanup below targets the account being logged out.
                final MailboxProfile profile = ops.getProfile();
                // Starts a Google Play services credential save with a null password and disables
                // auto sign-in; this finishes asynchronously via
                // SmartLockLogoutConnectionCallback.
                saveCredentialsOnLogout(ops);
                prefetchForAccount(ops);
                clearProfileCaches(profile);
                LOG2.d("remove boxQuotas keys from shared pref");
                // Removes the per-login quota keys from shared preferences.
                new BoxQuotaPreferences(getAppContext(), profile.getLogin()).clear();

                LOG2.d("Switching to next account");
                // Returns null when no other profile is left; it also makes the other profile
                // current when the logged-out one was current.
                MailboxProfile nextProfile = switchToNextProfile(profile);
                LOG2.d("Switched to account " + nextProfile);
                // Only after the last account is gone are global widget, push, observer and
                // preference state cleared.
                if (nextProfile == null) {
                    clearAllAccountState();
                }

                if (logoutListener != null) {
                    LOG2.d("Notifying UI full logout");
                    // The second argument tells the UI whether another account remains to show.
                    logoutListener.onLogout(profile, nextProfile != null);
                } else {
                    LOG2.d("Logout not notified. Listener: " + String.valueOf(logoutListener) + ", nextProfile: " + nextProfile);
                }
                // Profile listeners are notified even when no logout listener was given.
                notifyProfileRemoved(profile);
            }

            @Override
            public void executeAsync(final CommandRunContext exec) {
                LOG2.d("Starting async part of logout");
                if (refreshListener != null) {
                    refreshListener.onLogoutStarted();
                }
                final String login = ops.getProfile().getLogin();
                // Commands are added in the order they run: the stored profile, shared user data,
                // the UI cache, pending sync actions, then the image cache.
                final Command<Void, Object> command = new CommandGroup() {
                    {
                        final Application application = getAppContext();
                        addCommand(new DeleteProfileCommand(application, ops.getProfile()));
                        addCommand(new ClearUserProfileDataCommand(application, login));
                        addCommand(new ClearUiCacheCommand(getUiCache(), login));
                        addCommand(new DeleteAllPendingSyncActionDbCmd(application, login));
                        final ImageLoader loader = Locator.from(application).locate(ImageLoaderProvider.class).getLoader(login);
                        if (loader != null) {
                            addCommand(loader.createClearCommand(application));
                        }
                        // At this point the current account has already been switched; only when
                        // no current profile is left are the shared attachment directory and temp
                        // directory deleted.
                        if (getContentOps().getProfile() == null) {
                            CacheDirs cacheController = CacheDirs.from(getAppContext());
                            final File cacheDir = cacheController.getAttachDir();
                            addCommand(new DeleteDirectoryCommand(cacheDir));
                            addCommand(new DeleteFilesCommand(Collections.singletonList(cacheController.getTempDir())));
                        }
                        if (extraCommand != null) {
                            addCommand(extraCommand);
                        }
                    }
                };

                CommandCallbacks callbacks = null;
                try {
                    // getOrThrow blocks this SYNC thread until the group finishes, so the shrink
                    // below never overlaps the deletions.
                    command.execute(exec).observe(Dispatchers.mainThread(), new SimpleObserver<Object>() {
                        @Override
                        public void onComplete() {
                            LOG2.d("Async part of login is complete");
                            // With accounts left, widget counters are recalculated from the
                            // remaining unread total.
                            if (getProfiles().size() != 0) {
                                LOG2.d("Request arbitor not stopped: still have accounts");
                                LOG2.d("Recalculation widget counters after logout");
                                WidgetCounters.recalculate(getAppContext(), getTotalUnreadCount());
                            }
                        }
                    }).getOrThrow();

                    // The shrink is given one minute; on timeout it is cancelled, and any other
                    // failure is only logged, so logout itself never fails here.
                    callbacks = createShrinkCommand().execute(exec);
                    callbacks.getOrThrow(1L, TimeUnit.MINUTES);
                } catch (TimeoutException e) {
                    LOG2.e("Shrink after logout timeout", e);
                    if (callbacks != null) {
                        callbacks.cancel();
                    }
                } catch (Exception e) {
                    LOG2.e("Shrink after logout exception", e);
                }
            }
        }, false);
    }

    /**
     * Checks access to the folder that the filter moves mail into; getFolder may return null and
     * start a folder reload when the folder is not cached.
     */
    private void verifyFolderAccess(final ContentHolder holder, final FilterParameters filterParams) throws AccessibilityException {
        final MailBoxFolder folder = getFolder(holder, filterParams.getMoveFolderId());
        getAccessController().checkFolder(folder);
    }

    /**
     * The Credential is built from the login with a null password; the callback needs the client
     * and credential set before connect, since onConnected uses both.
     */
    private void saveCredentialsOnLogout(MailboxContentOps ops) {
        final String login = ops.getProfile().getLogin();
        final Credential credential = new Credential.Builder(login).setPassword(null).build();
        final SmartLockLogoutConnectionCallback callback = new SmartLockLogoutConnectionCallback();
        final GoogleApiClient apiClient = new GoogleApiClient.Builder(getAppContext())
                .addConnectionCallbacks(callback)
                .addOnConnectionFailedListener(callback)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        callback.apiClient = apiClient;
        callback.credential = credential;
        apiClient.connect();
    }

    /**
     * Requires auth, network and account before checking the folder; a failing check throws
     * AccessibilityException and the caller runs nothing.
     */
    private void checkFolderAccess(final ContentHolder holder, final long folderId) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount().checkFolder(getFolder(holder, folderId));
    }

    /**
     * The deleting mark is read back by MultiAccountCommand.buildAccountCommands on the next init,
     * which finishes the cleanup for accounts still marked.
     */
    private void markProfileDeleting(final MailboxProfile profile) {
        Authenticator.markAccountDeleting(Authenticator.getAccountManagerWrapper(getAppContext()),
                new Account(profile.getLogin(), "com.my.mail"));
    }

    /**
     * Clears global state that only makes sense with accounts present; called from performLogout
     * when no profile is left and from logoutProfiles.
     */
    private void clearAllAccountState() {
        LOG2.d("Clearing widget counter");
        WidgetCounters.clear(getAppContext());
        LOG2.d("Unregister push transport");
        ((MailApplication) getAppContext()).getPushComponent().getPushMessagesTransport().unregister();
        LOG2.d("Unregister observers");
        unregisterAll();

        LOG2.d("Deleting saved profiles");
        clearCurrentAccountPref();
        LOG2.d("Clearing banners downloads flag");
        // Writes true under "banners_download" in the default shared preferences.
        setBannersDownloadFlag();
        LOG2.d("Changing mail Info in PortalWidget");
        PortalWidgetInfo.update(getAppContext());
    }

    private void notifyProfileRemoved(MailboxProfile profile) {
        for (MailContentService.ProfileListener listener : profileListeners) {
            listener.onProfileRemoved(profile);
        }
    }

    /**
     * Per-account teardown run on the main thread once the arbiter has stopped; the order marks
     * the account as deleting before it is removed from the caches and the account manager.
     */
    private void clearProfileCaches(final MailboxProfile profile) {
        LOG2.d("Clearing notifications");
        NotificationHandler notificationController = NotificationHandler.from(getAppContext());
        notificationController.clearErrorNotification(profile.getLogin());
        notificationController.clearNotification(new ClearNotificationParams.Builder(profile.getLogin()).build());
        LOG2.d("Cleaning up address book cache");
        AddressBookCache.clear(profile.getLogin());
        LOG2.d("Cleaning up last seen info cache");
        // The last-seen cache is cleared as a whole, not just for this login.
        LastSeenCache.clear();
        LOG2.d("Marking profile as deleting");
        markProfileDeleting(profile);
        LOG2.d("Removing account from cache");
        removeAccountFromCache(profile);
        LOG2.d("Removing default subscript");
        BaseSettingsActivity.removeDefaultSubscript(getAppContext(), profile.getLogin());

        // Removes the platform account itself; after this the account no longer appears to
        // getAccountsByType.
        removeAuthenticatorAccount(profile);
        SendMailService.cancelForAccount(getAppContext(), profile.getLogin());
        LOG2.d("Removing shortcuts with contacts");
        // Removes every dynamic shortcut of the app, not only those of this account.
        removeContactShortcuts();
        LOG2.d("Removing notification channel for contact");
        NotificationChannelsCompat.from(getAppContext()).deleteNewMessageUserChannel(profile.getLogin());
        LOG2.d("Set up session in browser cookie");
        activateSession();
    }

    /**
     * ShortcutManagerCompat handles platform versions without dynamic shortcut support.
     */
    private void removeContactShortcuts() {
        ShortcutManagerCompat.removeAllDynamicShortcuts(getAppContext());
    }

    /**
     * Sends onAccountLoggedIn to every login listener, in HashSet order.
     */
    private void notifyAccountLoggedIn(final MailboxProfile profile) {
        for (final MailContentService.AccountListener listener : loginListeners) {
            listener.onAccountLoggedIn(profile);
        }
    }

    /**
     * Called from clearAllAccountState; it writes true, it does not remove the key.
     */
    private void setBannersDownloadFlag() {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
        editor.putBoolean("banners_download", true);
        editor.apply();
    }

    /**
     * Called by logoutActiveAccount before logout begins, so listeners see the event while the
     * profile is still current.
     */
    private void notifyAccountLoggedOut(final MailboxProfile profile) {
        for (final MailContentService.AccountListener listener : loginListeners) {
            listener.onAccountLoggedOut(profile);
        }
    }

    /**
     * Binds the listener to this manager, the holder and the ops' profile; the listener is skipped
     * when the command is cancelled.
     */
    private OnAuthCommandCompletedWithListener createCallbackCommand(final ContentHolder holder, final OnCommandCompleted listener, MailboxContentOps ops) {
        return new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, listener);
    }

    /**
     * Fired by resetFolder after it selects folder 0.
     */
    private void notifyStateChanged() {
        for (final MailContentService.SimpleCompletionListener listener : stateListeners) {
            listener.onReset();
        }
    }

    /**
     * Participants and sender both come from the header's from field. Categories are empty when
     * the message has none.
     */
    private BannersAdvertisingContentInfo createBannerInfo(AdLocation location, HeaderInfo headerInfo) {
        return new BannersAdvertisingContentInfo(location)
                .withParticipants(headerInfo.getFrom())
                .withCategories(getMailCategories(headerInfo))
                .withSender(headerInfo.getFrom());
    }

    /**
     * Sent only for genuinely new accounts, as decided in onAccountAdded.
     */
    private void notifyProfileAdded(MailboxProfile profile) {
        for (MailContentService.ProfileListener listener : profileListeners) {
            listener.onProfileAdded(profile);
        }
    }

    /**
     * Shared by the local and remote address-book loaders; the email set is read from the command
     * object itself, so it is delivered whatever the command status.
     */
    private OnCommandCompleted createAddressBookCallback(final MailContentService.Handler2<MailContentService.CollectionListener> handler) {
        return new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Set result = ((GetEmailsInAddressbookCmd) command).getEmails();
                handler.handle(new MailContentService.Callback<MailContentService.CollectionListener>() {
                    @Override
                    public void call(MailContentService.CollectionListener listener) {
                        listener.onEmailsLoaded(result);
                    }
                });
            }
        };
    }

    /**
     * Stores the server's meta-thread option and per-type states locally; called from
     * refreshUserData after a successful user-data load.
     */
    private void syncMetaThreadOptions(String login, boolean flag, List<MetaThreadEnableState> states) {
        executeCommand(new SyncLocalMetaThreadOptionCommand(getAppContext(), new SyncLocalMetaThreadOptionCommand.Params(login, flag, states)));
    }

    /**
     * Uses the command factory of the current profile session, even when the profile passed is a
     * different account.
     */
    private Command<?, ?> createProfileDeleteCommand(final MailboxProfile profile) {
        return getProfileSession().getCommandFactory().createDeleteProfileCommand(getAppContext(), profile);
    }

    /**
     * Both caches are keyed by login, so one removal per cache is enough.
     */
    private void removeAccountFromCache(final MailboxProfile profile) {
        getUiCache().remove(MailboxProfile.class, profile.getLogin());
        getCache().getProfileCache().remove(profile.getLogin());
    }

    /**
     * The login comes from the current profile, not from the header, so the header's message must
     * belong to the current account.
     */
    private LoadMailContentCommand.Params createMessageCommandParams(HeaderInfo headerInfo, SelectMailContent.ContentType[] types) {
        return new LoadMailContentCommand.Params(headerInfo.getMailMessageId(), getContentOps().getProfile().getLogin(), types);
    }

    /**
     * Null callback and handler mean the removal result is not observed.
     */
    private void removeAuthenticatorAccount(final MailboxProfile profile) {
        final Account account = new Account(profile.getLogin(), "com.my.mail");
        Authenticator.getAccountManagerWrapper(getAppContext()).removeAccount(account, null, null);
    }

    /**
     * Success needs an OK database status and at least one item; the first item is the saved
     * params handed to onParamsSaved. Any other outcome becomes onError.
     */
    private OnCommandCompleted createSendResultCallback(final MailContentService.Handler2<MailContentService.SendMessageListener> handler) {
        return new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (DbStatus.statusOK(command.getResult()) && ((SendersResult) command.getResult()).getCount() > 0) {
                    final SendMessagePersistParamsImpl result = (SendMessagePersistParamsImpl) ((SendersResult) command.getResult()).getItem();
                    handler.handle(new MailContentService.Callback<MailContentService.SendMessageListener>() {
                        @Override
                        public void call(MailContentService.SendMessageListener listener) {
                            listener.onParamsSaved(result);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.SendMessageListener>() {
                        @Override
                        public void call(MailContentService.SendMessageListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        };
    }

    /**
     * Keeps rows newer than the configured number of days: for a keepDays of 30 the policy
     * receives 30 × 86,400,000 = 2,592,000,000 ms.
     */
    private ShrinkDatabaseCommand createShrinkCommand() {
        final MailDatabaseHelper dbHelper = (MailDatabaseHelper) OrmContentProvider.getDataBaseHelper(getAppContext(), "com.my.mailbox.content");
        final int keepDays = ConfigurationRepository.from(getAppContext()).getConfiguration().getShrinkConfig().getKeepDays();
        final Clock clock = TimeUtils.Companion.create(getAppContext());
        final ShrinkPolicy policy = new ShrinkPolicy(MailDatabaseHelper.getTablesConfig(),
                new ShrinkPolicy.Settings(clock, TimeUnit.DAYS.toMillis(keepDays)), getAppContext());
        return new ShrinkDatabaseCommand(getAppContext(), dbHelper, policy);
    }

    /**
     * Sync requests run on the located RequestArbiter; force marks the params as expedited.
     */
    private void executeServerCommand(Account account, String authority, Bundle bundle, boolean force) {
        final SyncRequestCommand.Params params = new SyncRequestCommand.Params(account, authority, bundle);
        if (force) {
            params.expedite();
        }
        new SyncRequestCommand(getAppContext(), params)
                .execute(Locator.locate(getAppContext(), RequestArbiter.class));
    }

    /**
     * Removes the "cur_account_login" key so no account is restored as current.
     */
    private void clearCurrentAccountPref() {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
        editor.remove("cur_account_login");
        editor.apply();
    }

    /**
     * Writes force and expedited into the caller's bundle before requesting the sync, so the
     * bundle passed in is modified.
     */
    private void requestOfflineSync(String login, Bundle extras) {
        final Account account = new Account(login, "com.my.mail");
        extras.putBoolean("force", true);
        extras.putBoolean("expedited", true);
        requestSync(account, "com.my.mailbox.offline", extras);
    }

    /**
     * Returns null when the banner query failed, so the collector still records the stage and the
     * message can be shown without that banner.
     */
    private BannersContent extractBannersContent(SelectBannersContent bannersContent) {
        final SendersResult<BannersContent, Integer> result = (SendersResult) bannersContent.getResult();
        return DbStatus.statusOK(result) ? result.getItem() : null;
    }

    /**
     * Produces a one-element list or an empty list, never null.
     */
    private Collection<MailItemTransactionCategory> getMailCategories(HeaderInfo headerInfo) {
        final MailItemTransactionCategory category = headerInfo.getMailCategory();
        return category != null ? Collections.singletonList(category) : Collections.<MailItemTransactionCategory>emptyList();
    }

    /**
     * Loads account settings with the ops' login and token; called after user data has been
     * stored.
     */
    private void sendEmailParamsCommand(final MailboxContentOps ops) {
        executeCommand(new LoadAccountSettingsCommand(getAppContext(),
                new ServerCommandEmailParams(MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops))));
    }

    /**
     * Any AccessibilityException can only come from this access-controller chain, so a failing
     * requirement stops the method before the command exists.
     */
    private CommandObservable<Contact> loadContactInfo(String value, GetContactInfoCmd.QueryColumn queryBy) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final Command command = new GetContactInfoCmd(getAppContext(), new GetContactInfoCmd.Params(value, queryBy));
        return new CommandObservable<>(command.execute(mArbiter), command);
    }

    /**
     * force picks a 0 second wait for running requests instead of 10 seconds. The stop runs on the
     * database executor and its result is observed on the main thread.
     */
    private void runAsyncLogin(final MailContentService.TaskListener listener, boolean force) {
        final RequestArbiter arbitor = Locator.locate(getAppContext(), RequestArbiter.class);
        new StopArbiterCommand(arbitor, force ? 0L : 10L, TimeUnit.SECONDS).execute(getDbExecutor())
                .observe(Dispatchers.mainThread(), new DoneObserver<Boolean>() {
            @Override
            public void onDone(Boolean completed) {
                try {
                    // A false result means the wait ran out with threads still busy; logout
                    // continues anyway.
                    if (!completed) {
                        LOG2.w("One or more threads of RequestArbiter was frozen");
                    }
                    listener.onRequestsStopped();
                } finally {
                    arbitor.restart();
                    new SyncCommand(listener).execute(arbitor);
                }
            }
        });
    }

    /**
     * A limit of 0 together with cached true is what loadAllContacts uses; the middle constructor
     * flag is always false here.
     */
    private CommandObservable<List<Contact>> loadContacts(int limit, boolean cached) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final LoadContactsCommand.Params params = new LoadContactsCommand.Params(limit, false, cached);
        final Command loader = new LoadContactsCommand(getAppContext(), params);
        return new CommandObservable<>(loader.execute(mArbiter), loader);
    }

    /**
     * Maps a failed status to a RequestError: the retry-limit and attempts classes are checked
     * first, then the status data type. Example: data of ServerError.Data with message m and code
     * c gives RequestErrors.fromServer(m, c); Integer data or anything else gives unknown.
     */
    private static RequestError toRequestError(final CommandStatus<?> status) {
        if (status instanceof NetworkCommandStatus.ERROR_RETRY_LIMIT_EXCEEDED) {
            return RequestErrors.retryLimitExceeded();
        } else if (status instanceof MailCommandStatus.ATTEMPTS_EXCEEDED) {
            return RequestErrors.attemptsExceeded();
        } else {
            if (status.getData() instanceof Integer) {
                return RequestErrors.unknown();
            } else if (status.getData() instanceof ServerError.Data) {
                final ServerError.Data data = (ServerError.Data) status.getData();
                return RequestErrors.fromServer(data.message, data.code);
            }
        }
        return RequestErrors.unknown();
    }

    /**
     * Example with profiles a and b: removing a while a is current yields b and makes it current;
     * removing b while a is current yields a, which already is current, so nothing changes. With
     * only a, the result is null and setAccount(null) runs.
     */
    private MailboxProfile switchToNextProfile(MailboxProfile profile) {
        final MailboxProfile newProfile = findOtherProfile(profile);
        final MailboxProfile currentProfile = getProfileSession().getProfile();
        if (currentProfile != null && !currentProfile.equals(newProfile)) {
            setAccount(newProfile);
        }
        return newProfile;
    }

    /**
     * Returns the cached list at once; when a reload is needed it runs asynchronously, so this
     * call can return a stale or empty list.
     */
    private List<MailBoxFolder> loadFolders(final ContentHolder holder) throws AccessibilityException {
        getAccessController().withAuth().withAccount();
        final List<MailBoxFolder> folders = getCache().getFolderCache().getAll();
        if (contactsCache.needsReload(folders)) {
            final MailboxContentOps ops = getContentOps();
            loadMailboxFolders(holder, ops, ops.getProfile());
        }
        return folders;
    }

    /**
     * Updates the thread helper when isRead forces it or when the stored state differs from
     * isActive, and reports whether an update was sent. Example: isActive true while threads are
     * already enabled and isRead false returns false with no request.
     */
    private boolean updateThreadHelper(String login, boolean isActive, HelperUpdater.Listener state, boolean needReloadHelpers, boolean isRead) {
        final boolean currentState = ThreadPreferenceActivity.isThreadsEnabled(getAppContext(), login);
        if (isRead || currentState != isActive) {
            // A fresh session for the given login, so the helper update is not tied to the current
            // account.
            MailboxContentOps ops = new ProfileSession(getMailboxProfile(login));
            final HelperParams params = new HelperParams(HelperType.THREAD_HELPER.getIndex())
                    .setActive(isActive);
            // needReloadHelpers is true only from enableThreadsAndReload.
            if (needReloadHelpers) {
                params.reload();
            }
            HelpersManager.from(getAppContext()).update(
                    ops,
                    params,
                    state
            );
            return true;
        }
        return false;
    }

    /**
     * Checks access to the folder, then loads the message content; the listener is skipped if the
     * command is cancelled.
     */
    private void executeMessageCommand(final ContentHolder holder, long folderId, LoadMailContentCommand.Params params, OnCommandCompleted listener, RequestInitiator requestInitiator) throws AccessibilityException {
        checkFolderAccess(holder, folderId);
        final MailboxContentOps ops = getContentOps();
        final OnAuthCommandCompletedWithListener command = createCallbackCommand(holder, listener, ops);
        final LoadMailContentCommand messageCommand = new LoadMailContentCommand(getAppContext(), ops, params, requestInitiator);
        executeWithCallback(messageCommand, command);
    }

    /**
     * Stores name, surname, avatar, email, phone and gender as shared profile data through a
     * database command wrapper.
     */
    private void saveUserProfile(UserData result) {
        final UserProfileData userProfileData = new UserProfileData(result.getName(), result.getSurname(),
                result.getAvatar(), result.getEmail(), result.getPhone(), result.getGender());

        InsertUserProfileDataCommand accountDataCommand = new InsertUserProfileDataCommand(getAppContext(), userProfileData);
        executeCommand(DbCommandWrapper.wrap(accountDataCommand));
    }

    /**
     * The non-expedited variant; requestExpeditedSync passes force true.
     */
    @Override
    public void requestSync(Account account, String authority, Bundle bundle) {
        executeServerCommand(account, authority, bundle, false);
    }

    @Override
    public CommandsHelper getCommandsHelper() {
        return cmdHelper;
    }

    @Override
    public void deleteFilters(ContentHolder holder, final MailContentService.Handler2<MailContentService.StatusListener> handler, String login, String... filterIds) throws AccessibilityException {
        // The account comes from the login argument, not the current session.
        final MailboxContentOps ops = getMailboxContextFor(login);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK(command.getResult())) {
                    handler.handle(new MailContentService.Callback<MailContentService.StatusListener>() {
                        @Override
                        public void call(MailContentService.StatusListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    final String errorMessage = new ErrorMessageEvaluator().evaluate(command);
                    handler.handle(new MailContentService.Callback<MailContentService.StatusListener>() {
                        @Override
                        public void call(MailContentService.StatusListener listener) {
                            listener.onError(errorMessage);
                        }
                    });
                }
            }
        };
        final CommandGroup command = new MailServerCommandGroup(
                getAppContext(),
                DeleteFilter.class,
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops)
        );
        command.addCommand(new DeleteFilter(
                getAppContext(),
                new DeleteFilter.Params(
                        ops,
                        filterIds
                )
        ));
        command.addCommand(new SyncFiltersCommand(getAppContext(), ops));

        final OnAuthCommandCompletedWithListener execution = new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback);
        executeWithCallback(command, execution);
    }

    @Override
    public void refreshFilters(ContentHolder holder, String login, final MailContentService.Handler2<MailContentService.CompletedListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(login);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                handler.handle(new MailContentService.Callback<MailContentService.CompletedListener>() {
                    @Override
                    public void call(MailContentService.CompletedListener listener) {
                        listener.onCompleted();
                    }
                });
            }
        };
        final OnAuthCommandCompletedWithListener command = new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback) {
            @Override
            public void onCommandCompleted(Command command) {
                // The super call runs first so the handler is notified before the filter content
                // URI is marked changed.
                super.onCommandCompleted(command);
                if (!command.isCancelled()) {
                    notifyResourceChanged(Filter.getContentUri(ops.getProfile().getLogin()));
                }
            }
        };
        executeWithCallback(new SyncFiltersCommand(getAppContext(), ops), command);
    }

    @Override
    public void refreshNetworkService(final MailContentService.Handler2<MailContentService.CompletedListener> handler) {
        final NetworkService service = Locator.from(getAppContext()).locate(NetworkServiceProvider.class).getNetworkService();
        final NetworkSettings networkSynchronizer = Locator.from(getAppContext()).locate(NetworkSettings.class);
        executeWithCallback(new NetworkServiceCommand(getAppContext(), service, networkSynchronizer), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                handler.handle(new MailContentService.Callback<MailContentService.CompletedListener>() {
                    @Override
                    public void call(MailContentService.CompletedListener listener) {
                        listener.onCompleted();
                    }
                });
            }
        });
    }

    @Override
    public void saveRecentSearch(RecentMailboxSearch search) {
        executeCommand(new SaveRecentSearchCmd(getAppContext(), search));
    }

    @Override
    public void getTokenFromAimSid(final String aimsid, final MailContentService.TokenListener listener) {
        executeCommand(new GetTokenFromAimSidCommand(getAppContext(), new GetTokenFromAimSidCommand.Params(aimsid), listener));
    }

    @Override
    public Cancelable processPayment(String messageId, String dateTimeString, String destinationPath, String destinationName, String uuid, String size, String subscriptValue, String fileId, final long folderId, final MailContentService.PaymentListener handler) {
        final PaymentCommand.Params params = new PaymentCommand.Params(messageId, dateTimeString, destinationPath, destinationName, uuid, size, subscriptValue, fileId, getActiveLogin());
        return executeWithCallback(new PaymentCommand(getAppContext(), params), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                if (handler != null) {
                    if (result instanceof CommandResult.Success) {
                        handler.onPaymentCompleted(folderId);
                    } else if (!command.isCancelled()) {
                        handler.onPaymentFailed(folderId);
                    }
                }
            }
        });
    }

    @Override
    public MailThread getThread(ContentHolder holder, String threadId) {
        MailThread mailThread = getCache().getThreadCache().get(threadId);
        if (mailThread == null) {
            final MailboxProfile profile = getContentOps().getProfile();
            final String login = profile.getLogin();
            executeWithCallback(new LoadThread(getAppContext(), new LoadParams<>(threadId, login)), new OnAuthCommandCompleted(holder, profile, this) {
                @Override
                public void onCommandCompleted(Command command) {
                    super.onCommandCompleted(command);
                    // Skips the follow-up when the auth check in the super call failed.
                    if (!isAuthFailed()) {
                        final SendersResult<MailThread, Integer> result = (SendersResult) ((LoadThread) command).getResult();
                        if (result != null && result.getItem() != null) {
                            setSearchQuery(result.getItem().getId());
                        }
                    }
                }
            });
        }
        return mailThread;
    }

    @Override
    public Cancelable executeAuthorized(final ContentHolder holder, Command command, final MailContentService.Handler2<MailContentService.SuccessListener> handler) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK(command.getResult())) {
                    handler.handle(new MailContentService.Callback<MailContentService.SuccessListener>() {
                        @Override
                        public void call(MailContentService.SuccessListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.SuccessListener>() {
                        @Override
                        public void call(MailContentService.SuccessListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        };
        return executeWithCallback(AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(getContentOps()),
                MailboxContextUtil.getAuthToken(getContentOps()),
                command
        ), new OnAuthCommandCompletedWithListenerUnchecked(holder, getContentOps().getProfile(), this, callback));
    }

    @Override
    public StatusManager getStatusManager() {
        return statusHolder;
    }

    @Override
    public void copyAttach(File file, AttachInformation attachInfo, final MailContentService.Handler2<MailContentService.VoidResultListener> handler) {
        final CopyAttachCommand.Params params = new CopyAttachCommand.Params(attachInfo, file);
        final CopyAttachCommand attachCommand = new CopyAttachCommand(getAppContext().getContentResolver(), params);
        executeWithCallback(attachCommand, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK((CommandStatus) command.getResult())) {
                    handler.handle(new MailContentService.Callback<MailContentService.VoidResultListener>() {
                        @Override
                        public void call(MailContentService.VoidResultListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.VoidResultListener>() {
                        @Override
                        public void call(MailContentService.VoidResultListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void changeAuthType(final String login, final boolean isSms, final MailContentService.AuthTypeListener listener) {
        final ChangeAuthTypeCommand.Params params = new ChangeAuthTypeCommand.Params(login, isSms ? AuthType.SMS : AuthType.PASSWORD);
        final ChangeAuthTypeCommand changeAuthTypeCommand = new ChangeAuthTypeCommand(getAppContext(), params);
        executeWithCallback(AuthCommandGroup.create(
                getAppContext(),
                login,
                null,
                changeAuthTypeCommand
        ), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK(command.getResult())) {
                    final AuthType authType = (AuthType) ((CommandStatus.OK) command.getResult()).getData();
                    listener.onAuthTypeChanged(login, authType == AuthType.SMS);
                } else {
                    listener.onAuthTypeChangeFailed(login, isSms);
                }
            }
        });
    }

    @Override
    public void loadAdsParameters(final MailContentService.AdvertisingListener listener) {
        executeWithCallback(new GetAdsParametersCommand(getAppContext()), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                listener.onParametersLoaded(result != null ? (AdvertisingParameters) ((SendersResult) result).getItem() : null);
            }
        });
    }

    @Override
    public void loadMessage(ContentHolder holder, String messageId, final MailContentService.Handler2<MailContentService.MessageResultListener> handler) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final String accountName = getContentOps().getProfile().getLogin();
        final AccountBoundParams params = new AccountBoundParams<>(messageId, accountName);
        final OnCommandCompleted listener = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(final Command command) {
                handler.handle(new MailContentService.Callback<MailContentService.MessageResultListener>() {
                    @Override
                    public void call(MailContentService.MessageResultListener listener) {
                        final SendersResult result = (SendersResult) command.getResult();
                        if (result != null && !result.isFailed() && result.getList() != null && !result.getList().isEmpty()) {
                            listener.onSuccess((MailMessage) result.getList().get(0));
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        };
        executeWithCallback(new LoadMessageDbCmd(getAppContext(), params), listener);
    }

    @Override
    public Date getPrivacyPolicyAcceptanceDate() {
        return CommonDataManager.getPrivacyPolicyDate(getAppContext());
    }

    @Override
    public void logoutActiveAccount(MailContentService.LogoutListener logoutListener, MailContentService.RefreshListener refreshListener) {
        if (getProfileSession().getProfile() != null) {
            notifyAccountLoggedOut(getProfileSession().getProfile());
            performLogout(getContentOps(), createProfileDeleteCommand(getProfileSession().getProfile()), logoutListener, refreshListener);
        }
    }

    @Override
    public void clearFolder(final ContentHolder holder, final long folderId, final MailContentService.Handler2<MailContentService.VoidResultListener> handler) throws AccessibilityException {
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (command.getResult() instanceof CommandStatus.OK) {
                    handler.handle(new MailContentService.Callback<MailContentService.VoidResultListener>() {
                        @Override
                        public void call(MailContentService.VoidResultListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.VoidResultListener>() {
                        @Override
                        public void call(MailContentService.VoidResultListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        };

        // Sync disabled: access is checked, the session's folder id is set, and the items are
        // removed directly with the auth-aware wrapper.
        if (!ConfigurationRepository.from(getAppContext()).getConfiguration().isFolderClearSyncEnabled()) {
            getAccessController().withAuth().withAccount().checkFolder(getFolder(holder, folderId));
            final ProfileSession ops = (ProfileSession) getContentOps();
            ops.setFolderId(folderId);
            final RemoveFolderMailItems cmd = new RemoveFolderMailItems(getAppContext(), ops, folderId);
            executeWithCallback(
                    cmd,
                    new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback)
            );
        } else {
            // Sync enabled: a folder-move sync action is queued with -1L as destination, without
            // the access check, and the plain callback also runs for cancelled commands.
            final MailBoxFolder folder = getFolder(holder, folderId);
            executeWithCallback(
                    SyncActionType.CHANGE_MAIL_FOLDER_MOVE.getAddActionsFactory().create(getAppContext(), getContentOps(),
                            MoveFoldersParams.create(Collections.singletonList(folder), -1L)),
                    callback
            );
        }
    }

    @Override
    public boolean wasReceiveNewslettersCheckboxShown() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        return prefs.getBoolean("was_shown_receive_newslatters_checkbox", false);
    }

    @Override
    public void logout(MailboxProfile profile, MailContentService.LogoutListener listener) {
        MailboxContentOps ops = new ProfileSession(profile);
        performLogout(ops, null, listener, null);
    }

    @Override
    public void deleteFolder(final ContentHolder holder, final MailBoxFolder messageSource, final MailContentService.Handler2<MailContentService.FolderEditListener> handler) throws AccessibilityException {
        // The folder's account may differ from the current one
        MailboxProfile profile = getMailboxProfile(messageSource.getAccountName());
        final ProfileSession ops = new ProfileSession(profile);
        ops.setFolderId(messageSource.getId());
        // A dedicated AccessController for that account; unlike renameFolder it does not require
        // the network.
        final AccessController errors = new AccessController(getAppContext(), ops, this);
        errors.withAuth().withAccount().checkFolder(messageSource);
        final OnCommandCompleted deleteCommand = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK(command.getResult())) {
                    handler.handle(new MailContentService.Callback<MailContentService.FolderEditListener>() {
                        @Override
                        public void call(MailContentService.FolderEditListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    final String errorMessage = new ErrorMessageEvaluator().evaluate(command);
                    if (command.getResult() instanceof MailCommandStatus.ERROR_FOLDER_NOT_EXIST) {
                        handler.handle(new MailContentService.Callback<MailContentService.FolderEditListener>() {
                            @Override
                            public void call(MailContentService.FolderEditListener listener) {
                                listener.onFolderNotExist(errorMessage);
                            }
                        });
                    } else {
                        handler.handle(new MailContentService.Callback<MailContentService.FolderEditListener>() {
                            @Override
                            public void call(MailContentService.FolderEditListener listener) {
                                listener.onError(errorMessage);
                            }
                        });
                    }
                }
            }
        };
        final CommandGroup commands = new MailServerCommandGroup(
                getAppContext(),
                DeleteFolder.class,
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops)
        );
        commands.addCommand(new DeleteFolder(getAppContext(), new DeleteFolder.Params(messageSource.getId(),
                MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops))));
        LoadMailsParams params = new LoadMailsParams<>(ops, 0L, 0, 0);
        commands.addCommand(LoadMailsCommandFactory.from(getAppContext()).create(params));
        executeWithCallback(
                commands,
                new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, deleteCommand)
        );
    }

    @Override
    public void requestSyncForActiveAccount(final String authority) {
        final MailboxProfile activeProfile = getContentOps().getProfile();
        if (activeProfile != null) {
            final Account account = new Account(activeProfile.getLogin(), "com.my.mail");
            final Bundle bundle = new Bundle();
            bundle.putBoolean("force", true);
            bundle.putBoolean("expedited", true);
            requestSync(account, authority, bundle);
        }
    }

    @Override
    public void addStateListener(MailContentService.SimpleCompletionListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void saveAdvertisingUrls(AdsStatistic.ActionType eventType, Collection<AdvertisingUrl> advertisingUrls, final MailContentService.Handler2<MailContentService.CompletedListener> handler) {
        executeWithCallback(InsertAdvertisingUrlCommand.create(getAppContext(), advertisingUrls, eventType), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                handler.handle(new MailContentService.Callback<MailContentService.CompletedListener>() {
                    @Override
                    public void call(MailContentService.CompletedListener listener) {
                        listener.onCompleted();
                    }
                });
            }
        });
    }

    @Override
    public boolean isProfileValidForMultiAccount(MailboxProfile profile) {
        return profile.isValid(Authenticator.getAccountManagerWrapper(getAppContext())) && hasPermissionForLogin(profile.getLogin(), AccessRule.MULTI_ACCOUNT, new Void[0]);
    }

    @Override
    public PinCodeManager getPinCodeManager() {
        return pinManager;
    }

    @Override
    public void setReceiveNewslettersSelected(final String login, final boolean value) {
        final AccountManager2 accountManager2 = Authenticator.getAccountManagerWrapper(getAppContext());
        final Account account = new Account(login, "com.my.mail");
        accountManager2.setUserData(account, "was_selected_receive_newsletters", Boolean.toString(value));
    }

    @Override
    public void savePongUrl(final String value, final MailContentService.PongUrlListener listener) {
        executeWithCallback(new InsertPongUrlCommand(getAppContext(), new PongUrl(value)), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                if (command instanceof InsertPongUrlCommand) {
                    if (DbStatus.statusOK(result)) {
                        listener.onSuccess();
                    }
                }
            }
        });
    }

    @Override
    public Cancelable calcImageAttachSizes(List<MailAttacheEntry> attaches, final MailContentService.Handler2<MailContentService.AttachScalesListener> handler) {
        final CalcImageAttachSizes command = new CalcImageAttachSizes(getAppContext(), getContentOps(), attaches);
        return executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (!command.isCancelled()) {
                    final CalcImageAttachSizes.AttachScalesData data = (CalcImageAttachSizes.AttachScalesData) command.getResult();
                    handler.handle(new MailContentService.Callback<MailContentService.AttachScalesListener>() {
                        @Override
                        public void call(MailContentService.AttachScalesListener listener) {
                            listener.onScalesCalculated(data);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.AttachScalesListener>() {
                        @Override
                        public void call(MailContentService.AttachScalesListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadSmartRepliesForText(FastReplyParams replyItem, String mailId, MailContentService.SmartReplyListener listener) {
        executeWithCallback(new SmartReplyWithTextCommand(getAppContext(), getContentOps(), replyItem.getMessageId(), mailId), new FastReplyCallback(replyItem, listener));
    }

    @Override
    public void loadAttachMoney(int mailId, final MailContentService.Handler2<MailContentService.AttachMoneyListener> handler) {
        executeWithCallback(new SelectAttachMoneyByMessageContent(getAppContext(), mailId), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (DbStatus.statusOK(command.getResult())) {
                    final List data = ((SendersResult) command.getResult()).getList();
                    handler.handle(new MailContentService.Callback<MailContentService.AttachMoneyListener>() {
                        @Override
                        public void call(MailContentService.AttachMoneyListener listener) {
                            listener.onAttachMoneyLoaded(data);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.AttachMoneyListener>() {
                        @Override
                        public void call(MailContentService.AttachMoneyListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public MailboxProfile findProfile(final String login) {
        final List<MailboxProfile> accounts = loadAccounts();
        for (MailboxProfile profile : accounts) {
            if (login.equals(profile.getLogin())) {
                return profile;
            }
        }
        return null;
    }

    @Override
    public CommandObservable<SendersResult<Alias, ?>> loadAliases() {
        final Command command = new LoadAliasesFromDbCmd(getAppContext());
        return new CommandObservable<>(command.execute(mArbiter), command);
    }

    @Override
    public void runQuery(QueryParams args, final MailContentService.Handler2<MailContentService.QueryResultListener> handler) {
        final QueryCommand cmd = new QueryCommand(args);
        executeWithCallback(cmd, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final List result = (List) command.getResult();
                handler.handle(new MailContentService.Callback<MailContentService.QueryResultListener>() {
                    @Override
                    public void call(MailContentService.QueryResultListener listener) {
                        listener.onResults(result);
                    }
                });
            }
        });
    }

    @Override
    public void acceptPrivacyAgreement(final MailboxContentOps ops, final boolean isAccept) {
        executeWithCallback(new UserEditCommandBuilder(getAppContext(), ops).acceptPrivacyAgreement(isAccept), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (command.getResult() instanceof CommandStatus.OK) {
                    final Account account = new Account(ops.getProfile().getLogin(), "com.my.mail");
                    Authenticator.getAccountManagerWrapper(getAppContext())
                            .setUserData(account, "is_synced_account_acceptance_privacy_agreement", Boolean.toString(true));
                }
            }
        });
    }

    @Override
    public boolean enableThreadsAndReload(String login, boolean isActive, HelperUpdater.Listener state) {
        return updateThreadHelper(login, isActive, state, true, false);
    }

    @Override
    public void setMetaThreadsEnabled(final boolean value, final String login, final MailContentService.MetaThreadsListener listener) {
        final ChangeMetaThreadsCommand metaCommand = new ChangeMetaThreadsCommand(getAppContext(), new ProfileSession(getMailboxProfile(login)), value);
        executeWithCallback(metaCommand, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK(metaCommand.getResult())) {
                    requestOfflineSync(login, new Bundle());
                    listener.onMetaThreadsChanged(value);
                } else {
                    listener.onMetaThreadsError();
                }
            }
        });
    }

    @Override
    public void restartSync() {
        final SyncManager syncHelper = SyncManager.from(getAppContext());
        syncHelper.cancelAll();
        syncHelper.startSync(getContentOps().getProfile());
    }

    @Override
    public void resetPrivacyAgreementSyncFlags() {
        final AccountManager2 accountManager = Authenticator.getAccountManagerWrapper(getAppContext());
        for (final MailboxProfile profile : getProfiles()) {
            accountManager.setUserData(new Account(profile.getLogin(), "com.my.mail"),
                    "is_synced_account_acceptance_privacy_agreement", Boolean.toString(false));
        }
    }

    @Override
    public void loadSmartReplies(FastReplyParams replyItem, MailContentService.SmartReplyListener listener) {
        executeWithCallback(new SmartReplyCommand(getAppContext(), getContentOps(), replyItem.getMessageId()), new FastReplyCallback(replyItem, listener));
    }

    @Override
    public void addProfileListener(MailContentService.ProfileListener listener) {
        profileListeners.add(listener);
    }

    @Override
    public void saveSendMessageParams(SendMessagePersistParamsImpl params, final MailContentService.Handler2<MailContentService.SendMessageListener> handler) {
        executeWithCallback(DbWriteCommandWrapper.wrap(new SaveSendMessageParamsCommand(getAppContext(), params)), createSendResultCallback(handler));
    }

    @Override
    public void updateBanner(AdvertisingBanner advertisingBanner, final MailContentService.Handler2<MailContentService.CompletedListener> handler) {
        executeWithCallback(new UpdateBannerCommand(getAppContext(), advertisingBanner), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                handler.handle(new MailContentService.Callback<MailContentService.CompletedListener>() {
                    @Override
                    public void call(MailContentService.CompletedListener listener) {
                        listener.onCompleted();
                    }
                });
            }
        });
    }

    @Override
    public void snooze(String snoozeUid, long snoozeTime) {
        executeCommand(SyncActionType.CHANGE_MAIL_SNOOZE.getAddActionsFactory().create(getAppContext(), getContentOps(),
                new SnoozeParams(snoozeTime, snoozeUid, false)));
    }

    @Override
    public void editProfile(final String login, final ContentHolder holder, String name, String signature, final MailContentService.Handler2<MailContentService.StringListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(login);
        final Application application = getAppContext();
        final CommandGroup changeProfileCommand = new MailServerCommandGroup(
                application,
                UserEditCommand.class,
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops)
        );
        changeProfileCommand.addCommand(new UserEditCommandBuilder(application, ops).setNameAndSignature(name, signature));
        changeProfileCommand.addCommand(Locator.from(application).locate(ImageLoaderProvider.class).getAvatarCache(login).createResetCommand(application));

        final OnCommandCompleted resultCallback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                if (NetworkCommand.statusOK(result)) {
                    handler.handle(new MailContentService.Callback<MailContentService.StringListener>() {
                        @Override
                        public void call(MailContentService.StringListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    final String errorMessage = result.toString();
                    handler.handle(new MailContentService.Callback<MailContentService.StringListener>() {
                        @Override
                        public void call(MailContentService.StringListener listener) {
                            listener.onError(errorMessage);
                        }
                    });
                }
            }
        };
        final OnCommandCompleted callback = new OnAuthCommandCompletedWithListenerUnchecked(holder, ops.getProfile(), this, resultCallback) {
            @Override
            public void onCommandCompleted(Command command) {
                super.onCommandCompleted(command);
                notifyResourceChanged(MailboxProfile.getContentUri(login));
            }
        };
        executeWithCallback(changeProfileCommand, callback);
    }

    @Override
    public void changeAccountName(final String login, final ContentHolder holder, String firstName, String lastName, final MailContentService.Handler2<MailContentService.ErrorListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(login);
        final CommandGroup changeNameCommand = new MailServerCommandGroup(getAppContext(), UserEditCommand.class,
                MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops));
        changeNameCommand.addCommand(new UserEditCommandBuilder(getAppContext(), ops).setName(firstName, lastName));
        executeWithCallback(changeNameCommand, new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                handler.handle(new MailContentService.Callback<MailContentService.ErrorListener>() {
                    @Override
                    public void call(MailContentService.ErrorListener listener) {
                        if (NetworkCommand.statusOK(result)) {
                            listener.onSuccess();
                        } else {
                            listener.onError(String.valueOf(result));
                        }
                    }
                });
            }
        }));
    }

    @Override
    public Cancelable changeAvatar(MailboxContentOps ops, String avatarUrl, ProgressListener<ChangeAvatarCommand.Progress> progress, OnCommandCompleted callback) {
        final CommandGroup changeProfileCommand = new MailServerCommandGroup(
                getAppContext(),
                ChangeAvatarCommand.class,
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops)
        );
        changeProfileCommand.addCommand(new ChangeAvatarCommand(
                getAppContext(),
                new ChangeAvatarCommand.Params(
                        avatarUrl,
                        MailboxContextUtil.getLogin(ops),
                        MailboxContextUtil.getAuthToken(ops)
                ),
                progress
        ));
        changeProfileCommand.addCommand(new ClearAvatarCacheCommand(avatarUrl));
        return executeWithCallback(changeProfileCommand, callback);
    }

    /** Deletes the pictures that earlier crops left in the crop screen's folder. */
    @Override
    public void prepareAvatarCrop() {
        // listFiles returns null when the folder is missing or is not a folder, so that case is
        // treated as an empty array.
        File[] left = CropAvatarActivity.getCropDir(getAppContext()).listFiles();
        // The result of each delete is not checked.
        for (File file : left == null ? new File[0] : left) {
            file.delete();
        }
    }

    @Override
    public void markPushFilterGroup(final PushFilter filter, final boolean isActive) {
        executeWithCallback(new MarkGroupPushFilterDbCommand(getAppContext(), new MarkPushFilterDbCommand.Params(filter, isActive)), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Uri uri = PushGroupFilterEntity.CONTENT_URI.buildUpon().appendPath("push_filter_group")
                        .appendEncodedPath(((Long) filter.getId()).toString()).build();
                notifyResourceChangedOnMain(uri);
                SettingsUtil.sendSettingsAllAccounts(getAppContext());
            }
        });
    }

    @Override
    public void changeTransactionCategory(MailItemTransactionCategory category, String login, boolean active) {
        executeCommand(SyncActionType.CHANGE_MAIL_TRANSACTION_CATEGORY.getAddActionsFactory().create(getAppContext(), getContentOps(),
                new TransactionCategoryParams(category, active, login)));
    }

    @Override
    public void loadAttachLinks(ContentHolder holder, MailMessageContent mailMessageContent, final MailContentService.Handler2<MailContentService.AttachLinksListener> handler) throws AccessibilityException {
        getAccessController().withAuth().withAccount();
        final AttachLinkLoadCommand.Params params = new AttachLinkLoadCommand.Params(
                mailMessageContent.getAttachLinkGroupId(),
                mailMessageContent.getFrom(),
                mailMessageContent.getId(),
                MailboxContextUtil.getLogin(getContentOps()),
                MailboxContextUtil.getAuthToken(getContentOps())
        );
        final AttachLinkLoadCommand command = new AttachLinkLoadCommand(getAppContext(), params);
        executeWithCallback(new LoadAttachLinksCommand(getAppContext(), getContentOps(), mailMessageContent, command), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                if (command instanceof LoadAttachLinksCommand && DbStatus.statusOK(result)) {
                    final List links = ((SendersResult) result).getList();
                    handler.handle(new MailContentService.Callback<MailContentService.AttachLinksListener>() {
                        @Override
                        public void call(MailContentService.AttachLinksListener listener) {
                            listener.onLinksLoaded(links);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.AttachLinksListener>() {
                        @Override
                        public void call(MailContentService.AttachLinksListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void addAccountListener(MailContentService.AccountListener listener) {
        loginListeners.add(listener);
    }

    @Override
    public List<Filter> getFilters(final String login) {
        final FiltersCache cache = getCache().getFiltersCache();
        cache.setLogin(login);
        return cache.getFilters();
    }

    @Override
    public AccountSettingsManager getAccountSettingsManager() {
        return settingsHolder;
    }

    @Override
    protected void applyProfile(MailboxProfile profile) {
        super.applyProfile(profile);
        loadMailboxFolders(new ContentHolder(null, null), getContentOps(), profile);
    }

    @Override
    public void markPushFilter(final PushFilter filter, final boolean activated) {
        executeWithCallback(new MarkPushFilterItemDbCommand(getAppContext(), new MarkPushFilterDbCommand.Params(filter, activated)), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Uri uri = PushFilterEntity.CONTENT_URI.buildUpon().appendPath("push_filter_item")
                        .appendEncodedPath(((Long) filter.getId()).toString()).build();
                notifyResourceChangedOnMain(uri);
                SettingsUtil.sendSettingsAllAccounts(getAppContext());
            }
        });
    }

    @Override
    public void unsnooze(String login) {
        executeCommand(SyncActionType.CHANGE_MAIL_SNOOZE.getAddActionsFactory().create(getAppContext(), getContentOps(),
                new SnoozeParams(0L, login, true)));
    }

    @Override
    public void loadHtmlContent(final ContentHolder holder, final String messageId, final long folderId, final MailContentService.Handler2<MailContentService.ContentListener> handler) throws AccessibilityException {
        checkFolderAccess(holder, folderId);
        final SelectMailContent.Params params = new SelectMailContent.Params(messageId, getActiveLogin(), SelectMailContent.ContentType.HTML);
        final SelectMailContent command = new SelectMailContent(getAppContext(), params);
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (DbStatus.statusOK(command.getResult())) {
                    final MailMessageContent content = (MailMessageContent) ((SendersResult) command.getResult()).getItem();
                    handler.handle(new MailContentService.Callback<MailContentService.ContentListener>() {
                        @Override
                        public void call(MailContentService.ContentListener listener) {
                            listener.onContentLoaded(content);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void logoutAll() {
        logoutProfiles(getProfiles());
    }

    @Override
    public void prepareHtml(MailPalette palette, final String html, final MailContentService.Handler2<MailContentService.StringRequestListener> handler) {
        final DarkoshaConfig darkoshaConfig = ConfigurationRepository.from(getAppContext()).getConfiguration().getDarkThemeConfig().getDarkoshaConfig();
        final MessageRenderJsBridge.Params params = new MessageRenderJsBridge.Params(this, darkoshaConfig);
        // Copied into a mutable list so asset scripts can be appended.
        final List scripts = new ArrayList<>(MessageRenderJsBridge.getPreparedScripts(palette, params));
        final List styles = new ArrayList<>(MessageRenderJsBridge.getPreparedStyles(palette));
        final MailContentService.Callback<MailContentService.StringRequestListener> callback = new MailContentService.Callback<MailContentService.StringRequestListener>() {
            @Override
            public void call(MailContentService.StringRequestListener listener) {
                // Injection happens when the handler runs the callback, after any asset scripts
                // were added to the same list.
                final StringBuilder htmlBuilder = injectStylesIntoHead(injectScriptsIntoHead(html, scripts), styles);
                listener.onHtmlPrepared(htmlBuilder.toString());
            }
        };
        final List scriptsFileNames = MessageRenderJsBridge.getAssetsNamesWithScripts();
        // With no asset names the handler is called at once, without a command.
        if (scriptsFileNames.isEmpty()) {
            handler.handle(callback);
        } else {
            final LoadAssetsCommand loader = new LoadAssetsCommand(getAppContext(), scriptsFileNames);
            executeWithCallback(loader, new OnCommandCompleted() {
                @Override
                public void onCommandCompleted(Command command) {
                    // Asset scripts follow the prepared ones in the list, so after injection they
                    // appear first in the document.
                    scripts.addAll((List) command.getResult());
                    handler.handle(callback);
                }
            });
        }
    }

    @Override
    public void sendDeleteAccountToken(ContentHolder holder, String code, String oldPhoneValue, final MailContentService.Handler2<MailContentService.TokensSendListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(code);
        final String phone = AccountPhoneSettingsActivity.getPhone(getAppContext(), code);
        final TokensSendCommand command = new TokensSendCommand(getAppContext(), new TokensSendCommand.Params(
                ops,
                oldPhoneValue,
                TokensSendCommand.Target.DELETE_ACCOUNT,
                phone
        ));
        final OnCommandCompleted callback = new TokensSendCallback(handler);

        executeWithCallback(AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops),
                command
        ), new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback));
    }

    @Override
    public void updatePaymentStatus(String messageId, String paymentId, Long dateTime, MailPaymentsMeta.Status status, MailPaymentsMeta.Type metaType, int metaVersion) {
        final String account = getActiveLogin();
        if (account != null) {
            mailItemsHelper.updatePaymentsMeta(account, messageId, paymentId, dateTime, status, metaType, metaVersion);
        }
    }

    @Override
    public void requestExpeditedSync(Account account, String authority, Bundle bundle) {
        executeServerCommand(account, authority, bundle, true);
    }

    @Override
    public void updateMessages(ContentHolder holder, final String login, String filterFrom, String userInfo, final MailContentService.Handler2<MailContentService.CompletedListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(login);
        final UpdateMessagesCommand command = new UpdateMessagesCommand(getAppContext(), ops, filterFrom, userInfo);
        executeWithCallback(command, new OnAuthCommandCompletedWithListenerUnchecked(holder, ops.getProfile(), this, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                handler.handle(new MailContentService.Callback<MailContentService.CompletedListener>() {
                    @Override
                    public void call(MailContentService.CompletedListener listener) {
                        listener.onCompleted();
                    }
                });
                if (!command.isCancelled()) {
                    notifyResourceChanged(MailMessage.getContentUri(login));
                }
            }
        }));
    }

    @Override
    public void loadAdsContent(AdvertisingContentInfo adInfo, final MailContentService.AdsPostListener listener) {
        executeWithCallback(DbAdsCommandWrapper.wrap(new LoadAdsCommand(getAppContext(), adInfo)), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                if (NetworkCommand.statusOK(result)) {
                    listener.onAdsLoaded((AdsResponse) ((CommandStatus.OK) result).getData());
                } else if (result instanceof MailCommandStatus.ADS_POST_EXECUTE_ERROR || result instanceof NetworkCommandStatus.ERROR_RETRY_LIMIT_EXCEEDED) {
                    listener.onError();
                }
            }
        });
    }

    @Override
    public void syncOffline(final String login) {
        requestOfflineSync(login, new Bundle());
    }

    @Override
    public void onAccountAdded(MailboxProfile profile, boolean isNew) {
        super.onAccountAdded(profile, isNew);

        if (getProfileSession().getProfile() != null) {
            if (!wasLogin()) {
                setWasLogin();
            }
            notifyAccountLoggedIn(getProfileSession().getProfile());
        }

        // Profile listeners hear only about accounts that were new.
        if (isNew) {
            notifyProfileAdded(profile);
        }
    }

    @Override
    public void sendCheckPhoneToken(ContentHolder holder, String code, String oldEmailValue, final MailContentService.Handler2<MailContentService.TokensSendListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(code);
        final OnCommandCompleted commandCallback = new TokensSendCallback(handler);
        final String phone = AccountPhoneSettingsActivity.getPhone(getAppContext(), code);
        final TokensSendCommand command = new TokensSendCommand(getAppContext(), new TokensSendCommand.Params(
                ops,
                oldEmailValue,
                TokensSendCommand.Target.CHECK_PHONE,
                phone
        ));

        executeWithCallback(AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops),
                command
        ), new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, commandCallback));
    }

    /** The check-phone request of sendCheckPhoneToken; its wait starts when the code is sent. */
    @Override
    public void requestPhoneCode(ContentHolder holder, final String login, final MailContentService.Handler2<MailContentService.RequestErrorListener> handler) throws AccessibilityException {
        // Adapts the TokensSendListener answer to the RequestErrorListener: the masked phone and
        // session id are dropped, and onCodeSent receives the login, 0 and the resend timeout.
        sendCheckPhoneToken(holder, login, null, callback -> handler.handle(listener -> callback.call(new MailContentService.TokensSendListener() {
            @Override
            public void onTokensSent(String maskedPhone, int resendTimeout, String sessionId) {
                listener.onCodeSent(login, 0, resendTimeout);
            }

            @Override
            public void onRequestError(RequestError error) {
                listener.onRequestError(error);
            }
        })));
    }

    @Override
    protected Command<Void, Object> createInitCommand() {
        return new MultiAccountCommand(super.createInitCommand());
    }

    @Override
    public void dropMailCategory(String uid, boolean isPromotional) {
        executeCommand(SyncActionType.DROP_MAIL_CATEGORY.getAddActionsFactory().create(getAppContext(), getContentOps(),
                new DropCategoryParams(isPromotional, uid)));
    }

    @Override
    public BackgroundSyncManager getBackgroundSyncManager() {
        return backgroundSync;
    }

    @Override
    public ContentAccessor getContentAccessor() {
        return contentAccess;
    }

    @Override
    public CommandObservable<Contact> getContactByEmail(String email) throws AccessibilityException {
        return loadContactInfo(email, GetContactInfoCmd.QueryColumn.EMAIL);
    }

    @Override
    public void setPrivacyPolicyAcceptanceDate(Date date) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAppContext()).edit();
        editor.putLong("privacy_policy_acceptance_date", date.getTime());
        editor.apply();
    }

    @Override
    public void loadAddressbookEmails(ContentHolder holder, MailContentService.Handler2<MailContentService.CollectionListener> handler, ProgressListener<GetEmailsInAddressbookCmd.ProgressData> progress, String... paths) throws AccessibilityException {
        final MailboxContentOps ops = getContentOps();
        final GetEmailsInAddressbookCmd command = GetEmailsInAddressbookCmd.createLocal(getAppContext(), ops, progress, paths);
        executeWithCallback(command, createAddressBookCallback(handler));
    }

    @Override
    public void setAcceptReceiveNewsletters(final boolean isChecked) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        prefs.edit().putBoolean("is_accept_receive_newslatters", isChecked).apply();
    }

    @Override
    public void setToMyselfMetaThreadEnabled(String login, boolean activateOnMessageState, HelperUpdater.Listener listener) {
        final boolean currentState = ThreadPreferenceActivity.isToMyselfMetaThreadEnabled(getAppContext(), login);
        if (currentState != activateOnMessageState) {
            final MailboxContentOps ops = new ProfileSession(getMailboxProfile(login));
            final HelperParams params = new HelperParams(HelperType.TO_MYSELF_METATHREAD_HELPER.getIndex());
            params.setActive(activateOnMessageState);
            HelpersManager.from(getAppContext()).update(ops, params, listener);
        }
    }

    @Override
    public void deleteAccountByToken(ContentHolder holder, String code, final MailContentService.Handler2<MailContentService.TokensSendListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(code);
        final OnCommandCompleted commandCallback = new TokensSendCallback(handler);
        final DeleteAccountTokenCommand deleteAccountCommand = new DeleteAccountTokenCommand(getAppContext(), new DeleteAccountCommand.Params(ops));
        executeWithCallback(AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops),
                deleteAccountCommand
        ), new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, commandCallback));
    }

    @Override
    public boolean enableThreads(String login, boolean isActive, HelperUpdater.Listener state) {
        return updateThreadHelper(login, isActive, state, false, false);
    }

    @Override
    public CommandObservable<Contact> getContactByServerId(String value) throws AccessibilityException {
        return loadContactInfo(value, GetContactInfoCmd.QueryColumn.SERVER_ID);
    }

    @Override
    public void cancelAttachMoney(String id, final OnCommandCompleted handler) {
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                // The URI is notified and the worker scheduled whatever the update status.
                notifyResourceChanged(AttachMoney.CONTENT_URI);
                scheduleSync();
                if (handler != null) {
                    handler.onCommandCompleted(command);
                }
            }

            private void scheduleSync() {
                // Enqueued under a fixed name and requires network access before it runs.
                final WorkRequest request = new WorkRequest.Builder<>(
                        SyncCancelledTransactionsWorker.class,
                        "SyncCancelledTransactionWorkerUniqueId")
                        .setConstraints(WorkRequest.Constraints.NETWORK)
                        .build();
                Locator.locate(getAppContext(), WorkScheduler.class).enqueue(request);
            }
        };
        // The id selects the record and the new state is TO_CANCEL.
        final UpdateAttachMoney.Params<AttachMoney.State> input = new UpdateAttachMoney.Params<>(id, AttachMoney.State.TO_CANCEL);
        executeWithCallback(new UpdateAttachMoneyInternalState(getAppContext(), input), callback);
    }

    @Override
    public AdsManager getAdsManager() {
        return adsManager;
    }

    @Override
    public void loadUserData(final MailboxContentOps ops, final MailContentService.Handler2<MailContentService.CompletedListener> handler) {
        final String login = ops.getProfile().getLogin();
        NotificationChannelsCompat.from(getAppContext()).initNewMessageUserChannel(login);
        final CommandCallbacks command = new LoadUserDataCommand(getAppContext(), ops)
                .execute(Locator.locate(getAppContext(), RequestArbiter.class));
        command.observe(Dispatchers.mainThread(), new DoneObserver() {
            @Override
            public void onDone(Object result) {
                if (result instanceof CommandStatus.OK) {
                    final UserData data = (UserData) ((CommandStatus.OK) result).getData();
                    saveUserProfile(data);
                    sendEmailParamsCommand(ops);
                }
                handler.handle(new MailContentService.Callback<MailContentService.CompletedListener>() {
                    @Override
                    public void call(MailContentService.CompletedListener listener) {
                        listener.onCompleted();
                    }
                });
            }
        });
    }

    @Override
    public void savePinCode(PinCode pinCode, final SavePinListener listener) {
        final SavePinCodeCommand command = new SavePinCodeCommand((MailApplication) getAppContext(), getPinCodeManager(), pinCode);
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                listener.onCompleted();
            }
        });
    }

    @Override
    public void terminateSessions(final String login, final MailContentService.Handler2<MailContentService.StringResultListener> handler) {
        final MailboxProfile accountNeedTerminate = getMailboxProfile(login);
        final MailboxContentOps ops = new ProfileSession(accountNeedTerminate);
        final Context context = getAppContext();

        // The group and its params take the login and token before clearPassword runs below, so
        // the request uses the values read here.
        final MailServerCommandGroup terminateSessionFirst = new MailServerCommandGroup(
                context,
                TerminateSessionsCommand.class,
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops)
        );
        terminateSessionFirst.addCommand(new TerminateSessionsCommand(
                context,
                new TerminateSessionsCommand.Params(
                        MailboxContextUtil.getLogin(ops),
                        MailboxContextUtil.getAuthToken(ops)
                )));
        ops.getProfile().clearPassword();

        final OnCommandCompleted resultCallback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final CommandStatus result = (CommandStatus) command.getResult();
                if (NetworkCommand.statusOK(result)) {
                    handler.handle(new MailContentService.Callback<MailContentService.StringResultListener>() {
                        @Override
                        public void call(MailContentService.StringResultListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else if (result instanceof NetworkCommandStatus.ERROR_RETRY_LIMIT_EXCEEDED) {
                    handler.handle(new MailContentService.Callback<MailContentService.StringResultListener>() {
                        @Override
                        public void call(MailContentService.StringResultListener listener) {
                            listener.onNetworkError(result.toString());
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.StringResultListener>() {
                        @Override
                        public void call(MailContentService.StringResultListener listener) {
                            listener.onError(result.toString());
                        }
                    });
                }
            }
        };

        executeWithCallback(terminateSessionFirst, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                // Reads the group's own status, which is the same command passed in here.
                if (NetworkCommand.statusOK(terminateSessionFirst.getResult())) {
                    clearTokens();
                }
                resultCallback.onCommandCompleted(command);
            }

            private void clearTokens() {
                final AccountManager2 accountManager2 = Authenticator.getAccountManagerWrapper(context.getApplicationContext());
                final Account account = new Account(login, "com.my.mail");

                // Five token types, matching the fixed loop count below; each is set to null.
                final String[] tokenTypes = {"ru.pelraro", "security_tokens_extra", "ru.pelraro.mpop.token",
                        "ru.pelraro.oauth2.access", "ru.pelraro.oauth2.refresh"};
                for (int i = 0; i < 5; i++) {
                    accountManager2.setAuthToken(account, tokenTypes[i], null);
                }
                accountManager2.setPassword(account, null);
                // Marks the account unauthorised so a fresh sign-in is needed.
                accountManager2.setUserData(account, "key_unauthorized", "value_unauthorized");
            }
        });
    }

    @Override
    public void saveAttachMoney(AttachMoney money, String login) {
        money.setAccount(login);
        executeCommand(new InsertAttachMoneyCmd(getAppContext(), money));
    }

    @Override
    public void checkPinCode(PinCode pinCode, final CheckPinListener listener) {
        final CheckPinCodeCommand command = new CheckPinCodeCommand(getPinCodeManager(), pinCode);
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final CheckPinStatus result = ((CheckPinCodeCommand) command).getResult();
                listener.onChecked(result);
            }
        });
    }

    @Override
    public <T> void holdWhileRunning(MailContentService.CommandFactory<T> factory) {
        final HoldCommand multiAccountController = new HoldCommand();
        executeCommand(multiAccountController);
        factory.create().observe(Dispatchers.mainThread(), new SimpleObserver<T>() {
            @Override
            public void onComplete() {
                multiAccountController.release();
            }

            @Override
            public void onError(final Exception e) {
                multiAccountController.release();
                // The release happens before the error is passed on to the base observer.
                super.onError(e);
            }
        });
    }

    @Override
    public void loadThreadRepresentations(String login, String threadId, final MailContentService.Handler2<MailContentService.ThreadsListener> listener) {
        final LoadThreadRepresentationsCmd.Params params = new LoadThreadRepresentationsCmd.Params(login, threadId);
        final LoadThreadRepresentationsCmd command = new LoadThreadRepresentationsCmd(getAppContext(), params);
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (DbStatus.statusOK(command.getResult())) {
                    final List representations = ((SendersResult) command.getResult()).getList();
                    listener.handle(new MailContentService.Callback<MailContentService.ThreadsListener>() {
                        @Override
                        public void call(MailContentService.ThreadsListener listener) {
                            listener.onThreadsLoaded(representations);
                        }
                    });
                } else {
                    listener.handle(new MailContentService.Callback<MailContentService.ThreadsListener>() {
                        @Override
                        public void call(MailContentService.ThreadsListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void refreshUserData(final MailboxContentOps ops, final MailContentService.Handler2<MailContentService.CompletedListener> handler) {
        final CommandGroup userCommand = AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops)
        );

        userCommand.addCommand(ConfigurationRepository.from(getAppContext()).getConfiguration().isGolangUserDataEnabled() ?
                new GolangGetUserDataCommand(getAppContext(), new GolangGetUserDataCommand.Params(ops)) :
                new GetUserDataCommand(getAppContext(), new GetUserDataCommand.Params(ops))
        );

        executeWithCallback(userCommand, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                // NO_AUTH or BAD_SESSION clears the password and marks the account unauthorised;
                // an OK result stores the profile, syncs meta-thread options and loads settings;
                // other errors change nothing.
                if (!(command.getResult() instanceof NetworkCommandStatus.NO_AUTH) && !(command.getResult() instanceof NetworkCommandStatus.BAD_SESSION)) {
                    if (command.getResult() instanceof CommandStatus.OK) {
                        final UserData result = (UserData) ((CommandStatus.OK) command.getResult()).getData();
                        saveUserProfile(result);
                        syncMetaThreadOptions(ops.getProfile().getLogin(), result.isMetaThreadsEnabled(), result.getMetaThreadStates());
                        sendEmailParamsCommand(ops);
                    }
                } else {
                    clearAuth(new Account(ops.getProfile().getLogin(), "com.my.mail"), getAppContext());
                }
                // The handler is optional, and when present it hears completion for every outcome.
                if (handler != null) {
                    handler.handle(new MailContentService.Callback<MailContentService.CompletedListener>() {
                        @Override
                        public void call(MailContentService.CompletedListener listener) {
                            listener.onCompleted();
                        }
                    });
                }
            }

            private void clearAuth(final Account account, Context context) {
                final AccountManager2 manager = Authenticator.getAccountManagerWrapper(context.getApplicationContext());
                manager.setPassword(account, null);
                manager.setUserData(account, "key_unauthorized", "value_unauthorized");
            }
        });
    }

    @Override
    public void setUserOption(ContentHolder holder, String code, boolean newValue, final MailContentService.Handler2<MailContentService.OptionChangeListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(code);
        final UserEditCommand command = new UserEditCommandBuilder(getAppContext(), ops).setOption(newValue);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK(command.getResult())) {
                    handler.handle(new MailContentService.Callback<MailContentService.OptionChangeListener>() {
                        @Override
                        public void call(MailContentService.OptionChangeListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.OptionChangeListener>() {
                        @Override
                        public void call(MailContentService.OptionChangeListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        };
        final UserEditWrapperCommand userCommand = new UserEditWrapperCommand(getAppContext(), ops, command);
        final OnAuthCommandCompletedWithListener changeWebHintsCommand = new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback);
        executeWithCallback(userCommand, changeWebHintsCommand);
    }

    @Override
    public CommandObservable<VkCountersInfo> loadVkCounters() {
        final VkSession session = VkAuth.getSession();
        final String accessToken = session != null ? session.getAccessToken() : "";
        final VkCountersCmd.Params params = new VkCountersCmd.Params("messages", accessToken);
        final Command command = new VkCountersCmd(getAppContext(), params);
        return new CommandObservable<>(command.execute(mArbiter), command);
    }

    @Override
    public void applyBatchUpdate(List<String> uidFolders, List<String> folderNames, boolean useParams) {
        executeWithCallback(new BatchUpdateCommand(getAppContext(), getContentOps(), uidFolders, folderNames, useParams), new SyncOrErrorCallback(getAppContext()));
    }

    @Override
    public void runCleanup() {
        executeCommand(DbWriteCommandWrapper.wrap(new CleanupCommand(getAppContext(), getContentOps(), false)));
    }

    /**
     * Logs out the listed profiles with force true, so the arbiter is stopped without waiting.
     * Unlike performLogout, no listeners are notified.
     */
    public void logoutProfiles(final List<MailboxProfile> profiles) {
        LOG2.d("Starting async part of login");

        stopImageLoader();
        runAsyncLogin(new MailContentService.TaskListener() {
            // Filled in onRequestsStopped and run in executeAsync; runAsyncLogin guarantees that
            // order.
            private final CommandGroup command = new CommandGroup();

            @Override
            public void onRequestsStopped() {
                // Caches are cleared and deletion commands queued per profile, all in one group.
                for (final MailboxProfile profile : profiles) {
                    clearProfileCaches(profile);
                    final Application application = getAppContext();
                    command.addCommand(new ClearUserProfileDataCommand(application, profile.getLogin()));
                    command.addCommand(new DeleteProfileCommand(application, profile));
                    command.addCommand(createProfileDeleteCommand(profile));
                    command.addCommand(new ClearUiCacheCommand(getUiCache(), profile.getLogin()));
                    final ImageLoader loader = Locator.from(application).locate(ImageLoaderProvider.class).getLoader(profile.getLogin());
                    if (loader != null) {
                        command.addCommand(loader.createClearCommand(application));
                    }
                }

                clearAllAccountState();
                // Runs after the loop, so every profile is queued for deletion before no account
                // is current.
                setAccount(null);
            }

            @Override
            public void executeAsync(final CommandRunContext exec) {
                CommandCallbacks callbacks = null;
                try {
                    // The immediate dispatcher logs on the SYNC thread; getOrThrow blocks until
                    // all deletions finish, and then the shrink gets one minute.
                    command.execute(exec).observe(Dispatchers.immediate(), new SimpleObserver<Object>() {
                        @Override
                        public void onComplete() {
                            LOG2.d("Async part of login is complete");
                        }
                    }).getOrThrow();

                    callbacks = createShrinkCommand().execute(exec);
                    callbacks.getOrThrow(1L, TimeUnit.MINUTES);
                } catch (TimeoutException e) {
                    LOG2.e("Shrink after logout timeout", e);
                    if (callbacks != null) {
                        callbacks.cancel();
                    }
                } catch (Exception e) {
                    LOG2.e("Shrink after logout exception", e);
                }
            }
        }, true);
    }

    @Override
    public void requestContacts(String authority) {
        final MailboxProfile profile = getContentOps().getProfile();
        if (profile != null) {
            final Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            ContentResolver.requestSync(new Account(profile.getLogin(), "com.my.mail"), authority, extras);
        }
    }

    @Override
    public ServerProperties getServerProperties(MailboxContentOps ops) {
        return widgetHelper.get(ops);
    }

    @Override
    public void createFilter(String login, ContentHolder holder, FilterParameters filterParams, final MailContentService.Handler2<MailContentService.FilterSaveListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(login);
        verifyFolderAccess(holder, filterParams);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final CreateFilterCommand filterCommand = (CreateFilterCommand) command;
                final List result = filterCommand.getFilters();
                if (NetworkCommand.statusOK(filterCommand.getResult())) {
                    handler.handle(new MailContentService.Callback<MailContentService.FilterSaveListener>() {
                        @Override
                        public void call(MailContentService.FilterSaveListener listener) {
                            listener.onSuccess(result);
                        }
                    });
                } else {
                    final String errorMessage = new ErrorMessageEvaluator().evaluate(filterCommand);
                    handler.handle(new MailContentService.Callback<MailContentService.FilterSaveListener>() {
                        @Override
                        public void call(MailContentService.FilterSaveListener listener) {
                            if (filterCommand.isNameConflict()) {
                                listener.onNameConflict(errorMessage);
                            } else if (filterCommand.isInvalidCondition()) {
                                listener.onInvalidCondition(errorMessage);
                            } else {
                                listener.onError(errorMessage);
                            }
                        }
                    });
                }
            }
        };
        executeWithCallback(new CreateFilterCommand(getAppContext(), ops, filterParams), new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback));
    }

    @Override
    public void saveFilter(String login, ContentHolder holder, FilterParameters filterParams, final String id, final MailContentService.Handler2<MailContentService.PairListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(login);
        verifyFolderAccess(holder, filterParams);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final EditFilterCommand filterCommand = (EditFilterCommand) command;
                final boolean ok = NetworkCommand.statusOK(filterCommand.getResult());
                // A clash names the senders of the filter that another filter already has.
                final List<String> clashing = filterCommand.isNameConflict()
                        ? filterParams.getFromEmails() : Collections.<String>emptyList();
                handler.handle(new MailContentService.Callback<MailContentService.PairListener>() {
                    @Override
                    public void call(MailContentService.PairListener listener) {
                        if (ok) {
                            listener.onSuccess(clashing, id);
                        } else {
                            listener.onError(clashing, id);
                        }
                    }
                });
            }
        };
        executeWithCallback(new EditFilterCommand(getAppContext(), ops, filterParams, id), new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback));
    }

    @Override
    public void loadMessageContent(ContentHolder holder, String messageId, final MailContentService.Handler2<MailContentService.MessageContentListener> handler, RequestInitiator requestInitiator, SelectMailContent.ContentType... types) throws AccessibilityException {
        final LoadMailContentCommand.Params params = new LoadMailContentCommand.Params(messageId, getContentOps().getProfile().getLogin(), types);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final LoadMailContentCommand contentCommand = (LoadMailContentCommand) command;
                if (contentCommand.statusOK() && ((CommandStatus.OK) contentCommand.getResult()).getData() != null) {
                    final MailMessageContent data = (MailMessageContent) ((CommandStatus.OK) contentCommand.getResult()).getData();
                    handler.handle(new MailContentService.Callback<MailContentService.MessageContentListener>() {
                        @Override
                        public void call(MailContentService.MessageContentListener listener) {
                            listener.onContentLoaded(data);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.MessageContentListener>() {
                        @Override
                        public void call(MailContentService.MessageContentListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        };
        executeMessageCommand(holder, getCurrentFolderId(), params, callback, requestInitiator);
    }

    @Override
    public void requestTaxi(LinkedHashMap<String, Boolean> savedProfiles, String profileLogin, MetaTaxi navigationMap, final MailContentService.TaxiListener listener) {
        executeWithCallback(new TaxiRequestCommand(getProfileSession(), profileLogin, getAppContext(), navigationMap.getReadableAddress(), navigationMap.getLocale(), savedProfiles),
                new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                listener.onTaxiInfoLoaded(((TaxiRequestCommand) command).getResult());
            }
        });
    }

    @Override
    public void loadUniqueSenders(ContentHolder holder, List<String> values, List<String> imapFolders, final MailContentService.Handler2<MailContentService.SendersListener> handler) {
        final MailboxContentOps ops = getContentOps();
        final String login = ops.getProfile().getLogin();
        final long folderId = ops.getFolderId();
        final GetUniqueSendersByIdsDbCmd command = new GetUniqueSendersByIdsDbCmd(getAppContext(), new GetUniqueSendersByIdsDbCmd.Params(login, folderId, values, imapFolders));
        executeWithCallback(command, createCallbackCommand(holder, new UniqueSendersCallback(handler), getContentOps()));
    }

    @Override
    public void loadServerProperties(MailboxContentOps ops, final MailContentService.ServerPropertiesListener listener, ContentHolder holder) {
        final AuthCommandGroup userCommand = AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops)
        );
        final ServerCommandEmailParams serverParams = new ServerCommandEmailParams(MailboxContextUtil.getLogin(ops), MailboxContextUtil.getAuthToken(ops));
        userCommand.addCommand(new GetServerPropertiesCommand(getAppContext(), serverParams));
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command result) {
                if (NetworkCommand.statusOK(result.getResult())) {
                    // The data is read from the group, which is the command handed to this
                    // callback.
                    final GetServerPropertiesCommand.Result info = (GetServerPropertiesCommand.Result) ((CommandStatus.OK) userCommand.getResult()).getData();
                    final ServerProperties props = new ServerPropertiesMapper().map(info);
                    listener.onPropertiesLoaded(props);
                } else {
                    listener.onError();
                }
            }
        };
        executeWithCallback(userCommand, new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback));
    }

    @Override
    public void loadCachedAds(final MailContentService.CachedAdsListener listener) {
        executeWithCallback(new LoadCachedAdsCommand(getAppContext()), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (command.getResult() == null) {
                    listener.onError();
                    return;
                }
                final AdsResponse ad = ((LoadCachedAdsCommand) command).getResult().getAds();
                if (ad != null) {
                    listener.onAdsLoaded(ad);
                } else {
                    listener.onError();
                }
            }
        });
    }

    @Override
    public void packFile(File file, File workerDir, final MailContentService.Handler2<MailContentService.FileListener> handler) {
        final PackFileCommand.Params params = new PackFileCommand.Params(file.getName(), file.getParentFile().getAbsolutePath(), workerDir);
        final PackFileCommand filePackCommand = new PackFileCommand(getAppContext(), params);
        final ErrorProtectedCommand errorProtectedCommand = new ErrorProtectedCommand(filePackCommand);
        executeWithCallback(errorProtectedCommand, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                notifyFileResult(handler, command);
            }
        });
    }

    /**
     * The sync type follows the current profile's mail sync setting and the current folder is
     * attached, before force and expedited are added by requestOfflineSync.
     */
    public void requestSyncOfflineData(String login, Bundle extras) {
        LOG2.d("requestSyncOfflineData login=" + login);
        final String offlineSyncType = ThreadPreferenceActivity.usesCommonMailSync(getContentOps().getProfile()) ? "sync_type_common_mail" : "sync_type_imap";
        final long folderId = getCurrentFolderId();
        extras.putString("sync_type_extra", offlineSyncType);
        extras.putLong("sync_folder_extra", folderId);
        requestOfflineSync(login, extras);
    }

    @Override
    public void loadId(final MailContentService.Handler2<MailContentService.StringSuccessListener> handler) {
        final LoadIdCommand command = new LoadIdCommand(getAppContext());
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK(command.getResult())) {
                    final String capcode = (String) ((CommandStatus) command.getResult()).getData();
                    handler.handle(new MailContentService.Callback<MailContentService.StringSuccessListener>() {
                        @Override
                        public void call(MailContentService.StringSuccessListener listener) {
                            listener.onSuccess(capcode);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadAddressbookEmailsRemote(ContentHolder holder, MailContentService.Handler2<MailContentService.CollectionListener> handler, ProgressListener<GetEmailsInAddressbookCmd.ProgressData> progress, String... paths) throws AccessibilityException {
        final MailboxContentOps ops = getContentOps();
        final GetEmailsInAddressbookCmd command = GetEmailsInAddressbookCmd.createRemote(getAppContext(), ops, progress, paths);
        executeWithCallback(command, createAddressBookCallback(handler));
    }

    @Override
    public FolderAccessor getFolderAccessor() {
        return folderAccess;
    }

    @Override
    public FoldersRepository getFoldersRepository() {
        return folderAccess;
    }

    @Override
    public void countMessagesForRemove(ContentHolder holder, List<String> ids, List<String> folders, boolean markAsSpam, final MailContentService.Handler2<MailContentService.RemoveCountListener> handler) throws AccessibilityException {
        executeWithCallback(new CountMessagesForRemoveCommand(getAppContext(), getContentOps(), ids, folders, markAsSpam),
                createCallbackCommand(holder, new RemoveCountCallback(handler), getContentOps()));
    }

    @Override
    public void loadFiltersFromDb(String login, final MailContentService.Handler2<MailContentService.FilterListListener> handler) {
        final GetFiltersCommand command = new GetFiltersCommand(getAppContext(), login);
        final DbCommandWrapper cmd = DbCommandWrapper.wrap(command);
        executeWithCallback(cmd, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (!DbStatus.statusOK(command.getResult())) {
                    handler.handle(new MailContentService.Callback<MailContentService.FilterListListener>() {
                        @Override
                        public void call(MailContentService.FilterListListener listener) {
                            listener.onError();
                        }
                    });
                } else {
                    final List filters = ((SendersResult) command.getResult()).getList();
                    handler.handle(new MailContentService.Callback<MailContentService.FilterListListener>() {
                        @Override
                        public void call(MailContentService.FilterListListener listener) {
                            listener.onFiltersLoaded(filters);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void updateFolder(final MailBoxFolder folder) {
        executeCommand(new UpdateFolderCommand(getAppContext(), folder));
    }

    @Override
    public void removeAccountListener(MailContentService.AccountListener listener) {
        loginListeners.remove(listener);
    }

    @Override
    public void renameFolder(ContentHolder holder, final MailBoxFolder folder, final MailContentService.Handler2<MailContentService.FolderEditListener> handler) throws AccessibilityException {
        // The folder's account may differ from the current one
        MailboxProfile profile = getMailboxProfile(folder.getAccountName());
        final MailboxContentOps ops = new ProfileSession(profile);
        AccessController errors = new AccessController(getAppContext(), ops, this);
        errors.withAuth().withNetwork().withAccount().checkFolder(folder);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK(command.getResult())) {
                    handler.handle(new MailContentService.Callback<MailContentService.FolderEditListener>() {
                        @Override
                        public void call(MailContentService.FolderEditListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    final String errorMessage = new ErrorMessageEvaluator().evaluate(command);
                    if (command.getResult() instanceof MailCommandStatus.ERROR_FOLDER_NOT_EXIST) {
                        handler.handle(new MailContentService.Callback<MailContentService.FolderEditListener>() {
                            @Override
                            public void call(MailContentService.FolderEditListener listener) {
                                listener.onFolderNotExist(errorMessage);
                            }
                        });
                    } else {
                        handler.handle(new MailContentService.Callback<MailContentService.FolderEditListener>() {
                            @Override
                            public void call(MailContentService.FolderEditListener listener) {
                                listener.onError(errorMessage);
                            }
                        });
                    }
                }
            }
        };
        final CommandGroup commands = new MailServerCommandGroup(
                getAppContext(),
                UpdateFolder.class,
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops)
        );
        commands.addCommand(new UpdateFolder(
                getAppContext(),
                new UpdateFolder.Params(
                        folder.getId(),
                        folder.getName(),
                        MailboxContextUtil.getLogin(ops),
                        MailboxContextUtil.getAuthToken(ops)
                )
        ));
        LoadMailsParams params = new LoadMailsParams<>(ops, 0L, 0, 0);
        commands.addCommand(LoadMailsCommandFactory.from(getAppContext()).create(params));
        executeWithCallback(
                commands,
                new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback)
        );
    }

    @Override
    public void removeStateListener(MailContentService.SimpleCompletionListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void applyConfiguration() {
        Configuration configuration = Locator.from(getAppContext()).locate(ConfigurationRepository.class).getConfiguration();
        executeCommand(new ApplyConfigurationCommand(getAppContext(), configuration));
    }

    /**
     * PostLoginCallback runs ensureFolderValid after the folders load.
     */
    protected void loadMailboxFolders(final ContentHolder holder, final MailboxContentOps ops, MailboxProfile profile) {
        executeWithCallback(new LoadFoldersCommand(getAppContext(), ops), new PostLoginCallback(holder, profile, this));
    }

    @Override
    public boolean isAccountAcceptReceiveNewsletter(String login) {
        final Account account = new Account(login, "com.my.mail");
        final AccountManager2 accountManager2 = Authenticator.getAccountManagerWrapper(getAppContext());
        return Boolean.parseBoolean(accountManager2.getUserData(account, "accept_receive_newsletter"));
    }

    @Override
    public Cancelable checkPayment(String id, String dateTimeString, String destinationPath, final long folderId, final MailContentService.PaymentCheckListener pairListener) {
        final PaymentCheckCommand.Params params = new PaymentCheckCommand.Params(dateTimeString, destinationPath, id, getActiveLogin());
        final PaymentCheckCommand command = new PaymentCheckCommand(getAppContext(), params);
        return executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                if (pairListener != null) {
                    if (result instanceof CommandStatus.OK) {
                        final PaymentCheckCommand.Result data = (PaymentCheckCommand.Result) ((CommandStatus.OK) result).getData();
                        pairListener.onPaymentChecked(data.getStatus(), data.getAmount(), folderId);
                    } else if (!command.isCancelled()) {
                        pairListener.onPaymentCheckFailed(folderId);
                    }
                }
            }
        });
    }

    @Override
    public void setAccountAcceptReceiveNewsletter(String login, boolean isAccept) {
        final Account account = new Account(login, "com.my.mail");
        final AccountManager2 accountManager2 = Authenticator.getAccountManagerWrapper(getAppContext());
        accountManager2.setUserData(account, "accept_receive_newsletter", Boolean.toString(isAccept));
    }

    @Override
    public boolean hasAcceptedPrivacyAgreement(final String login) {
        return CommonDataManager.isPrivacyAgreementAccepted(getAppContext(), login);
    }

    @Override
    public void deleteAccount(ContentHolder holder, final String code, final MailContentService.Handler2<MailContentService.TokensSendListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(code);
        final OnCommandCompleted commandCallback = new TokensSendCallback(handler);
        final DeleteAccountCommand command = new DeleteAccountCommand(getAppContext(), new DeleteAccountCommand.Params(ops));
        executeWithCallback(AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops),
                command
        ), new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, commandCallback));
    }

    @Override
    public void loadMessageWithBanners(ContentHolder holder, HeaderInfo headerInfo, RequestInitiator requestInitiator, final MailContentService.Handler2<MailContentService.MessageBannersListener> handler, SelectMailContent.ContentType... types) throws AccessibilityException {
        final LoadMailContentCommand.Params params = createMessageCommandParams(headerInfo, types);
        checkFolderAccess(holder, headerInfo.getFolderId());
        final MailboxContentOps ops = getContentOps();
        final BannersContentCollector collector = new BannersContentCollector(handler);
        // If the message command is cancelled, no message stage is recorded and the handler is
        // never called.
        final OnAuthCommandCompletedWithListener callbackCommand = createCallbackCommand(holder, new MessageContentCallback(collector), ops);
        final Application application = getAppContext();
        final LoadMailContentCommand messageCommand = new LoadMailContentCommand(application, ops, params, requestInitiator);
        final BannersAdvertisingContentInfo topBannerInfo = createBannerInfo(AdLocation.withType(AdLocation.Type.MSG_BODY), headerInfo);
        final BannersAdvertisingContentInfo bottomBannerInfo = createBannerInfo(AdLocation.withType(AdLocation.Type.MESSAGEBELOW), headerInfo);
        // Banner callbacks run whatever the status; a failed query stores null as that banner.
        executeWithCallback(topBannerInfo.acceptVisitor(new BannersContentVisitor(application)), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final BannersContent content = extractBannersContent((SelectBannersContent) command);
                collector.setTopBanner(content);
            }
        });
        executeWithCallback(bottomBannerInfo.acceptVisitor(new BannersContentVisitor(application)), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final BannersContent content = extractBannersContent((SelectBannersContent) command);
                collector.setBottomBanner(content);
            }
        });
        executeWithCallback(messageCommand, callbackCommand);
    }

    @Override
    public CommandObservable<List<AccountListItem>> loadAccountItems(List<AccountFolderKey> keys) {
        final Command command = new LoadAccountItemsCommand(getAppContext(), keys);
        final CommandCallbacks callbacks = command.execute(mArbiter);
        return new CommandObservable<>(callbacks, command);
    }

    @Override
    public MailBoxFolder getFolder(ContentHolder holder, long folderId) {
        return getFolder(holder, folderId, getContentOps().getProfile());
    }

    @Override
    public Cancelable collectDebugInformation(final MailContentService.Handler2<MailContentService.DebugInfoListener> handler) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        final String filename = "debug_information_" + format.format(new Date()) + ".zip";
        final CollectDebugInfoCommand command = new CollectDebugInfoCommand(getAppContext(), filename);
        return executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (!command.isCancelled() && (command.getResult() instanceof CommandStatus.OK)) {
                    final File data = (File) ((CommandStatus) command.getResult()).getData();
                    handler.handle(new MailContentService.Callback<MailContentService.DebugInfoListener>() {
                        @Override
                        public void call(MailContentService.DebugInfoListener listener) {
                            listener.onDebugInfoCollected(data);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.DebugInfoListener>() {
                        @Override
                        public void call(MailContentService.DebugInfoListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public CommandObservable<LastSeenInfo> loadUsersLastSeen(final MailboxContentOps ops, List<String> values) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final UsersLastSeenRequest.Params params = new UsersLastSeenRequest.Params(values, ops);
        final Command command = new UsersLastSeenRequest(getAppContext(), params);
        return new CommandObservable<>(command.execute(mArbiter), command);
    }

    @Override
    public CommandObservable saveMetaThreadStates(List<MetaThreadEnableState> params) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final Command command = DbWriteCommandWrapper.wrap(new SaveMetaThreadStatesCommand(getAppContext(), getContentOps(), params));
        final CommandCallbacks callbacks = command.execute(mArbiter);
        return new CommandObservable<>(callbacks, command);
    }

    @Override
    public List<MailBoxFolder> getFoldersWithVirtual(ContentHolder holder) throws AccessibilityException {
        final ArrayList refSrcFolders = new ArrayList<>(loadFolders(holder));
        return VirtualFoldersContainer.addVirtualFolders(getAppContext(),
                getContentOps().isAllowed(AccessRule.VIRTUAL_FOLDERS, new Void[0]),
                refSrcFolders);
    }

    @Override
    public void clearMailItems(String login) {
        final TimeProvider timeProvider = TimeProviderFactory.from(getAppContext()).get();
        executeCommand(new ClearMailItemsDbCommand(getAppContext(), login, timeProvider));
    }

    @Override
    public void loadAssets(List<String> ids, final MailContentService.Handler2<MailContentService.ListResultListener> handler) {
        final LoadAssetsCommand command = new LoadAssetsCommand(getAppContext(), ids);
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                notifyListLoaded(handler, command);
            }
        });
    }

    /**
     * Returns another account than the current one, or null.
     */
    public MailboxProfile getOtherProfile() {
        return findOtherProfile(getProfileSession().getProfile());
    }

    @Override
    public void markFolderRead(MailBoxFolder folder, final MailContentService.Handler2<MailContentService.CompletedListener> handler) {
        executeWithCallback(SyncActionType.CHANGE_MAIL_FOLDER_MARK.getAddActionsFactory().create(
                getAppContext(), getContentOps(),
                MarkFoldersParams.create(Collections.singletonList(folder), MarkOperation.UNREAD_UNSET)
        ), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                handler.handle(new MailContentService.Callback<MailContentService.CompletedListener>() {
                    @Override
                    public void call(MailContentService.CompletedListener listener) {
                        listener.onCompleted();
                    }
                });
            }
        });
    }

    @Override
    public CommandObservable<List<Contact>> loadAllContacts() throws AccessibilityException {
        return loadContacts(0, true);
    }

    @Override
    public void setReceiveNewslettersCheckboxShown() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        prefs.edit().putBoolean("was_shown_receive_newslatters_checkbox", true).apply();
    }

    @Override
    public void loadFilter(final String filterName, final String accountName, final MailContentService.Handler2<MailContentService.FilterListener> handler) {
        final AccountBoundParams params = new AccountBoundParams<>(filterName, accountName);
        final GetFilterCommand command = new GetFilterCommand(getAppContext(), params);
        final DbCommandWrapper cmd = DbCommandWrapper.wrap(command);
        executeWithCallback(cmd, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if ((command instanceof DbCommandWrapper) && ((DbCommandWrapper) command).getWrappedClass().equals(GetFilterCommand.class) && DbStatus.statusOK(command.getResult())) {
                    final Filter filter = (Filter) ((SendersResult) command.getResult()).getItem();
                    handler.handle(new MailContentService.Callback<MailContentService.FilterListener>() {
                        @Override
                        public void call(MailContentService.FilterListener listener) {
                            listener.onFilterLoaded(filter);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.FilterListener>() {
                        @Override
                        public void call(MailContentService.FilterListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void sendChangePhoneToken(ContentHolder holder, String code, String oldPhoneValue, String newPhoneValue, final MailContentService.Handler2<MailContentService.TokensSendListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(code);
        final OnCommandCompleted commandCallback = new TokensSendCallback(handler);
        final TokensSendCommand command = new TokensSendCommand(getAppContext(), new TokensSendCommand.Params(
                ops,
                oldPhoneValue,
                TokensSendCommand.Target.CHANGE_PHONE,
                newPhoneValue
        ));
        executeWithCallback(AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops),
                command
        ), new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, commandCallback));
    }

    /**
     * Returns the first profile in getProfiles order that does not equal the one given, or null;
     * with a null argument it returns the first profile.
     */
    public MailboxProfile findOtherProfile(MailboxProfile exceptProfile) {
        final List<MailboxProfile> profiles = getProfiles();
        for (final MailboxProfile profile : profiles) {
            if (!profile.equals(exceptProfile)) {
                return profile;
            }
        }
        return null;
    }

    @Override
    public void loadFoldersForFilter(String ownerLogin, final MailContentService.Handler2<DataManager.FoldersForFilterListener> handler) {
        final String sortField = "index";
        final LoadOrderedFoldersForFilter command = new LoadOrderedFoldersForFilter(getAppContext(), ownerLogin, sortField);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if ((command instanceof DbCommandWrapper) && ((DbCommandWrapper) command).getWrappedClass().equals(LoadOrderedFoldersForFilter.class) && DbStatus.statusOK(command.getResult())) {
                    final List filterItems = ((SendersResult) command.getResult()).getList();
                    handler.handle(new MailContentService.Callback<DataManager.FoldersForFilterListener>() {
                        @Override
                        public void call(DataManager.FoldersForFilterListener listener) {
                            listener.onFoldersLoaded(filterItems);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<DataManager.FoldersForFilterListener>() {
                        @Override
                        public void call(DataManager.FoldersForFilterListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        };
        executeWithCallback(DbCommandWrapper.wrap(command), callback);
    }

    @Override
    public void loadPushFilters(final MailContentService.Handler2<MailContentService.FilterAccessorListener> handler) {
        final LoadFiltersDbCommand command = new LoadFiltersDbCommand(getAppContext());
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (DbStatus.statusOK(command.getResult())) {
                    final FilterAccessor accessor = (FilterAccessor) ((SendersResult) command.getResult()).getObject();
                    handler.handle(new MailContentService.Callback<MailContentService.FilterAccessorListener>() {
                        @Override
                        public void call(MailContentService.FilterAccessorListener listener) {
                            listener.onSuccess(accessor);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.FilterAccessorListener>() {
                        @Override
                        public void call(MailContentService.FilterAccessorListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public CommandObservable validateFilter(FilterParameters filterParameters) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final MailboxContentOps ops = getContentOps();
        final Command cmd = new ValidateFilterCommand(getAppContext(), ops, filterParameters);
        return new CommandObservable<>(cmd.execute(mArbiter), cmd);
    }

    @Override
    public boolean isAcceptReceiveNewsletters() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        return prefs.getBoolean("is_accept_receive_newslatters", false);
    }

    @Override
    public void changePhone(ContentHolder holder, String code, String oldEmailValue, String newEmailValue, final MailContentService.Handler2<MailContentService.TokensSendListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(code);
        final OnCommandCompleted commandCallback = new TokensSendCallback(handler);
        final ChangePhoneCommand command = new ChangePhoneCommand(getAppContext(), new ChangePhoneCommand.Params(
                ops,
                oldEmailValue,
                newEmailValue
        ));
        executeWithCallback(AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops),
                command
        ), new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, commandCallback));
    }

    @Override
    public void createFolder(ContentHolder holder, MailBoxFolder folder, final MailContentService.Handler2<DataManager.CreateFolderListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(folder.getAccountName());
        final CommandGroup commands = new MailServerCommandGroup(
                getAppContext(),
                CreateFolder.class,
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops)
        );
        commands.addCommand(new CreateFolder(
                getAppContext(),
                new CreateFolder.Params(
                        folder.getName(),
                        MailboxContextUtil.getLogin(ops),
                        MailboxContextUtil.getAuthToken(ops)
                )
        ));
        LoadMailsParams params = new LoadMailsParams<>(ops, 0L, 0, 0);
        commands.addCommand(LoadMailsCommandFactory.from(getAppContext()).create(params));

        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK(command.getResult())) {
                    handler.handle(new MailContentService.Callback<DataManager.CreateFolderListener>() {
                        @Override
                        public void call(DataManager.CreateFolderListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    final String errorMessage = new ErrorMessageEvaluator().evaluate(command);
                    handler.handle(new MailContentService.Callback<DataManager.CreateFolderListener>() {
                        @Override
                        public void call(DataManager.CreateFolderListener listener) {
                            listener.onError(errorMessage);
                        }
                    });
                }
            }
        };
        executeWithCallback(
                commands,
                new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback)
        );
    }

    @Override
    public void setWasLogin() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        prefs.edit().putBoolean("was_login", true).apply();
    }

    @Override
    public List<MailboxProfile> loadAccounts() {
        final RequestArbiter arbitor = Locator.locate(getAppContext(), RequestArbiter.class);
        final Command<Void, SendersResult<MailboxProfile, String>> command = new LoadAccountsInMailCacheCmd(getAppContext());
        try {
            final SendersResult<MailboxProfile, String> result = (SendersResult) command.execute(arbitor).getOrThrow();
            if (!result.isFailed()) {
                return result.getList();
            }
        } catch (InterruptedException | ExecutionException e) {
            LOG2.e(e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    @Override
    public void loadAccountItemsAsync(List<AccountFolderKey> accountFolderIndices, final MailContentService.Handler2<AccountItems.Listener> handler) {
        executeWithCallback(new LoadAccountItemsCommand(getAppContext(), accountFolderIndices), new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                final List listItems = result != null ? (List) result : null;
                handler.handle(new MailContentService.Callback<AccountItems.Listener>() {
                    @Override
                    public void call(AccountItems.Listener listener) {
                        listener.onCompleted(listItems);
                    }
                });
            }
        });
    }

    @Override
    public CommandObservable<List<Contact>> loadContactsWithLimit(int limit) throws AccessibilityException {
        return loadContacts(limit, false);
    }

    @Override
    public void resolveUrl(String dest, MailContentService.VoidResultListener listener) {
        executeCommand(new ResolveUrlCommand(getAppContext(), dest, listener));
    }

    @Override
    public CommandObservable<List<Contact>> loadRecentContacts(int limit) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final MailboxProfile profile = getContentOps().getProfile();
        final LoadRecentContactsCommand.Params params = new LoadRecentContactsCommand.Params(limit, profile.getLogin());
        final Command command = new LoadRecentContactsCommand(getAppContext(), params);
        return new CommandObservable<>(command.execute(mArbiter), command);
    }

    @Override
    public Cancelable saveAttachments(Collection<AttachInformation> attaches, String email, String message, Uri path, ProgressListener<DownloadAttachesCommand.Progress> progress, final MailContentService.Handler2<MailContentService.MapListener> handler) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount().checkPermission(Permission.WRITE_EXTERNAL_STORAGE);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                if (NetworkCommand.statusOK(result)) {
                    final Map data = (Map) ((CommandStatus.OK) result).getData();
                    handler.handle(new MailContentService.Callback<MailContentService.MapListener>() {
                        @Override
                        public void call(MailContentService.MapListener listener) {
                            listener.onAttachesSaved(data);
                        }
                    });
                } else if (result instanceof MailCommandStatus.ERROR_ATTACH_NOT_FOUND) {
                    handler.handle(new MailContentService.Callback<MailContentService.MapListener>() {
                        @Override
                        public void call(MailContentService.MapListener listener) {
                            listener.onAttachNotFound();
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.MapListener>() {
                        @Override
                        public void call(MailContentService.MapListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        };
        final DownloadAttachesCommand command = new DownloadAttachesCommand(getAppContext(), getContentOps(), attaches, email, message, path, progress);
        return executeWithCallback(command, callback);
    }

    @Override
    public void resetFolder() {
        selectFolder(0L);
        notifyStateChanged();
    }

    @Override
    public void confirmDeleteAccount(ContentHolder holder, final String code, String oldPhoneValue, String oldCodeValue, final MailContentService.Handler2<MailContentService.DeleteAccountConfirmListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(code);
        final DeleteAccountConfirmCommand userCommand = new DeleteAccountConfirmCommand<DeleteAccountConfirmCommand.Params, EmptyResult>(getAppContext(), new DeleteAccountConfirmCommand.Params(
                ops,
                oldPhoneValue,
                oldCodeValue
        )) {
            @Override
            protected EmptyResult onPostExecuteRequest(NetworkCommand.Response response) {
                return new EmptyResult();
            }
        };

        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final CommandStatus result = (CommandStatus) command.getResult();
                if (result instanceof CommandStatus.OK) {
                    handler.handle(new MailContentService.Callback<MailContentService.DeleteAccountConfirmListener>() {
                        @Override
                        public void call(MailContentService.DeleteAccountConfirmListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    final RequestError requestError = toRequestError(result);
                    handler.handle(new MailContentService.Callback<MailContentService.DeleteAccountConfirmListener>() {
                        @Override
                        public void call(MailContentService.DeleteAccountConfirmListener listener) {
                            listener.onRequestError(requestError);
                        }
                    });
                }
            }
        };

        final OnAuthCommandCompletedWithListener deleteAccountCommand = new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback);
        final AuthCommandGroup serverCommand = AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops),
                userCommand
        );

        executeWithCallback(serverCommand, deleteAccountCommand);
    }

    @Override
    public void checkAddressBook(String login, final MailContentService.Handler2<MailContentService.BooleanListener> handler) {
        final CheckAddressBookCommand command = new CheckAddressBookCommand(getAppContext(), login);
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final CheckAddressBookCommand.Result result = ((CheckAddressBookCommand) command).getResult();
                final boolean isLoadEnable = result.isSynced() || !result.isEnabled();
                handler.handle(new MailContentService.Callback<MailContentService.BooleanListener>() {
                    @Override
                    public void call(MailContentService.BooleanListener listener) {
                        listener.onResult(isLoadEnable);
                    }
                });
            }
        });
    }

    @Override
    public void forceThreadsSetting(String login, boolean activateOnMessageState, HelperUpdater.Listener state) {
        updateThreadHelper(login, activateOnMessageState, state, false, true);
    }

    @Override
    public void loadAliasesAsync(final MailContentService.Handler2<MailContentService.AliasesListener> handler) {
        final LoadAliasesFromDbCmd command = new LoadAliasesFromDbCmd(getAppContext());
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                if (DbStatus.statusOK(result)) {
                    handler.handle(new MailContentService.Callback<MailContentService.AliasesListener>() {
                        @Override
                        public void call(MailContentService.AliasesListener listener) {
                            listener.onCompleted(((SendersResult) result).getList());
                        }
                    });
                }
            }
        });
    }

    @Override
    public List<MailBoxFolder> getFolders(ContentHolder holder) throws AccessibilityException {
        return loadFolders(holder);
    }

    @Override
    public boolean wasLogin() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        return prefs.getBoolean("was_login", false);
    }

    @Override
    public void confirmPhoneToken(ContentHolder holder, String code, String oldEmailValue, String oldCodeValue, final MailContentService.Handler2<MailContentService.PhoneConfirmListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(code);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final CommandStatus result = (CommandStatus) command.getResult();
                if (result instanceof CommandStatus.OK) {
                    final String token = ((ConfirmPhoneTokenCommand.Result) result.getData()).getToken();
                    handler.handle(new MailContentService.Callback<MailContentService.PhoneConfirmListener>() {
                        @Override
                        public void call(MailContentService.PhoneConfirmListener listener) {
                            listener.onSuccess(token);
                        }
                    });
                } else {
                    final RequestError requestError = toRequestError(result);
                    handler.handle(new MailContentService.Callback<MailContentService.PhoneConfirmListener>() {
                        @Override
                        public void call(MailContentService.PhoneConfirmListener listener) {
                            listener.onRequestError(requestError);
                        }
                    });
                }
            }
        };

        final ConfirmPhoneTokenCommand userCommand = new ConfirmPhoneTokenCommand(getAppContext(), new DeleteAccountConfirmCommand.Params(
                ops,
                oldEmailValue,
                oldCodeValue
        ));

        executeWithCallback(AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops),
                userCommand
        ), new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback));
    }

    /**
     * Queues a folder-move sync action with the trash id as destination; completion is reported
     * whatever the outcome.
     */
    @Override
    public void moveFolderContent(MailBoxFolder folder, final MailContentService.Handler2<MailContentService.CompletedListener> handler) {
        // Moves folder content to the Trash.
        executeWithCallback(SyncActionType.CHANGE_MAIL_FOLDER_MOVE.getAddActionsFactory().create(
                getAppContext(), getContentOps(),
                MoveFoldersParams.create(Collections.singletonList(folder), MailBoxFolder.ID_TRASH)),
                new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                handler.handle(new MailContentService.Callback<MailContentService.CompletedListener>() {
                    @Override
                    public void call(MailContentService.CompletedListener listener) {
                        listener.onCompleted();
                    }
                });
            }
        });
    }

    @Override
    public void updateMailInfo(String snoozeUid, String account) {
        executeCommand(new UpdateMailInfoCommand(getAppContext(), getContentOps(), snoozeUid, account));
    }

    @Override
    public void changeMetaThread(long folderId, String uid, boolean snoozeChange) {
        executeCommand(SyncActionType.CHANGE_MAIL_META_THREAD.getAddActionsFactory().create(getAppContext(), getContentOps(),
                new MetaThreadParams(folderId, uid, snoozeChange)));
    }

    @Override
    public boolean hasServerProperties(MailboxContentOps ops) {
        return widgetHelper.contains(ops);
    }

    @Override
    public List<MailBoxFolder> getFoldersForOwner(ContentHolder holder, String owner, final boolean withVirtualFolders, boolean withSubFolders) throws AccessibilityException {
        final List<MailBoxFolder> allFolders = new ArrayList<MailBoxFolder>(loadFolders(holder));
        final List<MailBoxFolder> folders = new ArrayList<MailBoxFolder>();
        for (final MailBoxFolder folder : allFolders) {
            final String folderOwner = folder.getOwner();
            final boolean own = owner == null && folderOwner == null;
            final boolean notMine = owner != null && owner.equalsIgnoreCase(folderOwner);
            if (own || (withSubFolders ? notMine : notMine && folder.hasParent())) {
                folders.add(folder);
            }
        }
        return withVirtualFolders ? VirtualFoldersContainer.addVirtualFolders(getAppContext(),
                getContentOps().isAllowed(AccessRule.VIRTUAL_FOLDERS, new Void[0]), folders) : folders;
    }

    @Override
    public void loadSendMessageParams(final long param, final MailContentService.Handler2<MailContentService.SendParamsListener> handler) {
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command result) {
                final SendMessagePersistParamsImpl params = (SendMessagePersistParamsImpl) ((SendersResult) ((SelectSendMessagePersistParamsById) result).getResult()).getObject();
                if (params != null) {
                    handler.handle(new MailContentService.Callback<MailContentService.SendParamsListener>() {
                        @Override
                        public void call(MailContentService.SendParamsListener listener) {
                            listener.onParamsLoaded(params);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.SendParamsListener>() {
                        @Override
                        public void call(MailContentService.SendParamsListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        };

        executeWithCallback(new SelectSendMessagePersistParamsById(getAppContext(), param), callback);
    }

    @Override
    public void deleteFile(File tempAttachDir) {
        executeCommand(new DeleteFilesCommand(Collections.singletonList(tempAttachDir)));
    }

    @Override
    public boolean isReceiveNewslettersSelected(String email) {
        final Account account = new Account(email, "com.my.mail");
        final AccountManager2 accountManager = Authenticator.getAccountManagerWrapper(getAppContext());
        return Boolean.parseBoolean(accountManager.getUserData(account, "was_selected_receive_newsletters"));
    }

    @Override
    public MailBoxFolder getFolder(ContentHolder holder, long folderId, MailboxProfile profile) {
        if (VirtualFoldersContainer.isVirtual(folderId)) {
            return VirtualFoldersContainer.getFolder(folderId);
        }
        final FoldersCache foldersCache = getCache().getFolderCache();
        if (profile == null) {
            return foldersCache.getById(folderId);
        }
        final MailBoxFolder folder = foldersCache.get(folderId, profile.getLogin());
        if (folder == null) {
            loadMailboxFolders(holder, getContentOps(), profile);
        }
        return folder;
    }

    @Override
    public CommandCallbacks<List<SendMessagePersistParamsImpl>> selectOutdatedSendingMessages() {
        final SelectOutdatedSendingMessagesForNotification command = new SelectOutdatedSendingMessagesForNotification(getAppContext());
        return executeCommand(command).map(new ResultMapper<>());
    }

    @Override
    public void loadFiles(int parentFolderId, FileTypeFilter filter, final MailContentService.Handler2<MailContentService.ArrayListener> handler) {
        final LoadFilesCommand command = new LoadFilesCommand(parentFolderId, filter);
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final ArrayList result = (ArrayList) command.getResult();
                handler.handle(new MailContentService.Callback<MailContentService.ArrayListener>() {
                    @Override
                    public void call(MailContentService.ArrayListener listener) {
                        listener.onFilesLoaded(result);
                    }
                });
            }
        });
    }

    @Override
    public void confirmCode(ContentHolder holder, final String code, String oldPhoneValue, String oldCodeValue, final MailContentService.Handler2<MailContentService.StringRequestListener2> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(code);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final CommandStatus result = (CommandStatus) command.getResult();
                if (NetworkCommand.statusOK(result)) {
                    final String token = ((ConfirmCodeCommand.Result) result.getData()).getToken();
                    handler.handle(new MailContentService.Callback<MailContentService.StringRequestListener2>() {
                        @Override
                        public void call(MailContentService.StringRequestListener2 listener) {
                            listener.onSuccess(token);
                        }
                    });
                } else {
                    final RequestError requestError = toRequestError(result);
                    handler.handle(new MailContentService.Callback<MailContentService.StringRequestListener2>() {
                        @Override
                        public void call(MailContentService.StringRequestListener2 listener) {
                            listener.onRequestError(requestError);
                        }
                    });
                }
            }
        };

        final ConfirmCodeCommand userCommand = new ConfirmCodeCommand(getAppContext(), new DeleteAccountConfirmCommand.Params(
                ops,
                oldPhoneValue,
                oldCodeValue
        ));

        executeWithCallback(AuthCommandGroup.create(
                getAppContext(),
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops),
                userCommand
        ), new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback));
    }

    @Override
    public void loadMessageContentByHeader(ContentHolder holder, HeaderInfo headerInfo, final MailContentService.Handler2<MailContentService.MessageContentErrorListener> handler, RequestInitiator requestInitiator, SelectMailContent.ContentType... types) throws AccessibilityException {
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (((LoadMailContentCommand) command).statusOK()) {
                    final MailMessageContent content = (MailMessageContent) ((CommandStatus.OK) command.getResult()).getData();
                    handler.handle(new MailContentService.Callback<MailContentService.MessageContentErrorListener>() {
                        @Override
                        public void call(MailContentService.MessageContentErrorListener listener) {
                            listener.onContentLoaded(content);
                        }
                    });
                } else if (command.getResult() instanceof MailCommandStatus.NO_MSG) {
                    handler.handle(new MailContentService.Callback<MailContentService.MessageContentErrorListener>() {
                        @Override
                        public void call(MailContentService.MessageContentErrorListener listener) {
                            listener.onMessageNotFound();
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.MessageContentErrorListener>() {
                        @Override
                        public void call(MailContentService.MessageContentErrorListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        };
        final LoadMailContentCommand.Params params = createMessageCommandParams(headerInfo, types);
        executeMessageCommand(holder, headerInfo.getFolderId(), params, callback, requestInitiator);
    }

    @Override
    public void saveAttachmentsToCloud(ContentHolder holder, final MailContentService.Handler2<MailContentService.AttachListener> handler, Collection<Attach> attaches, final String code) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final MailboxContentOps ops = getContentOps();
        final CommandGroup saveAttachmentCommand = new MailServerCommandGroup(
                getAppContext(),
                SaveAttachmentsToCloudCommand.class,
                MailboxContextUtil.getLogin(ops),
                MailboxContextUtil.getAuthToken(ops)
        );
        final SaveAttachmentsToCloudCommand.Params params = new SaveAttachmentsToCloudCommand.Params(ops, attaches, code);
        saveAttachmentCommand.addCommand(new SaveAttachmentsToCloudCommand(getAppContext(), params));
        executeWithCallback(saveAttachmentCommand, new OnCommandCompleted() {

            @Override
            public void onCommandCompleted(Command command) {
                final Object result = command.getResult();
                if (NetworkCommand.statusOK(result)) {
                    final SaveAttachmentsToCloudCommand.Result data = (SaveAttachmentsToCloudCommand.Result) ((CommandStatus.OK) result).getData();
                    handler.handle(new MailContentService.Callback<MailContentService.AttachListener>() {
                        @Override
                        public void call(MailContentService.AttachListener listener) {
                            listener.onSavedToCloud(data.getCloudPath(), data.getSavedCount());
                        }
                    });
                } else if (result instanceof MailCommandStatus.ERROR_CLOUD_IS_FULL) {
                    handler.handle(new MailContentService.Callback<MailContentService.AttachListener>() {
                        @Override
                        public void call(MailContentService.AttachListener listener) {
                            listener.onCloudFull();
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.AttachListener>() {
                        @Override
                        public void call(MailContentService.AttachListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void createFilterWithFolder(String owner, ContentHolder holder, FilterParameters filterParams, final String attachDir, final MailContentService.Handler2<MailContentService.FilterCreateListener> handler) throws AccessibilityException {
        final MailboxContentOps ops = getMailboxContextFor(owner);
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                notifyAttachResult(handler, command);
            }
        };
        verifyFolderAccess(holder, filterParams);
        executeWithCallback(
                new CreateFilterWithFolderCommand(getAppContext(), ops, filterParams, attachDir),
                new OnAuthCommandCompletedWithListener(holder, ops.getProfile(), this, callback)
        );
    }

    @Override
    public void saveImage(final String login, String email, final Uri attachAttachesUri, final String folder, final MailContentService.Handler2<MailContentService.ImageListener> handler) {
        final LoadImageCommand.ImageParams loadParams = new LoadImageCommand.ImageParams.Builder(login)
                .setEmail(email)
                .build(getAppContext());
        final SaveImageCommand.Params params = new SaveImageCommand.Params(loadParams, attachAttachesUri, folder);
        final SaveImageCommand command = new SaveImageCommand(getAppContext(), params);
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                final CommandStatus<?> status = (CommandStatus<?>) command.getResult();
                if (NetworkCommand.statusOK(status)) {
                    final Uri result = (Uri) status.getData();
                    handler.handle(new MailContentService.Callback<MailContentService.ImageListener>() {
                        @Override
                        public void call(MailContentService.ImageListener listener) {
                            listener.onImageSaved(result);
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.ImageListener>() {
                        @Override
                        public void call(MailContentService.ImageListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void refreshMailbox(final ContentHolder holder, final MailboxContentOps ops, RefreshParams refreshParams, final DataManager.RefreshMailboxListener listener) throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final OnCommandCompleted callback = new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (!command.isCancelled()) {
                    if (command.getResult() instanceof NetworkCommandStatus.NO_AUTH) {
                        final MailboxProfile profile = ops.getProfile();
                        listener.onAuthRequired(profile);
                    } else if (command.getResult() instanceof NetworkCommandStatus.FOLDER_ACCESS_DENIED) {
                        listener.onAccessDenied();
                    } else if (NetworkCommand.statusOK(command.getResult())) {
                        listener.onSuccess();
                    } else {
                        listener.onError();
                    }
                } else {
                    listener.onCancelled();
                }
            }
        };
        executeWithCallback(new RefreshMailboxCommand(getAppContext(), getContentOps(), refreshParams), callback);
    }

    @Override
    public void performMailAction(String email, long filterId, String filterDestinationName, MailContentService.VoidResultListener handler) {
        mailItemsHelper.performAction(getContentOps(), email, filterId, filterDestinationName, handler);
    }

    @Override
    public void copyFromUri(Uri sourcePath, File destFolder, AttachInformation attachInfo, final MailContentService.Handler2<MailContentService.VoidResultListener> handler) {
        final CopyUriCommand.Params params = new CopyUriCommand.Params(sourcePath, destFolder);
        final CopyUriCommand command = new CopyUriCommand(getAppContext().getContentResolver(), params);
        executeWithCallback(command, new OnCommandCompleted() {
            @Override
            public void onCommandCompleted(Command command) {
                if (NetworkCommand.statusOK((CommandStatus) command.getResult())) {
                    handler.handle(new MailContentService.Callback<MailContentService.VoidResultListener>() {
                        @Override
                        public void call(MailContentService.VoidResultListener listener) {
                            listener.onSuccess();
                        }
                    });
                } else {
                    handler.handle(new MailContentService.Callback<MailContentService.VoidResultListener>() {
                        @Override
                        public void call(MailContentService.VoidResultListener listener) {
                            listener.onError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isProfileValidForSwitcher(MailboxProfile profile) {
        return profile.isValid(Authenticator.getAccountManagerWrapper(getAppContext())) && hasPermissionForLogin(profile.getLogin(), AccessRule.ACCOUNT_SWITCHER, new Void[0]);
    }

    @Override
    public CommandObservable loadMailboxData() throws AccessibilityException {
        getAccessController().withAuth().withNetwork().withAccount();
        final MailboxContentOps ops = getContentOps();
        final Command command = ops.getCommandFactory().createLoadMailboxCommand(getAppContext(), ops);
        final CommandCallbacks callbacks = command.execute(mArbiter);
        return new CommandObservable<>(callbacks, command);
    }

    /**
     * Saves the logout credential and disables auto sign-in once the Google API client connects;
     * the outcome is only logged.
     */
    @LogConfig(logLevel = Level.D, logTag = "SmartLockLogoutConnectionCallback")
    private static class SmartLockLogoutConnectionCallback implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

        private static final Log LOG = Log.getLog(SmartLockLogoutConnectionCallback.class);

        /**
         * Set by saveCredentialsOnLogout before connect, so onConnected always finds it.
         */
        private GoogleApiClient apiClient;
        private Credential credential;

        @Override
        public void onResult(Status status) {
            LOG.d("onResult, status =" + status);
        }

        @Override
        public void onConnected(Bundle bundle) {
            final CredentialsApi credentialsApi = Auth.CredentialsApi;
            // Both results come back to onResult, which only logs them.
            credentialsApi.save(apiClient, credential).setResultCallback(this);
            credentialsApi.disableAutoSignIn(apiClient).setResultCallback(this);
            LOG.d("onConnected");
        }

        @Override
        public void onConnectionSuspended(int i) {
            LOG.d("onConnectionSuspended");
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            LOG.d("onConnectionFailed");
        }
    }

    /**
     * Runs a TaskListener's executeAsync on the "SYNC" executor; runAsyncLogin starts it on the
     * restarted arbiter.
     */
    private static class SyncCommand extends Command<MailContentService.TaskListener, Void> {
        public SyncCommand(MailContentService.TaskListener params) {
            super(params);
        }

        @Override
        protected CodeExecutor selectCodeExecutor(CommandRunContext context) {
            return context.getExecutor("SYNC");
        }

        @Override
        protected Void onExecute(CommandRunContext exec) {
            getParams().executeAsync(exec);
            return null;
        }
    }

    /**
     * Final step of a pending profile deletion: drops the profile from the UI cache and switches
     * to another account, on the "COMPUTATION" executor.
     */
    private class ProfileRemoveCommand extends Command<MailboxProfile, Void> {
        public ProfileRemoveCommand(MailboxProfile params) {
            super(params);
        }

        @Override
        protected CodeExecutor selectCodeExecutor(CommandRunContext context) {
            return context.getExecutor("COMPUTATION");
        }

        @Override
        protected Void onExecute(CommandRunContext exec) {
            MailboxProfile profile = getParams();
            getUiCache().remove(MailboxProfile.class, profile.getLogin());
            switchToNextProfile(profile);
            return null;
        }
    }

    /**
     * Runs the base init command and then a cleanup group for each account still marked as
     * deleting; once those are done it appends a single database shrink.
     */
    private class MultiAccountCommand extends CommandGroup implements CommonDataManager.Readiness {
        private final Command mainCommand;
        private boolean hasAccounts;

        public MultiAccountCommand(Command mainCommand) {
            this.mainCommand = mainCommand;
            addCommand(mainCommand);
            final List<Command> commands = buildAccountCommands();
            // Remembered so the shrink is added only when at least one cleanup group was queued.
            this.hasAccounts = commands.size() > 0;
            for (Command command : commands) {
                addCommand(command);
            }
        }

        /**
         * Only accounts whose deleting mark is still set produce a cleanup command.
         */
        private List<Command> buildAccountCommands() {
            final List<Command> profilesCommand = new ArrayList<>();
            final AccountManager2 accountManager2 = Authenticator.getAccountManagerWrapper(getAppContext());
            for (final Account account : accountManager2.getAccountsByType("com.my.mail")) {
                if (Authenticator.isAccountDeleting(accountManager2, account)) {
                    profilesCommand.add(buildProfileCommand(getMailboxProfile(account.name)));
                }
            }
            return profilesCommand;
        }

        /**
         * The group clears contacts, the stored profile, the session-level profile data, the UI
         * cache and the image cache, and finally removes the profile from memory and switches
         * account.
         */
        private Command buildProfileCommand(final MailboxProfile profile) {
            return new CommandGroup() {
                {
                    final Application application = getAppContext();
                    addCommand(new ClearContactsCommand(new ClearContactsCommand.Params(application, profile.getLogin())));
                    addCommand(new DeleteProfileCommand(application, profile));
                    addCommand(createProfileDeleteCommand(profile));
                    addCommand(new ClearUiCacheCommand(getUiCache(), profile.getLogin()));
                    final ImageLoader loader = Locator.from(application).locate(ImageLoaderProvider.class).getLoader(profile.getLogin());
                    if (loader != null) {
                        addCommand(loader.createClearCommand(application));
                    }
                    addCommand(new ProfileRemoveCommand(profile));
                }
            };
        }

        @Override
        public boolean isReady() {
            // The main command must implement Readiness, as the cast requires.
            return ((CommonDataManager.Readiness) mainCommand).isReady();
        }

        /**
         * After each command, if nothing else is queued and cleanups ran, the shrink is appended
         * once; resetting hasAccounts stops it being added again after the shrink itself.
         */
        @Override
        protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext context) throws JSONException {
            final Object result = super.onExecuteCommand(command, context);
            // shrink the database once the deleted profiles are removed
            if (!hasMoreCommands() && hasAccounts) {
                addCommand(createShrinkCommand());
                hasAccounts = false;
            }
            return (T) result;
        }
    }

    /**
     * After the base auth handling, makes sure the selected folder is still valid for the loaded
     * list.
     */
    private class PostLoginCallback extends OnAuthCommandCompleted {
        public PostLoginCallback(ContentHolder context, MailboxProfile profile, MailContentService service) {
            super(context, profile, service);
        }

        @Override
        public void onCommandCompleted(Command command) {
            super.onCommandCompleted(command);
            ensureFolderValid();
        }
    }

    /**
     * Skips the listener for cancelled commands; the unchecked base class forwards every command.
     */
    public static class OnAuthCommandCompletedWithListener extends OnAuthCommandCompletedWithListenerUnchecked {
        public OnAuthCommandCompletedWithListener(ContentHolder context, MailboxProfile profile, MailContentService service, OnCommandCompleted listener) {
            super(context, profile, service, listener);
        }

        @Override
        protected boolean shouldNotify(Command command) {
            return !command.isCancelled();
        }
    }

    @LogConfig(logLevel = Level.D, logTag = "OnAuthCommandCompletedWithListenerUnchecked")
    public static class OnAuthCommandCompletedWithListenerUnchecked extends OnAuthCommandCompleted {

        private static final Log LOG = Log.getLog(OnAuthCommandCompletedWithListenerUnchecked.class);
        private final OnCommandCompleted listener;

        public OnAuthCommandCompletedWithListenerUnchecked(ContentHolder context, MailboxProfile profile, MailContentService service, OnCommandCompleted listener) {
            super(context, profile, service);
            this.listener = listener;
        }

        @Override
        public void onCommandCompleted(Command command) {
            super.onCommandCompleted(command);
            if (shouldNotify(command)) {
                LOG.d("onCommandCompleted listener = " + listener);
                if (listener != null) {
                    listener.onCommandCompleted(command);
                }
            }
        }

        /**
         * Returns true here, so cancelled commands still reach the listener; subclasses narrow
         * this.
         */
        protected boolean shouldNotify(Command command) {
            return true;
        }
    }

    /**
     * Gives the collector the message command unless it was cancelled.
     */
    private static class MessageContentCallback implements OnCommandCompleted {
        private final BannersContentCollector collector;

        private MessageContentCallback(BannersContentCollector collector) {
            this.collector = collector;
        }

        @Override
        public void onCommandCompleted(Command command) {
            if (!command.isCancelled()) {
                collector.setMessageCommand((LoadMailContentCommand) command);
            }
        }
    }

    /**
     * Failure or cancellation gives an empty reply list with false, so the listener is always
     * called.
     */
    private static class FastReplyCallback implements OnCommandCompleted {
        private final FastReplyParams replyItem;
        private final MailContentService.SmartReplyListener listener;

        @Override
        public void onCommandCompleted(Command command) {
            final Object result = command.getResult();
            final SmartReplyInfo info;
            if (result instanceof CommandResult.Success) {
                info = (SmartReplyInfo) ((CommandResult.Success) result).getValue();
            } else {
                info = new SmartReplyInfo(Collections.emptyList(), false);
            }
            listener.onSmartRepliesLoaded(replyItem, info);
        }

        private FastReplyCallback(FastReplyParams replyItem, MailContentService.SmartReplyListener listener) {
            this.replyItem = replyItem;
            this.listener = listener;
        }
    }

    /**
     * Reports the number of ids and the total count from a successful result with a count above
     * zero; anything else is logged and reported as a failure. Example: 3 ids and a count of 5
     * give onCounted(3, 5); a count of 0 gives onCountFailed.
     */
    private static class RemoveCountCallback implements OnCommandCompleted {
        private final MailContentService.Handler2<MailContentService.RemoveCountListener> handler;

        @Override
        public void onCommandCompleted(Command command) {
            if (command instanceof CountMessagesForRemoveCommand) {
                final Object result = command.getResult();
                if (result instanceof CommandStatus.OK) {
                    final Object data = ((CommandStatus.OK) result).getData();
                    if (data instanceof CountMessagesForRemoveCommand.Result) {
                        final CountMessagesForRemoveCommand.Result counts = (CountMessagesForRemoveCommand.Result) data;
                        if (counts.getCount() > 0) {
                            final int first = counts.getIds().length;
                            final int second = counts.getCount();
                            handler.handle(new MailContentService.Callback<MailContentService.RemoveCountListener>() {
                                @Override
                                public void call(MailContentService.RemoveCountListener listener) {
                                    listener.onCounted(first, second);
                                }
                            });
                            return;
                        }
                    }
                }
            }
            LOG2.e("Count messages for remove command is failed");
            handler.handle(new MailContentService.Callback<MailContentService.RemoveCountListener>() {
                @Override
                public void call(MailContentService.RemoveCountListener listener) {
                    listener.onCountFailed();
                }
            });
        }

        private RemoveCountCallback(final MailContentService.Handler2<MailContentService.RemoveCountListener> handler) {
            this.handler = handler;
        }
    }

    /**
     * Collects both banners and the message command; the handler is called once all three stages
     * are recorded, in whatever order the commands finish.
     */
    private static class BannersContentCollector {
        private final Set<ContentStage> stages = new HashSet<ContentStage>();
        private final MailContentService.Handler2<MailContentService.MessageBannersListener> handler;
        private BannersContent topBanner;
        private BannersContent bottomBanner;
        private LoadMailContentCommand messageCommand;

        BannersContentCollector(MailContentService.Handler2<MailContentService.MessageBannersListener> handler) {
            this.handler = handler;
        }

        /**
         * The message command is set together with its stage, so once all stages exist it is
         * non-null.
         */
        private void dispatchIfComplete() {
            if (stages.size() == ContentStage.values().length) {
                if (messageCommand.getResult() instanceof CommandStatus.OK) {
                    final MailMessageContent content = (MailMessageContent) ((CommandStatus.OK) messageCommand.getResult()).getData();
                    handler.handle(new MailContentService.Callback<MailContentService.MessageBannersListener>() {
                        @Override
                        public void call(MailContentService.MessageBannersListener listener) {
                            listener.onContentLoaded(content, topBanner, bottomBanner);
                        }
                    });
                } else {
                    LOG2.w("Command " + messageCommand.getClass().getSimpleName() + " completed with non-OK status: " + messageCommand.getResult());
                    // onLoadFailed gets false only for NO_MSG and true for every other failure.
                    final boolean isMessageExist = !(messageCommand.getResult() instanceof MailCommandStatus.NO_MSG);
                    handler.handle(new MailContentService.Callback<MailContentService.MessageBannersListener>() {
                        @Override
                        public void call(MailContentService.MessageBannersListener listener) {
                            listener.onLoadFailed(isMessageExist);
                        }
                    });
                }
            }
        }

        /**
         * Its size defines completeness: three stages must be present before dispatch.
         */
        private enum ContentStage {
            TOP_BANNER_RECEIVED,
            BOTTOM_BANNER_RECEIVED,
            MESSAGE_CONTENT_RECEIVED
        }

        private void addStage(ContentStage stage) {
            stages.add(stage);
        }

        void setBottomBanner(final BannersContent content) {
            bottomBanner = content;
            addStage(ContentStage.BOTTOM_BANNER_RECEIVED);
            dispatchIfComplete();
        }

        void setMessageCommand(LoadMailContentCommand command) {
            this.messageCommand = command;
            addStage(ContentStage.MESSAGE_CONTENT_RECEIVED);
            dispatchIfComplete();
        }

        void setTopBanner(final BannersContent content) {
            topBanner = content;
            addStage(ContentStage.TOP_BANNER_RECEIVED);
            dispatchIfComplete();
        }
    }

    /**
     * Turns sender emails into display names; a HashSet drops duplicates and the order.
     */
    private static class UniqueSendersCallback implements OnCommandCompleted {
        private final MailContentService.Handler2<MailContentService.SendersListener> handler;

        /**
         * Returns null for any other result type, which leads to onNoSenders.
         */
        private Collection<String> extractCollection(Object result) {
            if (result instanceof SendersResult) {
                return (Collection<String>) ((SendersResult) result).getObject();
            }
            return null;
        }

        private String[] toNameArray(Collection<String> emailsList) {
            final Set<String> userNames = new HashSet<String>();
            for (final String address : emailsList) {
                userNames.add(new ParsedAddress(address).getName());
            }
            return userNames.toArray(new String[userNames.size()]);
        }

        @Override
        public void onCommandCompleted(Command command) {
            if (command instanceof GetUniqueSendersByIdsDbCmd) {
                final Collection<String> emailsList = extractCollection(command.getResult());
                if (emailsList != null && emailsList.size() > 0) {
                    final String[] userNames = toNameArray(emailsList);
                    handler.handle(new MailContentService.Callback<MailContentService.SendersListener>() {
                        @Override
                        public void call(MailContentService.SendersListener listener) {
                            listener.onSendersLoaded(userNames);
                        }
                    });
                    return;
                }
            }
            handler.handle(new MailContentService.Callback<MailContentService.SendersListener>() {
                @Override
                public void call(MailContentService.SendersListener listener) {
                    listener.onNoSenders();
                }
            });
        }

        private UniqueSendersCallback(final MailContentService.Handler2<MailContentService.SendersListener> handler) {
            this.handler = handler;
        }
    }

    /**
     * An OK status delivers masked phone, resend timeout and session id; other statuses become a
     * RequestError via toRequestError.
     */
    private static class TokensSendCallback implements OnCommandCompleted {
        private final MailContentService.Handler2<MailContentService.TokensSendListener> handler;

        @Override
        public void onCommandCompleted(Command command) {
            final CommandStatus result = (CommandStatus) command.getResult();
            if (result instanceof CommandStatus.OK) {
                final TokensSendResult tokensData = (TokensSendResult) ((CommandStatus.OK) result).getData();
                handler.handle(new MailContentService.Callback<MailContentService.TokensSendListener>() {
                    @Override
                    public void call(MailContentService.TokensSendListener listener) {
                        listener.onTokensSent(tokensData.getMaskedPhone(), tokensData.getResendTimeout(), tokensData.getSessionId());
                    }
                });
            } else {
                final RequestError requestError = toRequestError(result);
                handler.handle(new MailContentService.Callback<MailContentService.TokensSendListener>() {
                    @Override
                    public void call(MailContentService.TokensSendListener listener) {
                        listener.onRequestError(requestError);
                    }
                });
            }
        }

        private TokensSendCallback(MailContentService.Handler2<MailContentService.TokensSendListener> handler) {
            this.handler = handler;
        }
    }

    /**
     * Used by applyBatchUpdate: success forces an urgent offline sync, failure shows a generic
     * error message.
     */
    private static class SyncOrErrorCallback implements OnCommandCompleted {
        private final Context context;

        private boolean isSuccessful(Object result) {
            // Success needs a SendersResult that is not failed; any other object counts as
            // failure.
            return result instanceof SendersResult && !((SendersResult) result).isFailed();
        }

        private void forceSync() {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("sync_force_extra", true);
            bundle.putBoolean("sync_urgent_extra", true);
            // Assumes the shared instance is this class, as the cast requires, and syncs its
            // active login.
            final DefaultDataManagerImpl dataManager = (DefaultDataManagerImpl) CommonDataManager.getInstance(context);
            dataManager.requestSyncOfflineData(dataManager.getActiveLogin(), bundle);
        }

        public void showError() {
            // Shows the operation_unsuccess string as an error report.
            AppReporter.from(context)
                    .getBuilder()
                    .withMessage(context.getString(R.string.operation_unsuccess))
                    .asError()
                    .show();
        }

        @Override
        public void onCommandCompleted(Command command) {
            if (isSuccessful(command.getResult())) {
                forceSync();
            } else {
                showError();
            }
        }

        private SyncOrErrorCallback(Context context) {
            this.context = context;
        }
    }
}
