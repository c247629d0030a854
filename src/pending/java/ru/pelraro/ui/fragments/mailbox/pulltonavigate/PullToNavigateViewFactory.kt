/*
 * Builds the pull-to-navigate view from its layout and wires it to the dispatcher. The suggestion
 * text becomes the pull state observer and the animation view becomes the animation delegate.
 */
package ru.pelraro.ui.fragments.mailbox.pulltonavigate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.my.mail.R

class PullToNavigateViewFactory {

    /**
     * The view is inflated with attachToRoot false, so it comes back unattached; viewGroup
     * supplies layout parameters and the context for strings.
     */
    fun createPullView(inflater: LayoutInflater,
                       viewGroup: ViewGroup,
                       pullStateObservable: MailboxListItem,
                       pullAnimationController: MailboxListCallbacks): View {
        val pullView = inflater.inflate(R.layout.pull_to_navigate, viewGroup, false) as ViewGroup

        val context = viewGroup.context
        val suggestionText = pullView.findViewById<TextView>(R.id.navigate_suggestion_text)
        pullStateObservable.registerPullStateObserver(SuggestionTextListener(suggestionText, context))

        val animationView = pullView.findViewById<LottieAnimationView>(R.id.pull_animation)
        pullAnimationController.injectAnimationDelegate(PullAnimationListener(animationView))

        return pullView
    }

    /**
     * Swaps the text between the pull and release strings as the dispatcher crosses the threshold
     * in each direction.
     */
    class SuggestionTextListener(private val suggestionText: TextView, private val context: Context) : PullStateObserver {

        override fun showPullSuggestion() {
            suggestionText.text = context.getString(R.string.pull_to_navigate_suggestion_pulse)
        }

        override fun showReleaseSuggestion() {
            suggestionText.text = context.getString(R.string.release_to_navigate_suggestion_pulse)
        }
    }

    class PullAnimationListener(private val animationView: LottieAnimationView) : PullAnimationDelegate {

        /**
         * Does anything only when n() is above zero. The value of m() is saved as an Int and
         * passed back to A after the calls to A(l()) and r().
         */
        override fun resetAnimation() {
            animationView.run {
                if (n() > 0) {
                    val duration = m().toInt()

                    A(l())
                    r()

                    A(duration)
                }
            }
        }

        /**
         * The dispatcher clamps progress to the range 0 to 1 before calling this.
         */
        override fun setAnimationProgress(progress: Float) {
            animationView.B(progress)
        }
    }
}
