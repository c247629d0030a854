/*
 * Declares nothing; implementing it imposes no methods on a class.
 */
package ru.pelraro.calls

interface WebViewDelegate
