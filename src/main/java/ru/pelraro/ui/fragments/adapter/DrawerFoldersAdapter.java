package ru.pelraro.ui.fragments.adapter;

import android.widget.BaseAdapter;

/**
 * The adapter of the drawer's folder list; its count is the number of folder rows.
 */
public abstract class DrawerFoldersAdapter extends BaseAdapter {
}
