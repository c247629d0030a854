/*
 * Like Activity.onActivityResult, but the request code arrives as a RequestCode and data may be
 * null.
 */
package ru.pelraro.util

import android.content.Intent
import ru.pelraro.ui.RequestCode

/** Takes the result of a screen or dialog that was opened with a request code. */
interface ActivityResultListener {
    fun onActivityResult(requestCode: RequestCode, resultCode: Int, data: Intent?)
}
