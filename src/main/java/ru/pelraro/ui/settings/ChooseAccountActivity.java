/*
 * Lists the logins of the app's accounts on the device under a header text from the intent, and
 * finishes with RESULT_OK and the tapped login under account_login. Leaving without a tap keeps
 * the default canceled result with no data.
 */
package ru.pelraro.ui.settings;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.auth.Authenticator;

/**
 * Lists the app's accounts on the device under the intent's "header_text"; the chosen account's
 * login is the result ("account_login"). The intent's action extra says what the choice is for.
 */
public class ChooseAccountActivity extends AppCompatActivity {

    public enum Action {
        QR
    }

    /** The explanation under a list of accounts: the text, with the padding on each side. */
    public static View createFooterView(Activity activity, String text, int padding) {
        TextView footer = new TextView(activity);
        footer.setText(text);
        // setPadding takes pixels, the same on all four sides, so a dp value must be converted
        // first.
        footer.setPadding(padding, padding, padding, padding);
        return footer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_account_activity);
        ((TextView) findViewById(R.id.header_text)).setText(getIntent().getStringExtra("header_text"));
        final List<String> logins = new ArrayList<>();
        // Account names serve as logins, in the order the account manager returns them; with no
        // accounts the list is empty and nothing can be chosen.
        for (Account account : Authenticator.getAccountManager(getApplicationContext()).getAccountsByType("com.my.mail")) {
            logins.add(account.name);
        }
        ListView list = findViewById(R.id.accounts_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, logins));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter was built from, so the login matches
                // the tapped row.
                setResult(Activity.RESULT_OK, new Intent().putExtra("account_login", logins.get(position)));
                finish();
            }
        });
    }
}
