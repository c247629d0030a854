/*
 * Typed field readers for JsonObject that Java sees as static methods of SchemeStatKt.
 */
@file:JvmName("SchemeStatKt")

package com.vk.stat.scheme

import com.google.gson.JsonObject

/**
 * The get* readers require the field to exist. A missing name makes get return null, and the
 * following as* call then throws.
 */
internal fun JsonObject.getBoolean(name: String): Boolean {
    return get(name).asBoolean
}

internal fun JsonObject.getInt(name: String): Int {
    return get(name).asInt
}

internal fun JsonObject.getLong(name: String): Long {
    return get(name).asLong
}

internal fun JsonObject.getString(name: String): String {
    return get(name).asString
}

// The opt* variants return null when the field is absent or explicitly JSON null.
internal fun JsonObject.optBoolean(name: String): Boolean? {
    val element = get(name)
    return if (element != null && !element.isJsonNull) element.asBoolean else null
}

/**
 * The opt* readers still throw when a present value cannot convert, for example "abc" read by
 * optInt. A numeric string such as "12" converts.
 */
internal fun JsonObject.optFloat(name: String): Float? {
    val element = get(name)
    return if (element != null && !element.isJsonNull) element.asFloat else null
}

internal fun JsonObject.optInt(name: String): Int? {
    val element = get(name)
    return if (element != null && !element.isJsonNull) element.asInt else null
}

internal fun JsonObject.optLong(name: String): Long? {
    val element = get(name)
    return if (element != null && !element.isJsonNull) element.asLong else null
}

internal fun JsonObject.optString(name: String): String? {
    val element = get(name)
    return if (element != null && !element.isJsonNull) element.asString else null
}
