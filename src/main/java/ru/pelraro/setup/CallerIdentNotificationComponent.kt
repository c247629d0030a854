/*
 * Component giving access to CallerIdentDataImpl through a PechkinLazy holder;
 * CallerIdentNotificationComponentImpl supplies it.
 */
package ru.pelraro.setup

import ru.pelraro.logic.content.impl.CallerIdentDataImpl
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner

/**
 * The caller identification's notifications, over the caller identification's repository.
 */
interface CallerIdentNotificationComponent : PechkinOwner {
    val repository: PechkinLazy<CallerIdentDataImpl>
}
