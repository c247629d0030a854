/*
 * Declares ViewEventBuilder, a class with no fields, methods or constructor parameters.
 */
package com.vk.stat.model.builders

class ViewEventBuilder
