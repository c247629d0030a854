package ru.pelraro.ui.writemail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.my.mail.R;

import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.fragments.mailbox.newmail.WayToOpenNewEmail;

/**
 * The screen for writing a new email. The intent's action says what is written (ACTION_SEND for a
 * new email); its EXTRA_EMAIL, EXTRA_SUBJECT and EXTRA_TEXT fill the recipients, subject and body.
 */
public class WriteActivity extends BaseMailActivity {

    private static final String EXTRA_WAY_TO_OPEN = "extra_way_to_open";

    public static Intent makeIntent(Context context, String action) {
        return new Intent(context, WriteActivity.class).setAction(action);
    }

    /** The action given as a string resource. */
    public static Intent makeIntent(Context context, int actionResId) {
        return makeIntent(context, context.getString(actionResId));
    }

    /** Records where the user started writing from. */
    public static void putWayToOpen(Intent intent, WayToOpenNewEmail way) {
        intent.putExtra(EXTRA_WAY_TO_OPEN, way);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String[] to = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
            if (to != null) {
                ((EditText) findViewById(R.id.write_to)).setText(TextUtils.join(", ", to));
            }
            ((EditText) findViewById(R.id.write_subject)).setText(intent.getStringExtra(Intent.EXTRA_SUBJECT));
            ((EditText) findViewById(R.id.write_body)).setText(intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
