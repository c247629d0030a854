/*
 * Abandoned-cart plate, shown through showAbandonedCart. Its callbacks extend PlateScreen with
 * model binding, a checkout click, a notify toggle and an item listener.
 */
package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart;

import ru.pelraro.ui.fragments.mailbox.plates.PlateItems;
import ru.pelraro.ui.fragments.mailbox.plates.PlateView;

public interface AbandonedCartPlate extends PlateView {

    public interface AbandonedCartCallbacks extends PlateScreen {
        void bindView(AbandonedCartModel model);
        void onCheckoutClicked();
        void setNotifyEnabled(boolean enable);
        void setItems(PlateItems.PlateItemsListener plateItemsListener);
    }

    void showAbandonedCart();
}
