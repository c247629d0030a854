/*
 * Hosts the catalog categories screen by forwarding view lifecycle calls to a
 * VKAppsCatalogCategoriesDelegate, which owns the views and the presenter. The delegate is dropped
 * with the view and rebuilt with the next one, so each view gets a fresh presenter. openSection is
 * the navigation target for category clicks.
 */
package com.vk.superapp.apps.redesignv2.categories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.vk.superapp.apps.redesignv2.BaseCatalogStyledFragment
import com.vk.superapp.apps.redesignv2.VKAppsCatalogFragmentImpl
import com.vk.superapp.apps.redesignv2.details.VKAppsCatalogSectionDetailsFragment

internal class VKAppsCatalogCategoriesFragment : BaseCatalogStyledFragment(), VKAppsCatalogFragmentImpl {

    private var delegate: VKAppsCatalogCategoriesDelegate<VKAppsCatalogCategoriesFragment>? = null

    /**
     * Creating the delegate here means onCreateView normally finds it ready; the null check there
     * covers later view rebuilds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        delegate = VKAppsCatalogCategoriesDelegate(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        // Creates the delegate again when it is gone, for example after onDestroyView.
        if (delegate == null) delegate = VKAppsCatalogCategoriesDelegate(this)
        return delegate?.onCreateView(context, container)
    }

    override fun onDestroyView() {
        delegate?.onDestroyView()
        // The delegate is created again in onCreateView when a view is rebuilt later in the same
        // fragment instance.
        delegate = null
        super.onDestroyView()
    }

    /**
     * super runs first; the delegate then finds its views in the inflated layout and starts
     * loading.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        delegate?.onViewCreated(view, context)
    }

    /**
     * Replaces this fragment, in the container whose id it carries, with a details fragment that
     * receives the section id and title under the keys section_id and title. The transaction joins
     * the back stack, so back returns here. commitAllowingStateLoss also commits after state is
     * saved, in which case the change can be lost on restore. Nothing happens when no activity is
     * attached.
     */
    override fun openSection(sectionId: String, title: String?) {
        val detailsFragment = VKAppsCatalogSectionDetailsFragment().apply {
            arguments = Bundle().apply {
                putString("section_id", sectionId)
                putString("title", title)
            }
        }
        lifecycleActivity?.let {
            it.supportFragmentManager.beginTransaction()
                .replace(id, detailsFragment).addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun openAllCategories() {}

    override fun openSearch() {}
}
