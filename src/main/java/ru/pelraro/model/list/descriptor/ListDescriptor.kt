/*
 * Stateless helpers. The hash starts from the item count, then for each item multiplies by 31 and
 * adds the hash of its generatedId, or of its id when generatedId is null. For example, ids "a"
 * and "b" give 31*(31*2+h("a"))+h("b").
 */
package ru.pelraro.model.list.descriptor

import ru.pelraro.logic.content.ListItem

/**
 * Describes a mail list by its items' identities: copy() keeps the list as it is now, hashCode()
 * is a cheap hash of the items' ids in their order, so two lists with other items (or another
 * order) almost always hash differently.
 */
class ListDescriptor {

    fun copy(items: List<ListItem<*>>): List<ListItem<*>> = ArrayList(items)

    fun hashCode(items: List<ListItem<*>>): Int =
            items.fold(items.size) { hash, item -> 31 * hash + (item.generatedId ?: item.id).hashCode() }
}
