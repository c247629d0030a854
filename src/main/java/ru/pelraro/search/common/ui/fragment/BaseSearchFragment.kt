/*
 * Base for a search screen with a text field and a clear button, where subclasses supply both view
 * ids and a text callback. Once the view exists it finds both views, routes every edit to
 * onTextChanged and refreshes the button's visibility. Clearing empties the field, refocuses it
 * and calls onClearClick. The keyboard is shown on start and hidden on stop.
 */
package ru.pelraro.search.common.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import ru.pelraro.search.common.extension.hideSoftKeyboard
import ru.pelraro.search.common.extension.showSoftKeyboard

abstract class BaseSearchFragment : Fragment() {

    protected open val onClearClick: () -> Unit = {}
    /**
     * Extra condition for the clear button: when it returns false the button stays gone even with
     * text present.
     */
    protected open val clearVisibilityProvider: () -> Boolean = { true }
    protected abstract val onTextChanged: (String) -> Unit

    @IdRes
    protected abstract fun getTextInputId(): Int

    @IdRes
    protected abstract fun getClearIconId(): Int

    /**
     * Assigned in onViewCreated, so the keyboard and visibility helpers throw if called before
     * then.
     */
    protected lateinit var textInput: EditText
        private set
    private lateinit var clearButton: View

    protected fun hideKeyboard() {
        hideSoftKeyboard()
        textInput.clearFocus()
    }

    protected fun showKeyboard() {
        textInput.requestFocus()
        // Posting defers the keyboard request to the view's message queue, after focus has been
        // requested.
        textInput.post { showSoftKeyboard() }
    }

    protected fun updateClearButtonVisibility() {
        // Example: text "ab" with the provider returning true gives VISIBLE, while empty text
        // gives GONE whatever the provider says.
        clearButton.visibility = if (textInput.text.isNullOrEmpty() || !clearVisibilityProvider()) View.GONE else View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        showKeyboard()
    }

    override fun onStop() {
        super.onStop()
        hideKeyboard()
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        textInput = view.findViewById(getTextInputId())
        clearButton = view.findViewById(getClearIconId())

        setupTextWatcher()
        setupClearButton()
    }

    private fun setupClearButton() {
        clearButton.setOnClickListener {
            // Clearing fires afterTextChanged, so onTextChanged receives an empty string and the
            // button hides before onClearClick runs.
            textInput.text?.clear()
            showKeyboard()
            onClearClick()
        }
    }

    private fun setupTextWatcher() {
        textInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Only this after-change hook forwards text; a null editable skips the callback
                // but still refreshes the button.
                editable?.toString()?.let(onTextChanged)
                updateClearButtonVisibility()
            }
        })
    }
}
