/*
 * Checks the JSONArray helpers: conversion to bytes keeps only the low eight bits of each number,
 * a null array runs no action, and mapping longs fills the list it is given.
 */
package com.vk.core.extensions

import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonObjectExtTest {

    @Test
    fun byteArrayKeepsTheLowByteOfEachValue() {
        // 200 is 0xC8, which as a signed byte is -56; 256 is 0x100, whose low byte is 0.
        assertArrayEquals(byteArrayOf(1, -56, 0), JSONArray("[1, 200, 256]").toByteArray())
    }

    @Test
    fun nullArrayRunsTheActionZeroTimes() {
        var calls = 0
        (null as JSONArray?).forEachInt { calls++ }
        assertEquals(0, calls)
        assertEquals(listOf(2L, 4L), JSONArray("[1, 2]").mapLongTo(mutableListOf()) { it * 2 })
    }
}
