/*
 * ListView adapter over MailboxProfile rows, working in two modes chosen by whether an item click
 * listener is set. Each bind loads the avatar through the located image loader and shows the
 * login. Without the listener the name lines are hidden and a tap on the whole row selects the
 * account. With it, the names are read from the account manager's user data, and each name line
 * and the avatar report their own clicks.
 */
package ru.pelraro.ui.fragments.settings;

import android.accounts.Account;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.mail.R;

import java.util.List;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.imageloader.AvatarUrlBuilder;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.ui.settings.VisibilityController;
import ru.pelraro.utils.Locator;

/**
 * The accounts as rows: each shows the account's avatar (from the server) and login. On the
 * security screen a tap on a row selects the account; with an item click listener the rows also
 * show the first and last name the device keeps, and those and the avatar take the taps.
 */
public class AccountsAdapter extends BaseAdapter {

    public interface AccountSelectListener {
        void onAccountSelected(MailboxProfile account);
    }

    public interface ItemClickListener {
        void onFirstNameClick(MailboxProfile profile, String firstName);

        void onLastNameClick(MailboxProfile profile, String lastName);

        void onAvatarClick(MailboxProfile account);
    }

    private final Activity activity;
    /**
     * Held by reference, so the caller's list is the adapter's data.
     */
    private List<MailboxProfile> accounts;
    private AccountSelectListener selectListener;
    private ItemClickListener itemClickListener;

    public AccountsAdapter(Activity activity, List<MailboxProfile> accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }

    /** The security screen's rows; the visibility controller gives the screen's footer text. */
    public AccountsAdapter(Activity activity, List<MailboxProfile> accounts, AccountSelectListener listener,
                           VisibilityController visibilityController) {
        this(activity, accounts);
        selectListener = listener;
    }

    public void setAccounts(List<MailboxProfile> accounts) {
        this.accounts = accounts;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public MailboxProfile getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come back with an earlier account's listeners and text, so every bind sets
        // them again.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.account_settings_item, parent, false);
        final MailboxProfile profile = getItem(position);
        String login = profile.getLogin();
        ImageView avatar = row.findViewById(R.id.account_avatar);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.account_settings_avatar_size);
        // The URL is built for the login at the avatar dimension, in pixels.
        Locator.from(activity).locate(ImageLoaderProvider.class).forAccount(login).loadImage(avatar,
                Locator.from(activity).locate(AvatarUrlBuilder.class).buildUrl(login, null, size), null, activity, null);
        ((TextView) row.findViewById(R.id.account_email)).setText(login);
        TextView firstName = row.findViewById(R.id.first_name);
        TextView lastName = row.findViewById(R.id.last_name);
        if (itemClickListener == null) {
            firstName.setVisibility(View.GONE);
            lastName.setVisibility(View.GONE);
            // This branch needs selectListener, which only the four-argument constructor gives.
            row.setOnClickListener(v -> selectListener.onAccountSelected(profile));
            return row;
        }
        // User data of the account with this login and the app's account type; null when the key
        // was never set.
        final String first = getUserData(login, "account_key_first_name");
        final String last = getUserData(login, "account_key_last_name");
        // A missing name shows the label alone: the title, a colon and a space.
        firstName.setText(activity.getString(R.string.first_name_title) + ": " + (first == null ? "" : first));
        lastName.setText(activity.getString(R.string.last_name_title) + ": " + (last == null ? "" : last));
        // The listener gets the name as read at bind time. It may be null even though the text
        // shows an empty value.
        firstName.setOnClickListener(v -> itemClickListener.onFirstNameClick(profile, first));
        lastName.setOnClickListener(v -> itemClickListener.onLastNameClick(profile, last));
        avatar.setOnClickListener(v -> itemClickListener.onAvatarClick(profile));
        return row;
    }

    private String getUserData(String login, String key) {
        return Authenticator.getAccountManager(activity).getUserData(new Account(login, "com.my.mail"), key);
    }
}
