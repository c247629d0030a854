/*
 * Returns no host for any domain and flavor unless a subclass overrides resolveHost.
 */
package ru.pelraro

open class FlavorHostResolver {
    open fun resolveHost(domain: String, flavorName: String): String? {
        return null
    }
}
