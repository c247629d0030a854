package com.vk.auth.main

/** Keeps the hash that marks this device as trusted for an account. */
interface TrustedHashProvider
