/*
 * Adds two notices to the fast reply delegate's callbacks, each carrying the new enabled state of
 * forwarding or replying.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply.listener;

import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyDelegate;

/**
 * Told when the fast reply allows or refuses the forward and reply actions.
 */
public interface FastReplyListener extends FastReplyDelegate.Callbacks {

    void onForwardEnabledChanged(boolean isEnabled);

    void onReplyEnabledChanged(boolean isEnabled);
}
