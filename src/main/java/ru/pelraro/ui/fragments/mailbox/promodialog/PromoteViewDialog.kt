/*
 * Dialog fragment that points a promotion bubble at one view of the hosting activity and records
 * how the user leaves it. newInstance packs its settings into arguments. onViewCreated validates
 * them, asks the activity through PromoteActivity to scroll to the target and return it with an
 * IntArray, hands both to PromoteView, and registers a PromoteLayoutListener that repeats the
 * lookup on every layout pass. Bubble clicks, cancellation and a hidden target each dismiss the
 * dialog. Every exit except the hidden target also marks the feature as promoted in
 * PromoteFeatureStorage, and each exit reports an analytics event inside useContext. onDestroyView
 * removes the layout listener.
 */
package ru.pelraro.ui.fragments.mailbox.promodialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.my.mail.R
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.ui.fragments.mailbox.BaseDialogFragment
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.useContext

@LogConfig(logLevel = Level.D, logTag = "PromoteViewDialog")
class PromoteViewDialog : BaseDialogFragment(), PromoteView.PromoteClickListener {

    /**
     * Contract the host activity must implement, or onViewCreated dismisses at once. The IntArray
     * from getPromoteTarget is passed unchanged to PromoteView.
     */
    interface PromoteActivity {
        fun scrollToView(viewId: Int)
        fun getPromoteTarget(viewId: Int): Pair<View?, IntArray?>?
    }

    companion object Factory {
        private const val ARG_FEATURE_NAME = "feature_name"
        private const val ARG_VIEW_TO_PROMOTE_ID = "extra_view_to_promote_id"
        private const val ARG_PROMO_TEXT = "extra_promo_text"
        private const val ARG_PROMO_ICON = "extra_promo_icon"
        private const val ARG_POINTER_ARROW_ENABLED = "extra_arrow_enabled"

        private val log = Log.getLog(PromoteViewDialog::class.java)

        /**
         * Values go into the arguments bundle, and onViewCreated reads them back from there rather
         * than from fields.
         */
        fun newInstance(
            featureName: String,
            viewToPromoteId: Int,
            text: String,
            icon: String,
            isPointerArrowEnabled: Boolean
        ): PromoteViewDialog {
            return PromoteViewDialog().apply {
                val argument = Bundle()
                argument.putString(ARG_FEATURE_NAME, featureName)
                argument.putInt(ARG_VIEW_TO_PROMOTE_ID, viewToPromoteId)
                argument.putString(ARG_PROMO_TEXT, text)
                argument.putString(ARG_PROMO_ICON, icon)
                argument.putBoolean(ARG_POINTER_ARROW_ENABLED, isPointerArrowEnabled)
                arguments = argument
            }
        }
    }

    /**
     * Null until onViewCreated reads the arguments; analytics then use safeFeatureName, which
     * falls back to "unknown".
     */
    private var featureName: String? = null

    /**
     * Stored together with layoutListener so onDestroyView removes the listener from the same view
     * it was added to.
     */
    private var layoutTarget: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private val safeFeatureName: String
        get() = featureName ?: "unknown"

    /**
     * Returns the pair when its view is shown or is null. Returns null when the activity is not a
     * PromoteActivity or itself returns null. For example, Pair(null, array) passes the check
     * because null != false.
     */
    internal fun findViewToPromote(viewId: Int): Pair<View?, IntArray?>? {
        val activity = lifecycleActivity

        if (activity is PromoteActivity) {
            val result = activity.getPromoteTarget(viewId)
            // A target that exists but is not shown counts as not found
            if (result?.first?.isShown != false) {
                return result
            }
        }

        return null
    }

    /**
     * Both onViewCreated and PromoteLayoutListener call this immediately before findViewToPromote.
     */
    internal fun prepareTarget(viewId: Int) {
        val activity = lifecycleActivity

        if (activity is PromoteActivity) {
            activity.scrollToView(viewId)
        }
    }

    private fun trackCancelled() {
        MailAppDependencies.analytics(context).onPromoteDialogCancelled(safeFeatureName)
    }

    private fun trackClickOutside() {
        MailAppDependencies.analytics(context).onPromoteDialogClickOutsideCircle(safeFeatureName)
    }

    private fun trackClickTarget() {
        MailAppDependencies.analytics(context).onPromoteDialogClickOnTarget(safeFeatureName)
    }

    private fun trackShown() {
        MailAppDependencies.analytics(context).onPromoteDialogShown(safeFeatureName)
    }

    private fun trackGone() {
        MailAppDependencies.analytics(context).onPromoteDialogGone(safeFeatureName)
    }

    /**
     * dismiss sits outside the useContext block, so the dialog closes whatever useContext does
     * with the block.
     */
    override fun onPromoActionClicked() {
        context.useContext(featureName, { context, featureName ->
            PromoteFeatureStorage.getInstance(context).markAsPromoted(featureName)
            trackClickOutside()
        })

        dismiss()
    }

    override fun onPromoDismissClicked() {
        context.useContext(featureName, { context, featureName ->
            PromoteFeatureStorage.getInstance(context).markAsPromoted(featureName)
            trackClickTarget()
        })

        dismiss()
    }

    /**
     * Called from PromoteLayoutListener. Unlike the other exits, it reports trackGone and does not
     * mark the feature as promoted.
     */
    fun onTargetHidden() {
        context.useContext(featureName, { _, _ ->
            trackGone()
        })

        dismiss()
    }

    /**
     * Runs when the dialog is cancelled, not on a plain dismiss, and marks the feature as promoted
     * in the same way as the clicks.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        context.useContext(featureName, { context, featureName ->
            PromoteFeatureStorage.getInstance(context).markAsPromoted(featureName)
            trackCancelled()
        })
    }

    /**
     * Removing the listener first stops later layout passes from calling prepareTarget or dismiss
     * on this fragment after its view is gone. Clearing both fields drops the reference to the
     * target view.
     */
    override fun onDestroyView() {
        layoutListener?.let { listener ->
            layoutTarget?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        layoutListener = null
        layoutTarget = null
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.promote_view_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val promoView: PromoteView? = view.findViewById(R.id.promote_view_dialog_container)

        arguments?.let {
            // A missing name becomes "", which the blank check below rejects.
            featureName = it.getString(ARG_FEATURE_NAME, "")
            val viewId = it.getInt(ARG_VIEW_TO_PROMOTE_ID, -1)
            val promoText = it.getString(ARG_PROMO_TEXT) ?: ""
            val promoIcon = it.getString(ARG_PROMO_ICON) ?: ""
            val isPointerArrowEnabled = it.getBoolean(ARG_POINTER_ARROW_ENABLED)

            // `or` evaluates all three conditions, and any true one dismisses the dialog. For
            // example, viewId is -1 when the argument is missing.
            if (featureName.isNullOrBlank() or (viewId <= 0) or promoText.isBlank()) {
                log.w("Invalid arguments! Feature name = $featureName, viewId = $viewId, message = $promoText")
                dismiss()
                return
            }

            // Checked separately so a missing interface gets its own log line; otherwise
            // findViewToPromote would simply return null.
            if (lifecycleActivity !is PromoteActivity) {
                log.w("You have to implement interface PromoActivity in your activity!")
                dismiss()
                return
            }

            prepareTarget(viewId)
            val targetPair = findViewToPromote(viewId)

            if (targetPair == null) {
                log.w("View to promote is not found!")
                dismiss()
                return
            }

            promoView?.prepareViewToPromote(targetPair.first, targetPair.second, promoText, promoIcon, isPointerArrowEnabled)
            promoView?.setPromoteClickListener(this@PromoteViewDialog)
            // The listener is added to the target's tree observer and remembered in fields so
            // onDestroyView can remove it.
            targetPair.first!!.apply {
                val listener = PromoteLayoutListener(targetPair, this@PromoteViewDialog, viewId, promoView)
                layoutTarget = this
                layoutListener = listener
                viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
            // Reached only after every check passes, so early dismissals report no shown event.
            trackShown()
        }
    }
}
