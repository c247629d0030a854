/*
 * Defines the fixed set of calendar screens, each with a name matched against incoming strings, a
 * toolbar flag and a title built from a Context. Named states always show the calendar toolbar,
 * while CustomState picks its own flag and is always named "custom".
 */
package ru.pelraro.calendar.api

import android.content.Context
import ru.pelraro.util.log.LogBuilder

sealed class CalendarRouterState(
    val jsName: String,
    val withCalendarToolbar: Boolean,
    val title: (Context) -> String
) {

    abstract class NamedState(name: String, title: (Context) -> String) : CalendarRouterState(name, true, title)

    object DayState : NamedState("day", { ctx -> ctx.getString(R.string.day) })

    object AgendaState : NamedState("agenda", { ctx -> ctx.getString(R.string.agenda) })

    object CalendarState : NamedState("calendar", { ctx -> ctx.getString(R.string.calendar) })

    object NewEventState : NamedState("newEvent", { ctx -> ctx.getString(R.string.new_event) })

    class CustomState(withCalendarToolbar: Boolean, title: (Context) -> String) : CalendarRouterState("custom", withCalendarToolbar, title)

    /**
     * The title is a lambda, so its logged text is the function object's string, not a localized
     * title.
     */
    override fun toString(): String {
        return LogBuilder()
            .addObject("CalendarRouterState")
            .addString("jsName", jsName)
            .addBool("withCalendarToolbar", withCalendarToolbar)
            .addString("title", title.toString())
            .endObject()
            .build()
    }

    companion object {

        /**
         * Searches only the four named objects, so "custom" or any unknown name returns null;
         * "agenda", for example, yields AgendaState.
         */
        fun fromJsName(jsName: String): CalendarRouterState? {
            return listOf(DayState, AgendaState, CalendarState, NewEventState).find {
                it.jsName == jsName
            }
        }
    }
}
