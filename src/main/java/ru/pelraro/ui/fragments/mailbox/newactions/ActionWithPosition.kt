package ru.pelraro.ui.fragments.mailbox.newactions

/** An action of the drawer with its zero-based position in the list. */
data class ActionWithPosition(val action: Actions, val position: Int)
