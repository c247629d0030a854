/*
 * Plain model; Data3DS holds md, paReq and termUrl together, all required when present, while
 * data3ds itself may be null.
 */
package com.vk.superapp.api.dto.checkout.domain

/** A payment transaction's state; an enrolled 3-D Secure card carries the bank page and its form data. */
data class TransactionStatus(
    val status: String,
    val acsUrl: String,
    val data3ds: Data3DS?
) {
    data class Data3DS(val md: String, val paReq: String, val termUrl: String)
}
