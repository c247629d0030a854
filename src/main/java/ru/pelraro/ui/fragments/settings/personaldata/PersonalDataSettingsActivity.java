package ru.pelraro.ui.fragments.settings.personaldata;

import android.accounts.Account;
import android.os.Bundle;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessEvent;
import ru.pelraro.logic.content.ContentStorage;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.InteractorAccessor;
import ru.pelraro.ui.fragments.mailbox.AccessComponent;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;

/**
 * The current account's personal data: its address and its first name, which a click changes.
 * It hosts the access of its dialogs (NameEditDialog).
 */
public class PersonalDataSettingsActivity extends BaseSettingsActivity implements AccessComponent {

    private static final String NAME_FRAGMENT = "account_name_fragment";

    private AccessCallBackHolder callBackHolder;
    private InteractorAccessor interactorAccessor;
    private String login;
    private TextView nameRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, which attaches the restored fragments to this host.
        callBackHolder = new AccessCallBackHolder(this, this);
        interactorAccessor = new InteractorAccessor(CommonDataManager.getInstance(this));
        interactorAccessor.attach(callBackHolder);
        super.onCreate(savedInstanceState);
        setupRows(R.string.menu_personal_data);
        MailboxProfile profile = CommonDataManager.getInstance(this).getContentOps().getProfile();
        if (profile != null) {
            login = profile.getLogin();
            addRow(login, null);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(AccountNameFragment.newInstance(login), NAME_FRAGMENT)
                        .commitNow();
            }
            nameRow = addRow(null, v -> ((AccountNameFragment) getSupportFragmentManager()
                    .findFragmentByTag(NAME_FRAGMENT)).showNameDialog(getFirstName()));
            showName();
        }
    }

    @Override
    protected void onDestroy() {
        interactorAccessor.detach();
        super.onDestroy();
    }

    private String getFirstName() {
        return Authenticator.getAccountManager(this)
                .getUserData(new Account(login, "com.my.mail"), AccountNameFragment.KEY_FIRST_NAME);
    }

    /** Shows the account's first name as the account keeps it. */
    void showName() {
        String name = getFirstName();
        nameRow.setText(getString(R.string.first_name_title) + ": " + (name == null ? "" : name));
    }

    /** The dialogs' events run through this screen's access processor. */
    @Override
    public ContentStorage getContentStorage() {
        return new ContentStorage() {
            @Override
            public void process(AccessEvent event) {
                runFragmentAccessEvent(event);
            }

            @Override
            public boolean hasPendingAccess() {
                return hasPendingAccessEvents();
            }

            @Override
            public AccessCallBackHolder getAccessCallBackHolder() {
                return callBackHolder;
            }
        };
    }

    @Override
    public InteractorAccessor getInteractorAccessor() {
        return interactorAccessor;
    }
}
