package ru.pelraro.logic.usecase

/**
 * What the list's bottom bar shows: whether it is visible, the filter it acts on and the number
 * of unread mails it acts on (see ListState.bottomBarMode/Filter/Status).
 */
data class BottomBarState(val isVisible: Boolean, val filter: String?, val unreadCount: Int)
