package com.vk.stat.model

import com.vk.stat.scheme.SchemeStat

/**
 * A product event: what happened (an action or a click) on which screen.
 */
class ProductStatEvent(
    val screen: SchemeStat.EventScreen,
    val payload: SchemeStat.EventProductMain.Payload
) : StatEvent()
