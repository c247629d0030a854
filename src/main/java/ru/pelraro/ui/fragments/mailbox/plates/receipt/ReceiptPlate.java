/*
 * Receipt plate, shown through showReceipt and fed by ReceiptData, which is PlateData plus a
 * receipt id. Its callbacks add model binding with a canSave flag, e-mail and save clicks,
 * progress, and e-mail and title display.
 */
package ru.pelraro.ui.fragments.mailbox.plates.receipt;

import ru.pelraro.ui.fragments.mailbox.plates.PlateItems;
import ru.pelraro.ui.fragments.mailbox.plates.PlateView;

public interface ReceiptPlate extends PlateView {

    public interface ReceiptCallbacks extends PlateScreen {
        void bindPlateFactory(ReceiptModel model, boolean canSave);
        void onEmailClicked();
        void onSaveClicked();
        /**
         * activeIndex is a boxed Integer, so null is a valid value here.
         */
        void setItems(Integer activeIndex, PlateItems.PlateItemsListener plateItemsListener);
        void setProgressVisible(boolean uploading);
        void showEmail(String eMail);
        void showReceiptTitle(String title);
    }

    public interface ReceiptData extends PlateData {
        String getReceiptId();
    }

    void showReceipt();
}
