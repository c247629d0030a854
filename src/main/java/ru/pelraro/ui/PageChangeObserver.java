/*
 * Filters a ViewPager's page selections for a requester: scrolls and scroll states are passed
 * straight on, while a selection made during a drag or settle is only recorded, and is reported
 * when the pager goes idle. Subclasses supply the requester's current index and the extra idle
 * check.
 */
package ru.pelraro.ui;

import androidx.viewpager.widget.ViewPager;

/**
 * Hears a pager and tells its requester of a page change once the pager has settled on the page
 * (after a swipe, when it stands still again; after a move without scrolling, at once): when the
 * page differs from the current one ({@link #getCurrentIndex()}), or when
 * {@link #isPageChanged(int)} says so for the settled state. Scrolls are passed on as they come.
 */
public abstract class PageChangeObserver implements ViewPager.OnPageChangeListener {

    /** Who hears of the pager's pages. */
    public interface Callback {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final Callback requester;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Stays -1 until the pager selects a page; it is not reset after a report, so the requester
     * must take the page as its current index, or the next idle reports it again.
     */
    private int selected = -1;

    protected PageChangeObserver(Callback requester) {
        this.requester = requester;
    }

    /** The index of the page that the requester has as its current one. */
    protected abstract int getCurrentIndex();

    /** Whether the pager's scroll state {@code index} shows a change of page to report. */
    protected abstract boolean isPageChanged(int index);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        requester.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        // Idle at this point means a jump without scrolling, which is reported at once; any other
        // selection waits for the idle state below.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE && position != getCurrentIndex()) {
            requester.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        requester.onPageScrollStateChanged(state);
        boolean changed = isPageChanged(state);
        // Example: the current page is 2 and the user swipes to 3; selection 3 arrives while the
        // pager is settling, and going idle then reports 3.
        if (state == ViewPager.SCROLL_STATE_IDLE && selected >= 0 && (changed || selected != getCurrentIndex())) {
            requester.onPageSelected(selected);
        }
    }
}
