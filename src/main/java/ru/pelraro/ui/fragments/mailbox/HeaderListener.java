/*
 * Callback for a header that becomes selected, with its info, or is cleared.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.logic.header.HeaderInfo;

public interface HeaderListener {
    void onHeaderSelected(HeaderInfo header);

    void onHeaderCleared();
}
