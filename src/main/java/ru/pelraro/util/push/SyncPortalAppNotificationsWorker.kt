/*
 * createRequest stores the diff in a process-wide field and returns a request bound to the
 * network. doWork later reads that field. When the field is empty, doWork computes a diff from the
 * stored synced and local states instead. A missing synced state counts as nothing synced, so
 * every locally enabled app is sent as enabled. Only an OK result clears the field and copies the
 * local state into the synced slot. A failed run therefore keeps both for the next try.
 */
package ru.pelraro.util.push

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import ru.pelraro.arbiter.ArbitrationActor
import ru.pelraro.march.internal.work.WorkRequest
import ru.pelraro.march.internal.work.Worker
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.serverapi.ServerApiCommand
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.util.push.apps.PusherApplication
import ru.pelraro.util.push.apps.state.State
import ru.pelraro.util.push.apps.state.diff.NotificationsDiffCalculatorImpl
import ru.pelraro.util.push.apps.state.diff.StateDiffResult
import ru.pelraro.util.push.apps.state.storage.SharedPrefsStateStorage
import ru.pelraro.utils.Locator

/**
 * Sends the apps' notification changes to the pusher server once the device is online. The
 * changes are those of the diff the request was made with; when the process was restarted
 * meanwhile, they are worked out again from the stored local and synced states. When the server
 * accepts them, the last local state becomes the synced one.
 */
@LogConfig(logTag = "SyncPortalAppNotificationsWorker")
class SyncPortalAppNotificationsWorker : Worker() {

    override fun doWork(context: Context): Boolean {
        val storage = SharedPrefsStateStorage(context)
        // With no local state stored there is nothing to compare, and returning true ends the work
        // without any request.
        val localState = storage.getLastLocalState() ?: return true
        // A stored diff is used as it is, rather than being recomputed from the storage.
        val diff = pendingDiff ?: calculateDiff(storage.getLastSyncedState(), localState)
        // An empty diff still marks the local state as synced, so the next comparison starts from
        // it.
        if (!diff.hasAnyChanges()) {
            storage.saveStateSyncedWithServer(localState)
            return true
        }
        val result = SyncCommand(context, SyncCommand.Params(diff))
                .execute(Locator.locate(context, ArbitrationActor::class.java))
                .obtainResult()
        if (!NetworkCommand.statusOK(result)) {
            LOG.w("Sync of portal apps notifications failed: $result")
            // Returning false leaves pendingDiff and the synced state as they were, for the next
            // run.
            return false
        }
        // The field is cleared only after an OK result, so a later run without a new request
        // recomputes the diff from the stored states.
        pendingDiff = null
        storage.saveStateSyncedWithServer(localState)
        LOG.i("Portal apps notifications synced: $localState")
        return true
    }

    private fun calculateDiff(syncedState: State?, localState: State): StateDiffResult =
            syncedState?.let { NotificationsDiffCalculatorImpl().calculateDiff(it, localState) }
                    ?: StateDiffResult(
                            appsWithEnabledNotifications = localState.appsWithEnabledNotifications,
                            appsWithChangedNotifications = emptyList(),
                            appsWithDisabledNotifications = emptyList(),
                            deletedApps = emptyList()
                    )

    /**
     * Posts the changed apps to the pusher, each list as a JSON array of the apps' JSON.
     */
    class SyncCommand(context: Context, params: Params) : ServerApiCommand<SyncCommand.Params, Unit>(context, params) {

        // Each list becomes one POST field holding a JSON array; an empty list is sent as "[]".
        class Params(diff: StateDiffResult) {
            @Param(HttpMethod.POST, "enabled")
            private val enabled: String = diff.appsWithEnabledNotifications.toJsonString()

            @Param(HttpMethod.POST, "changed")
            private val changed: String = diff.appsWithChangedNotifications.toJsonString()

            @Param(HttpMethod.POST, "disabled")
            private val disabled: String = diff.appsWithDisabledNotifications.toJsonString()

            @Param(HttpMethod.POST, "deleted")
            private val deleted: String = diff.deletedApps.toJsonString()

            /**
             * Each app's toJson text is parsed into a JSONObject, so the array holds nested
             * objects and not quoted strings. A toJson text that is not a JSON object throws
             * JSONException here.
             */
            private fun Collection<PusherApplication>.toJsonString(): String =
                    JSONArray().also { arr -> forEach { arr.put(JSONObject(it.toJson())) } }.toString()
        }

        override fun getPath() = "api/v1/pusher/apps/sync"

        // Nothing is taken from the response body.
        override fun onPostExecuteRequest(response: NetworkCommand.Response) = Unit
    }

    companion object {
        private val LOG = Log.getLog(SyncPortalAppNotificationsWorker::class.java)

        /** The diff of the last request, sent by the next run. */
        @Volatile
        private var pendingDiff: StateDiffResult? = null

        @JvmStatic
        fun createRequest(diffResult: StateDiffResult): WorkRequest {
            // The field is set before the request is returned, so it is already in place whenever
            // the worker runs in this process.
            pendingDiff = diffResult
            return WorkRequest.Builder(SyncPortalAppNotificationsWorker::class.java, "SyncPortalAppNotificationsWorker")
                    .setConstraints(WorkRequest.Constraints.NETWORK)
                    .build()
        }
    }
}
