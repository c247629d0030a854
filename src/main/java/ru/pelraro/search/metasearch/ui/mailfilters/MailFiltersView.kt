/*
 * A horizontally scrolling strip of filter chips inflated from a layout resource. Construction
 * happens in two stages: the view first configures itself (margins, padding, background), then
 * inflates its chips and gives each one a click handler tied to a fixed Type. A click sends that
 * Type to the listener if one is set. Scroll changes go through the base class before the tracker
 * check.
 */
package ru.pelraro.search.metasearch.ui.mailfilters

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import ru.pelraro.search.common.extension.dpToPx
import ru.pelraro.search.common.extension.getColor
import ru.pelraro.search.res.R
import ru.pelraro.search.res.databinding.MailFiltersBinding
import ru.pelraro.search.metasearch.ui.search.SearchResultUi.MailFilters.Type

/**
 * The default constructor arguments let this view be created from code with only a Context, or
 * inflated from XML with attributes.
 */
internal class MailFiltersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Called with the Type of the chip that was tapped, not with the chip view itself.
     */
    interface OnFilterSelectedListener {
        fun onFilterSelected(type: Type)
    }

    private val binding: MailFiltersBinding
    private val filtersContainer: ChipGroup
    private val moreChip: Chip
    /**
     * While this is null, clicks still run but notify nobody, because of the safe call in
     * onFilterClicked.
     */
    private var listener: OnFilterSelectedListener? = null
    private var scrollTracker: ScrollTracker? = null

    init {
        // Built from the XML attributes when present, then given an 8dp bottom margin.
        val layoutParams = (if (attrs != null) ViewGroup.MarginLayoutParams(context, attrs)
            else ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            setMargins(0, 0, 0, dpToPx(8))
        }
        setPaddingRelative(dpToPx(14), 0, dpToPx(14), 0)
        setLayoutParams(layoutParams)
        // With clipToPadding off, chips can scroll into the 14dp side padding instead of being cut
        // off at its edge.
        clipToPadding = false
        isHorizontalScrollBarEnabled = false
        setBackgroundColor(getColor(context, R.color.mail_filters_background))

        // Inflation must come before the bindings and lookups below, because they read the chips
        // from this view's children.
        binding = MailFiltersBinding.bind(View.inflate(context, R.layout.mail_filters, this))
        bindFilterClick(binding.filtersAll, Type.ALL)
        bindFilterClick(binding.filtersTo, Type.TO)
        bindFilterClick(binding.filtersFrom, Type.FROM)
        bindFilterClick(binding.filtersSubject, Type.SUBJECT)
        bindFilterClick(binding.filtersMore, Type.MORE)
        filtersContainer = findViewById(R.id.filters_container)
        moreChip = findViewById(R.id.filters_more)
    }

    /**
     * Each closure captures its own Type, so one handler method serves all five chips.
     */
    private fun bindFilterClick(filterView: View, type: Type) {
        filterView.setOnClickListener { onFilterClicked(type, filterView, it) }
    }

    /**
     * filterView and view are the same clicked chip, because the listener is installed on
     * filterView itself.
     */
    private fun onFilterClicked(filterType: Type, filterView: View, view: View) {
        listener?.onFilterSelected(filterType)
        // the tracker is never set, so reaching this branch is an error
        scrollTracker?.run {
            filterView.id
            throw NullPointerException()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollTracker?.run {
            throw NullPointerException()
        }
    }
}
