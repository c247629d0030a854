/*
 * Shows the updated terms and privacy policy and records the user's acceptance. The view is built
 * in onViewCreated: linked agreement text, an optional summary link, an accept button, and an
 * accept checkbox and newsletter checkbox that the arguments show or hide. Accepting requires a
 * ticked checkbox only when that checkbox is shown. Accepting runs PrepareNewslettersEvent, which
 * marks the agreement accepted for all supported profiles. When the newsletter checkbox is shown,
 * it also runs AcceptNewslettersEvent to send the newsletter choice per profile. Link clicks come
 * back through onUrlClick and are counted in analytics.
 */
package ru.pelraro.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.ProfileHolder;
import ru.pelraro.ui.NewsletterFlagMapper;
import ru.pelraro.util.MailboxSyncHelper;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.span.OpenUrlSpan;
import ru.pelraro.utils.Locator;

@LogConfig(logLevel = Level.D, logTag = "PrivacyAgreementChangedDialog")
public class PrivacyAgreementChangedDialog extends AbstractAccessDialog implements OpenUrlSpan.UrlClickListener {

    private static final Log LOG = Log.getLog(PrivacyAgreementChangedDialog.class);
    private TextView necessaryAcceptText;
    private CheckBox acceptCheckBox;
    private CheckBox newsletterCheckBox;
    /**
     * Set in setupLicenseText, either from the configuration or from the fallback string resource;
     * onUrlClick compares clicked URLs against these two fields.
     */
    private String userAgreementUrl;
    private String privacyPolicyUrl;

    private void toggleNewsletters(View view) {
        newsletterCheckBox.toggle();
    }

    public static PrivacyAgreementChangedDialog newInstance(boolean isVisibleReceiveNewsletters,
                                                            boolean isVisibleAcceptCheckbox) {
        Bundle args = new Bundle();
        args.putBoolean("is_visible_receive_newsletters", isVisibleReceiveNewsletters);
        args.putBoolean("is_visible_accept_checkbox", isVisibleAcceptCheckbox);
        PrivacyAgreementChangedDialog dialog = new PrivacyAgreementChangedDialog();
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * The acceptance event is processed before the newsletter event. The newsletter choice is sent
     * and logged only when its checkbox is on screen. The dialog is dismissed only after both
     * events are handed to the processor.
     */
    private void acceptAgreement() {
        getAccessProcessor().process(new PrepareNewslettersEvent(this));
        // isShown is false when the checkbox or any parent is hidden, so a hidden newsletter
        // section skips the choice entirely.
        if (newsletterCheckBox.isShown()) {
            CommonDataManager.getInstance(requireContext()).setReceiveNewslettersCheckboxShown();
            String newsletterStatus = new NewsletterFlagMapper().map(newsletterCheckBox.isChecked());
            MailAppDependencies.analytics(getContext()).licenseAgreementAccept(newsletterStatus);
            // The checked state is read now and stored in the event, so later changes to the view
            // do not affect what is sent.
            getAccessProcessor().process(new AcceptNewslettersEvent(this, newsletterCheckBox.isChecked()));
        }
        dismiss();
        MailAppDependencies.analytics(getContext()).licenseAgreementPrompt("Accept");
    }

    private void fixMinimumWidth(View view) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A minimum width wider than the screen is reset to 0 so the dialog can shrink to fit; a
        // narrower one is left as it is.
        if (view.getMinimumWidth() > metrics.widthPixels) {
            view.setMinimumWidth(0);
        }
    }

    private void hideCancelButton(View view) {
        // Without the cancel button and with setCancelable(false), accepting is the only way to
        // close the dialog.
        view.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
    }

    private void setupAcceptCheckbox(View view) {
        View acceptContainer = view.findViewById(R.id.license_checkbox_container);
        // These two fields are read by onAcceptClicked, so this setup must run before the accept
        // button can be pressed.
        necessaryAcceptText = view.findViewById(R.id.necessary_accept_agreement_text);
        acceptCheckBox = view.findViewById(R.id.license_checkbox);
        if (isAcceptCheckboxVisible()) {
            acceptContainer.setVisibility(View.VISIBLE);
            // Tapping the text beside the checkbox toggles it as well.
            view.<TextView>findViewById(R.id.license_checkbox_text).setOnClickListener(this::toggleAcceptCheckbox);
        } else {
            acceptContainer.setVisibility(View.GONE);
        }
    }

    private void setupAcceptButton(View view) {
        view.findViewById(R.id.accept_btn).setOnClickListener(this::onAcceptClicked);
    }

    private void setupLicenseText(View view) {
        TextView messageView = view.findViewById(com.vk.qr.R.id.message);

        String userAgreementText = getString(R.string.license_terms);
        String privacyPolicyText = getString(R.string.license_privacy_policy);
        // The link texts are inserted into the message, and their positions are found by indexOf.
        // Each span starts at the first occurrence of its text, e.g. a text found at index 10 with
        // length 5 is linked over characters 10 to 14.
        final String messageText = String.format(getString(R.string.license_changes_message), userAgreementText, privacyPolicyText, getString(R.string.license_accept));
        Context appContext = getContext().getApplicationContext();
        final Configuration.LicenseAgreementConfig licenseAgreementConfig = ConfigLocator.from(appContext).getConfiguration().getLicenseAgreementConfig();
        final int indexOfUserAgreementUrl = messageText.indexOf(userAgreementText);
        final int indexOfPrivacyPolicyUrl = messageText.indexOf(privacyPolicyText);

        userAgreementUrl = licenseAgreementConfig.getUserAgreementUrl();
        privacyPolicyUrl = licenseAgreementConfig.getPrivacyPolicyUrl();

        // TextUtils.isEmpty treats null and "" alike, so a missing config URL also falls back to
        // the bundled link.
        if (TextUtils.isEmpty(userAgreementUrl)) {
            userAgreementUrl = getString(R.string.user_agreement_link);
        }

        if (TextUtils.isEmpty(privacyPolicyUrl)) {
            privacyPolicyUrl = getString(R.string.privacy_policy_link);
        }

        Spannable spannable = Spannable.Factory.getInstance().newSpannable(messageText);
        spannable.setSpan(new OpenUrlSpan(appContext, userAgreementUrl, this), indexOfUserAgreementUrl,
                indexOfUserAgreementUrl + userAgreementText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new OpenUrlSpan(appContext, privacyPolicyUrl, this), indexOfPrivacyPolicyUrl,
                indexOfPrivacyPolicyUrl + privacyPolicyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        messageView.setText(spannable);
        // LinkMovementMethod is needed for the spans to react to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupNewsletterCheckbox(View view) {
        View newsletterContainer = view.findViewById(R.id.receive_newsletters_container);
        newsletterCheckBox = newsletterContainer.findViewById(R.id.receive_newsletters_checkbox);
        View newsletterTitle = view.findViewById(R.id.receive_newsletters_title);
        if (isNewsletterVisible()) {
            newsletterTitle.setVisibility(View.VISIBLE);
            newsletterContainer.setVisibility(View.VISIBLE);
            newsletterContainer.<TextView>findViewById(R.id.receive_newsletters_checkbox_text).setOnClickListener(this::toggleNewsletters);
        } else {
            newsletterTitle.setVisibility(View.GONE);
            newsletterContainer.setVisibility(View.GONE);
        }
    }

    private void setupSummary(View view) {
        TextView summaryView = view.findViewById(R.id.license_summary_message);
        String hereText = getString(R.string.license_here);
        // The link covers only the trailing "here" part: with "Summary" and "here", the text is
        // "Summary here" of length 12 and the span runs from 8 to 12.
        String highLevelSummary = getString(R.string.license_change_high_level_summary) + " " + hereText;
        final Context appContext = getContext().getApplicationContext();
        final String summaryUrl = ConfigLocator.from(appContext).getConfiguration().getLicenseAgreementConfig().getSummaryUrl();
        // Without a configured summary URL, the whole summary line is hidden.
        if (!TextUtils.isEmpty(summaryUrl)) {
            summaryView.setVisibility(View.VISIBLE);
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(highLevelSummary);
            spannable.setSpan(new OpenUrlSpan(appContext, summaryUrl, this),
                    highLevelSummary.length() - hereText.length(), highLevelSummary.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            summaryView.setText(spannable);
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            summaryView.setVisibility(View.GONE);
        }
    }

    private void setupTitle(View view) {
        ((TextView) view.findViewById(com.vk.qr.R.id.title)).setText(R.string.terms_and_privacy_policies_update);
    }

    private boolean isAcceptCheckboxVisible() {
        return requireArguments().getBoolean("is_visible_accept_checkbox");
    }

    private boolean isNewsletterVisible() {
        return requireArguments().getBoolean("is_visible_receive_newsletters");
    }

    private void toggleAcceptCheckbox(View view) {
        acceptCheckBox.toggle();
    }

    private void onAcceptClicked(View view) {
        // With the accept checkbox shown but unticked, only the "acceptance needed" text appears
        // and nothing is accepted; when the checkbox is hidden, the click accepts at once.
        if (acceptCheckBox.isShown()) {
            if (acceptCheckBox.isChecked()) {
                acceptAgreement();
            } else {
                necessaryAcceptText.setVisibility(View.VISIBLE);
            }
        } else {
            acceptAgreement();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the platform title; setupTitle sets the title inside the layout.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_agreement_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupTitle(view);
        setupLicenseText(view);
        setupSummary(view);
        setupAcceptButton(view);
        hideCancelButton(view);
        setupAcceptCheckbox(view);
        // Must run before any accept click, since acceptAgreement reads newsletterCheckBox.
        setupNewsletterCheckbox(view);
        fixMinimumWidth(view);
    }

    @Override
    public void onUrlClick(String url) {
        // The summary URL is read again from the configuration because it is not kept in a field;
        // URLs matching none of the three are not reported.
        Configuration configuration = ConfigLocator.from(getContext()).getConfiguration();
        if (url.equals(userAgreementUrl)) {
            MailAppDependencies.analytics(getContext()).licenseAgreementPrompt("terms");
        } else if (url.equals(privacyPolicyUrl)) {
            MailAppDependencies.analytics(getContext()).licenseAgreementPrompt("policy");
        } else if (url.equals(configuration.getLicenseAgreementConfig().getSummaryUrl())) {
            MailAppDependencies.analytics(getContext()).licenseAgreementPrompt("here");
        }
    }

    private static class PrepareNewslettersEvent extends FragmentAccessEvent<PrivacyAgreementChangedDialog, BannersLoadHandler> {
        private static final long serialVersionUID = -4012242893933452234L;

        PrepareNewslettersEvent(PrivacyAgreementChangedDialog ownerFragment) {
            super(ownerFragment);
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            MailboxSyncHelper licenseAgreementChangesHelper = Locator.from(getAppContextOrThrow()).locate(MailboxSyncHelper.class);
            licenseAgreementChangesHelper.markAgreementAccepted();
            final CommonDataManager dataManager = getDataManagerOrThrow();

            // The acceptance is marked first, so the date read back from the helper is the one
            // just recorded.
            dataManager.setPrivacyPolicyAcceptanceDate(licenseAgreementChangesHelper.getAgreementAcceptance());
            // Profiles the data manager does not mark as supporting the newsletter flag are only
            // logged as warnings and skipped.
            for (MailboxProfile mailboxProfile : dataManager.getProfiles()) {
                if (dataManager.isNewsletterFlagSupported(mailboxProfile)) {
                    dataManager.acceptPrivacyAgreement(new ProfileHolder(mailboxProfile), true);
                } else {
                    LOG.w("Profile with login = " + mailboxProfile.getLogin() + " is invalid or not supported receive newsletters feature");
                }
            }
            // Completion is signalled once after the loop over all profiles.
            onEventComplete();
        }

        @Override
        protected BannersLoadHandler getCallHandler(PrivacyAgreementChangedDialog owner) {
            // Each event returns a fresh BannersLoadHandler as its call handler.
            return new BannersLoadHandler();
        }
    }

    private static class AcceptNewslettersEvent extends FragmentAccessEvent<PrivacyAgreementChangedDialog, BannersLoadHandler> {
        private static final long serialVersionUID = 9067295857469948043L;
        /**
         * The user's newsletter choice at click time; it is sent to the server and stored locally
         * for each profile.
         */
        private final boolean mIsAcceptReceiveNewsletter;

        AcceptNewslettersEvent(PrivacyAgreementChangedDialog ownerFragment,
                               boolean isAcceptReceiveNewsletter) {
            super(ownerFragment);
            mIsAcceptReceiveNewsletter = isAcceptReceiveNewsletter;
        }

        private void acceptForProfile(final CommonDataManager dataManager, final String login, MailContentService.Callback callback) {
            // The local flags change only after the server call succeeds; on error nothing is
            // stored, so the profile's synced state stays as it was.
            callback.call(new MailContentService.SimpleListener() {
                @Override
                public void onSuccess() {
                    dataManager.setAccountAcceptReceiveNewsletter(login, mIsAcceptReceiveNewsletter);
                    dataManager.setNewsletterSynced(login, true);
                }

                @Override
                public void onError() {

                }
            });
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            final CommonDataManager dataManager = getDataManagerOrThrow();
            for (final MailboxProfile mailboxProfile : dataManager.getProfiles()) {
                String login = mailboxProfile.getLogin();
                if (dataManager.isNewsletterSubscriptionSupported(mailboxProfile)) {
                    // The settings object gets a callback that routes its result into
                    // acceptForProfile for this login; login is captured per iteration, so each
                    // profile updates its own entries.
                    dataManager.getNewsletterSettings().updateReceiveNewsletters(contentHolder, login, mIsAcceptReceiveNewsletter, callback -> acceptForProfile(dataManager, login, callback));
                } else {
                    LOG.w("Profile with login = " + login + " is invalid or not supported receive newsletters feature");
                }
            }
            // Completion is signalled once the requests for all profiles have been issued, without
            // waiting for their results.
            onEventComplete();
        }

        @Override
        protected BannersLoadHandler getCallHandler(PrivacyAgreementChangedDialog owner) {
            return new BannersLoadHandler();
        }
    }
}
