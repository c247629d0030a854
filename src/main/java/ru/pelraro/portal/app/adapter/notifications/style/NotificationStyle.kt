package ru.pelraro.portal.app.adapter.notifications.style

import androidx.annotation.ColorInt

/** How a portal app's notifications look: their accent colour, null for the system's. */
data class NotificationStyle(@ColorInt val color: Int?)
