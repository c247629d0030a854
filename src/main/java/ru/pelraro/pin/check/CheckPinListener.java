/*
 * The default onChecked forwards to onCompleted, so an implementation can be written against
 * onCompleted alone.
 */
package ru.pelraro.pin.check;

/**
 * A {@link PinCheckListener} whose users implement onCompleted; the check's outcome is handed on
 * to it.
 */
public interface CheckPinListener extends PinCheckListener {

    void onCompleted(CheckPinStatus pinStatus);

    @Override
    default void onChecked(CheckPinStatus status) {
        onCompleted(status);
    }
}
