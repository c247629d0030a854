/*
 * Read-only state: a nullable id and a ready flag.
 */
package com.vk.superapp.browser.ui

/** An order polled until it is ready; the id is null while the server has not assigned one. */
internal interface Order {
    val orderId: Int?
    val isReady: Boolean
}
