/*
 * Building the screen reads the current profile; without one, only the undo row appears and no
 * filters are loaded. Each onResume runs RefreshFiltersEvent through the access machinery, which
 * asks the data manager to refresh the account's filters. On completion, loadFilters reads the
 * filters from the database and showFilters replaces the earlier filter rows. filterRows tracks
 * those rows, so a refresh removes the old entries instead of doubling them.
 */
package ru.pelraro.ui.fragments.settings.mailbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.Filter;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.navigation.FilterNavigator;
import ru.pelraro.ui.folders.FoldersSettingsActivity;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.utils.Locator;

/**
 * The mailbox's settings: how long an action on mail can be undone, the account's folders (their
 * settings screen), and the account's filters (each one's senders and folder, as the server holds
 * them) with the row that adds one.
 */
public class MailSettingsActivity extends BaseSettingsActivity {

    /**
     * Holds only the filter rows, so they can be removed without touching the fixed rows.
     */
    private final List<TextView> filterRows = new ArrayList<>();
    /**
     * Null when there is no profile; onResume and the add row depend on it.
     */
    private String login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRows(R.string.menu_mailbox_settings);
        // Stored in ms and shown in seconds: the default 5000 shows as 5, and integer division
        // drops fractions, so 2500 shows as 2.
        addRow(getString(R.string.settings_undo_timeout, getUndoTimeout(this) / 1000), null);
        MailboxProfile profile = CommonDataManager.getInstance(this).getContentOps().getProfile();
        if (profile != null) {
            login = profile.getLogin();
            addRow(getString(R.string.folders), v -> startActivity(new Intent(this, FoldersSettingsActivity.class)));
            // A header with no action; the filter rows are appended later at the end, below the
            // add row.
            addRow(getString(R.string.filters), null);
            addRow(getString(R.string.add_filter), v -> startActivity(Locator.from(this).locate(FilterNavigator.class)
                    .createFilterIntent(R.string.action_add_filter).putExtra("account_name", login)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (login != null) {
            // Runs on every resume, so a filter added in FilterActivity shows on return.
            runAccessEvent(new RefreshFiltersEvent(this, login));
        }
    }

    private void loadFilters() {
        // The callback's onError does nothing, so a failed read keeps whatever rows are already
        // shown.
        CommonDataManager.getInstance(this).loadFiltersFromDb(login,
                callback -> callback.call(new MailContentService.FilterListListener() {
                    @Override
                    public void onFiltersLoaded(List<Filter> filters) {
                        showFilters(filters);
                    }

                    @Override
                    public void onError() {
                    }
                }));
    }

    private void showFilters(List<Filter> filters) {
        // Removes the previous set first; each row's parent is the rows layout it was added to.
        for (TextView row : filterRows) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        filterRows.clear();
        for (Filter filter : filters) {
            // One folder lookup per filter; when the folder is not found, the row shows the raw
            // folder id instead of a name.
            MailBoxFolder folder = CommonDataManager.getInstance(this).getFoldersRepository()
                    .getFolder(new ContentHolder(null, this), filter.getFolderId());
            // E.g. senders a@x and b@y are joined as "a@x, b@y".
            filterRows.add(addRow(getString(R.string.filter_row, String.join(", ", filter.getSenders()),
                    folder == null ? String.valueOf(filter.getFolderId()) : folder.getName(this)), null));
        }
    }

    /** Takes the account's filters from the server into the database, then shows them. */
    private static class RefreshFiltersEvent extends FragmentAccessEvent<MailSettingsActivity, MailContentService.CompletedListener> {
        private static final long serialVersionUID = 1L;

        /**
         * The event keeps its own copy of the login and does not read it from the activity.
         */
        private final String login;

        RefreshFiltersEvent(MailSettingsActivity owner, String login) {
            super(owner);
            this.login = login;
        }

        @Override
        public void access(ContentHolder holder) throws AccessibilityException {
            // Passes the event itself as the completion listener.
            getDataManagerOrThrow().refreshFilters(holder, login, this);
        }

        @Override
        protected MailContentService.CompletedListener getCallHandler(MailSettingsActivity owner) {
            // The owner's loadFilters serves as the CompletedListener, so a finished refresh leads
            // to a database read.
            return owner::loadFilters;
        }
    }
}
