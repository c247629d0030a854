/*
 * Wall-clock TimeProvider reading System.currentTimeMillis, so it follows device clock changes.
 */
package com.vk.stat.time

class DefaultTimeProvider : TimeProvider {
    override fun currentTimeMs(): Long = System.currentTimeMillis()
}
