/*
 * Adds and removes BottomSheetSlideListeners that follow a backdrop sheet's sliding; the
 * implementer decides what slides.
 */
package ru.pelraro.uikit.sheet.backdrop;

import ru.pelraro.ui.backdrop.BottomSheetSlideListener;

/**
 * A backdrop sheet whose sliding can be followed.
 */
public interface BackdropController {

    void addSlideListener(BottomSheetSlideListener listener);

    void removeSlideListener(BottomSheetSlideListener listener);
}
