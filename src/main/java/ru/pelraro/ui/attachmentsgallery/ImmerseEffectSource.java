/*
 * Supplies the immersive-mode effect that a gallery page asks for.
 */
package ru.pelraro.ui.attachmentsgallery;

import ru.pelraro.utils.immerse.ImmerseEffect;

public interface ImmerseEffectSource {
    ImmerseEffect getImmerseEffect();
}
