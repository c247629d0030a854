/*
 * Receives payment plate events. It exposes a retry stream as an Observable of Unit, takes payment
 * results and shows a payment.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import kotlin.Unit;

import ru.pelraro.arch.observable.Observable;
import ru.pelraro.logic.content.MailPaymentsMeta;

public interface PaymentPlateListener {
    Observable<Unit> getRetryAction();

    void onPaymentResult(String orderId, long plateId, String prodType);

    void showPayment(String sender, String date, Long folderId, MailPaymentsMeta.Type paymentType, int newCount);
}
