/*
 * Implements the component by holding the repository lazy passed to its constructor.
 */
package ru.pelraro.setup

import ru.pelraro.logic.content.impl.CallerIdentDataImpl
import ru.pelraro.march.pechkin.PechkinLazy

class CallerIdentNotificationComponentImpl(
    override val repository: PechkinLazy<CallerIdentDataImpl>
) : CallerIdentNotificationComponent
