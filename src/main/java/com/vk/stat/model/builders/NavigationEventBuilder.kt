/*
 * An empty class: it has no members and builds nothing.
 */
package com.vk.stat.model.builders

class NavigationEventBuilder
