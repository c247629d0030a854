/*
 * Hands out a read-only view of its list, so callers can see its items but cannot add to them.
 */
package ru.pelraro.ui.fragments.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items of an actions popup, in the order shown.
 */
public class PopupItems {

    private final List<String> titles = new ArrayList<>();

    public List<String> getTitles() {
        return Collections.unmodifiableList(titles);
    }
}
