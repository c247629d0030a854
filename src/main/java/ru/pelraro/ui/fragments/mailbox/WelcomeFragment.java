/*
 * Welcome screen that shows the account name taken from the hosting WelcomeActivity and closes
 * that activity with a result code that depends on the user's choice.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.welcome.WelcomeActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logTag = "WelcomeFragment", logLevel = Level.D)
public class WelcomeFragment extends BaseMailboxFragment {

    @Override
    public void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
        super.onRequestResult(requestCode, resultCode, data);
        // A return from the account chooser, whether confirmed or cancelled, is reported as OK and
        // closes the welcome activity; other request codes go only to the base handler.
        if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && requestCode == RequestCode.ADD_ACCOUNT_FROM_CHOOSER) {
            getLifecycleActivity().setResult(Activity.RESULT_OK);
            closeWelcome();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.welcome_fragment, container, false);
        TextView greetingMsg = (TextView) fragment.findViewById(R.id.welcome_account);
        fragment.findViewById(R.id.welcome_done).setOnClickListener(new DoneClickListener());
        View accountAdd = fragment.findViewById(R.id.welcome_add_account);
        accountAdd.setVisibility(View.VISIBLE);
        accountAdd.setOnClickListener(new AddAccountClickListener());
        // The cast requires the host to be a WelcomeActivity; any other host throws
        // ClassCastException.
        greetingMsg.setText(((WelcomeActivity)getLifecycleActivity()).getAccountName());
        return fragment;
    }

    private void closeWelcome() {
        getLifecycleActivity().finish();
    }

    private class DoneClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            getLifecycleActivity().setResult(Activity.RESULT_OK);
            closeWelcome();
        }
    }

    private class AddAccountClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Result 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
            // this exit apart; the analytics event is sent before the activity finishes.
            getLifecycleActivity().setResult(2);
            MailAppDependencies.analytics(getContext()).feedbackActionSend();
            closeWelcome();
        }
    }
}
