/*
 * Hook that receives an OkHttpClient.Builder; its body makes no changes.
 */
package ru.pelraro.setup

import okhttp3.OkHttpClient

object HttpClientConfigurator {

    fun configure(builder: OkHttpClient.Builder) {
    }
}
