/*
 * Turns a JSON string into a creation style, menu entries and a sitposting flag. The nested enums'
 * parse functions map the style and menu strings. Unknown values map to null, so style can be null
 * and unrecognised menu entries are dropped. Missing keys or wrong types make getString,
 * getJSONArray or getBoolean throw JSONException, which parse does not catch.
 */
package com.vk.toggle.data

import org.json.JSONObject

class ContentCreationStyle(
    val style: Style?,
    val menu: List<MenuItem>,
    val sitposting: Boolean
) {
    companion object {
        fun parse(jsonString: String): ContentCreationStyle {
            val json = JSONObject(jsonString)

            val style = json.getString("style")
            val parsedStyle = Style.parse(style)

            val jsonArray = json.getJSONArray("menu")
            // Example: menu ["post","reels","clip"] yields [Post, Clip], and the order of known
            // items is kept.
            val parsedMenuItems = ArrayList<MenuItem?>(jsonArray.length()).apply {
                for (i in 0 until jsonArray.length()) {
                    add(MenuItem.parse(jsonArray.getString(i)))
                }
            }.filterNotNull()

            val sitposting = json.getBoolean("sitposting")
            return ContentCreationStyle(
                style = parsedStyle,
                menu = parsedMenuItems,
                sitposting = sitposting,
            )
        }
    }

    enum class Style {
        Filled,
        Contur,
        FilledLabeled,
        ConturLabeled,
        ;

        companion object {
            /**
             * Only these four exact strings are accepted, so any other value, including "filled",
             * returns null.
             */
            fun parse(style: String) = when (style) {
                "filled_plus" -> Filled
                "contur_plus" -> Contur
                "filled_plus_labeled" -> FilledLabeled
                "contur_plus_labeled" -> ConturLabeled
                else -> null
            }
        }
    }

    enum class MenuItem {
        Post,
        Story,
        Clip,
        Photo,
        Live,
        Video,
        TextLive,
        Narrative,
        ;

        companion object {
            /**
             * Matching is exact and case-sensitive, so "Post" returns null.
             */
            fun parse(menuItem: String): MenuItem? {
                return when (menuItem) {
                    "textlive" -> TextLive
                    "clip" -> Clip
                    "live" -> Live
                    "post" -> Post
                    "photo" -> Photo
                    "story" -> Story
                    "video" -> Video
                    "narrative" -> Narrative
                    else -> null
                }
            }
        }
    }
}
