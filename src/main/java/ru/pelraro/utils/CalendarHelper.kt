package ru.pelraro.utils

import android.content.Context

/**
 * Calendar helpers over the given context; the calendar adapters build one each.
 */
class CalendarHelper(context: Context)
