/*
 * Wraps a screen's ThreadActionsListener in a decorator that logs each user action with a source
 * tag, "menu" or "header", and then forwards it unchanged. The two factory methods differ only in
 * that tag.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.ui.fragments.view.ThreadActionsListener;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * Makes the thread screen's action listeners: the one its toolbar menu uses and the one its
 * header (the flag icon and the header popup) uses. Both run the actions on the screen and log
 * where each action came from.
 */
@LogConfig(logTag = "ThreadViewFactory")
public final class ThreadViewFactory {

    private static final Log LOG = Log.getLog(ThreadViewFactory.class);

    private ThreadViewFactory() {
    }

    public static ThreadActionsListener createMenuActionsListener(Context context, ThreadActionsListener screen) {
        // Same wrapper as the header one, tagged "menu" in the log.
        return new SourceActionsListener(screen, "menu");
    }

    public static ThreadActionsListener createQuickActionsListener(Context context, ThreadActionsListener screen) {
        return new SourceActionsListener(screen, "header");
    }

    /**
     * Forwards every call to the screen; the user actions (flag, delete, archive, move) are logged
     * first, while the isFlagged query and thread updates pass through without a log line.
     */
    private static class SourceActionsListener implements ThreadActionsListener {

        private final ThreadActionsListener screen;
        private final String source;

        SourceActionsListener(ThreadActionsListener screen, String source) {
            this.screen = screen;
            this.source = source;
        }

        private void log(String action) {
            // A header delete, for example, logs "Thread action delete from header".
            LOG.d("Thread action " + action + " from " + source);
        }

        @Override
        public void toggleFlag() {
            log("toggleFlag");
            // Logs before forwarding, so the line appears even when the screen's handler throws.
            screen.toggleFlag();
        }

        @Override
        public boolean isFlagged() {
            return screen.isFlagged();
        }

        @Override
        public void onDeleteClick() {
            log("delete");
            screen.onDeleteClick();
        }

        @Override
        public void onArchiveThread() {
            log("archive");
            screen.onArchiveThread();
        }

        @Override
        public void onMoveToFolder() {
            log("move");
            screen.onMoveToFolder();
        }

        @Override
        public void updateThread(ThreadModel updatedThread) {
            screen.updateThread(updatedThread);
        }
    }
}
