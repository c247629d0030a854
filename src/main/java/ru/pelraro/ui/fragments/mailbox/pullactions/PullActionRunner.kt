package ru.pelraro.ui.fragments.mailbox.pullactions

// Applies the applicable action with the highest priority, if any
fun List<PullAction>.runHighestPriority() {
    // Does nothing on an empty list or when no action can apply. On equal priorities, the first of
    // the tied actions wins.
    filter { it.canApply() }
        .maxByOrNull { it.priority }?.apply()
}
