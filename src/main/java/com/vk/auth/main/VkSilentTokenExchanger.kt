package com.vk.auth.main

/** Exchanges a silent token for the account's access token. */
interface VkSilentTokenExchanger
