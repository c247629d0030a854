/*
 * Keeps the fast reply field's state and shows or hides its view: setUp gives it the view and
 * restores the typed text, bind and update attach a message header, and the attach, detach, stop
 * and menu calls each change one flag and then recompute visibility.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.ToolbarAnimatorFactory;
import ru.pelraro.ui.fragments.FolderViewTypeProvider;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter;
import ru.pelraro.ui.fragments.adapter.FastReplyListener;

/**
 * The fast reply of a reply menu: the reply field under a message. It is set up only on a screen
 * that offers fast reply, then bound to the message it answers; it keeps the typed reply across
 * a recreation of the screen.
 */
public class FastReplyDelegate {

    /**
     * Key for the typed reply in both the setUp saved state and the per-message state of update.
     */
    private static final String KEY_REPLY_TEXT = "fast_reply_text";

    /** The reply menu that holds the fast reply. */
    public interface Callbacks {
    }

    /**
     * Null until setUp; isInitialized and every view change check it, so calls before setUp only
     * update fields.
     */
    private View view;
    private FastReplyMode mode;
    private boolean expanded;
    private boolean enabled = true;
    private boolean menuVisible = true;
    /**
     * Set by onFastReplyAttached, cleared by detach and stop; together with expanded it decides
     * whether the field may show.
     */
    private boolean attached;
    /**
     * Starts empty, so a bundle without the key restores an empty reply rather than null.
     */
    private String replyText = "";
    /**
     * Set by bind and update; until then the field stays hidden.
     */
    private HeaderInfo headerInfo;
    private BaseMailMessagesAdapter<?> messagesAdapter;

    public void setUp(Bundle savedInstanceState, View view, Context context, ToolbarAnimatorFactory animators,
                      Callbacks callbacks, FastReplyMode mode, boolean isFloating, boolean isExpanded,
                      FastReplyPresenter.Factory presenterFactory) {
        this.view = view;
        this.mode = mode;
        this.expanded = isExpanded;
        // The mails of the thread that the reply answers; a thread's mails part fills it.
        messagesAdapter = new CommonMailListAdapter(context, null, null, new FolderViewTypeProvider(context, null, null));
        replyText = savedInstanceState.getString(KEY_REPLY_TEXT, replyText);
        updateVisibility();
    }

    public BaseMailMessagesAdapter<?> getMessagesAdapter() {
        return messagesAdapter;
    }

    public boolean isInitialized() {
        return view != null;
    }

    public void bind(HeaderInfo headerInfo, String threadId, FastReplyListener listener, FastReplyParams options, Bundle state) {
        // Binding and updating are the same here; both go through update.
        update(headerInfo, threadId, listener, options, state);
    }

    public void update(HeaderInfo headerInfo, String threadId, FastReplyListener listener, FastReplyParams options, Bundle state) {
        this.headerInfo = headerInfo;
        // A null state keeps the current text, so a rebind without state keeps what was typed.
        if (state != null) {
            replyText = state.getString(KEY_REPLY_TEXT, replyText);
        }
        updateVisibility();
    }

    public void onFastReplyAttached() {
        attached = true;
        updateVisibility();
    }

    public void onFastReplyDetached() {
        attached = false;
        updateVisibility();
    }

    public void onFastReplyPaused() {
        // Pausing changes no flag; it only recomputes visibility.
        updateVisibility();
    }

    public void onFastReplyStopped() {
        attached = false;
        updateVisibility();
    }

    public void setReplyText(String reply) {
        replyText = reply;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_REPLY_TEXT, replyText);
    }

    public void onStop() {
        // Stopping counts as a detach, so the field hides until it is attached again.
        onFastReplyStopped();
    }

    public boolean isFastReplyEnabled() {
        // False before setUp, while disabled, or in NONE mode.
        return isInitialized() && enabled && mode != FastReplyMode.NONE;
    }

    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        if (view != null) {
            view.setEnabled(isEnabled);
        }
    }

    public void setMenuVisibility(boolean visible) {
        menuVisible = visible;
        updateVisibility();
    }

    /** The field shows while the menu shows, a message is bound and the field is not moved to the message's footer. */
    private void updateVisibility() {
        if (view != null) {
            // For example, menu shown, header bound, not attached but expanded, and a mode other
            // than NONE gives VISIBLE; hiding the menu alone turns it GONE.
            boolean shown = menuVisible && headerInfo != null && (attached || expanded) && mode != FastReplyMode.NONE;
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
