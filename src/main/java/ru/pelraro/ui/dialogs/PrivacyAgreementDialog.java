/*
 * Non-cancelable agreement dialog. onViewCreated sets the title, a message with two link spans,
 * the accept and cancel buttons, and a newsletters section and a license checkbox that the
 * arguments can hide. Accept requires the license checkbox to be checked when it is shown,
 * otherwise it reveals a required-acceptance hint. Accepting records the agreement, its acceptance
 * value and the newsletter choice, dismisses, logs analytics and may open the consent tool. Cancel
 * ends the activity stack through finishAffinity, and link clicks log which document was opened.
 */
package ru.pelraro.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.Configuration;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.NewsletterFlagMapper;
import ru.pelraro.ui.auth.CmpConsentToolProvider;
import ru.pelraro.util.MailboxSyncHelper;
import ru.pelraro.util.span.OpenUrlSpan;
import ru.pelraro.utils.ConnectionChecker;
import ru.pelraro.utils.Locator;

public class PrivacyAgreementDialog extends DialogFragment implements OpenUrlSpan.UrlClickListener {

    /**
     * Argument keys read by isNewslettersVisible and isAcceptCheckboxVisible; a missing key reads
     * as false through Bundle.getBoolean.
     */
    private static final String IS_VISIBLE_RECEIVE_NEWSLETTERS = "is_visible_receive_newsletters";
    private static final String IS_VISIBLE_ACCEPT_CHECKBOX = "is_visible_accept_checkbox";

    /**
     * Made visible only when accept is pressed while the shown license checkbox is unchecked.
     */
    private TextView necessaryAcceptText;
    /**
     * Set in initMessage to the configured URL or the string-resource fallback; onUrlClick
     * compares clicks against it.
     */
    private String userAgreementUrl;
    private String privacyPolicyUrl;
    private CheckBox receiveNewslettersCheckbox;
    private CheckBox licenseCheckbox;
    /**
     * Set in initMessage and read again in showCmpConsentIfNeeded, so initMessage must run before
     * any accept click.
     */
    private Configuration configuration;

    /**
     * The container is set to GONE when the flag is false; onAcceptClick relies on isShown to
     * decide whether the check is required.
     */
    private void initLicenseCheckbox(View root) {
        View agreementCheckbox = root.findViewById(R.id.license_checkbox_container);
        necessaryAcceptText = root.findViewById(R.id.necessary_accept_agreement_text);
        licenseCheckbox = root.findViewById(R.id.license_checkbox);

        if (isAcceptCheckboxVisible()) {
            agreementCheckbox.setVisibility(View.VISIBLE);

            TextView licenseCheckboxText = root.findViewById(R.id.license_checkbox_text);
            // Tapping the label toggles the checkbox, just like tapping the box.
            licenseCheckboxText.setOnClickListener(this::onLicenseTextClick);
        } else {
            agreementCheckbox.setVisibility(View.GONE);
        }
    }

    private void initAcceptButton(View root) {
        root.findViewById(R.id.accept_btn).setOnClickListener(this::onAcceptClick);
    }

    private void initCancelButton(View root) {
        root.findViewById(R.id.cancel_btn).setOnClickListener(this::onCancelClick);
    }

    private void initMessage(View root) {
        TextView messageTextView = root.findViewById(com.vk.qr.R.id.message);
        String termsOfUseMessage = getString(R.string.license_terms_of_use);
        String privacyPolicyMessage = getString(R.string.license_privacy_policy);
        String license = getString(R.string.initial_agreement_message);
        // Both phrases are inserted into the format, then located by text search, e.g. in "Accept
        // the Terms and the Policy" the phrase "Terms" starts at 11 and the span covers 11 to 16.
        license = String.format(license, termsOfUseMessage, privacyPolicyMessage);
        configuration = ConfigLocator.getInstance(getContext()).getConfiguration();
        int startTermsOfUseMessage = license.indexOf(termsOfUseMessage);
        int startPrivacyPolicyMessage = license.indexOf(privacyPolicyMessage);
        Spannable messageSpannable = Spannable.Factory.getInstance().newSpannable(license);
        userAgreementUrl = configuration.getLicenseAgreementConfig().getUserAgreementUrl();
        privacyPolicyUrl = configuration.getLicenseAgreementConfig().getPrivacyPolicyUrl();
        // An empty or null configured URL falls back to the bundled string resource; the same
        // applies to the policy URL below.
        if (TextUtils.isEmpty(userAgreementUrl)) {
            userAgreementUrl = getString(R.string.user_agreement_link);
        }
        if (TextUtils.isEmpty(privacyPolicyUrl)) {
            privacyPolicyUrl = getString(R.string.privacy_policy_link);
        }

        messageSpannable.setSpan(new OpenUrlSpan(requireContext(), userAgreementUrl, this),
                startTermsOfUseMessage, startTermsOfUseMessage + termsOfUseMessage.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        messageSpannable.setSpan(new OpenUrlSpan(requireContext(), privacyPolicyUrl, this),
                startPrivacyPolicyMessage, startPrivacyPolicyMessage + privacyPolicyMessage.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        messageTextView.setText(messageSpannable);
        // LinkMovementMethod is needed so taps on the spans reach OpenUrlSpan.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initNewsletters(View root) {
        View receiveNewslettersContainer = root.findViewById(R.id.receive_newsletters_container);
        receiveNewslettersCheckbox = root.findViewById(R.id.receive_newsletters_checkbox);
        View receiveNewslettersTitle = root.findViewById(R.id.receive_newsletters_title);
        // Title and container are shown or hidden together.
        if (isNewslettersVisible()) {
            receiveNewslettersTitle.setVisibility(View.VISIBLE);
            receiveNewslettersContainer.setVisibility(View.VISIBLE);
            TextView receiveNewslettersCheckboxText = root.findViewById(R.id.receive_newsletters_checkbox_text);
            receiveNewslettersCheckboxText.setOnClickListener(this::onNewslettersTextClick);
        } else {
            receiveNewslettersTitle.setVisibility(View.GONE);
            receiveNewslettersContainer.setVisibility(View.GONE);
        }
    }

    private void initTitle(View root) {
        TextView titleTextView = root.findViewById(com.vk.qr.R.id.title);
        titleTextView.setText(R.string.license_agreement_title);
    }

    private boolean isAcceptCheckboxVisible() {
        return requireArguments().getBoolean(IS_VISIBLE_ACCEPT_CHECKBOX);
    }

    private boolean isNewslettersVisible() {
        return requireArguments().getBoolean(IS_VISIBLE_RECEIVE_NEWSLETTERS);
    }

    private void onLicenseTextClick(View view) {
        licenseCheckbox.toggle();
    }

    private void onAcceptClick(View view) {
        // The choice is read whether or not the newsletters section is shown.
        boolean isNewslettersEnabled = receiveNewslettersCheckbox.isChecked();
        // isShown is false when the checkbox or any ancestor is not visible, so a hidden license
        // section lets acceptance go straight through.
        if (licenseCheckbox.isShown()) {
            if (licenseCheckbox.isChecked()) {
                acceptAgreement(isNewslettersEnabled);
            } else {
                // Shows the hint and keeps the dialog open without accepting.
                necessaryAcceptText.setVisibility(View.VISIBLE);
            }
        } else {
            acceptAgreement(isNewslettersEnabled);
        }
    }

    private void onCancelClick(View view) {
        cancelAgreement();
    }

    private void onNewslettersTextClick(View view) {
        receiveNewslettersCheckbox.toggle();
    }

    public static PrivacyAgreementDialog newInstance(boolean isVisibleReceiveNewsletters, boolean isVisibleAcceptCheckbox) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_VISIBLE_RECEIVE_NEWSLETTERS, isVisibleReceiveNewsletters);
        arguments.putBoolean(IS_VISIBLE_ACCEPT_CHECKBOX, isVisibleAcceptCheckbox);
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    private void acceptAgreement(boolean isNewslettersEnabled) {
        Context context = requireContext();
        MailboxSyncHelper syncHelper = Locator.from(context).locate(MailboxSyncHelper.class);
        syncHelper.markAgreementAccepted();
        MailContentService contentService = CommonDataManager.getInstance(context);
        // Records that the newsletters checkbox was seen only when it was actually shown;
        // cancelAgreement does the same.
        if (receiveNewslettersCheckbox.isShown()) {
            contentService.setReceiveNewslettersCheckboxShown();
        }
        contentService.setPrivacyPolicyAcceptanceDate(syncHelper.getAgreementAcceptance());
        contentService.setAcceptReceiveNewsletters(isNewslettersEnabled);
        // The context was taken before dismiss, and the remaining steps use it rather than asking
        // the fragment again.
        dismiss();
        NewsletterFlagMapper newsletterFlagMapper = new NewsletterFlagMapper();
        // The mapper turns the boolean choice into the label sent to analytics.
        String newsletterStateForAnalytics = newsletterFlagMapper.map(isNewslettersEnabled);
        MailAppDependencies.analytics(context).licenseAgreementAccept(newsletterStateForAnalytics);
        showCmpConsentIfNeeded(context);
    }

    private void cancelAgreement() {
        if (receiveNewslettersCheckbox.isShown()) {
            CommonDataManager.getInstance(requireContext()).setReceiveNewslettersCheckboxShown();
        }
        // finishAffinity finishes this activity and those below it in the same task that share its
        // affinity.
        requireActivity().finishAffinity();
        MailAppDependencies.analytics(requireContext()).licenseAgreement("Cancel");
    }

    private void logPolicyClick() {
        MailAppDependencies.analytics(requireContext()).licenseAgreement("policy");
    }

    private void logTermsClick() {
        MailAppDependencies.analytics(requireContext()).licenseAgreement("terms");
    }

    private void showCmpConsentIfNeeded(Context context) {
        // Opens the consent tool only when the configured strategy is need_to_show and a network
        // connection is present.
        if (configuration.getAdConfig().getConsentConfig().showStrategy == Configuration.AdConfig.ConsentManagerShowStrategy.need_to_show && ConnectionChecker.isConnected(context)) {
            CmpConsentToolProvider.get(context).openCmpConsentToolView(context);
            MailAppDependencies.analytics(context).onConsentDialogShown("InitialPrivacyAgreementDialog");
        }
    }

    private void fixMinimumWidth(View root) {
        // If the layout's minimum width exceeds the screen width, it is dropped to 0, e.g. 1200px
        // on a 1080px-wide screen becomes 0.
        if (root.getMinimumWidth() > getResources().getDisplayMetrics().widthPixels) {
            root.setMinimumWidth(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, because initTitle sets the title inside the layout.
        setStyle(STYLE_NO_TITLE, 0);
        // Back presses and outside taps cannot close it; only the accept or cancel buttons end the
        // dialog.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_agreement_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initMessage must run before any click, since it sets the URLs and the configuration; the
        // init calls also set the checkbox fields used by the handlers.
        initTitle(view);
        initMessage(view);
        initAcceptButton(view);
        initCancelButton(view);
        initNewsletters(view);
        initLicenseCheckbox(view);
        fixMinimumWidth(view);
    }

    @Override
    public void onUrlClick(@NonNull String url) {
        // Only clicks on the two stored URLs are logged; any other URL is ignored.
        if (url.equals(privacyPolicyUrl)) {
            logPolicyClick();
        } else if (url.equals(userAgreementUrl)) {
            logTermsClick();
        }
    }
}
