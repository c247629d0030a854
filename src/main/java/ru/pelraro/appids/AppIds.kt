/*
 * Keeps the five ids given at construction and returns each one unchanged through its getter;
 * nothing changes them afterwards.
 */
package ru.pelraro.appids

/**
 * The portal app ids of the hosted apps.
 */
class AppIds(
    private val marusia: String,
    private val calendar: String,
    private val todo: String,
    private val pulse: String,
    private val cloud: String
) {
    fun marusiaId(): String = marusia

    fun calendarId(): String = calendar

    fun todoId(): String = todo

    fun pulseId(): String = pulse

    fun cloudId(): String = cloud
}
