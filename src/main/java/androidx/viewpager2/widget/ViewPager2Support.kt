package androidx.viewpager2.widget

/**
 * Принудительно прокручивает ViewPager2 к текущему элементу без анимации,
 * если текущая позиция находится в пределах адаптера.
 */
internal object ViewPager2Support {

    @JvmStatic
    fun scrollToCurrentItem(viewPager: ViewPager2) {
        val recyclerView = viewPager.mRecyclerView ?: return
        val scrollEventAdapter = viewPager.mScrollEventAdapter ?: return
        val itemCount = viewPager.adapter?.itemCount ?: 0
        val currentItem = viewPager.currentItem
        // Skips empty adapters and out-of-range positions. A missing adapter counts as zero items.
        if (currentItem < 0 || currentItem >= itemCount) return
        // Reports a non-smooth programmatic scroll before jumping.
        scrollEventAdapter.notifyProgrammaticScroll(currentItem, false)
        recyclerView.scrollToPosition(currentItem)
    }

}
