/*
 * Wraps one private GsonCreator-built Gson for object conversion and flattens stored event
 * strings. Each string is parsed on its own: an object yields itself, an array yields its
 * elements, and anything else is logged and dropped. Malformed JSON throws from JsonParser.
 */
package com.vk.stat.scheme

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object SchemeStatJson {
    private val gson = GsonCreator.create()

    fun <T> fromJson(json: String?, classOfT: Class<T>): T? {
        return gson.fromJson(json, classOfT)
    }

    /**
     * For ["{a:1}", "[{b:2},{c:3}]"] this returns three objects. A non-object element inside an
     * array throws from asJsonObject.
     */
    fun toEventsJsonList(jsonEvents: ArrayList<String>): List<JsonObject> {
        return jsonEvents.flatMap { json ->
            val element: JsonElement = JsonParser.parseString(json)
            val objects = arrayListOf<JsonObject>()
            if (element.isJsonObject) {
                objects += element.asJsonObject
            } else if (element.isJsonArray) {
                objects += element.asJsonArray.map { nestedElement ->
                    nestedElement.asJsonObject
                }
            } else {
                Log.w("Stat", "Can't parse event:$json", IllegalArgumentException("Can't parse event"))
            }
            return@flatMap objects
        }
    }

    fun <T> toJson(value: T): String {
        return gson.toJson(value)
    }

    /**
     * Applies the same flattening into one JsonArray, but array elements are added without
     * checking that they are objects. An empty input serializes to "[]".
     */
    fun toJsonArray(jsonEvents: ArrayList<String>): String {
        val jsonArray = JsonArray()
        for (json in jsonEvents) {
            val element: JsonElement = JsonParser.parseString(json)
            when {
                element.isJsonObject -> jsonArray.add(element.asJsonObject)
                element.isJsonArray -> jsonArray.addAll(element.asJsonArray)
                else -> Log.w("Stat", "Can't parse event:$json", IllegalArgumentException("Can't parse event"))
            }
        }
        return gson.toJson(jsonArray)
    }
}
