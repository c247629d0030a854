/*
 * Declares an empty interface; the code here gives it no members.
 */
package ru.pelraro.appsettings

interface NotificationManager
