/*
 * One call that returns the implementer's FragmentComponent.
 */
package ru.pelraro.viewmodel

/**
 * A view that is neither a FragmentActivity nor a Fragment and supplies its own FragmentComponent.
 */
interface ViewModelObtainerHolder {
    fun fragmentComponent(): FragmentComponent
}
