/*
 * Tracks one hint's lifecycle: buildShow records the screen and show time and logs a SHOW action,
 * then buildClick and buildHide log click events carrying how long the hint was visible.
 */
package com.vk.stat.model.builders

import android.os.SystemClock

import com.vk.stat.scheme.SchemeStat

class HintEventsBuilder(private val hintId: String) {

    /**
     * Zero until buildShow runs, so a click or hide before it reports the whole elapsedRealtime
     * value as the duration.
     */
    private var showTime: Long = 0L
    private var sourceScreen: SchemeStat.EventScreen = SchemeStat.EventScreen.NOWHERE

    private fun sendHintEvent(action: SchemeStat.TypeUiHintItem.Action) {
        val event = SchemeStat.EventItem(SchemeStat.EventItem.Type.HINT)
        // Milliseconds since show, e.g. shown at 10,000 and clicked at 12,500 gives 2500.
        val duration = SystemClock.elapsedRealtime() - showTime
        val clickInfo = SchemeStat.TypeClick.create(event, typeUiHint = SchemeStat.TypeUiHintItem(hint_id = hintId, action = action, duration = duration.toInt()))
        ClickEventBuilder().screen(sourceScreen).clickInfo(clickInfo).build()
    }

    fun buildClick() {
        sendHintEvent(SchemeStat.TypeUiHintItem.Action.CLICK)
    }

    fun buildHide() {
        sendHintEvent(SchemeStat.TypeUiHintItem.Action.HIDE)
    }

    fun buildShow(sourceScreen: SchemeStat.EventScreen) {
        this.sourceScreen = sourceScreen
        showTime = SystemClock.elapsedRealtime()
        ActionEventBuilder()
            .action(sourceScreen, SchemeStat.TypeAction.create(SchemeStat.TypeUiHintItem(hint_id = hintId, action = SchemeStat.TypeUiHintItem.Action.SHOW, duration = 0)))
            .build()
    }
}
