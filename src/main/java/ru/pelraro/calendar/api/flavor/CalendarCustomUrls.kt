/*
 * Declares no members, so implementing it adds no obligations.
 */
package ru.pelraro.calendar.api.flavor

interface CalendarCustomUrls
