/*
 * Reports a failure to create the WebView. It first logs analytics, then shows an alert dialog for
 * an Activity context or a short toast for any other non-null context. Each of the dialog's three
 * buttons records its own analytics event and forwards to the optional listener. The positive
 * button opens a fixed package through AppUtils, and the neutral one opens the provider's link
 * with ChromeTabLauncher. A null context only logs webViewCreatingError.
 */
package ru.pelraro.webview.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import ru.pelraro.webview.StringIds
import ru.pelraro.utils.AppUtils
import ru.pelraro.utils.safeutils.SafeUtilsAnalytics
import ru.pelraro.utils.safeutils.SafeUtilsHandler
import ru.pelraro.utils.safeutils.SafeUtilsListener
import ru.pelraro.webcomponent.chrometabs.ChromeTabLauncher

class WebViewErrorDialog(private val analytics: SafeUtilsAnalytics,
                         private val webViewLinkProvider: WebViewLinkProvider) : SafeUtilsHandler {

    override fun handle(context: Context?, listener: SafeUtilsListener?) {
        // Logged before the context check, so it is recorded even when nothing is shown.
        analytics.webViewCreatingError()
        // An AlertDialog needs an Activity window, so other contexts fall back to a toast.
        if (context is Activity) {
            val alertDialog: AlertDialog = AlertDialog.Builder(context).create()
            val activity = context
            alertDialog.setTitle(activity.getString(StringIds.webViewErrorTitle))
            alertDialog.setMessage(activity.getString(StringIds.webViewErrorMessage))
            alertDialog.setCancelable(true)
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(StringIds.webViewErrorPositive)) { dialog, which ->
                analytics.positiveClicked()
                listener?.onPositiveClick()
                AppUtils.openPackage(context, "com.google.android.webview", true)
            }
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(StringIds.webViewErrorNegative)) { dialog, which ->
                analytics.negativeClicked()
                dialog.dismiss()
                listener?.onNegativeClick()
            }
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(StringIds.webViewErrorNeutral)) { dialog, which ->
                analytics.neutralClicked()
                dialog.dismiss()
                listener?.onNeutralClick()
                // Launched from the activity context with FLAG_ACTIVITY_NEW_TASK, after the dialog
                // is dismissed.
                ChromeTabLauncher(webViewLinkProvider.getLink())
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .launch(context)
            }
            // Fires only for a cancel, such as back or an outside touch allowed by
            // setCancelable(true), and not when a button calls dismiss.
            alertDialog.setOnCancelListener {
                analytics.dialogCancelled()
                listener?.onCancelled()
            }
            // Logged only once the dialog window actually appears, not when show is requested.
            alertDialog.setOnShowListener {
                analytics.dialogShown()
            }
            alertDialog.show()
        } else if (context != null) {
            Toast.makeText(context, StringIds.webViewErrorToast, Toast.LENGTH_SHORT).show()
            analytics.toastShown()
        }
    }
}
