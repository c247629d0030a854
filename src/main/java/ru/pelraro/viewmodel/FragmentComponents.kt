/*
 * Picks the FragmentComponent for a view. Activities and fragments get a new one built on their
 * own store and lifecycle, holders supply their own, and any other type throws.
 */
package ru.pelraro.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun <V> fragmentComponentOf(view: V): FragmentComponent =
    when (view) {
        is FragmentActivity -> FragmentComponent(view.viewModelStore, view)
        is Fragment -> FragmentComponent(view.viewModelStore, view)
        is ViewModelObtainerHolder -> view.fragmentComponent()
        else -> throw IllegalArgumentException(
            "View must inherit from FragmentActivity, Fragment or ViewModelObtainerHolder"
        )
    }
