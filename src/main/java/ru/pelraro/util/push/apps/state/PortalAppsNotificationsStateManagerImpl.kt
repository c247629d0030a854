/*
 * Decides whether portal app notification settings must be sent to the server and schedules a
 * worker to send them. syncAppsIfNeeded takes the current state from the provider, compares it
 * with the last synced state in shared-preferences storage, records the current state as the last
 * local one and enqueues SyncPortalAppNotificationsWorker with the computed diff. The synced
 * baseline moves only through saveSyncedState, which this class does not call itself. Logging in
 * to any account clears storage.
 */
package ru.pelraro.util.push.apps.state

import android.content.Context
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.internal.work.WorkScheduler
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.util.push.SyncPortalAppNotificationsWorker
import ru.pelraro.util.push.apps.state.diff.NotificationsDiffCalculator
import ru.pelraro.util.push.apps.state.diff.NotificationsDiffCalculatorImpl
import ru.pelraro.util.push.apps.state.diff.StateDiffResult
import ru.pelraro.util.push.apps.state.provider.CurrentStateProvider
import ru.pelraro.util.push.apps.state.provider.CurrentStateProviderImpl
import ru.pelraro.util.push.apps.state.storage.SharedPrefsStateStorage
import ru.pelraro.util.push.apps.state.storage.StateStorage
import ru.pelraro.utils.Locator

@LogConfig(logTag = "PortalAppsNotificationsStateManagerImpl")
class PortalAppsNotificationsStateManagerImpl(private val context: Context) : PortalAppsNotificationsStateManager {

    private val storage: StateStorage = SharedPrefsStateStorage(context)
    private val diffCalculator: NotificationsDiffCalculator = NotificationsDiffCalculatorImpl()
    private val currentStateProvider: CurrentStateProvider = CurrentStateProviderImpl(context)

    /**
     * Used when nothing has been synced yet: every enabled app counts as newly enabled and nothing
     * is reported as changed, disabled or deleted, so apps disabled in the first state are not
     * sent.
     */
    private fun createDiffResultFromFirstState(state: State): StateDiffResult = StateDiffResult(
        appsWithEnabledNotifications = state.appsWithEnabledNotifications,
        appsWithChangedNotifications = emptyList(),
        appsWithDisabledNotifications = emptyList(),
        deletedApps = emptyList()
    )

    /**
     * The listener is registered from init and not removed here; only logins act, logouts are
     * ignored.
     */
    private fun observeAccountsChange() {
        CommonDataManager.getInstance(context).addAccountListener(object : MailContentService.AccountListener {
            override fun onAccountLoggedIn(profile: MailboxProfile) {
                resetSavedState()
            }

            override fun onAccountLoggedOut(profile: MailboxProfile) {
            }
        })
        LOG.i("Accounts change listener has been added")
    }

    /**
     * Clearing means a later sync can find no synced state and go through the first-state branch.
     */
    private fun resetSavedState() {
        LOG.i("Resetting saved state")
        storage.clear()
    }

    /**
     * The diff travels inside the work request; the scheduler that runs it is found through
     * Locator.
     */
    private fun scheduleWorker(diffResult: StateDiffResult) {
        LOG.i("Scheduling worker with next diff: $diffResult")
        val request = SyncPortalAppNotificationsWorker.createRequest(diffResult)
        Locator.locate(context, WorkScheduler::class.java).enqueue(request)
    }

    companion object {
        private val LOG = Log.getLog(PortalAppsNotificationsStateManagerImpl::class.java)
    }

    /**
     * Runs after the fields above are initialized, so a login callback can already reach storage.
     */
    init { observeAccountsChange() }

    /**
     * Each getter reads the provider or storage anew; nothing is cached in this class.
     */
    override val currentState: State get() = currentStateProvider.getCurrentState()
    override val lastLocalState: State? get() = storage.getLastLocalState()
    override val lastSyncedState: State? get() = storage.getLastSyncedState()
    override fun saveSyncedState(state: State) = storage.saveStateSyncedWithServer(state)

    override fun syncAppsIfNeeded() {
        // One snapshot is read so the same state is compared, saved and diffed.
        val currentState = currentStateProvider.getCurrentState()
        LOG.i("Checking for sync portal apps. Current state: $currentState")
        val lastSyncedState = storage.getLastSyncedState()
        when {
            // Data-class equality compares both app sets, and apps compare by type and tags.
            currentState == lastSyncedState -> {
                LOG.i("Last synced state is identical to current state. Sync is not required.")
                return
            }
            // Example: first check with Mail enabled and Calendar disabled yields a diff with only
            // Mail enabled; if the diff reports no changes, nothing is scheduled, but the local
            // state is still saved.
            lastSyncedState == null -> {
                storage.saveCurrentLocalState(currentState)
                LOG.i("Last synced state is missing.")
                createDiffResultFromFirstState(currentState).takeIf(StateDiffResult::hasAnyChanges)?.let {
                    scheduleWorker(it)
                }
            }
            else -> {
                // The local state is saved whether or not a worker is scheduled; the synced state
                // stays as it was until saveSyncedState is called.
                storage.saveCurrentLocalState(currentState)
                diffCalculator.calculateDiff(lastSyncedState, currentState).takeIf(StateDiffResult::hasAnyChanges)?.let {
                    LOG.i("Sync is required. Last synced state: $lastSyncedState")
                    scheduleWorker(it)
                } ?: LOG.i("Sync is not required.")
            }
        }
    }
}
