/*
 * Creates the presenters behind the plates of an opened message. Each payment-style presenter gets
 * a PlateActionHost, a ReadyActionHost, the hosting FragmentActivity and a PlateFactory. The
 * receipt and moneta presenters also take their own Data. The taxi presenter is built from the
 * MailViewFragment alone and is returned as a PlateSwitch.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import androidx.fragment.app.FragmentActivity;

import ru.pelraro.ui.fragments.mailbox.MailViewFragment;
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesPlatePresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.taxi.PlateSwitch;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;

public interface PlateProvider {
    MobilesPaymentPresenter createMobilesPaymentPresenter(PlateAction.PlateActionHost plateActionHost, ReadyAction.ReadyActionHost readyActionHost, FragmentActivity activity, PlateFactory plateFactory);

    ReceiptPresenter createReceiptPresenter(PlateAction.PlateActionHost plateActionHost, ReadyAction.ReadyActionHost readyActionHost, FragmentActivity activity, ReceiptPresenter.Data info, PlateFactory plateFactory);

    FinesPlatePresenter createFinesPresenter(PlateAction.PlateActionHost plateActionHost, ReadyAction.ReadyActionHost readyActionHost, FragmentActivity activity, PlateFactory plateFactory);

    AbandonedCartPresenter createAbandonedCartPresenter(PlateAction.PlateActionHost plateActionHost, ReadyAction.ReadyActionHost readyActionHost, FragmentActivity activity, PlateFactory plateFactory);

    MonetaPresenter createMonetaPresenter(PlateAction.PlateActionHost plateActionHost, ReadyAction.ReadyActionHost readyActionHost, FragmentActivity activity, MonetaPresenter.Data info, PlateFactory plateFactory);

    /**
     * Unlike the other creators, this one takes neither action host nor PlateFactory, so whatever
     * the PlateSwitch needs must come through the fragment.
     */
    PlateSwitch createTaxiPresenter(MailViewFragment host);
}
