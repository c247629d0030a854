/*
 * Told when to show or hide progress and when the flow has finished.
 */
package ru.pelraro.pin;

public interface PinFlowListener {

    void showProgress(boolean show);

    void onFinished();
}
