package ru.pelraro.ui.portal

import ru.pelraro.animation.toolbar.ToolbarScrollHelper

/** Moves the portal mail screen's toolbar as its content scrolls. */
class ToolBarAnimatorImpl : ToolbarScrollHelper
