/*
 * Maps each menu item id to the listener method it triggers and hands the map to ActionMenu.
 */
package ru.pelraro.ui.fragments.view;

import com.my.mail.R;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.config.Configuration;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.mailbox.ActionMenu;

/**
 * Builds the toolbar menu of the thread screen: flag, delete, archive and move the thread.
 */
public class ActionMenuBuilder {

    public ActionMenu build(CommonDataManager dataManager, ThreadActionsListener listener,
                            Configuration configuration, boolean isTablet) {
        // A LinkedHashMap keeps insertion order, so the items come out as flag, delete, archive,
        // move. Putting an id twice would replace its action but keep its first position.
        Map<Integer, Runnable> actions = new LinkedHashMap<>();
        actions.put(R.id.action_thread_flag, listener::toggleFlag);
        actions.put(R.id.action_thread_delete, listener::onDeleteClick);
        actions.put(R.id.action_thread_archive, listener::onArchiveThread);
        actions.put(R.id.action_thread_move, listener::onMoveToFolder);
        return new ActionMenu(actions);
    }
}
