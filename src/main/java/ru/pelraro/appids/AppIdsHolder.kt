/*
 * Starts with ids equal to each app's own name; @Volatile makes a newly assigned AppIds visible to
 * every thread at once.
 */
package ru.pelraro.appids

/**
 * Holds the ids of the portal apps that the mail app hosts; [ids] may be replaced with the ids of
 * the current configuration.
 */
object AppIdsHolder {

    @JvmStatic
    @Volatile
    var ids: AppIds = AppIds(
        marusia = "marusia",
        calendar = "calendar",
        todo = "todo",
        pulse = "pulse",
        cloud = "cloud"
    )
}
