/*
 * Package-private callback that receives a BasePinFragment as its result.
 */
package ru.pelraro.pin;

interface PinResultListener {

    void onResult(BasePinFragment pinResult);
}
