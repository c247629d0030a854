/*
 * Defines a sealed set of pay method kinds, so a when over PayMethodData can cover every case
 * without an else branch. Card is a class, so each Card() is a separate instance, while every
 * other kind is a single object.
 */
package com.vk.superapp.vkpay.checkout.data.model

/** A way to pay at the checkout; each kind gets its own icon and title in the methods list. */
sealed class PayMethodData

/** A bank card saved for the user. */
class Card : PayMethodData()

object GooglePay : PayMethodData()

/** The user's VK Pay wallet. */
object VkPay : PayMethodData()

/** The row that adds a new card. */
object AddCardMethod : PayMethodData()

object Cash : PayMethodData()

/** The row offered when the user has no VK Pay wallet yet. */
object NoVkPay : PayMethodData()
