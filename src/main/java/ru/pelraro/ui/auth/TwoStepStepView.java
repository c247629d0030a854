package ru.pelraro.ui.auth;

/**
 * Contract for one sign-in step: apply shows the step, and showError reports an error on it.
 */
public interface TwoStepStepView {
	void apply();

	void showError(String error);
}
