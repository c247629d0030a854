package ru.pelraro.logic.folders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import ru.pelraro.portal.plate.PlateScrollTracker;
import ru.pelraro.portal.plate.PlateState;

/**
 * What a folder list's controller keeps for the plates that its empty screen shows: each plate's
 * view with the tracker that detaches it, and the list's scroll listener that detaches
 * them while the list is scrolled down.
 */
public final class FolderControllerBase {

    private FolderControllerBase() {
    }

    /** A plate's view with its tracker, so that the tracker always acts on the same pair. */
    public static class PlateScrollListener {

        private final PlateScrollTracker tracker;
        private final PlateState plate;
        private final View view;

        public PlateScrollListener(PlateScrollTracker tracker, PlateState plate, View view) {
            this.tracker = tracker;
            this.plate = plate;
            this.view = view;
        }

        public void detach() {
            tracker.detachPlate(view, plate);
        }
    }

    /**
     * A downward scroll of the list detaches every added plate; they stay added, so each later
     * downward scroll detaches them again.
     */
    public static class EmptyStateScrollListener extends RecyclerView.OnScrollListener {

        private final Set<PlateScrollListener> listeners = new HashSet<>();

        public void addListener(PlateScrollListener listener) {
            listeners.add(listener);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                for (PlateScrollListener listener : listeners) {
                    listener.detach();
                }
            }
        }
    }
}
