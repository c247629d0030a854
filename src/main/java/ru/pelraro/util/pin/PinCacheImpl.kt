package ru.pelraro.util.pin

import ru.pelraro.pin.background.BackgroundSetter

/**
 * The PIN screens' cache; the PIN component holds it as their background setter.
 */
class PinCacheImpl : BackgroundSetter
