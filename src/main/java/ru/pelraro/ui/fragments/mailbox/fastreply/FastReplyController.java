package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * The fast reply of an open mail's own view. The built message view makes none (its screen's reply
 * menu holds the fast reply), so its screen asks for it and gets none.
 */
public class FastReplyController {
}
