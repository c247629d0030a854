/*
 * onCreate reads the allowed types from the intent and asks the app's AccountManager2 for each
 * type's accounts. It fills two parallel lists: the accounts, and their names for the ListView. A
 * tap finishes with the account at that position as an OK result. Leaving without a tap keeps the
 * platform's default cancelled result.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's account chooser (action "ru.pelraro.auth.ACCOUNT_PICKER"): lists the device's accounts
 * of the types that the intent allows ("allowableAccountTypes", as for the system's chooser); the
 * chosen one is the result, as the system's chooser gives it (its name and type under
 * AccountManager's keys).
 */
public class AccountManagerPickerActivity extends AppCompatActivity {

    public static final String ACTION = "ru.pelraro.auth.ACCOUNT_PICKER";
    public static final String EXTRA_ACCOUNT_TYPES = "allowableAccountTypes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_manager_picker_activity);
        final List<Account> accounts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        String[] types = getIntent().getStringArrayExtra(EXTRA_ACCOUNT_TYPES);
        // Without the extra, the loop still runs once, with a null type.
        if (types == null) types = new String[] {null};
        for (String type : types) {
            // Types are read in array order and not deduplicated, so a type given twice lists its
            // accounts twice.
            for (Account account : Authenticator.getAccountManager(getApplicationContext()).getAccountsByType(type)) {
                accounts.add(account);
                names.add(account.name);
            }
        }
        ListView list = findViewById(R.id.accounts_list);
        // names and accounts grow together, so row n is accounts.get(n); e.g. types {"a","b"} with
        // two and one accounts put "a" at rows 0 and 1 and "b" at row 2.
        list.setAdapter(new ArrayAdapter<>(this, R.layout.google_accounts_list_item, R.id.google_account_name, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Account account = accounts.get(position);
                setResult(Activity.RESULT_OK, new Intent()
                        .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                        .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
                finish();
            }
        });
    }
}
