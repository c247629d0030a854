/*
 * An immutable pair of start row and spacing, which getRowBefore turns into the insertion point of
 * each inserted row.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * Where the rows of an adapter inserted into a {@link BannersAdapterWrapper} go among the list's
 * other rows: the first at row {@code start}, each next one after {@code interval} other rows (an
 * interval of 0 keeps them together).
 */
public class BannerPositions {

    private final int start;
    private final int interval;

    public BannerPositions(int start, int interval) {
        this.start = start;
        this.interval = interval;
    }

    public int getStart() {
        return start;
    }

    public int getInterval() {
        return interval;
    }

    /** The row, among {@code otherRows} rows of the others, before which the inserted row {@code index} goes. */
    int getRowBefore(int index, int otherRows) {
        // Clamped to the row count, so inserted rows whose place lies past the end go last.
        // Example: start 2, interval 3 and 6 other rows put rows 0, 1 and 2 before rows 2 and 5
        // and at the end (6).
        return Math.min(start + index * interval, otherRows);
    }
}
