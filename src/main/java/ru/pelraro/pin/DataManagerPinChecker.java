/*
 * Thin adapter with no state beyond the data manager; each call forwards the PIN and turns the
 * caller's listener into a method reference.
 */
package ru.pelraro.pin;

import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.pin.check.PinCheckCallback;
import ru.pelraro.pin.check.PinCheckListener;

/**
 * The data manager's PIN commands as a {@link PinChecker}: verifyPin stores the PIN as the app's
 * new one (the presenter's reset), verifyPinWithListener checks an entered PIN against the stored one.
 */
public class DataManagerPinChecker implements PinChecker {

    private final MailContentService dataManager;

    public DataManagerPinChecker(MailContentService dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void verifyPin(PinCode pinCode, PinCheckCallback callback) {
        // The method reference adapts callback to the listener type savePinCode takes, so
        // callback.onCompleted runs whenever savePinCode invokes that listener.
        dataManager.savePinCode(pinCode, callback::onCompleted);
    }

    @Override
    public void verifyPinWithListener(PinCode pinCode, PinCheckListener verifyPinResultListener) {
        dataManager.checkPinCode(pinCode, verifyPinResultListener::onChecked);
    }
}
