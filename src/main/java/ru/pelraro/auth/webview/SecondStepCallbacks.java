/*
 * Declares the user actions a second-step authentication screen reports.
 */
package ru.pelraro.auth.webview;

public interface SecondStepCallbacks {
	void onResendRequested();
	void onCodeEntered();
	void onCancel();
    void onSwitchMode();
    void onFailure();
}
