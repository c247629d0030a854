package ru.pelraro.utils

import android.content.Context

/**
 * Runs [block] with this context and [value] when both are there (a detached screen has no
 * context); otherwise does nothing.
 */
fun <T> Context?.useContext(value: T?, block: (Context, T) -> Unit) {
    if (this != null && value != null) {
        block(this, value)
    }
}
