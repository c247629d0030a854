/*
 * Updates the in-memory state first, so the shown row changes before the data manager's work
 * completes. It then routes by isGroup to the group call or the single-filter call.
 */
package ru.pelraro.logic.pushfilters;

import android.content.Context;

import ru.pelraro.logic.content.MailContentService;

/**
 * Switches push filters from the settings: the row shows the new state at once, and the data
 * manager stores it (a group switches all of its filters) and tells the server.
 */
public class PushFilterEditor {

    private final MailContentService dataManager;

    public PushFilterEditor(Context context, MailContentService dataManager) {
        this.dataManager = dataManager;
    }

    public void mark(PushFilter filter, boolean state) {
        // Only stored rows hold a state of their own; for any other PushFilter the change goes to
        // the data manager alone.
        if (filter instanceof PushFilterItem) {
            ((PushFilterItem) filter).setState(state);
        }
        if (filter.isGroup()) {
            dataManager.markPushFilterGroup(filter, state);
        } else {
            dataManager.markPushFilter(filter, state);
        }
    }
}
