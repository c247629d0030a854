/*
 * Builds the account picker view from the names of the device's accounts of type "com.google", one
 * list row per name. A tap on a row starts the base picker's login for that name, with no password
 * and the OAUTH type. The list is read once when the view is made, so accounts added later appear
 * only when the view is made again.
 */
package ru.pelraro.ui.auth;

import android.accounts.Account;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.BaseAccountPickerFragment;

/**
 * Gmail sign-in: the Google accounts of the device, one row each; the chosen one signs in
 * through Google's OAuth.
 */
public class GoogleLoginScreenFragment extends BaseAccountPickerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.google_account_picker_activity, container, false);
        ImageView logo = view.findViewById(R.id.button_login_google);
        logo.setImageResource(R.drawable.logo_google);
        List<String> emails = new ArrayList<>();
        // Accounts come through Authenticator's account manager; a device without such accounts
        // gives an empty list.
        for (Account account : Authenticator.getAccountManager(requireContext()).getAccountsByType("com.google")) {
            emails.add(account.name);
        }
        ListView list = view.findViewById(R.id.google_accounts_list);
        // The ArrayAdapter writes each name into the google_account_name text view of the row
        // layout.
        list.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.google_accounts_list_item, R.id.google_account_name, emails));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The adapter's item is the row's name string, so the cast holds for every
                // position.
                startLogin((String) parent.getItemAtPosition(position), null, Authenticator.Type.OAUTH);
            }
        });
        return view;
    }
}
