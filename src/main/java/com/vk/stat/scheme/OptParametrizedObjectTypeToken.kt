/*
 * Gson TypeToken subclass whose captured type argument is Any.
 */
package com.vk.stat.scheme

import com.google.gson.reflect.TypeToken

class OptParametrizedObjectTypeToken : TypeToken<Any>()
