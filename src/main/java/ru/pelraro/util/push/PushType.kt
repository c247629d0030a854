/*
 * Names the single push transport this build supports.
 */
package ru.pelraro.util.push

/** The push service the build receives mail notifications through. */
enum class PushType {
    GCM,
}
