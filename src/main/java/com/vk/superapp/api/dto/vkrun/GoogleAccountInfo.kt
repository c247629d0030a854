package com.vk.superapp.api.dto.vkrun

/** The account of the fitness service that the steps were read from. */
data class GoogleAccountInfo(val email: String?, val displayName: String?)
