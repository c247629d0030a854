/*
 * Two switches on a reply menu: whether its actions respond, and whether reply-all is offered.
 */
package ru.pelraro.ui.replymenu;

/**
 * The reply actions shown under an open message (reply, reply all, forward).
 */
public interface ReplyMenu {

    void setEnabled(boolean isEnabled);

    void setShowReplyAll(boolean isShown);
}
