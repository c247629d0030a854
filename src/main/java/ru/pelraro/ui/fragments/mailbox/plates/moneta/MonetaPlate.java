/*
 * Moneta plate, started through startMonetaFlow. Its callbacks extend PlateScreen with model
 * binding, a confirm action, a pay-enabled switch and a category listener. CategoryProvider
 * supplies a MailItemTransactionCategory.
 */
package ru.pelraro.ui.fragments.mailbox.plates.moneta;

import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.ui.fragments.mailbox.plates.PlateItems;
import ru.pelraro.ui.fragments.mailbox.plates.PlateView;

public interface MonetaPlate extends PlateView {

    public interface CategoryProvider {
        MailItemTransactionCategory getCategory();
    }

    public interface MonetaCallbacks extends PlateScreen {
        void bindPlateFactory(MonetaModel model);
        void onConfirm();
        void setPayEnabled(boolean enable);
        void setCategories(PlateItems.PlateItemsListener plateItemsListener);
    }

    void startMonetaFlow();
}
