package com.vk.superapp.bridges.dto

/** An access scope an app asks for: its id (e.g. "friends") and the title shown to the user. */
data class ScopeItem(val scope: String, val title: String)
