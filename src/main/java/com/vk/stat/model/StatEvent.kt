/*
 * Base of every Stat event; storeImmediately starts false on each one.
 */
package com.vk.stat.model

/**
 * An event handed to Stat. With storeImmediately set, Stat.save waits until the event is stored.
 */
abstract class StatEvent {
    var storeImmediately: Boolean = false
}
