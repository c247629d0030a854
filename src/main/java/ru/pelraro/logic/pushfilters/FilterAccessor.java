/*
 * Holds copies of the loaded group and filter lists and derives views from them. getFilters
 * matches filters to a group by id with a linear scan. getItems flattens the groups, in loaded
 * order, into one list with each group's filters right after it.
 */
package ru.pelraro.logic.pushfilters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The push filter settings as loaded from the database: the groups and, for each group, its
 * filters.
 */
public class FilterAccessor {

    private final List<PushGroupFilterEntity> groups;
    private final List<PushFilterEntity> filters;

    public FilterAccessor(List<PushGroupFilterEntity> groups, List<PushFilterEntity> filters) {
        // The lists are copied, so later changes to the caller's lists do not alter this snapshot;
        // the entity objects themselves are shared.
        this.groups = new ArrayList<>(groups);
        this.filters = new ArrayList<>(filters);
    }

    public List<PushGroupFilterEntity> getGroups() {
        return Collections.unmodifiableList(groups);
    }

    public List<PushFilterEntity> getFilters(PushFilter group) {
        List<PushFilterEntity> result = new ArrayList<>();
        for (PushFilterEntity filter : filters) {
            if (filter.getGroupId() == group.getId()) {
                result.add(filter);
            }
        }
        return result;
    }

    /**
     * The rows of the settings list: every group followed by its filters.
     */
    public List<PushFilterItem> getItems() {
        List<PushFilterItem> items = new ArrayList<>();
        for (PushGroupFilterEntity group : groups) {
            items.add(group);
            // With groups [g1,g2] the result is g1, its filters, g2, its filters. A filter whose
            // group id matches no group never appears.
            items.addAll(getFilters(group));
        }
        return items;
    }
}
