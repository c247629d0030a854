/*
 * Handles navigation for reading messages through an activity held by a weak reference, so a
 * navigator that outlives its screen does not keep the activity alive.
 */
package ru.pelraro.ui.fragments.mailbox

import android.app.Activity
import android.content.Intent
import com.my.mail.R
import ru.pelraro.logic.header.HeaderInfo
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.util.notifier.Notifier
import java.lang.ref.WeakReference

@LogConfig(
    logTag = "ReadMessageNavigatorImpl",
    logLevel = Level.V
)
class ReadMessageNavigator(private val weakRefActivity: WeakReference<Activity>) : MessageNavigator {

    companion object {
        private val LOG = Log.getLog(ReadMessageNavigator::class.java)
    }

    /**
     * Does nothing when the activity has already been collected.
     */
    override fun showMessageNotFound() {
        weakRefActivity.get()?.let {
            Notifier.from(it).builder().message(R.string.mail_message_not_found).show()
        }
    }

    /**
     * Starts the header's own view intent with FLAG_ACTIVITY_NEW_TASK added. If the activity is
     * gone, only an error naming the message id is logged.
     */
    override fun openReadMessage(headerInfo: HeaderInfo) {
        LOG.d("On open read message for msgId = ${headerInfo.mailMessageId}")
        weakRefActivity.get()?.let { safeActivity ->
            safeActivity.startActivity(headerInfo.getViewActivityIntent(safeActivity).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        } ?: LOG.e("Activity is null. Failed to open message for msgId = ${headerInfo.mailMessageId}")
    }
}
