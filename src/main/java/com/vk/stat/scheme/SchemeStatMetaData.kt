/*
 * Exposes one compile-time string constant, REVISION, which is inlined wherever it is used.
 */
package com.vk.stat.scheme

object SchemeStatMetaData {
    const val REVISION = "fbb2ecaf3c9f54097332532a54d93d288ded6f4f"
}
