/*
 * The contract through which a row holder reads and changes selection in its list. It checks state
 * by item id, asks whether an item may be selected, and reports each change with an animation flag
 * and a reason.
 */
package ru.pelraro.ui.fragments.adapter.selection;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener;

/**
 * The list whose rows a row holder asks about and changes the selection of. Ids are the items'
 * ids as strings.
 */
public interface ItemSelectionHost {

    /** True while the list is loading. */
    boolean isLoadingMore();

    boolean isItemSelected(String id);

    /** True when the list keeps no selection entry at all for the id. */
    boolean isItemUnselected(String id);

    /** Whether the row of the item may be selected. */
    boolean isItemSelectable2(ListItem<?> item);

    void onMailItemSelected(ListItem<?> item, boolean isSelected, boolean animate,
                            OnMailItemSelectedListener.SelectionChangedReason reason);

    /**
     * The rule which items may be selected: in a mail list these are the mails (messages and
     * threads); other rows (meta threads, banners) are not.
     */
    default SelectionFilter getSelectionFilter() {
        // An instanceof check, so any ListItem that is not a MailItem is rejected, and so is null.
        return item -> item instanceof MailItem;
    }

    interface SelectionFilter {
        boolean accept(ListItem<?> item);
    }
}
