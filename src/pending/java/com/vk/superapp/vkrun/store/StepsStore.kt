/*
 * Keeps a cache of daily step records as one JSON string in preferences under a single key,
 * limited to the last month. processSteps either replaces the cache or merges new days into it,
 * and findDifferences compares fresh readings against the cache without writing anything. Entries
 * are matched by start of day, so the cache effectively holds one record per day.
 */
package com.vk.superapp.vkrun.store

import android.util.Log
import com.vk.core.preference.Preference
import com.vk.superapp.api.dto.vkrun.StepCounterInfo
import com.vk.superapp.core.utils.TimeUtils
import io.reactivex.rxjava3.core.x
import io.reactivex.rxjava3.schedulers.a
import org.json.JSONArray

internal object StepsStore {

    /**
     * Only the absence of stored text counts as empty, and cached entries that are older than a
     * month do not make it empty.
     */
    fun isCacheEmpty(): Boolean {
        val jsonString = Preference.getString(KEY, KEY, "")
        return jsonString.isEmpty()
    }

    /**
     * syncSteps is wrapped in a lambda and passed through the chain below, with onStepsSent and
     * logSyncError as its two handlers, so a parse failure while reading the cache reaches
     * logSyncError.
     */
    fun processSteps(syncReason: StepsStoreSyncReason, newListOfSteps: List<StepCounterInfo>) {
        x.t { syncSteps(syncReason, newListOfSteps) }
            .E(a.c())
            .C(
                { result -> onStepsSent(result) },
                { e -> logSyncError(e) },
            )
    }

    fun findDifferences(newListOfSteps: List<StepCounterInfo>): List<StepCounterInfo> {
        val differences = mutableListOf<StepCounterInfo>()
        val cached = loadCachedSteps()
        newListOfSteps.forEach { newItem ->
            val cachedItem = cached.find { TimeUtils.getStartOfDay(it.timestamp) == TimeUtils.getStartOfDay(newItem.timestamp) }
            // A day is reported as changed only if it is missing from the cache or has grown by
            // more than 3 steps. For example, cached 100 and new 103 is skipped, while new 104 is
            // reported. A drop in steps is never reported.
            if (cachedItem == null || cachedItem.steps < newItem.steps - 3) {
                differences.add(newItem)
                Log.d("StepCounterHelper", "difference -> cachedItem.distanceKm = ${cachedItem?.distanceKm}, item.distanceKm -> ${newItem.distanceKm}, cachedItem.steps -> ${cachedItem?.steps}, item.steps -> ${newItem.steps}, cachedItem.manualSteps -> ${cachedItem?.manualSteps}, item.manualSteps -> ${newItem.manualSteps}")
            }
        }
        return differences
    }

    private fun syncSteps(syncReason: StepsStoreSyncReason, newListOfSteps: List<StepCounterInfo>) {
        if (syncReason == StepsStoreSyncReason.SAVE) {
            saveSteps(newListOfSteps)
        } else if (syncReason == StepsStoreSyncReason.UPDATE) {
            val cachedList = loadCachedSteps().toMutableList()
            var needSaveList = false
            newListOfSteps.forEach { newItem ->
                val cachedItem = cachedList.find { TimeUtils.getStartOfDay(it.timestamp) == TimeUtils.getStartOfDay(newItem.timestamp) }

                // For a day that is already cached, only steps and distanceKm are replaced, and
                // copy keeps its other fields such as manualSteps. A day with no cached entry is
                // appended as it is. The cache is rewritten only if at least one day changed.
                if (cachedItem?.distanceKm != newItem.distanceKm || cachedItem.steps != newItem.steps) {
                    if (cachedItem != null) {
                        cachedList[cachedList.indexOf(cachedItem)] = cachedItem.copy(steps = newItem.steps, distanceKm = newItem.distanceKm)
                    } else {
                        cachedList.add(newItem)
                    }
                    needSaveList = true
                }
            }

            if (needSaveList) {
                saveSteps(cachedList)
            }
        }
    }

    private fun filterLastMonth(list: List<StepCounterInfo>): List<StepCounterInfo> {
        val oneMonthAgo = TimeUtils.getMonthAgo()
        val currentTime = System.currentTimeMillis()
        // The range is inclusive at both ends, so records with timestamps in the future are
        // dropped as well as records older than a month.
        return list.filter { it.timestamp in oneMonthAgo..currentTime }
    }

    private fun saveSteps(list: List<StepCounterInfo>) {
        val filteredList = filterLastMonth(list)
        val jsonArray = StepCounterInfo.stepsToJson(filteredList, true, false)
        val jsonString = jsonArray.toString()
        Preference.set(KEY, KEY, jsonString)
    }

    /**
     * Stored entries that are not JSON objects are skipped, and malformed stored text makes the
     * JSONArray constructor throw a JSONException to the caller.
     */
    private fun loadCachedSteps(): List<StepCounterInfo> {
        val jsonString = Preference.getString(KEY, KEY, "")
        if (jsonString.isNotEmpty()) {
            val jsonArray = JSONArray(jsonString)
            val steps = (0 until jsonArray.length())
                .mapNotNull { jsonArray.optJSONObject(it) }
                .map { StepCounterInfo.parse(it) }
            return filterLastMonth(steps)
        }
        return emptyList()
    }

    private fun onStepsSent(result: Unit) {
        // Тут нам не нужно ничего делать
    }

    private fun logSyncError(e: Throwable) {
        Log.e("StepCounterHelper", "StepsStore processSteps error ${e.message}")
    }

    private const val KEY = "monthly_steps"
}
