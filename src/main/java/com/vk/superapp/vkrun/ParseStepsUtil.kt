/*
 * Converts Google Fit bucketed read responses into StepCounterInfo records and can regroup records
 * into calendar periods. parseSteps makes one record per bucket from the first step-count and
 * distance data points, and marks values as manual when they come from the user_input stream. When
 * the manual-steps feature is on, it then passes the per-bucket list to countStepsByInterval,
 * which merges it into one record per day. countStepsByInterval walks consecutive periods from the
 * one containing fromTime until endTime. It merges each period's records with
 * StepCounterInfo.mapListToObject.
 */
package com.vk.superapp.vkrun

import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.result.DataReadResponse
import com.vk.superapp.api.dto.vkrun.StepCounterInfo
import com.vk.superapp.core.utils.TimeUtils
import com.vk.superapp.vkrun.counter.StepCounterHelper.StepsReadFormat
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

internal object ParseStepsUtil {

    /**
     * HOUR ignores time and returns periodEnd, so an HOUR run is a single period from fromTime to
     * endTime.
     */
    private fun getPeriodEnd(format: StepsReadFormat, time: Long, periodEnd: Long): Long {
        return when (format) {
            StepsReadFormat.YEAR -> TimeUtils.getEndOfYear(time)
            StepsReadFormat.MONTH -> TimeUtils.getEndOfMonth(time)
            StepsReadFormat.WEEK -> TimeUtils.getEndOfWeek(time)
            StepsReadFormat.DAY -> TimeUtils.getEndOfDay(time)
            StepsReadFormat.HOUR -> periodEnd
        }
    }

    fun countStepsByInterval(
        format: StepsReadFormat, fromTime: Long, endTime: Long,
        data: List<StepCounterInfo>
    ): List<StepCounterInfo> {
        // Calendar formats start at the beginning of the period containing fromTime, so records
        // earlier that same day, week, month or year are counted too.
        var periodStart: Long = when (format) {
            StepsReadFormat.YEAR -> TimeUtils.getStartOfYear(fromTime)
            StepsReadFormat.MONTH -> TimeUtils.getStartOfMonth(fromTime)
            StepsReadFormat.WEEK -> TimeUtils.getStartOfWeek(fromTime)
            StepsReadFormat.DAY -> TimeUtils.getStartOfDay(fromTime)
            StepsReadFormat.HOUR -> fromTime
        }
        var periodEnd: Long = getPeriodEnd(format, fromTime, endTime)

        val result: MutableList<StepCounterInfo> = ArrayList()
        // Because this is a do-while, at least one entry is added even for empty data or an
        // endTime before fromTime. Every period gets an entry, including periods with no matching
        // records.
        do {
            val periodData: MutableList<StepCounterInfo> = ArrayList()
            // Every record is scanned for every period.
            for (info in data) {
                val timestamp = info.timestamp
                // Both bounds are inclusive, and the next period starts one unit after periodEnd,
                // so no timestamp is counted twice. For example, DAY with fromTime on day 1 and
                // endTime on day 3 yields three entries.
                if (timestamp in periodStart..periodEnd) {
                    periodData.add(info)
                }
            }

            val stepCounterInfo: StepCounterInfo =
                StepCounterInfo.mapListToObject(periodData)
            result.add(stepCounterInfo)

            periodStart = periodEnd + 1
            periodEnd = getPeriodEnd(format, periodStart, endTime)
        } while (endTime >= periodStart)

        return result
    }

    fun parseSteps(
        response: DataReadResponse, fromTime: Long, toTime: Long, isManualStepsDetectionFeatureAvailable: Boolean
    ): List<StepCounterInfo> {
        val buckets = response.buckets
        val data: MutableList<StepCounterInfo> = ArrayList(buckets.size)

        // Each bucket becomes exactly one record, stamped with the bucket start in milliseconds.
        for (bucket in buckets) {
            val dataSets = bucket.dataSets
            var steps = 0
            var distance = 0f

            var manualSteps = 0
            var manualDistance = 0.0f

            for (dataSet in dataSets) {
                // Any data type other than step-count delta or distance delta throws
                // IllegalStateException, so the read request must ask only for these two.
                when (dataSet.dataType) {
                    DataType.TYPE_STEP_COUNT_DELTA -> {
                        // Only the first data point of the data set is read, and later points are
                        // ignored.
                        steps = if (dataSet.dataPoints.isNotEmpty()) {
                            dataSet.dataPoints[0].getValue(Field.FIELD_STEPS).asInt()
                        } else {
                            0
                        }

                        // Counts as manual only when the first point's original stream is
                        // user_input. In that case the bucket's full step value is copied to
                        // manualSteps.
                        if (isManualStepsDetectionFeatureAvailable && dataSet.dataPoints.isNotEmpty() &&
                            dataSet.dataPoints[0].originalDataSource.streamName.equals("user_input")
                        ) {
                            manualSteps = steps
                        }
                    }

                    DataType.TYPE_DISTANCE_DELTA -> {
                        // Metres become kilometres rounded to two decimals. For example, 1234.5
                        // becomes 123.45, which rounds to 123 and then becomes 1.23.
                        distance = if (dataSet.dataPoints.isNotEmpty()) {
                            (dataSet.dataPoints[0].getValue(Field.FIELD_DISTANCE).asFloat() / 10.0f).roundToInt() / 100f
                        } else {
                            0f
                        }

                        if (isManualStepsDetectionFeatureAvailable && dataSet.dataPoints.isNotEmpty() &&
                            dataSet.dataPoints[0].originalDataSource.streamName.equals("user_input")
                        ) {
                            manualDistance = distance
                        }
                    }

                    else -> throw IllegalStateException("You must not request custom DataTypes, or add handling")
                }
            }

            data.add(
                StepCounterInfo(
                    steps,
                    distance,
                    bucket.getStartTime(TimeUnit.MILLISECONDS),
                    manualSteps, manualDistance
                )
            )
        }
        // With the feature off, the per-bucket list is returned unchanged, and fromTime and toTime
        // are unused.
        return if (isManualStepsDetectionFeatureAvailable) {
            countStepsByInterval(StepsReadFormat.DAY, fromTime, toTime, data)
        } else data
    }
}
