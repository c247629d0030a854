/*
 * Visibility switch for a plate that places itself: canShow() tells whether show() has anything to
 * display.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi;

/**
 * A plate that shows itself in its own place (the taxi plate): it is only switched on and off.
 */
public interface PlateSwitch {

    /** Whether the plate has something to show. */
    boolean canShow();

    void show();

    void hide();
}
