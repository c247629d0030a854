package ru.pelraro.ui.portal

import ru.pelraro.view.toolbar.ToolbarScrollHelper

/** Takes the scrolling of content nested in the portal mail screen. */
class InnerScrollListenerDelegate : ToolbarScrollHelper.InnerScrollListener
