/*
 * Select, unselect and every query go through the thread's folder id, so two MetaThread objects
 * with the same folder id count as one entry. The selection and the edit flag are independent:
 * emptying the selection leaves edit mode as it was.
 */
package ru.pelraro.ui.fragments.adapter.metathreads;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.data.entities.MetaThread;

/**
 * The selection of a meta threads list and whether it is in edit mode. Threads are told apart by
 * their folder id, so a reloaded thread of the same folder stays selected; the selected threads
 * are kept in the order they were selected. It is saved in a bundle as a whole.
 */
public class MetaThreadsAdapterState implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<Long, MetaThread> selected = new LinkedHashMap<>();
    private boolean editMode;

    public void select(MetaThread thread) {
        // Selecting a folder id that is already present replaces the stored object but keeps its
        // place in the order, because LinkedHashMap keeps insertion order when a key is put again.
        selected.put(thread.getFolderId(), thread);
    }

    public void unselect(MetaThread thread) {
        selected.remove(thread.getFolderId());
    }

    public void unselectAll() {
        selected.clear();
    }

    public boolean isSelected(MetaThread thread) {
        return selected.containsKey(thread.getFolderId());
    }

    public int getSelectionLength() {
        return selected.size();
    }

    public List<MetaThread> getSelectedMetaThreads() {
        // Returns a copy, so a caller can change the list without changing the selection.
        return new ArrayList<>(selected.values());
    }

    public boolean isInEditMode() {
        return editMode;
    }

    public void enterEditMode() {
        editMode = true;
    }

    public void leaveEditMode() {
        editMode = false;
    }
}
