/*
 * Pairs each listed method name with its default version number.
 */
package com.vk.toggle.data

enum class ExecuteMethodWithFork(
    val methodName: String,
    val defaultVersion: Int
) {
    GET_FULL_PROFILE("getFullProfileNewNew", 33),
    GET_USER_INFO("getUserInfo", 26),
    FETCH_COMMENTS("fetchComments", 8)
}
