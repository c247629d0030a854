/*
 * Factory for the mailbox plate views, extending BaseFactory. The fines, abandoned-cart,
 * mobile-payment, receipt and moneta plates each take their callbacks, their data, a Context and a
 * PlaceOfShowing. The receipt plate takes ReceiptData, which adds a receipt id. The mails-list,
 * mails-list-item and payments plates are built from callbacks alone.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import android.content.Context;

import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartPlate;
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesPlate;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.items.MailsListItemPlate;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.items.MailsListPlate;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsPlate;
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentPlate;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPlate;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPlate;
import ru.pelraro.utils.factory.BaseFactory;

public interface PlateFactory extends BaseFactory {
    FinesPlate createFinesPlate(FinesPlate.Callbacks callbacks, PlateView.PlateData data, Context context, PlaceOfShowing placeOfShowing);

    MailsListPlate createMailsListPlate(MailsListPlate.Callbacks callbacks);

    AbandonedCartPlate createAbandonedCartPlate(AbandonedCartPlate.AbandonedCartCallbacks abandonedCartCallbacks, PlateView.PlateData data, Context context, PlaceOfShowing placeOfShowing);

    MailsListItemPlate createMailsListItemPlate(MailsListItemPlate.Callbacks callbacks);

    MobilesPaymentPlate createMobilesPaymentPlate(MobilesPaymentPlate.Callbacks callbacks, PlateView.PlateData data, Context context, PlaceOfShowing placeOfShowing);

    PaymentsPlate createPaymentsPlate(PaymentsPlate.Callbacks callbacks);

    ReceiptPlate createReceiptPlate(ReceiptPlate.ReceiptCallbacks receiptCallbacks, ReceiptPlate.ReceiptData data, Context context, PlaceOfShowing placeOfShowing);

    /**
     * Only this creator also takes a CategoryProvider, which hands the plate a
     * MailItemTransactionCategory.
     */
    MonetaPlate createMonetaPlate(MonetaPlate.MonetaCallbacks monetaCallbacks, PlateView.PlateData data, MonetaPlate.CategoryProvider provider, Context context, PlaceOfShowing placeOfShowing);
}
