/*
 * Four calls: show and dismiss control visibility, while setMax and setProgress set the
 * done-out-of-max values.
 */
package ru.pelraro.view.progress;

/** A progress shown to the user while a long operation runs: done out of the maximum. */
public interface ProgressIndicator {

    void show();

    void dismiss();

    void setMax(int max);

    void setProgress(int progress);
}
