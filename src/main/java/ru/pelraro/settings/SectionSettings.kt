package ru.pelraro.settings

import androidx.fragment.app.FragmentActivity
import ru.pelraro.interactors.InteractorFactory

/**
 * The settings section of a screen: what its settings presenters are made from (the screen's
 * activity and the factory of its interactors).
 */
class SectionSettings(val activity: FragmentActivity, val interactorFactory: InteractorFactory)
