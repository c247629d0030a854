package com.vk.superapp.api.core

import java.util.UUID

/** What the platform's API calls share: this device's id, and whether crashes are thrown in debug. */
object SuperappApiCore {

    /** This install's device id, made once per process. */
    val deviceId: String by lazy { UUID.randomUUID().toString() }

    /** A debug build throws the errors that analytics report, so they are not missed. */
    var debugCrashes: Boolean = false
}
