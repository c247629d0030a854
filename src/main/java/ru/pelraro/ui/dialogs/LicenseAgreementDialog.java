/*
 * The two URLs travel in the fragment's arguments from newInstance to onCreateDialog, which
 * formats them into the message string resource and renders it as HTML. onStart runs after the
 * dialog has its views and makes that message's links respond to taps. Each button's listener does
 * its one piece of work, storing the date or finishing the activities.
 */
package ru.pelraro.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.my.mail.R;

import java.util.Date;

import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Asks a new user to accept the license agreement and the privacy policy, whose links it shows.
 * Accepting stores the date of acceptance; declining closes the app's screens. It cannot be
 * dismissed otherwise.
 */
public class LicenseAgreementDialog extends DialogFragment {

    /**
     * These are argument keys: arguments outlive a recreation of the fragment, so the URLs are
     * always read back from them rather than kept in fields.
     */
    private static final String ARG_LICENSE_URL = "license_url";
    private static final String ARG_PRIVACY_POLICY_URL = "privacy_policy_url";

    public static LicenseAgreementDialog newInstance(String licenseUrl, String privacyPolicyUrl) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_LICENSE_URL, licenseUrl);
        arguments.putString(ARG_PRIVACY_POLICY_URL, privacyPolicyUrl);
        LicenseAgreementDialog dialog = new LicenseAgreementDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable off, back and taps outside the dialog do not close it, so the user has
        // to pick one of the two buttons.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was made without arguments, so the dialog has to
        // be built through newInstance.
        String message = getString(R.string.license_agreement_message,
                requireArguments().getString(ARG_LICENSE_URL),
                requireArguments().getString(ARG_PRIVACY_POLICY_URL));
        // Html.fromHtml turns the message's markup into styled text with link spans, and onStart
        // then makes those spans clickable.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.license_agreement_title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(R.string.license_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records the moment of acceptance as now; the alert closes itself after a
                        // button click.
                        CommonDataManager.getInstance(requireContext()).setPrivacyPolicyAcceptanceDate(new Date());
                    }
                })
                .setNegativeButton(R.string.license_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes this activity and every activity below it in the task that
                        // shares its affinity.
                        requireActivity().finishAffinity();
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The links of the message open in the browser.
        TextView messageView = getDialog().findViewById(android.R.id.message);
        // The message view is looked up by the platform id the alert uses; if it is not found, the
        // links stay inert instead of the call failing.
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
