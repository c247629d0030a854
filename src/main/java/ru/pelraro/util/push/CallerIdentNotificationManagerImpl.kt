package ru.pelraro.util.push

/**
 * Shows the caller identification's notifications; made anew for each use.
 */
class CallerIdentNotificationManagerImpl
