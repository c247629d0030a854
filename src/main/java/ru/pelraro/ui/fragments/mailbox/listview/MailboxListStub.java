/*
 * A final, empty implementation of MailListStateHolder that adds no state or behaviour of its own.
 */
package ru.pelraro.ui.fragments.mailbox.listview;

import ru.pelraro.ui.fragments.mailbox.MailListStateHolder;

public final class MailboxListStub implements MailListStateHolder {
}
