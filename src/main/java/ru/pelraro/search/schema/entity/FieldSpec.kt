/*
 * Holds one field's name and four flags (fts, grep, snippet return and value return), exposed
 * through getters that EntitySpec copies into the search configuration.
 */
package ru.pelraro.search.schema.entity

data class FieldSpec internal constructor(
    private val fieldName: String,
    private val returnSnippet: Boolean,
    private val useFts: Boolean,
    private val useGrep: Boolean,
    private val returnValue: Boolean
) {
    fun getFieldName(): String = fieldName
    fun getReturnSnippet(): Boolean = returnSnippet
    fun getReturnValue(): Boolean = returnValue
    fun getUseFts(): Boolean = useFts
    fun getUseGrep(): Boolean = useGrep

    /**
     * Replaces the data-class default text and labels the output FieldInfo.
     */
    override fun toString(): String =
        "FieldInfo(fieldName=$fieldName, returnSnippet=$returnSnippet, useFts=$useFts, useGrep=$useGrep, returnValue=$returnValue)"
}
