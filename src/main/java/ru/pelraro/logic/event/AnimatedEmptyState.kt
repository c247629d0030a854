/*
 * Pairs a mail-list state with the header shown alongside it, as one value.
 */
package ru.pelraro.logic.event

import ru.pelraro.ui.fragments.mailbox.MailListHeaderManager
import ru.pelraro.ui.fragments.mailbox.MailListStateManager

data class AnimatedEmptyState(val state: MailListStateManager.State, val header: MailListHeaderManager.Header)
