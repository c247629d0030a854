/*
 * Keeps the active account's session (its profile and selected folder), two entity caches, the
 * command executors and the profile listeners, and answers MailContentService calls by building
 * use cases or launching commands on the ArbitrationActor. The constructor loads the last active
 * profile from the system account manager and starts an init command group. When that group
 * finishes, onAccountsLoaded marks the manager initialized, runs the queued callbacks and
 * schedules sync. setAccount decides how to react to an account switch. Cache changes pass through
 * UiCacheHandler, which rewrites them before the UI cache sees them. Most command completions are
 * delivered on the main thread.
 */
package ru.pelraro.logic.content.impl;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ObjectCache;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import ru.pelraro.ui.fragments.view.BannerItem;
import ru.pelraro.utils.email.AddressParser;
import ru.pelraro.utils.email.EmailAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;
import org.json.JSONException;

import ru.pelraro.addressbook.backup.AddressBookBackupCommand;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.arbiter.ArbitrationListener;
import ru.pelraro.arbiter.DbRunContext;
import ru.pelraro.arbiter.MainRunContext;
import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.AccountManagerListener;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.SystemAccountManager;
import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.content.loaders.LoaderFactory;
import ru.pelraro.data.cache.CacheEntry;
import ru.pelraro.data.cache.CacheHandler;
import ru.pelraro.data.cache.CacheSource;
import ru.pelraro.data.cache.DetachedCache;
import ru.pelraro.data.cache.EntityStore;
import ru.pelraro.data.cache.MailCache;
import ru.pelraro.data.cache.UiObjectCache;
import ru.pelraro.data.cmd.accounts.LoadLoginsCommand;
import ru.pelraro.data.cmd.database.ChangeLocalNotificationFilterDbCmd;
import ru.pelraro.data.cmd.database.ClearUndoOperations;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.cmd.database.LoadAccountsInMailCacheCmd;
import ru.pelraro.data.cmd.database.LoadAddressViewModelsDbCmd;
import ru.pelraro.data.cmd.database.LoadFolders;
import ru.pelraro.data.cmd.database.LoadLocalNotificationFiltersDbCmd;
import ru.pelraro.data.cmd.database.TrimCacheCommand;
import ru.pelraro.data.cmd.server.PongRequestDefinition;
import ru.pelraro.data.cmd.server.SendPongCmd;
import ru.pelraro.data.cmd.server.StartupRequestCommand;
import ru.pelraro.data.cmd.server.foreground.ForegroundCommand;
import ru.pelraro.data.dao.ContentObserver;
import ru.pelraro.data.dao.MailUriMapper;
import ru.pelraro.data.dao.ObservableContent;
import ru.pelraro.data.dao.OrmContentProvider;
import ru.pelraro.data.dao.ResourceObservable;
import ru.pelraro.data.dao.ResourceObserver;
import ru.pelraro.data.entities.Filter;
import ru.pelraro.data.entities.LocalNotificationFilter;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.data.entities.OrderItemImpl;
import ru.pelraro.data.entities.PongUrl;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.imageloader.cmd.SaveImageCommand;
import ru.pelraro.logic.analytics.AnalyticsSender;
import ru.pelraro.logic.analytics.SendAnalyticsCommand;
import ru.pelraro.logic.cmd.LoadMailsParams;
import ru.pelraro.logic.cmd.SwitchTransportCommand;
import ru.pelraro.logic.cmd.attachments.CreateAttachEntriesCommand;
import ru.pelraro.logic.cmd.prefetch.PrefetchAccountCommand;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.FoldersRepository;
import ru.pelraro.logic.content.FoldersManager;
import ru.pelraro.logic.cmd.prefetch.PrefetchMessagesCommand;
import ru.pelraro.logic.content.AccountsStateProvider;
import ru.pelraro.logic.content.AuthAccess;
import ru.pelraro.logic.content.ContentAccessor;
import ru.pelraro.logic.content.ContentAccessorImpl;
import ru.pelraro.logic.content.ContentChangeObserver;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.ContentOpsExtractor;
import ru.pelraro.logic.content.FolderTypes;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.PinAccess;
import ru.pelraro.logic.content.RefreshAccounts;
import ru.pelraro.logic.content.VirtualFoldersContainer;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.navigation.NavigationRegistry;
import ru.pelraro.logic.prefetch.Prefetcher;
import ru.pelraro.logic.prefetch.PrefetcherProvider;
import ru.pelraro.logic.prefetch.PrefetcherStateListener;
import ru.pelraro.logic.pushfilters.PushFilterEditor;
import ru.pelraro.logic.shrink.service.ShrinkCommand;
import ru.pelraro.logic.sync.AccountChangedCommand;
import ru.pelraro.logic.sync.MailsLoadCommandFactory;
import ru.pelraro.logic.sync.OfflineSyncCommand;
import ru.pelraro.logic.sync.PackageCheckCommand;
import ru.pelraro.logic.sync.PeriodicSyncCommand;
import ru.pelraro.logic.sync.PushFolderSyncWorker;
import ru.pelraro.logic.sync.RefreshSyncCommand;
import ru.pelraro.logic.sync.SyncManager;
import ru.pelraro.logic.sync.SendRadarLogsWorker;
import ru.pelraro.logic.sync.SyncCancelledTransactionsWorker;
import ru.pelraro.logic.sync.SyncScheduler;
import ru.pelraro.logic.usecase.Interactors;
import ru.pelraro.logic.usecase.LoadFoldersUseCase;
import ru.pelraro.logic.usecase.LoadHeaderUseCase;
import ru.pelraro.logic.usecase.LoadItemsUseCase;
import ru.pelraro.logic.usecase.LoadMailsUseCase;
import ru.pelraro.logic.usecase.LoadSearchItemsUseCase;
import ru.pelraro.logic.usecase.LoadThreadUseCase;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.mailbox.cmd.CommandOutcome;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.CompletionObserver;
import ru.pelraro.mailbox.cmd.MapCommand;
import ru.pelraro.mailbox.cmd.MapCommandListener;
import ru.pelraro.mailbox.cmd.ObserveTarget;
import ru.pelraro.mailbox.cmd.ObserveTargets;
import ru.pelraro.portal.PortalComponent;
import ru.pelraro.serverapi.ServerCommandWrapper;
import ru.pelraro.theme.design.Design;
import ru.pelraro.theme.design.DesignManager;
import ru.pelraro.tracker.TrackerEvent;
import ru.pelraro.ui.auth.PrivacyAcceptance;
import ru.pelraro.ui.fragments.adapter.PlatePreferences;
import ru.pelraro.ui.fragments.settings.ThreadPreferenceActivity;
import ru.pelraro.ui.fragments.utils.SafeTask;
import ru.pelraro.util.AccountTracker;
import ru.pelraro.util.BackgroundTaskManager;
import ru.pelraro.util.analytics.TrackEventCommand;
import ru.pelraro.util.analytics.storage.SendStoredAnalyticsCommand;
import ru.pelraro.util.background.StartServiceWorker;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.notifier.Notifier;
import ru.pelraro.util.push.NotificationChannelsCompat;
import ru.pelraro.util.push.OrderPush;
import ru.pelraro.util.push.PushTokenCheckCommand;
import ru.pelraro.util.push.SendAllPongRequestWorker;
import ru.pelraro.util.push.UpdateOrderStatusWorker;
import ru.pelraro.util.push.UpdatePaymentMetaPushMessage;
import ru.pelraro.util.push.UpdatePaymentMetaWorker;
import ru.pelraro.util.push.remote_exec.RemoteExecutionWorker;
import ru.pelraro.util.reporter.AppReporter;
import ru.pelraro.util.reporter.ReportExtras;
import ru.pelraro.utils.ConnectionChecker;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.TimeUtils;
import ru.pelraro.utils.lifecycle.AppStateMonitor;
import ru.pelraro.utils.safeutils.SafeFunction;
import ru.pelraro.widget.WidgetUpdater;

/**
 * Abstract base of the content service: subclasses must supply getFoldersRepository. Because it
 * extends ResourceObservable, any URI passed to notifyResourceChanged or notifyResourceInvalidated
 * reaches the registered observers. Because it is an AppStateMonitor.StateListener, onBackground
 * and onForeground start the background sync and the foreground tasks.
 */
@LogConfig(logLevel = Level.D, logTag = "CommonDataManager")
public abstract class CommonDataManager extends ResourceObservable implements MailContentService, AccountsStateProvider,
		AppStateMonitor.StateListener {

	private final static Log LOG = Log.getLog(CommonDataManager.class);

	private final Application mApplication;
	/**
	 * Set to true in onAccountsLoaded and never reset. Until then runWhenInitialized queues
	 * callbacks in mPendingCallbacks instead of running them.
	 */
	private boolean mInitialized = false;
	/**
	 * Created with no profile so that AccessController and MailCache can share it before
	 * loadLastActiveProfile picks the real profile. getContentOps, the folder id and the
	 * permission checks all read from this one session.
	 */
	private final ProfileSession mProfileSession;
	private final AccessController mAccessController;
	private final DbCommandHelper mDbHelper;
	protected final ArbitrationActor mArbiter;
	private final PrefetcherStateListener mPrefetcherListener;
	private final MailCache mCache;
	private final UiObjectCache mUiCache;
	/**
	 * A HashSet, so adding a listener twice keeps one entry and the order of onProfileChanged
	 * calls is not defined. A null entry is tolerated and skipped by notifyProfileListeners.
	 */
	private final Set<UserListener> mObservers;
	/**
	 * Held only through weak references. A callback that nothing else references can be collected
	 * before initialization finishes, and it is then silently skipped.
	 */
	private List<WeakReference<Runnable>> mPendingCallbacks = new ArrayList<>();
	/**
	 * True only while setAccount clears mCache after the profile has been removed. During that
	 * time notifyResourceInvalidated sends URIs to notifyCleanedUp instead of the usual
	 * invalidation.
	 */
	private boolean mCleaningUp;
	/**
	 * Guards restoreSession so the constructor activates the browser session at most once per
	 * manager.
	 */
	private boolean mSessionRestored;
	/**
	 * Bound to the main looper. The notify*OnMain methods and the unread-count listener use it so
	 * that observers are called on the UI thread whatever thread raised the change.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final CommandRunContext mMainExecutor;
	private final CommandRunContext mDbExecutor;
	private final ObservableContent mObservableContent;
	private final LoaderFactory mUseCaseFactory;
	private final Interactors mInteractors;
	protected final SyncManager mSyncManager;
	/**
	 * Replaced by every startAccountsRefresh, including the one in onAccountAdded.
	 * observeInitialization and awaitInitialization always act on the latest init command;
	 * observers attached to an earlier one stay with it.
	 */
	private CommandCallbacks<Object> mLoadingCommand;
	/**
	 * Holds a single listener. A new setFolderChangeListener replaces the old one, and
	 * clearFolderChangeListener only clears it if it is still that same listener.
	 */
	private ActionListener mFolderChangeListener;
	/**
	 * Copied from the init command's Readiness in onAccountsLoaded. It stays false until the first
	 * init command completes.
	 */
	private boolean mAllAccountsLoaded;
	/**
	 * Null until the LoadLoginsCommand inside AccountsInitCommand returns a Set. getLogins and
	 * logAccountAnalytics read it as it stands.
	 */
	private Set<String> mLogins;

	/**
	 * UI-facing object cache. Message and thread-representation lookups start from detached copies
	 * of mCache's stores instead of sharing them.
	 */
	private class ContentCache extends UiObjectCache {

		public ContentCache(CacheHandler handler) {
			super(handler);
			// Reads mCache, so the constructor must assign mCache before it creates this cache.
			// The stores are copied once, at construction; later changes to mCache reach this
			// cache only through UiCacheHandler.
			registerCacheFor(MailMessage.class,
					new DetachedCache<>((EntityStore) mCache.getMessageCache().getStore().copy()));
			registerCacheFor(MailThreadRepresentation.class,
					new DetachedCache<>((EntityStore) mCache.getRepresentationCache().getStore().copy()));
		}

	}

	/**
	 * Maps one cache operation to the operation that should reach the UI cache. Returning null
	 * drops the operation, and the transform may evict entries from the UI cache directly.
	 */
	private interface CacheOperationTransform {
		<T, ID> CacheHandler.CacheTask<T, ID> transform2(CacheHandler.CacheTask<T, ID> op, ObjectCache uiCache);
	}

	/**
	 * Sits between MailCache and the UI cache and filters every batch of cache operations in
	 * handleMessage before the base handler applies it.
	 */
	private final class UiCacheHandler extends CacheHandler {

		/**
		 * Operation kinds that have no entry here get no transform. When such an operation goes
		 * down the transform path, handleMessage drops it.
		 */
		private final Map<CacheOperation, CacheOperationTransform> operationTransforms = new HashMap<>();

		private UiCacheHandler(CacheSource handler) {
			super(handler);
			// A PUT evicts the entry's id from the UI cache and is dropped, so the UI cache holds
			// no copy of the new value; the stale one is simply gone.
			operationTransforms.put(CacheOperation.PUT, new CacheOperationTransform() {
				@Override
				@SuppressWarnings("unchecked")
				public <T, ID> CacheTask<T, ID> transform2(CacheTask<T, ID> op, ObjectCache uiCache) {
					uiCache.remove(op.getEntityClass(), op.getEntry().getId());
					return null;
				}
			});
			// REMOVE, CLEAR and CLEAR_ALL pass through unchanged because they carry no new data
			// that could be inconsistent.
			operationTransforms.put(CacheOperation.REMOVE, new CacheOperationTransform() {

				@Override
				@SuppressWarnings("unchecked")
				public <T, ID> CacheTask<T, ID> transform2(CacheTask<T, ID> op, ObjectCache uiCache) {
					return op;
				}
			});
			// Evicts the entity under its old id and forwards a REMOVE with a null value for the
			// new id. For example, a message moving from id A to B leaves neither A nor B in the
			// UI cache.
			operationTransforms.put(CacheOperation.CHANGE_ID, new CacheOperationTransform() {

				@Override
				@SuppressWarnings("unchecked")
				public <T, ID> CacheTask<T, ID> transform2(CacheTask<T, ID> op, ObjectCache uiCache) {
					uiCache.remove(op.getEntityClass(), op.getOldId());
					return new CacheTask<>(CacheOperation.REMOVE, new CacheEntry(op.getEntry()
							.getId(), null), op.getEntityClass());
				}
			});
			operationTransforms.put(CacheOperation.CLEAR, new CacheOperationTransform() {

				@Override
				@SuppressWarnings("unchecked")
				public <T, ID> CacheTask<T, ID> transform2(CacheTask<T, ID> op, ObjectCache uiCache) {
					return op;
				}
			});
			operationTransforms.put(CacheOperation.CLEAR_ALL, new CacheOperationTransform() {

				@Override
				@SuppressWarnings("unchecked")
				public <T, ID> CacheTask<T, ID> transform2(CacheTask<T, ID> op, ObjectCache uiCache) {
					return op;
				}
			});
			// Treated like an id change without an old id: the entry is evicted and a REMOVE for
			// the same id is forwarded.
			operationTransforms.put(CacheOperation.UPDATE, new CacheOperationTransform() {

				@Override
				@SuppressWarnings("unchecked")
				public <T, ID> CacheTask<T, ID> transform2(CacheTask<T, ID> op, ObjectCache uiCache) {
					uiCache.remove(op.getEntityClass(), op.getEntry().getId());
					return new CacheTask<>(CacheOperation.REMOVE, new CacheEntry(op.getEntry()
							.getId(), null), op.getEntityClass());
				}
			});
		}

		private boolean isMailboxProfileClass(Class<?> clazz) {
			return clazz == MailboxProfile.class;
		}

		private boolean isLockOperation(CacheTask<?, ?> op) {
			return op.getOperation() == CacheOperation.LOCK_NOTIFICATION
					|| op.getOperation() == CacheOperation.UNLOCK_NOTIFICATION;
		}

		/**
		 * Returns ProfileSession.isAccountActive for the login. handleMessage runs the transforms
		 * only when this returns false.
		 */
		private boolean isAccountLocked(String accountLogin) {
			return ProfileSession.isAccountActive(getApplication(), accountLogin);
		}

		/**
		 * Picks the account an operation belongs to. The default is the active login, which is
		 * null without a profile. A MailBoxFolder or MailMessage entry with a value uses its own
		 * account name instead. For example, a PUT of a message from another account resolves to
		 * that account, while a CLEAR with no entry resolves to the active login.
		 */
		private String resolveAccount(CacheTask<?, ?> op) {
			String login = getCurrentLogin();
			CacheEntry<?, ?> data = op.getEntry();
			if (data != null ) {
				if (op.getEntityClass() == MailBoxFolder.class) {
					if (data.getValue() != null) {
						login = ((MailBoxFolder) data.getValue()).getAccountName();
					}
				} else if (op.getEntityClass() == MailMessage.class) {
					if(data.getValue() != null) {
						login = ((MailMessage) data.getValue()).getAccountName();
					}
				}
			}
			return login;
		}

		/**
		 * These operations always pass through untouched, even for inactive accounts: clearing
		 * everything, index copies, anything about MailboxProfile, and notification lock and
		 * unlock.
		 */
		private boolean shouldBlock(CacheTask<?,?> operation) {
			return operation.getOperation() == CacheOperation.CLEAR_ALL
					|| operation.getOperation() == CacheOperation.INDEX_COPY
					|| isMailboxProfileClass(operation.getEntityClass())
					|| isLockOperation(operation);
		}

		// Operations of inactive accounts are rewritten for the UI cache instead of being applied as is
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Memoizes isAccountActive per login for this batch, so the account manager is asked
			// once per distinct login. A null login is a valid HashMap key.
			Map<String, Boolean> lockingAccountsMap = new HashMap<>();
			// msg.obj must be an ArrayList of CacheTask; any other payload fails with a
			// ClassCastException here or in the loop.
			ArrayList<?> ops = (ArrayList<?>) msg.obj;
			Iterator<?> iterator = ops.iterator();
			ArrayList<CacheTask<?, ?>> filteredOperations = new ArrayList<>();

			while (iterator.hasNext()) {
				CacheTask op = (CacheTask) iterator.next();
				String currentOperationAccount = resolveAccount(op);
				if (!lockingAccountsMap.containsKey(currentOperationAccount)) {
					lockingAccountsMap.put(currentOperationAccount, isAccountLocked(currentOperationAccount));
				}

				// Example: for an inactive account, a PUT of a MailMessage is turned into an
				// eviction and dropped, while a CLEAR_ALL for the same account is forwarded
				// unchanged. For an active account, every operation is forwarded as it came.
				if (!lockingAccountsMap.get(currentOperationAccount) && !shouldBlock(op)) {
					CacheOperationTransform transform = operationTransforms.get(op.getOperation());
					CacheTask<?, ?> transformedOp = transform == null ? null : transform.transform2(op,
							CommonDataManager.this.getUiCache());
					if (transformedOp != null) {
						filteredOperations.add(transformedOp);
					}
					// Logged for every operation that went through a transform, including those
					// the transform dropped.
					LOG.w("message to Ui Cache is blocked need remove from original cache: " + (op.getEntityClass() == null ? msg.what : op.getEntityClass().getSimpleName()) + ", msg: " + msg.what);
				} else {
					filteredOperations.add(op);
				}
			}

			// Replaces the payload before calling the base handler, so only the filtered list is
			// ever applied.
			msg.obj = filteredOperations;
			super.handleMessage(msg);
		}
	}

	/**
	 * Startup command group. It adds, in this order: loading the logins, clearing undo operations,
	 * attaching the UI cache to the DAOs, loading folders (only when a current login exists) and
	 * finally the given command. Readiness is answered by that final command.
	 */
	private static class AccountsInitCommand extends CommandGroup implements Readiness {

		/**
		 * Attaches the UI cache as the ORMLite object cache of the entity DAOs on the database
		 * executor.
		 */
		private static class CacheSetupCommand extends
				Command<CacheSetupCommand.CacheSetupParams, CommandStatus> {

			public static class CacheSetupParams {

				private final UiObjectCache mCache;
				private final CommonDataManager mManager;

				public CacheSetupParams(CommonDataManager manager, UiObjectCache cache) {
					mManager = manager;
					mCache = cache;
				}

				public UiObjectCache getCache() {
					return mCache;
				}

				public CommonDataManager getManager() {
					return mManager;
				}
			}

			public CacheSetupCommand(CacheSetupParams params) {
				super(params);
			}

			@Override
			protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
				// Runs on the executor registered as "DATABASE", because getDao2 opens the
				// database helper.
				return runContext.getExecutor("DATABASE");
			}

			@Override
			protected CommandStatus onExecute(CommandRunContext runContext) {
				try {
					// Any SQLException ends the command with an ERROR status. DAOs attached before
					// the failure keep the cache.
					setObjectCaches();
				} catch (SQLException e) {
					return new CommandStatus.ERROR<>();
				}
				return new CommandStatus.OK<>();
			}

			/**
			 * The same UI cache instance serves all eight entity classes, so ORMLite lookups by id
			 * for these classes go through it and its detached message and representation stores.
			 */
			void setObjectCaches() throws SQLException {
				CommonDataManager mgr = getParams().getManager();
				mgr.getDao2(MailBoxFolder.class).setObjectCache(getParams().getCache());
				mgr.getDao2(MailMessage.class).setObjectCache(getParams().getCache());
				mgr.getDao2(MailboxProfile.class).setObjectCache(getParams().getCache());
				mgr.getDao2(Filter.class).setObjectCache(getParams().getCache());
				mgr.getDao2(MailThreadRepresentation.class).setObjectCache(getParams().getCache());
				mgr.getDao2(MailThread.class).setObjectCache(getParams().getCache());
				mgr.getDao2(MetaThread.class).setObjectCache(getParams().getCache());
				mgr.getDao2(OrderItemImpl.class).setObjectCache(getParams().getCache());
			}

		}

		private final Command<?, ?> command;
		private final CommonDataManager manager;
		private final Context context;

		public AccountsInitCommand(CommonDataManager manager, UiObjectCache cache, Command<?, ?> command) {
			this.manager = manager;
			this.command = command;
			context = manager.getApplication();
			addCommand(new LoadLoginsCommand(context));
			addCommand(new ClearUndoOperations(context));
			addCommand(new CacheSetupCommand(new CacheSetupCommand.CacheSetupParams(manager, cache)));
			// Reads the login that the constructor placed in the session before it calls
			// startAccountsRefresh. Without a profile, no folders are loaded here.
			if (manager.getCurrentLogin() != null) {
				addCommand(new LoadFolders(context, manager.getCurrentLogin()));
			}
			// Added last, so isReady reports on this command. createInitCommand passes a
			// RefreshAccounts built from the cached profiles.
			addCommand(command);
		}

		@Override
		@SuppressWarnings("unchecked")
		protected <R> R onExecuteCommand(Command<?, R> command, CommandRunContext runContext) throws JSONException {
			// Lets each sub-command run normally and only captures a Set result from
			// LoadLoginsCommand into the manager's logins. Other results pass through unchanged.
			Object result = super.onExecuteCommand(command, runContext);
			if (command instanceof LoadLoginsCommand && result instanceof Set) {
				manager.setLogins((Set<String>) result);
			}
			return (R) result;
		}

		@Override
        public boolean isReady() {
			// The wrapped command must implement Readiness, or this cast throws a
			// ClassCastException.
			return ((Readiness) command).isReady();
		}
	}

	public interface Readiness {

		boolean isReady();

	}

	/**
	 * Completes a transport switch started by clearCacheAndSwitchTransport. It holds the profile
	 * and the transport type that was stored for the account before the switch.
	 */
	private class TransportChangeCallback implements CommandCompleteListener {

		private final MailboxProfile mProfile;
		private final MailboxProfile.TransportType mTransportType;

		public TransportChangeCallback(MailboxProfile profile, MailboxProfile.TransportType transportType) {
			mProfile = profile;
			mTransportType = transportType;
		}

		@Override
		public void onCommandCompleted(Command command) {
			// On an ERROR result, the profile is switched to the stored type and applied again,
			// and a notification names the profile's type together with the stored one. Any other
			// result applies the profile's current transport and notifies the profile listeners.
			if (command.getResult() instanceof CommandStatus.ERROR) {
				MailboxProfile.TransportType previousTransportType = mProfile.getTransportType();
				CommonDataManager.this.switchTransportAndRestart(mProfile, mTransportType);
				String error = CommonDataManager.this.getApplication().getString(com.my.mail.R.string.can_not_change_transport_type,
						previousTransportType, mTransportType);

				Notifier.from(CommonDataManager.this.getApplication()).builder().text(error).error().show();

			} else {
				mProfile.getTransportType().onTransportApplied(CommonDataManager.this.getApplication(), mProfile);
				CommonDataManager.this.notifyProfileListeners();
			}
		}
	}

	/**
	 * Order matters. The session is created empty before the access controller and the caches that
	 * take it. MailCache is built before ContentCache copies its stores. Both caches exist before
	 * loadLastActiveProfile fills them. The profile is set before startAccountsRefresh reads the
	 * current login. The prefetcher listener exists before initPrefetcher uses it.
	 */
	CommonDataManager(Application application, final String login) {

		mApplication = application;
		mProfileSession = new ProfileSession(null);
		mAccessController = new AccessController(getApplication(), mProfileSession, this);
		mDbHelper = new DbCommandHelper();
		mArbiter = Locator.locate(getApplication(), ArbitrationActor.class);

		setUriMapper(new MailUriMapper());
		mPrefetcherListener = createPrefetcherListener();
		mCache = new MailCache(mProfileSession,
				this);
		mUiCache = new ContentCache(new UiCacheHandler(mCache));
		mObservers = new HashSet<>();
		mMainExecutor = new MainRunContext();
		mDbExecutor = new DbRunContext();

		mObservableContent = new ObservableContent(this);
		ContentServiceDelegate contentService = new ContentServiceDelegate(this);
		mUseCaseFactory = new LoaderFactory(application,this, contentService);
		mInteractors = new Interactors(this);

		mSyncManager = new SyncManager(mApplication.getApplicationContext(), mArbiter);


		// Falls back to the first account, or to a temporary profile when only the saved login is
		// known. It may return null when there are no accounts and no login.
		MailboxProfile profile = loadLastActiveProfile(login);
		mProfileSession.setProfile(profile);
		LOG.d("Setting last active profile " + profile);

		// Runs asynchronously; isInitialized stays false and runWhenInitialized keeps queueing
		// until its onDone calls onAccountsLoaded on the main thread.
		mLoadingCommand = startAccountsRefresh();
		initPrefetcher();
		// Restores the browser session only when a profile was found, and only once.
		if(profile != null && !isSessionRestored()) {
			restoreSession();
		}
	}

	/**
	 * Evaluates the rule against a throwaway session for the given profile instead of the active
	 * one, so checks for another account leave the active session untouched.
	 */
	private <P> boolean checkPermissionForProfile(MailboxProfile profile, AccessRule<P> rule, P...params) {
		return checkPermissionWith(new ProfileSession(profile), rule, params);
	}

	private void notifyProfileChanged(MailboxProfile mailboxProfile) {
		// Deactivates the portal component when the profile lacks PORTAL_ACCESS; nothing here
		// activates it again.
		if (!checkPermissionForProfile(mailboxProfile, AccessRule.PORTAL_ACCESS, new Context[]{getApplication()})) {
			Locator.locate(mApplication, PortalComponent.class).setActive(false);
		}
	}

	private <P> boolean checkPermissionWith(MailboxContentOps ops, AccessRule<P> rule, P[] params) {
		return ops.isAllowed(rule, params);
	}

	/**
	 * True when the account's "type" user data equals the string form of Authenticator.Type.OAUTH.
	 * Missing user data gives false.
	 */
	private boolean isOauthAccount(MailboxProfile profile) {
		AccountManager2 accountManager = Authenticator.getAccountManager(getApplication());
		Account account = new Account(profile.getLogin(), "com.my.mail");
		String accountType = accountManager.getUserData(account, "type");
		return Authenticator.Type.OAUTH.toString().equals(accountType);
	}

	/**
	 * Returns true only when the HMS availability check returns result code 0.
	 */
	public static boolean isHuaweiServicesAvailable(Context context) {
		HuaweiApiAvailability huaweiApiAvailability = HuaweiApiAvailability.getInstance();
		return huaweiApiAvailability.isHuaweiMobileServicesAvailable(context) == 0;
	}

	/**
	 * True when the active profile has LIMITED_MODE. With no active profile or login,
	 * hasPermission returns false, so this returns false too.
	 */
	private boolean hasNoAccess() {
		return hasPermission(AccessRule.LIMITED_MODE, new Context[0]);
	}

	/**
	 * True when the profile was cleared, or when a new profile's login differs from the old one.
	 */
	private boolean isProfileChanged(MailboxProfile currentProfile, MailboxProfile oldProfile) {
		return currentProfile == null && oldProfile != null
				|| currentProfile != null && !currentProfile.getLogin().equals(oldProfile.getLogin());
	}

	/**
	 * Boolean.parseBoolean treats missing or any value other than "true" (ignoring case) as not
	 * accepted.
	 */
	public static boolean isPrivacyAgreementAccepted(Context context, String login) {
		Account account = new Account(login, "com.my.mail");
		return Boolean.parseBoolean(Authenticator.getAccountManager(context)
				.getUserData(account, "is_synced_account_acceptance_privacy_agreement"));
	}

	/**
	 * Newsletters are a feature of the mail server's own accounts: an IMAP account keeps no
	 * newsletter flag and no subscription on the server.
	 */
	public boolean isNewsletterFlagSupported(MailboxProfile profile) {
		return profile.getTransportType() != MailboxProfile.TransportType.IMAP;
	}

	/**
	 * Subscriptions are offered exactly where the flag is: for every transport except IMAP.
	 */
	public boolean isNewsletterSubscriptionSupported(MailboxProfile profile) {
		return isNewsletterFlagSupported(profile);
	}

	/** Whether the account's newsletter choice has reached the server. */
	public void setNewsletterSynced(String login, boolean synced) {
		// Stored as the string "true" or "false" under the account's "is_synced_newsletter" user
		// data.
		Authenticator.getAccountManagerWrapper(getApplication()).setUserData(new Account(login, "com.my.mail"),
				"is_synced_newsletter", Boolean.toString(synced));
	}

	/** The accounts' newsletter subscriptions on the server. */
	public NewsletterSettings getNewsletterSettings() {
		return new NewsletterSettings();
	}

	public class NewsletterSettings {
		/**
		 * Sends the account's choice to receive newsletters as its user option (setUserOption); the
		 * handler hears whether the server took it.
		 */
		public void updateReceiveNewsletters(ContentHolder holder, String login, boolean receive,
				final MailContentService.Handler2<MailContentService.SimpleListener> handler) throws AccessibilityException {
			// Adapts the OptionChangeListener callback of setUserOption to the caller's
			// SimpleListener, passing success and error straight through.
			setUserOption(holder, login, receive, callback -> handler.handle(listener -> callback.call(new MailContentService.OptionChangeListener() {
				@Override
				public void onSuccess() {
					listener.onSuccess();
				}

				@Override
				public void onError() {
					listener.onError();
				}
			})));
		}
	}

	/**
	 * Sends one analytics event with the account's provider, type, branding and theme name, but
	 * only when none of the three evaluators aborted. The theme name falls back to "default" when
	 * the login or the current design is missing.
	 */
	private void logAccountAnalytics(MailboxProfile profile) {
		AccountProviderEvaluator providerEvaluator = new AccountProviderEvaluator(getLogins());
		AccountTypeEvaluator typeEvaluator = new AccountTypeEvaluator();
		AccountBrandingEvaluator brandingEvaluator = new AccountBrandingEvaluator(getApplication());
		String provider = providerEvaluator.evaluate(profile);
		String type = typeEvaluator.evaluate(profile);
		String branding = brandingEvaluator.evaluate(profile);
		if (!providerEvaluator.abort() && !typeEvaluator.abort() && !brandingEvaluator.abort()) {
			DesignManager designManager = Locator.from(getApplication()).locate(DesignManager.class);
			String login = profile.getLogin();
			Design currentDesign = designManager.getCurrentDesign();
			String themeName = (login == null || currentDesign == null) ? "default" : currentDesign.getName(login);
			MailAppDependencies.analytics(getApplication()).logAccount(provider, type,
					branding, themeName);
		}
	}

	/**
	 * Sends an error report that includes the login text, which may be empty or null.
	 */
	private void logEmptyLogin(final String login) {
		AppReporter.from(getApplication()).report("EmptyLogin login that we get is ("
				+ login + ")", ReportExtras.from(getApplication()));
	}

	/**
	 * Persists the login first so getSavedLogin finds it next start. The cache and transport
	 * switch happens only when the profile's transport differs from the one stored in the account
	 * manager.
	 */
	private void saveProfileSettings(final MailboxProfile profile) {
		saveCurrentLogin(profile.getLogin());
		MailboxProfile.TransportType currentTransportType = readTransportType(profile);
		if (profile.getTransportType() != currentTransportType) {
			clearCacheAndSwitchTransport(profile, currentTransportType);
		}
	}

	/**
	 * Does nothing unless the content ops report that a background sync is needed. Resetting
	 * before building the command means the next call sees a fresh state; the command is wrapped
	 * with the ops' login and profile for server execution.
	 */
	private void sendOnBackground() {
		MailboxContentOps ops = getContentOps();
		if (ops.needsBackgroundSync()) {
			ops.reset();
			Command command = ops.getBackgroundPolicy().createCommand(getApplication(), ops);
			executeCommand(ServerCommandWrapper.wrap(getApplication(), ContentOpsExtractor.loginOf(ops),
					ContentOpsExtractor.profileOf(ops), command));
		}
	}

	/**
	 * Stops image loading before applying the profile returned by switchTransport, so no image
	 * requests run under the old transport.
	 */
	private void switchTransportAndRestart(MailboxProfile profile, MailboxProfile.TransportType currentTransportType) {
		stopImageLoader();
		applyProfile(profile.switchTransport(currentTransportType));
	}

	/**
	 * Empties folders, messages, threads and representations from both caches before
	 * SwitchTransportCommand runs on the database executor. Completion is observed on the main
	 * thread and handed to TransportChangeCallback, which decides between confirming and
	 * reverting.
	 */
	private void clearCacheAndSwitchTransport(final MailboxProfile profileArg, final MailboxProfile.TransportType currentTransportTypeArg) {
		getUiCache().clear(MailBoxFolder.class);
		getUiCache().clear(MailMessage.class);
		getUiCache().clear(MailThread.class);
		getUiCache().clear(MailThreadRepresentation.class);
		getCache().getFolderCache().clear();
		getCache().getMessageCache().clear();
		getCache().getThreadCache().clear();
		getCache().getRepresentationCache().clear();
		stopImageLoader();
		final SwitchTransportCommand command = new SwitchTransportCommand(getApplication(), profileArg);
		command.execute(getDbExecutor())
				.observe(ObserveTargets.mainThread(), new CompletionObserver<Object>() {
							@Override
							public void onComplete() {
								new TransportChangeCallback(profileArg, currentTransportTypeArg).onCommandCompleted(command);
							}
						}
				);
	}

	/**
	 * Called after profile and transport changes and after folder trims. Each listener receives
	 * the shared session, not a copy.
	 */
	private void notifyProfileListeners() {
		for (UserListener observer : mObservers) {
			if (observer != null) {
				observer.onProfileChanged(mProfileSession);
			}
		}
	}

	/**
	 * Runs every callback that is still reachable, then empties the list, so each queued callback
	 * runs at most once. Collected references are dropped without running.
	 */
	private void runPendingCallbacks() {
		for (WeakReference<Runnable> reference : mPendingCallbacks) {
			Runnable callback = reference.get();
			if (callback != null) {
				callback.run();
			}
		}
		mPendingCallbacks.clear();
	}

	/**
	 * The listener is read into a local first, so a concurrent clearFolderChangeListener cannot
	 * null it between the check and the call.
	 */
	private void notifyFolderChanged() {
		ActionListener listener = mFolderChangeListener;
		if(listener != null) {
			listener.onFolderChanged();
		}
	}

	private void stopBackgroundTasks() {
		Locator.from(getApplication()).locate(BackgroundTaskManager.class).stopAll();
	}

	/**
	 * Builds MailboxProfile.CONTENT_URI/account/<name>. The name is appended as an already-encoded
	 * segment, so it is not escaped again. The notification is delivered through the main handler.
	 */
	private void notifyAccountUriChanged(Account account) {
		String name = account.name;
		Uri accountUri = MailboxProfile.CONTENT_URI.buildUpon().appendPath("account")
				.appendEncodedPath(name).build();
		notifyResourceChangedOnMain(accountUri);
	}

	/**
	 * The startup request runs only when the configuration enables it. Navigation registration
	 * needs a non-empty active login and NAVIGATION_ACCESS.
	 */
	private void applyConfiguration(Configuration configuration) {
		if (configuration.isStartupRequestEnabled()) {
			new StartupRequestCommand(getApplication(), getContentOps()).execute(Locator.locate(getApplication(), ArbitrationActor.class));
		}
		String login = getActiveLogin();
		if (!TextUtils.isEmpty(login) && hasPermission(AccessRule.NAVIGATION_ACCESS, new Context[]{getApplication()})) {
			NavigationRegistry.from(mApplication).register(login);
		}
	}

	/**
	 * Ordered on purpose. mInitialized is set before ensureFolderValid and the pending callbacks,
	 * so callbacks that call runWhenInitialized run immediately. The unread-count listener and the
	 * first widget update follow, then configuration, notification channels for every login,
	 * startup initialization, sync scheduling, and finally the profile selection of the active
	 * profile.
	 */
	private void onAccountsLoaded(Command<Void, Object> command) {
		mAllAccountsLoaded = ((Readiness) command).isReady();
		LOG.d("mAllAccountsInAccountManager=" + mAllAccountsLoaded);
		mInitialized = true;
		ensureFolderValid();
		runPendingCallbacks();
		// Any change of any account's "unread_count" user data recomputes the total across all
		// accounts for the widget; the listener runs on the main handler.
		Authenticator.getAccountManager(getApplication()).addUserDataListener("unread_count", new AccountManagerListener(mMainHandler) {
			@Override
			public void onUserDataChanged(Account account, String key, String value) {
				WidgetUpdater.update(getApplication(), getTotalUnreadCount());
			}
		});
		WidgetUpdater.update(getApplication(), getTotalUnreadCount());
		applyConfiguration(ConfigurationRepository.from(mApplication).getConfiguration());
		NotificationChannelsCompat.from(mApplication).initUserChannels(collectLogins());
		StartupInitializer.from(mApplication).init();
		SyncScheduler.from(mApplication).schedule();
		onProfileSelected(getContentOps().getProfile());
	}

	private ContentAccessor createMailboxLoader(ContentHolder holder) {
		return new ContentAccessorImpl(holder, this);
	}

	/**
	 * Reads password, order number, user type and transport type from the account's user data. A
	 * missing order number gives 0 and a missing type gives DEFAULT, but a non-numeric order
	 * number throws a NumberFormatException and an unknown type name throws an
	 * IllegalArgumentException.
	 */
	private MailboxProfile buildProfile(AccountManager2 accountManager, Account account) {
		String password = accountManager.getPassword(account);
		MailboxProfile result = new MailboxProfile(account.name, password);

		String orderNumber = accountManager.getUserData(account, "order_number");
		result.setOrderNumber(orderNumber == null ? 0 : Integer.parseInt(orderNumber));

		String userType = accountManager.getUserData(account, "type");
		result.setType(userType == null ? Authenticator.Type.DEFAULT : Authenticator.Type.valueOf(userType));

		return result.switchTransport(parseTransportType(
				accountManager.getUserData(account, "transport_type")));
	}

	/**
	 * An empty or missing value means MailboxProfile.DEFAULT_TRANSPORT_TYPE; any other value must
	 * be an enum constant name, or valueOf throws an IllegalArgumentException.
	 */
	private MailboxProfile.TransportType parseTransportType(String transportType) {
		return TextUtils.isEmpty(transportType) ? MailboxProfile.DEFAULT_TRANSPORT_TYPE :
				MailboxProfile.TransportType.valueOf(transportType);
	}

	/**
	 * Returns the instance registered with the Locator for this context, not a new manager.
	 */
	public static CommonDataManager getInstance(Context context) {
		return Locator.from(context).locate(CommonDataManager.class);
	}

	/**
	 * Needs an active profile; with none, getProfile().getLogin() throws a NullPointerException.
	 */
	private void trimCache() {
		executeCommand(new TrimCacheCommand(getApplication(), mCache, getProfileSession().getProfile().getLogin()));
	}

	/**
	 * Collects the logins of getProfiles, so it may trigger the same reload that getProfiles
	 * starts when the caches are empty.
	 */
	private Collection<String> collectLogins() {
		return CollectionUtils.collect(getProfiles(), new Transformer<MailboxProfile, String>() {
			@Override
			public String transform(MailboxProfile profile) {
				return profile.getLogin();
			}
		});
	}

	private MailboxProfile.TransportType readTransportType(MailboxProfile profile) {
		AccountManager2 accountManager = Authenticator.getAccountManager(getApplication());
		Account account = new Account(profile.getLogin(), "com.my.mail");
		return parseTransportType(accountManager.getUserData(account, "transport_type"));
	}

	/**
	 * apply writes asynchronously; an immediate getSavedLogin still sees the new value through the
	 * in-memory preferences.
	 */
	private void saveCurrentLogin(String login) {
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(mApplication)
				.edit();
		prefsEditor.putString("cur_account_login", login);
		prefsEditor.apply();
	}

	/**
	 * Null when no profile is active; UiCacheHandler and AccountsInitCommand rely on that null.
	 */
	private String getCurrentLogin() {
		String currentLogin = null;
		if(mProfileSession.getProfile() != null) {
			currentLogin = mProfileSession.getProfile().getLogin();
		}
		return currentLogin;
	}

	/**
	 * Always stores the new folder id, but returns true only when an active profile exists and the
	 * id changed. In that case the folder state is reset and the prefetcher is told. For example,
	 * selecting folder 5 twice returns true once and then false.
	 */
	private boolean setFolderIdInternal(long folderId) {
		long currentFolderId = mProfileSession.getFolderId();
		mProfileSession.setFolderId(folderId);
		MailboxProfile currentProfile = mProfileSession.getProfile();
		if(currentProfile != null && ProfileSession.isAccountActive(getApplication(), currentProfile.getLogin())) {
			if (currentFolderId != folderId) {
				LOG.d("setFolderId "+folderId);
				resetFolderState();
				mPrefetcherListener.onFolderChanged(getContentOps());
				return true;
			} else {
				LOG.d("setFolderId - same as now is "+folderId);
			}
		}
		return false;
	}

	public static String getSavedLogin(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("cur_account_login", null);
	}

	/**
	 * A stored value of 0, or no stored value, yields null instead of the epoch date.
	 */
	public static Date getPrivacyPolicyDate(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long time = prefs.getLong("privacy_policy_acceptance_date", 0L);
		Date result = null;
		if (time != 0L) {
			result = new Date(time);
		}
		return result;
	}

	/** The date the privacy policy last changed ("privacy_policy_change_date"); null when none is known. */
	public Date getPrivacyPolicyChangeDate() {
		// 0 stands for "not set", the same way as in getPrivacyPolicyDate.
		long time = PreferenceManager.getDefaultSharedPreferences(mApplication).getLong("privacy_policy_change_date", 0L);
		return time == 0L ? null : new Date(time);
	}

	private boolean isSessionRestored() {
		return mSessionRestored;
	}

	/** Puts the last active account's session into the browser once per run. */
	private void restoreSession() {
		activateSession();
		mSessionRestored = true;
	}

	/**
	 * Tells the prefetcher which folder is open at start; it does nothing when no profile was
	 * loaded.
	 */
	private void initPrefetcher() {
		if (getContentOps().getProfile() != null) {
			mPrefetcherListener.onFolderOpened(getCurrentFolderId());
		}
	}

	/**
	 * Looks only at the folder cache, so an account whose folders were never loaded counts as
	 * having none.
	 */
	private boolean hasFoldersForAccount(String login) {
		return getCache().getFolderCache().hasAccount(login);
	}

	private void runForegroundTasks() {
		executeCommand(new ForegroundCommand(getApplication()));
	}

	/**
	 * Registers the login with navigation only when that profile, not necessarily the active one,
	 * has NAVIGATION_ACCESS.
	 */
	private void updateNavigation(MailboxProfile profile) {
		if (checkPermissionForProfile(profile, AccessRule.NAVIGATION_ACCESS, new Context[]{getApplication()})) {
			NavigationRegistry.from(mApplication).register(profile.getLogin());
		}
	}

	@Override
	public void registerContentObserver(ContentChangeObserver observer) {
		registerObserver(observer);
	}

	@Override
	public String getCurrentTheme() {
		// Returns the empty string when there is no active profile, never null from this branch.
		MailboxProfile profile = getContentOps().getProfile();
		String theme = "";
		if (profile != null) {
			theme = profile.getTheme();
		}
		return theme;
	}

	@Override
	public LoadItemsUseCase<String> createThreadMessagesUseCase(ContentAccessor accessor, String threadId, boolean loadMore) {
		// Thread messages are never refreshed on creation; loadMore is passed as the use case's
		// last flag.
		return new LoadItemsUseCase<>(accessor, mObservableContent, 60,
				threadId, false, mUseCaseFactory.createThreadLoader(), false, loadMore);
	}

	/**
	 * Virtual folder ids always count as known; any other id must be present in the folder cache.
	 */
	public boolean isFolderKnown(long folderId) {
		return VirtualFoldersContainer.isVirtualFolderId(folderId) || mCache.getFolderCache().getById(folderId) != null;
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> startPeriodicSync(Bundle extras) {
		return new PeriodicSyncCommand(getApplication(), extras)
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	@Override
	public MailboxProfile getMailboxProfile(String login) {
		// Looks in the mail cache, then the UI cache. If both miss, a reload of the accounts into
		// the mail cache is started and null is returned now; a later call may then find the
		// profile.
		MailboxProfile profile = mCache.getProfileCache().get(login);
		if (profile == null) {
			profile = mUiCache.get(MailboxProfile.class, login);
		}
		if (profile == null) {
			executeCommand(new LoadAccountsInMailCacheCmd(mApplication));
		}
		return profile;
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> startRefreshSync() {
		return new RefreshSyncCommand(getApplication())
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

    @Override
    public void createAttachEntries(ContentResolver resolver, List<String> fileNames, final AttachEntriesListener listener) {
		// The listener is called on the main thread with a copy of the command's result
		// collection; a null result would fail when the copy is made.
		final CreateAttachEntriesCommand attachCommand = new CreateAttachEntriesCommand(resolver, fileNames);
		executeWithCallback(attachCommand, new CommandCompleteListener() {
			@Override
			public void onCommandCompleted(Command command) {
				Command entriesCommand = (CreateAttachEntriesCommand) command;
				ArrayList entries = new ArrayList<>((Collection) entriesCommand.getResult());
				listener.onAttachEntriesCreated(entries);
			}
		});
    }
	@Override
	public LoadItemsUseCase<Long> createFolderUseCase(ContentAccessor accessor, Long folderId, boolean refresh, boolean syncNewest, boolean loadItems) {
		LoadItemsUseCase result;
		if (hasPermission(AccessRule.LIMITED_MODE, new Context[0])) {
			result = new LoadItemsUseCase<Long>(accessor, mObservableContent, 60,
					folderId, false, mUseCaseFactory.createLimitedFolderLoader(), false, loadItems);
		} else {
			result = new LoadItemsUseCase<>(accessor, mObservableContent, 60,
					folderId, refresh, mUseCaseFactory.createFolderLoader(), syncNewest, loadItems);
		}
		return result;
	}

	@Override
	public void changeNotificationFilter(String folderName, boolean mute, final Handler2<CompletedListener> handler) {
		// The mute plate is marked dismissed before the filter change is saved, so it is gone even
		// if saving fails.
		PlatePreferences notificationDispatcher = new PlatePreferences(getApplication(), "mute_notification_plate_id");
		notificationDispatcher.markDismissed();

		executeWithCallback(new ChangeLocalNotificationFilterDbCmd(mApplication,
				new ChangeLocalNotificationFilterDbCmd.Params(getActiveLogin(), folderName, mute)), new CommandCompleteListener() {
			@Override
			public void onCommandCompleted(Command command) {
				handler.handle(new MailContentService.Callback<CompletedListener>() {
					@Override
					public void call(CompletedListener listener) {
						listener.onCompleted();
					}
				});
			}
		});
	}

	/**
	 * Attaches to the current init command only; after onAccountAdded restarts initialization,
	 * call it again to follow the new command.
	 */
	public void observeInitialization(ArbitrationListener<Object> listener) {
		mLoadingCommand.observe(ObserveTargets.mainThread(), listener);
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> updateOrderStatus(OrderPush orderPush) {
		return new UpdateOrderStatusWorker.UpdateOrderStatusCmd(getApplication(), orderPush).execute(Locator.locate(getApplication(),
				ArbitrationActor.class));
	}

	public boolean isThreadPreferenceEnabled() {
		return ThreadPreferenceActivity.isThreadsEnabled(getApplication(), getContentOps().getProfile());
	}

	@Override
	public int getUnreadCountExcludingFolder(ContentHolder holder, long folderId) throws AccessibilityException {
		int result = 0;
		if (!VirtualFoldersContainer.isVirtualFolderId(folderId)) {
			List<MailBoxFolder> folders = getFolders(holder);
			if(!folders.isEmpty()) {
				for (MailBoxFolder folder : folders) {
					if (folder.getId().longValue() != folderId && !FolderTypes.isTrash(folder)
							&& !FolderTypes.isSpam(folder) && !FolderTypes.isAllMail(folder)
							&& !FolderTypes.isArchiveFolder(folder)) {
						result += folder.getUnreadMessagesCount();
					}
				}
			}
		}
		return result;
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> sendStoredAnalytics() {
		return new SendStoredAnalyticsCommand(getApplication()).execute(
				Locator.locate(getApplication(), ArbitrationActor.class));
	}

	/**
	 * Reads the account type from the account manager, not from the profile object. A profile
	 * without stored type is not an SMS profile.
	 */
	public boolean isSmsProfile(MailboxProfile profile) {
		AccountManager2 accountManager = Authenticator.getAccountManager(getApplication());
		Account account = new Account(profile.getLogin(), "com.my.mail");
		String accountType = accountManager.getUserData(account, "type");
		return Authenticator.Type.SMS.toString().equals(accountType);
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> checkPackages(List<Configuration.PackageCheckerItem> items) {
		return new PackageCheckCommand(getApplication(), items)
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	@Override
	public void unregisterContentObserver(ContentChangeObserver observer) {
		unregisterObserver(observer);
	}

	/**
	 * A folder missing from the cache counts as not archived, so unknown ids pass the check.
	 */
	public boolean isNotArchive(long folderId) {
		MailBoxFolder folder = getCache().getFolderCache().getById(folderId);
		boolean result = folder == null || !folder.isArchive();
		LOG.i("Is not archive: " + result);
		return result;
	}

	@Override
	public <P> boolean hasPermission(AccessRule<P> rule, P... params) {
		MailboxContentOps ops = getContentOps();
		boolean result = false;
		if (ops.getProfile() != null && !TextUtils.isEmpty(ops.getProfile().getLogin())) {
			result = checkPermissionWith(ops, rule, params);
		} else {
			logEmptyLogin("");
		}
		return result;
	}

    @Override
    public LoadItemsUseCase<MailboxSearch> createSearchUseCase(ContentAccessor accessor, MailboxSearch search, boolean clear, boolean syncMessages) {
		// A cleared search uses LoadSearchItemsUseCase with 100 and ignores refresh. Otherwise a
		// plain LoadItemsUseCase with 60 is used, and syncMessages goes into its final flag.
		if(clear) {
			return new LoadSearchItemsUseCase(accessor, mObservableContent,
					100,
					search, false, mUseCaseFactory.createSearchLoader(), syncMessages);
		} else {
			return new LoadItemsUseCase<>(accessor, mObservableContent,
					60,
					search, false, mUseCaseFactory.createSearchLoader(), false, syncMessages);
		}
    }

    @Override
	public CommandCallbacks<CommandStatus<?>> startShrink() {
		return new ShrinkCommand(getApplication())
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> sendPong(String pongUrl) {
		SendPongCmd.PongCommandParams cmdParams = new SendPongCmd.PongCommandParams(new PongUrl(pongUrl));
		PongRequestDefinition api = new PongRequestDefinition(getApplication(), Uri.parse(pongUrl));
		return new SendPongCmd(getApplication(), cmdParams, api)
                .execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	@Override
	public String getActiveLogin() {
		// Null when no profile is active, which callers such as loadSenders pass on as it is.
		MailboxProfile profile = getContentOps().getProfile();
		String login = null;
		if (profile != null) {
			login = profile.getLogin();
		}
		return login;
	}

	/** The added account becomes the active profile; the accounts are reloaded, so that it is among them. */
	public void onAccountAdded(MailboxProfile profile, boolean isNew) {
		// The profile is cached before setAccount, so lookups during the switch find it, and
		// initialization is restarted so the new account's logins and folders are loaded.
		mCache.put(MailboxProfile.class, profile.getLogin(), profile);
		setAccount(profile);
		mLoadingCommand = startAccountsRefresh();
	}

	public void onProfileSelected(final MailboxProfile profile) {
		// The folder initializer runs even for a null profile. Tracking, navigation and the portal
		// check only run with a profile, and the analytics call runs last in either case.
		new ProfileFolderInitializer(this, 0L, profile).apply();
		if(profile != null) {
			AccountTracker.from(getApplication()).setAccount(profile.getLogin());
			updateNavigation(profile);
			notifyProfileChanged(profile);
		}
		logAccountAnalytics(profile);
	}

	@Override
	public void checkPinAccess() throws PinAccess.PinAccessException {
		getAccessController().checkPin();
	}

	/**
	 * Blocks the calling thread on the current init command. Interruption or a failed execution is
	 * logged and reported as false instead of being thrown.
	 */
	public boolean awaitInitialization() {
		boolean result = false;
		try {
			mLoadingCommand.getOrThrow();
			result = true;
		} catch (InterruptedException|ExecutionException e) {
			LOG.e("Unable to initialize", e);
		}
		return result;
	}

	@Override
	public void checkPermissions(Permission... permissions) throws AccessibilityException {
		getAccessController().checkPermissions(permissions);
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> startServiceInBackground(Intent intent) {
		return new StartServiceWorker.StartServiceCommand(getApplication(), intent).execute(Locator.locate(getApplication(),
				ArbitrationActor.class));
	}


	protected void stopImageLoader() {
		LOG.d("Stopping image loader");
		Locator.from(getApplication()).locate(ImageLoaderProvider.class).stop();
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> sendRadarLogs() {
		return new SendRadarLogsWorker.SendLogsCommand(getApplication())
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> sendAllPongRequests() {
		return new SendAllPongRequestWorker.SendPongRequestCommand(getApplication())
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	@Override
	public <P> boolean hasPermissionForLogin(String login, AccessRule<P> rule, P... params) {
		// An empty login is reported and gives false. Otherwise the profile is rebuilt from the
		// account manager, so the answer does not depend on the caches.
		if(TextUtils.isEmpty(login)) {
			logEmptyLogin(login);
			return false;
		}
		MailboxContentOps ops = new ProfileSession(profileForLogin(login));
		return checkPermissionWith(ops, rule, params);
	}

	@Override
	public void loadSenders(final String accountName, final Handler2<ProfilesCompletedListener> handler) {
		// A failed query or one without items yields an empty list, so the handler always receives
		// a list.
		executeWithCallback(new LoadAddressViewModelsDbCmd(mApplication,
				new LoadAddressViewModelsDbCmd.Params(getActiveLogin(), accountName)), new CommandCompleteListener() {
			@Override
			public void onCommandCompleted(Command command) {
				final List result = new ArrayList<>();
				DbCommandHelper.Result queryResult = (DbCommandHelper.Result) ((LoadAddressViewModelsDbCmd) command)
						.getResult();
				if (!queryResult.isFailed() && queryResult.getItems() != null) {
					result.addAll(queryResult.getItems());
				}
				handler.handle(new MailContentService.Callback<ProfilesCompletedListener>() {
					@Override
					public void call(ProfilesCompletedListener profilesCompletedListener) {
						profilesCompletedListener.onCompleted(result);
					}
				});
			}
		});
	}

	@Override
	public void loadProfiles(String addresses, Handler2<ProfilesCompletedListener> handler) {
		final List<BannerItem> result = new ArrayList<>();
		for (EmailAddress address : AddressParser.parse(addresses)) {
			String name = TextUtils.isEmpty(address.getName()) ? address.getEmail() : address.getName();
			result.add(new BannerItem(name, address.getEmail(), getActiveLogin(), false, false, false));
		}
		handler.handle(listener -> listener.onCompleted(result));
	}

	@Override
	public void selectAccount(String login) {
		// Only changes the session's account name; no listener is notified.
		mProfileSession.setAccountName(login);
	}

	public boolean isFolderNotificationsEnabled() {
		return ConfigurationRepository.from(mApplication).getConfiguration().isFolderNotificationsEnabled();
	}

	@Override
	public void addProfileListener(UserListener listener) {
		mObservers.add(listener);
	}

	public void checkFoldersAccess(ContentHolder holder, long... folderIds) throws AccessibilityException {
		// Checks the folders in the given order and stops at the first one the access controller
		// rejects.
		for (long id : folderIds) {
			MailBoxFolder folder = getFolder(holder, id);
			getAccessController().checkFolder(folder);
		}
	}

	public void clearAllCaches() {
		// Cancels prefetching after the caches are emptied, so prefetch work does not keep running
		// against them.
		mCache.clearAll();
		mUiCache.clearAll();
		mPrefetcherListener.cancel();
	}

	/**
	 * Prefetching is cancelled before the session changes and restarted only after the resource,
	 * profile and folder notifications, so it resumes for the new profile.
	 */
	protected void applyProfile(MailboxProfile profile) {
		mPrefetcherListener.cancel();
        mProfileSession.setProfile(profile);
		notifyResourceChanged(MailboxProfile.getContentUri(profile.getLogin()));
		notifyProfileListeners();
		notifyFolderChanged();
		mPrefetcherListener.restart();
	}

	protected void clearBackgroundTasks() {
        Locator.from(getApplication()).locate(BackgroundTaskManager.class).clear();
    }

	@Override
	public CommandCallbacks<CommandOutcome<kotlin.Unit, kotlin.Unit>> backupAddressBook() {
		return new AddressBookBackupCommand(getApplication())
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	public void clearCookies(final Handler2<CompletedListener> callback) {
		// The optional callback runs once the platform cookie manager reports that the cookies are
		// removed.
		CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
			@Override
			public void onReceiveValue(Boolean value) {
				if (callback != null) {
					callback.handle(new MailContentService.Callback<CompletedListener>() {
						@Override
						public void call(CompletedListener completedListener) {
							completedListener.onCompleted();
						}
					});
				}
			}
		});
	}

	@Override
	public void setAccount(MailboxProfile newProfile, boolean isTokenUpdate) {
		MailboxProfile oldProfile = mProfileSession.getProfile();
		LOG.d(String.format("Setting account %s. Current is %s", newProfile, oldProfile));
		if (oldProfile != newProfile) {
			if(isProfileRemoved(oldProfile, newProfile)) {
				LOG.w("profile is null. Clear cache and unregister all observers");
				// The UI cache is detached before mCache is cleared, and mCleaningUp covers only
				// the clear, so the invalidations fired by it go to notifyCleanedUp.
				mUiCache.detach();
				mCleaningUp = true;
				mCache.clearAll();
				mCleaningUp = false;
				unregisterAll();
				LOG.d("change account to null");
				mProfileSession.setProfile((MailboxProfile)null);
				mPrefetcherListener.cancel();
				stopBackgroundTasks();
			} else if (isProfileChanged(oldProfile, newProfile)) {
				LOG.d("change account to " + newProfile.getLogin());
				// Selection runs before the profile is applied, then the login and transport are
				// saved, which may start a transport switch, and finally the browser session is
				// activated for the new account.
				onProfileSelected(newProfile);
				applyProfile(newProfile);
				saveProfileSettings(newProfile);
				activateSession();
			} else if (newProfile.getTransportType() != oldProfile.getTransportType()) {
				LOG.d("change transport to " + newProfile.getTransportType());
				applyProfile(newProfile);
				clearCacheAndSwitchTransport(newProfile, oldProfile.getTransportType());
			} else if (oldProfile.equals(newProfile)){
				LOG.d("change account to the same one");
			} else {
				LOG.d("changed password for account " + newProfile.getLogin());
				// A changed password only resets the session's state and activates the browser
				// session again; the caches are kept.
				mProfileSession.reset();
				activateSession();
			}

			clearBackgroundTasks();
			executeCommand(new AccountChangedCommand(getApplication()));
		}
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> startOfflineSync(Bundle extras) {
		return new OfflineSyncCommand(getApplication(), extras)
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	protected Command<Void, Object> createInitCommand() {
		// Uses the profiles in the mail cache at this moment as the accounts to refresh.
		return new AccountsInitCommand(this, mUiCache, new RefreshAccounts(mApplication, mCache.getProfileCache().getAll()));
	}

	PrefetcherStateListener createPrefetcherListener() {
		return new PrefetcherStateListener(this);
	}

	/**
	 * A null content is ignored; otherwise the prefetcher is told it was loaded.
	 */
	public void onContentUpdated(MailMessageContent content) {
		if (content != null) {
			mPrefetcherListener.onMessageContentLoaded(content);
		}
	}

    /**
     * Needs ops with a profile. The prefetch runs once PrefetcherProvider hands over the
     * prefetcher for that account.
     */
    void prefetchForAccount(final MailboxContentOps ops) {
        final Context context = mApplication;
        Account authAccount = new Account(ops.getProfile().getLogin(), "com.my.mail");
        Locator.from(context).locate(PrefetcherProvider.class).withPrefetcher(
                authAccount, new PrefetcherProvider.Callback() {
                    @Override
                    public void onPrefetcherReady(Prefetcher scheduler) {
                        scheduler.prefetch(ops);
                    }
                }
        );
    }

	@Override
	public LoadHeaderUseCase createHeaderUseCase(ContentHolder holder, HeaderInfo info) {
		return new LoadHeaderUseCase(this, mObservableContent,
				createMailboxLoader(holder), info);
	}

	/**
	 * Does nothing without a profile. An unknown folder id is replaced by findDefaultFolder's
	 * choice through selectFolder, so the folder-change listener hears about it when the id
	 * actually changed.
	 */
	public void ensureFolderValid() {
		if (mProfileSession.getProfile() != null && !isFolderKnown(mProfileSession.getFolderId())) {
			MailBoxFolder defaultFolder = findDefaultFolder(mApplication);
			LOG.w(String.format(
					"Folder with id %d not found in cache. Changing to folder %s (%d)",
					Long.valueOf(mProfileSession.getFolderId()), defaultFolder.getName(),
					defaultFolder.getId()));
			selectFolder(defaultFolder.getId());
		}
	}

	public void setSearchQuery(String filterQuery) {
		if (filterQuery != null) {
			mPrefetcherListener.onSearchQuery(filterQuery);
		}
	}

	@Override
	public List<MailboxProfile> getProfiles() {
		List<MailboxProfile> result = mCache.getProfileCache().getAll();
		if (result.size() == 0) {
			result.addAll(mUiCache.getAll(MailboxProfile.class));
		}
		if (result.size() == 0) {
			executeCommand(new LoadAccountsInMailCacheCmd(mApplication));
		}
		return result;
	}

	@Override
	public void cacheImage(Bitmap b, Uri uri, String mime) {
		SaveImageCommand.Params data = new SaveImageCommand.Params(b, uri, mime);
		executeCommand(new SaveImageCommand(getApplication().getContentResolver(),
				data));
	}

	public MailboxProfile profileForLogin(String login) {
		// An empty login is reported, but a profile is still built for it from the account
		// manager.
		if(TextUtils.isEmpty(login)) {
			logEmptyLogin(login);
		}
		Account account = new Account(login, "com.my.mail");
		return buildProfile(Authenticator.getAccountManager(mApplication), account);
	}

	public void notifyResourceChangedOnMain(final Uri uri) {
		// Always posts, even from the main thread, so observers run after the current main-thread
		// work.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyResourceChanged(uri);
			}
		});
	}

	@Override
	public boolean isThreadsEnabledFor(String login) {
		// Builds a profile carrying only the login, enough for the thread setting lookup.
		MailboxProfile profile = new MailboxProfile(login);
		return ThreadPreferenceActivity.isThreadsEnabled(getApplication(), profile);
	}

	@Override
	public MailMessage findMessage(String folderName, String messageId) {
		return getCache().getMessageCache().find(folderName, messageId);
	}

	public void notifyResourceInvalidatedOnMain(final Uri uri) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyResourceInvalidated(uri);
			}
		});
	}

	@Override
	public String getUserFullName(String accountName) {
		AccountManager2 accountManager = Authenticator.getAccountManager(getApplication());
		Account account = new Account(accountName, "com.my.mail");
		String firstName = accountManager.getUserData(account, "account_key_first_name");
		String lastName = accountManager.getUserData(account, "account_key_last_name");
		List<String> names = new ArrayList<>();
		if (!TextUtils.isEmpty(firstName)) {
			names.add(firstName);
		}
		if (!TextUtils.isEmpty(lastName)) {
			names.add(lastName);
		}
		return TextUtils.join(" ", names);
	}

	public void setAccountLogins(List<String> logins) {
		// The logins are only forwarded to the prefetcher; mLogins is not changed here.
		mPrefetcherListener.onLoginsChanged(logins);
	}

    @Override
    public void trackEvent(TrackerEvent trackerEvent) {
	    executeCommand(new TrackEventCommand(mApplication, trackerEvent));
    }

	public void setPreferredFolder(long folderId) {
		mPrefetcherListener.onFolderOpened(folderId);
	}

	@Override
	public boolean isNetworkAvailable() {
		return ConnectionChecker.isConnected(getApplication());
	}

	@Override
	public void runWhenInitialized(Runnable callback) {
		if (mInitialized) {
			callback.run();
		} else {
			for (WeakReference<Runnable> reference : mPendingCallbacks) {
				if (reference.get() == callback) {
					return;
				}
			}
			mPendingCallbacks.add(new WeakReference<>(callback));
		}
	}

	@Override
	public CommandCallbacks<?> startPrefetch(String account) {
		// The prefetch session is built from a bare profile carrying only the login, independent
		// of the active session.
		return new PrefetchAccountCommand(getApplication(), new ProfileSession(new MailboxProfile(account)), new TimeUtils.SystemTime())
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	protected AccessController getAccessController() {
		return mAccessController;
	}

	@Override
	public Set<String> getLogins() {
		return mLogins;
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> executeRemoteCommand(Intent intent) {
		return new RemoteExecutionWorker.RemoteExecutionCommand(getApplication(), intent)
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	public void resetFolderState() {
		// Trims the cache for the active login and tells the profile listeners; it does nothing
		// without a profile.
		if (mProfileSession.getProfile() != null) {
			trimCache();
			notifyProfileListeners();
		}
	}

	@Override
	public MailboxContentOps getAccessibleContentOps(String profileName) throws AccessibilityException {
		ProfileSession profile = new ProfileSession(getMailboxProfile(profileName));
		new AccessController(getApplication(), profile, this).checkAuth().checkPin().checkAccess();
		return profile;
	}

	@Override
	public void unregisterObserver(ResourceObserver observer) {
		try {
			super.unregisterObserver(observer);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void registerObserver(ResourceObserver observer) {
		try {
			super.registerObserver(observer);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public int getTotalUnreadCount() {
		// Adds the stored unread counts of all accounts not marked deleted; a missing count adds
		// 0. For example, A with "3", B with none and a deleted C with "5" give 3. A non-numeric
		// count throws a NumberFormatException.
		AccountManager2 accountManager = Authenticator.getAccountManager(getApplication());
		Account[] accounts = accountManager.getAccountsByType("com.my.mail");
		int unread = 0;
		for (Account account : accounts) {
			String isDeleted = accountManager.getUserData(account, "account_key_deleted");
			if (!"account_value_deleted".equals(isDeleted)) {
				String userDataUnread = accountManager.getUserData(account, "unread_count");
				unread += (TextUtils.isEmpty(userDataUnread) ? 0 : Integer.parseInt(userDataUnread));
			}
		}
		return unread;
	}

	public void clearFolderChangeListener(MailContentService.ActionListener listener) {
		if (mFolderChangeListener != null && mFolderChangeListener.equals(listener)) {
			mFolderChangeListener = null;
		}
	}

	@Override
	public MailboxContentOps getContentOps() {
		return mProfileSession.getContentOps();
	}

	/** The active account's folders. */
	public abstract FoldersRepository getFoldersRepository();

	@Override
	public FoldersManager getFoldersManager() {
		return new FoldersManager(this);
	}

	/** Throws unless the user is signed in and the selected account is still on the device. */
	public void validateAccount() throws AccessibilityException {
		getAccessController().withAuth().withAccount();
	}

	/**
	 * The count shown on the folder's badge in the mail list's toolbar: the folder's unread mails;
	 * 0 while the folder is not loaded.
	 */
	public int getOrangeFolderCounter(ContentHolder holder, long folderId) {
		MailBoxFolder folder = getFolder(holder, folderId);
		return folder == null ? 0 : folder.getUnreadMessagesCount();
	}

	/**
	 * Loads ahead the contents of the given mails (the rows a mail list shows once its scrolling
	 * stops) that are not stored yet.
	 */
	public void prefetchSnippets(List<String> messageIds) {
		// Returns without work for no profile or an empty id list; only the remaining case starts
		// a command.
		MailboxContentOps ops = getContentOps();
		if (ops == null || ops.getProfile() == null || messageIds.isEmpty()) {
			return;
		}
		new PrefetchMessagesCommand(getApplication(), ops, messageIds)
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> syncCancelledTransactions() {
		return new SyncCancelledTransactionsWorker.SyncCommand(getApplication())
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	@Override
	public LoadThreadUseCase createThreadUseCase(ContentHolder holder, long threadId, String folderName) {
		return new LoadThreadUseCase(this, mObservableContent,
				createMailboxLoader(holder), threadId, folderName);
	}

	@Override
	public int getUnreadCount(String login) {
		// A missing or empty stored count gives 0, as in getTotalUnreadCount.
		Account account = new Account(login, "com.my.mail");
		String unread = Authenticator.getAccountManager(mApplication).getUserData(account, "unread_count");
		return TextUtils.isEmpty(unread) ? 0 : Integer.parseInt(unread);
	}

	@Override
	public boolean hasUnreadInOtherAccounts(String login) {
		// Example: total 7 and 3 for this login give 4, so true; if all unread mail is in this
		// login, the difference is 0 and the result is false.
		return getTotalUnreadCount() - getUnreadCount(login) > 0;
	}

	public void setUnreadCount(Context context, String login, int count) {
		// Writes the count to every account whose name equals the login and announces each change
		// on the main thread through the account URI; that write also fires the widget's
		// unread-count listener.
		AccountManager2 accountManager = Authenticator.getAccountManager(context.getApplicationContext());
		for (Account account : accountManager.getAccountsByType("com.my.mail")) {
			if (account.name.equals(login)) {
				accountManager.setUserData(account, "unread_count", String.valueOf(count));
				notifyAccountUriChanged(account);
			}
		}
	}

	public MailCache getCache() {
		return mCache;
	}

	public void sendAnalyticsEvent() {
		AnalyticsSender params = Locator.from(getApplication()).locate(AnalyticsSender.class);
		executeCommand(new SendAnalyticsCommand(params));
	}

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    public void authorizeProfile(MailboxProfile profile) throws AuthAccess.AuthAccessException {
        // The auth check throws before setAccount, so a rejected profile never becomes active.
        AuthAccess access = new AuthAccess(getApplication(), new ProfileSession(profile));
        access.check();
        setAccount(profile);
    }

	@Override
	public void loadMails(long folderId) {
		// In limited mode the factory's local command is used instead of the regular one, with the
		// same parameters.
		LoadMailsParams params = new LoadMailsParams<>(getContentOps(), Long.valueOf(folderId), 0, 10, 1L, true, false, false);
		MailsLoadCommandFactory instance = MailsLoadCommandFactory.from(getApplication());
		executeCommand(hasNoAccess() ? instance.createLocalCommand(params) : instance.createCommand(params));
	}

	@SuppressWarnings("unchecked")
	<D extends Dao<T, ?>, T> D getDao2(Class<T> clazz) {
		try {
            return OrmContentProvider.getDataBaseHelper(mApplication, "com.my.mailbox.content").getDao(clazz);
		} catch (SQLException e) {
			throw new IllegalStateException("Invalid application context reference", e);
		}
	}

	public void setLogins(Set<String> logins) {
		mLogins = logins;
	}

	@Override
	public void selectFolder(long folderId) {
		if(setFolderIdInternal(folderId)) {
			notifyFolderChanged();
		}
	}

	@Override
	public void releaseContentObserver(ContentObserver observer) {
		mObservableContent.release(observer);
	}

	/**
	 * Needs an active profile. It keeps only the active login's folders and prefers folder id 0.
	 * Otherwise it takes the first non-virtual, unrestricted folder in sorted order, or, failing
	 * that, builds a new folder with id 0 and the incoming-mail name.
	 */
	public MailBoxFolder findDefaultFolder(Context context) {
		List<MailBoxFolder> folders = new LinkedList<>(getCache().getFolderCache().getFolders());
		Iterator<MailBoxFolder> iterator = folders.iterator();
		while (iterator.hasNext()) {
			if (!iterator.next().getAccountName().equals(mProfileSession.getProfile().getLogin())) {
				iterator.remove();
			}
		}

		for (MailBoxFolder folder : folders) {
			if (folder.getId().longValue() == 0L) {
				return folder;
			}
		}

		Collections.sort(folders);

		for (MailBoxFolder folder : folders) {
			if(!VirtualFoldersContainer.isVirtual(folder) && !folder.isAccessRestricted()) {
				return folder;
			}
		}

		MailBoxFolder incomingFolder = new MailBoxFolder();
		incomingFolder.setId(Long.valueOf(0L));
		incomingFolder.setUnreadCount(0);
		incomingFolder.setName(context
				.getString(com.my.mail.R.string.mailbox_incoming));
		return incomingFolder;
	}

	@Override
	public Interactors getInteractors() {
		return mInteractors;
	}

	@Override
	public LoaderFactory getLoaderFactory() {
		return mUseCaseFactory;
	}

	@Override
	public boolean isAuthorized(String accountName) {
		return !MailboxProfile
				.isUnauthorized(accountName, Authenticator.getAccountManager(getApplication()));
	}

    /**
     * Reads the system account manager, caches a profile for every account and picks the one
     * matching lastActiveLogin; when several match, the last one wins.
     */
    protected MailboxProfile loadLastActiveProfile(String lastActiveLogin) {
		AccountManager2 accountManager = new SystemAccountManager(mApplication);
		MailboxProfile result = null;
		Account[] accounts = accountManager.getAccountsByType("com.my.mail");

		List<MailboxProfile> profiles = new ArrayList<>();
		for (Account account : accounts) {
			MailboxProfile profile = buildProfile(accountManager, account);
			mCache.put(MailboxProfile.class, account.name, profile);
			profiles.add(profile);

			if (profile.equals(lastActiveLogin, null)) {
				LOG.d("Using extracted last active profile with known login" + profile);
				result = profile;
			}
		}

		// When no login matches, the first account returned by the account manager is used.
		if (result == null && !profiles.isEmpty()) {
			result = profiles.get(0);
			LOG.d("Using first extracted last active profile" + result);
		}

		// With no accounts but a saved login, a temporary profile is built and placed in both
		// caches so lookups by that login succeed before the accounts load.
		if (result == null && !TextUtils.isEmpty(lastActiveLogin)) {
			result = new MailboxProfile(lastActiveLogin, "SUPER_PUPER_PASSWORD");
			result.setType(Authenticator.resolveType(lastActiveLogin, null));
			mUiCache.put(MailboxProfile.class, lastActiveLogin, result);
			mCache.put(MailboxProfile.class, lastActiveLogin, result);
			LOG.d("Using temp profile " + result);
		}

		return result;
	}

	public void setFolderChangeListener(MailContentService.ActionListener listener) {
		mFolderChangeListener = listener;
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> checkPushToken() {
		return new PushTokenCheckCommand(getApplication())
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	protected Application getAppContext() {
		return mApplication;
	}

	protected MailboxContentOps getMailboxContextFor(String login) throws AccessibilityException {
		return getAccessibleContentOps(login);
	}

	@Override
	public Application getApplication() {
		return mApplication;
	}

	public int getFolderIndex() {
		// Needs an active profile. A missing spam folder gives Integer.MAX_VALUE, which sorts
		// after any real index.
		String login = getContentOps().getProfile().getLogin();
		MailBoxFolder folder = getCache().getFolderCache().get(MailBoxFolder.ID_SPAM, login);
		return folder == null ? Integer.MAX_VALUE : folder.getIndex();
	}

	/**
	 * Executes the init command and calls onAccountsLoaded on the main thread when it is done. The
	 * returned callbacks become mLoadingCommand.
	 */
	CommandCallbacks<Object> startAccountsRefresh() {
		ArbitrationActor actor = Locator.locate(getApplication(), ArbitrationActor.class);
		final Command<Void, Object> command = createInitCommand();
		return command.execute(actor).observe(ObserveTargets.mainThread(), new ArbitrationListener<Object>() {
			@Override
			public void onDone(Object result) {
				onAccountsLoaded(command);
			}
		});
	}

	@Override
	public LoadFoldersUseCase createFoldersUseCase(ContentHolder holder) {
		return new LoadFoldersUseCase(this, mObservableContent, createMailboxLoader(holder));
	}

	public int countUnread(List<MailBoxFolder> folders) {
		// Same exclusions as getUnreadCountExcludingFolder, plus any folder with a non-zero
		// collector id. For example, inbox 4 plus a collector folder 6 gives 4.
		int result = 0;
		if (!folders.isEmpty()) {

			for (MailBoxFolder folder : folders) {
				if (!FolderTypes.isTrash(folder) && !FolderTypes.isSpam(folder)
						&& !FolderTypes.isAllMail(folder) && !FolderTypes.isArchiveFolder(folder)
						&& folder.getCollectorId() == 0L) {
					result += folder.getUnreadMessagesCount();
				}
			}
		}
		return result;
	}

	@Override
	public void removeProfileListener(UserListener listener) {
		mObservers.remove(listener);
	}

	@SuppressWarnings("unchecked")
	public void executeMapCommand(final MapCommand command, final CommandCompleteListener callback,
                                  MapCommandListener mapCallback) {
		ObserveTarget looper = ObserveTargets.mainThread();
		command.setListener(looper, mapCallback);
		CommandCallbacks<Map<Command<?, ?>, Object>> execute =
				command.execute(Locator.locate(getApplication(), ArbitrationActor.class));
		execute.observe(looper, new CompletionObserver<Map<Command<?, ?>, Object>>() {
			@Override
			public void onComplete() {
				if (callback != null) {
					callback.onCommandCompleted(command);
				}
			}
		});
	}

	@Override
	public long getCurrentFolderId() {
		long result = 0L;
		if(mProfileSession != null) {
			result = mProfileSession.getFolderId();
		}
		return result;
	}

	@Override
	public void setAccount(final MailboxProfile profile) {
		setAccount(profile, false);
	}

	protected CommandRunContext getMainExecutor() {
		return mMainExecutor;
	}

	protected CommandRunContext getDbExecutor() {
		return mDbExecutor;
	}

	/**
	 * Fire-and-forget form of executeWithCallback.
	 */
	protected <P, T> CommandCallbacks<T> executeCommand(final Command<P, T> command) {
		return executeWithCallback(command, null);
	}

	public <P, T> CommandCallbacks<T> executeWithCallback(final Command<P, T> command,
				final CommandCompleteListener callback) {
		// The command runs on mArbiter, and completion is delivered on the main thread; a null
		// callback means nobody is told.
		ObserveTarget executor = ObserveTargets.mainThread();
		return command.execute(mArbiter).observe(executor, new CompletionObserver<T>() {
			@Override
			public void onComplete() {
				if (callback != null) {
					callback.onCommandCompleted(command);
				}
			}
		});
	}

	public boolean hasSmsAccount(Context context) {
		// Scans every account's stored type and stops at the first SMS account.
		AccountManager2 accountManager = Authenticator.getAccountManager(context.getApplicationContext());
		Account[] accounts = accountManager.getAccountsByType("com.my.mail");
		for (Account account : accounts) {
			String accountType = accountManager.getUserData(account, "type");
			if (Authenticator.Type.SMS.toString().equals(accountType)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasOauthFolderAccount() {
		// True as soon as one OAuth profile has folders in the folder cache; getProfiles may start
		// a reload and return nothing yet.
		List<MailboxProfile> profiles = getProfiles();
		for (MailboxProfile profile : profiles) {
			if (isOauthAccount(profile) && hasFoldersForAccount(profile.getLogin())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public CommandCallbacks < ? > syncPushFolders(Set<PushFolderSyncWorker.SyncEntry> folders) {
		return new PushFolderSyncWorker.SyncFoldersCommand(getApplication(), folders)
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	@Override
	public CommandCallbacks<CommandStatus<?>> updatePaymentMeta(UpdatePaymentMetaPushMessage message) {
		return new UpdatePaymentMetaWorker.UpdateMetaWrapCommand(getApplication(), message)
				.execute(Locator.locate(getApplication(), ArbitrationActor.class));
	}

	@Keep
	boolean noActiveRequestsInArbitor() {
		return !mArbiter.hasActiveRequests();
	}

	public boolean isAllAccountsLoaded() {
		return mAllAccountsLoaded;
	}

	@Override
	public void checkAccess() throws AccessibilityException {
		mAccessController.checkAccess();
	}

	@Override
	public void notifyResourceInvalidated(Uri... uris) {
		if (mCleaningUp) {
			notifyCleanedUp(uris);
		} else {
			super.notifyResourceInvalidated(uris);
		}
	}

	private boolean isProfileRemoved(MailboxProfile oldProfile, MailboxProfile currentProfile) {
		return currentProfile == null && oldProfile != null;
	}

	public boolean isRegularFolder(long folderId) {
		// Only the trash and spam ids count as not regular.
		return folderId != MailBoxFolder.ID_TRASH && folderId != MailBoxFolder.ID_SPAM;
	}

	public boolean shouldShowFolder(Long folderId) {
		// A null id means the current folder. Notifications need the configuration switch, a
		// regular folder and a folder not known to be an archive.
		Long id = folderId == null ? getCurrentFolderId() : folderId;
		boolean isRegular = isRegularFolder(id);
		return isFolderNotificationsEnabled() && isRegular && isNotArchive(id);
	}

	public PushFilterEditor createPushFilterEditor() {
		return new PushFilterEditor(getApplication(), this);
	}

	@Override
	public void onBackground(Activity activity) {
		// Going to the background may start a sync; coming to the foreground always runs the
		// foreground command.
		sendOnBackground();
	}

	@Override
	public void onForeground(Activity activity) {
		runForegroundTasks();
	}

	public ProfileSession getProfileSession() {
		return mProfileSession;
	}

	public void activateSession() {
		// Runs in a SafeTask so that a failure, including one from a missing profile, is logged as
		// a warning instead of being thrown.
		SafeTask.with(getApplication()).call(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				CommonDataManager.this.mProfileSession.getProfile().setActiveSessionGlobally(CommonDataManager.this.mApplication);
				return null;
			}
		}).onError(new SafeFunction<Throwable, Void>() {
			@Override
			public Void call(Throwable e) {
				LOG.w("Unable to initialize webview");
				return null;
			}
		}).execute();
	}

	public boolean hasNotificationFilters(String login, final String folderId) {
		// Returns false when local filters are disabled, when the query fails, or when the wait is
		// interrupted or fails. Otherwise it blocks until the filter count is known and returns
		// whether it is above 0.
		Configuration config = ConfigurationRepository.from(mApplication).getConfiguration();
		if (!config.isLocalNotificationFiltersEnabled()) {
			return false;
		}
		LoadLocalNotificationFiltersDbCmd.Params param = new LoadLocalNotificationFiltersDbCmd.Params(login, folderId);
		Command<LoadLocalNotificationFiltersDbCmd.Params, DbCommandHelper.Result<LocalNotificationFilter, Integer>> command =
				new LoadLocalNotificationFiltersDbCmd(getApplication(), param);

		try {
			DbCommandHelper.Result<LocalNotificationFilter, Integer> result = (DbCommandHelper.Result) command.execute(mArbiter).getOrThrow();
			if (!result.isFailed()) {
				return result.getCount() > 0;
			}
		} catch (InterruptedException | ExecutionException e) {
			LOG.e("Unable to execute notification filter command", e);
		}
		return false;
	}

	@Override
	public void observeContent(ContentObserver observer) {
		mObservableContent.observe(observer);
	}

	public UiObjectCache getUiCache() {
		return mUiCache;
	}

	@Override
	public LoadMailsUseCase createMailsUseCase(ContentHolder holder, boolean syncMessages, String accountName) {
		return new LoadMailsUseCase(this, mObservableContent,
				createMailboxLoader(holder), syncMessages, accountName);
	}

	public void showConsentDialog(String accountName, FragmentManager fragmentManager) {
		// Only records the analytics event for the account, and only when all hold: the strategy
		// says to show, the network is up, a policy change date is known, no
		// "privacy_agreement_changed" fragment is present and acceptance is still needed.
		Application app = getApplication();
		Configuration.AdConfig.ConsentConfig consentConfig = ConfigurationRepository.from(app).getConfiguration()
				.getAdConfig().getConsentConfig();
		Date privacyChangedDate = getInstance(getApplication()).getPrivacyPolicyChangeDate();
		if (consentConfig.showStrategy == Configuration.AdConfig.ConsentManagerShowStrategy.need_to_show
				&& ConnectionChecker.isConnected(app)
				&& privacyChangedDate != null
				&& fragmentManager.findFragmentByTag("privacy_agreement_changed") == null
				&& PrivacyAcceptance.from(app).needsAcceptance(app)) {
			MailAppDependencies.analytics(app).onConsentDialogShown(accountName);
		}
	}

	/**
	 * A screen hands over its fragment manager when it comes to the front; the consent check of the
	 * active account runs against it.
	 */
	public void attachFragmentManager(String owner, FragmentManager fragmentManager) {
		LOG.d("Fragment manager attached by " + owner);
		// Runs the consent check for the active login, which may be null.
		showConsentDialog(getActiveLogin(), fragmentManager);
	}

	/** The repositories of the stored content, for screens that count or read it directly. */
	public Repositories getRepositories() {
		return new Repositories();
	}

	public class Repositories {
		public ThreadsRepository getThreads() {
			return new ThreadsRepository();
		}
	}

	/** The stored messages of the active account's threads. */
	public class ThreadsRepository {
		/** How many messages of the thread are stored outside the trash and the spam. */
		public int countInOrdinaryFolders(ContentHolder holder, String threadId) throws AccessibilityException {
			// Access is checked before the query, so a rejected session never reaches the
			// database. The count covers the active login's messages of the thread outside the
			// trash and spam folders. An SQLException becomes an IllegalStateException that names
			// the thread.
			checkAccess();
			try {
				Dao<MailMessage, String> dao = DbCommandHelper.getDao(mApplication, MailMessage.class);
				return (int) dao.queryBuilder().where()
						.eq(MailMessage.COL_ACCOUNT, DbCommandHelper.arg(getActiveLogin()))
						.and().eq(MailMessage.COL_THREAD, DbCommandHelper.arg(threadId))
						.and().notIn(MailMessage.COL_FOLDER, MailBoxFolder.ID_TRASH, MailBoxFolder.ID_SPAM)
						.countOf();
			} catch (SQLException e) {
				throw new IllegalStateException("Cannot count the messages of thread " + threadId, e);
			}
		}
	}
}
