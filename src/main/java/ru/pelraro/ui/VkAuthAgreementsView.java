/*
 * A TextView that builds its text from one or two button labels and turns a tap on itself into a
 * consent request. The setters only store the labels; refresh writes them into the text by joining
 * them with the vk_agreement_or string and formatting vk_agreement_text with the result. The click
 * listener set in the constructor calls the ConsentListener only while one is set.
 */
package ru.pelraro.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.my.mail.R;

import java.util.Arrays;

/**
 * The VK sign-in's agreement line under its buttons: tapping the named buttons accepts VK ID's
 * terms; a tap on the line asks for the consent to the account's data being passed on.
 */
public class VkAuthAgreementsView extends TextView {

    public interface ConsentListener {
        void onConsentRequested();
    }

    /**
     * Starts empty, so a refresh before any setter puts an empty label list into the text.
     */
    private String[] buttonTexts = new String[0];
    private ConsentListener consentListener;

    public VkAuthAgreementsView(Context context) {
        this(context, null);
    }

    public VkAuthAgreementsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (consentListener != null) {
                consentListener.onConsentRequested();
            }
        });
    }

    /** The button that the line names; shown on the next {@link #refresh()}. */
    public void setAgreementText(String buttonText) {
        buttonTexts = new String[]{buttonText};
    }

    /** The two buttons that the line names; shown on the next {@link #refresh()}. */
    public void setAgreementTexts(String firstButtonText, String secondButtonText) {
        buttonTexts = new String[]{firstButtonText, secondButtonText};
    }

    public void refresh() {
        // For example, labels A and B give A, then the or-string, then B as vk_agreement_text's
        // argument; a single label is used unchanged.
        String buttons = TextUtils.join(getContext().getString(R.string.vk_agreement_or), Arrays.asList(buttonTexts));
        setText(getContext().getString(R.string.vk_agreement_text, buttons));
    }

    public void setConsentListener(ConsentListener listener) {
        consentListener = listener;
    }
}
