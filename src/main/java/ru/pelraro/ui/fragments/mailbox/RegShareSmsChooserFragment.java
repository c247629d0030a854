/*
 * Adapts a shared contact-chooser base for SMS sharing: it supplies the label, a phone contacts
 * loader, an error message and a ShareSmsCommand built from the chosen contacts. It also sends
 * analytics events when the view is created and when sharing is requested.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;

import com.my.mail.R;

import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.cmd.server.ShareSmsCommand;
import ru.pelraro.data.contact.Contact;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.systemaddressbook.loader.PhoneContactsLoader;
import ru.pelraro.systemaddressbook.model.AddressBookEntry;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "RegShareSmsChooserFragment")
public class RegShareSmsChooserFragment extends ShareChooserFragment {
    @Override
    protected String getChooserLabel() {
        // The extra's key is itself a string resource, so the launching intent must use that
        // resource's value as the key for the label to be found.
        String label = getLifecycleActivity().getIntent().getStringExtra(getString(R.string.extra_sms_fragment_label_key));
        if (label == null) {
            // A missing extra falls back to a formatted label built around the main_domain string.
            return getString(R.string.reg_share_chooser_sms_label, getString(R.string.main_domain));
        }
        return label;
    }

    @Override
    protected Command createShareCommand(List<Contact> contactList) {
        // The application context is passed rather than the activity; the sender login and share
        // text come from the base class.
        return new ShareSmsCommand(getLifecycleActivity().getApplicationContext(), new ShareSmsCommand.Params(getSenderLogin(), contactList, getShareText()));
    }

    @Override
    protected void onSharingRequested() {
        super.onSharingRequested();
        MailAppDependencies.analytics(getContext()).sendSharingRequestSms();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<List<AddressBookEntry>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, so every loader request returns a phone contacts loader.
        return new PhoneContactsLoader(getLifecycleActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This is logged after the base view exists, so it fires on each view creation.
        MailAppDependencies.analytics(getContext()).regShareSmsChooserShown();
        return view;
    }

    @Override
    protected int getErrorMessageRes() {
        return R.string.reg_share_sms_error;
    }
}
