package ru.pelraro.network

/**
 * Marks a field of a request's params class as a request parameter: the server command sends the
 * field's value under [name] in the place that [method] names.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Param(val method: HttpMethod, val name: String)
