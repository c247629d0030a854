package ru.pelraro.ui.toolbar;

/**
 * Shows and hides a screen's toolbar as its list scrolls: down hides it, up shows it, and it
 * shows while a registered list is at its top.
 */
public final class ToolbarScrollHelper {

    /** A list that tells whether it is at its top. */
    public interface Callback {
        boolean isAtTop();
    }

    /** A list that the scroll controller asks the same. */
    public interface Listener extends Callback {
    }

    public interface Tracker {
        void register(Callback callback);

        void unregister(Callback callback);

        void onScrolled(int dy);
    }

    public interface Controller {
        void addListener(Listener listener);

        void removeListener(Listener listener);

        void onScrolled(int dy);
    }

    private ToolbarScrollHelper() {
    }
}
