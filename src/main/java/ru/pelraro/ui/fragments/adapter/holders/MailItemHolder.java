/*
 * Carries a row's adapter view type on its holder. It reads 0 until setViewType is called.
 */
package ru.pelraro.ui.fragments.adapter.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a mail list row. It keeps the adapter view type it was created for, so the
 * adapter finds the view type handle that binds and releases it.
 */
public class MailItemHolder extends RecyclerView.ViewHolder {

    private int viewType;

    public MailItemHolder(View itemView) {
        super(itemView);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
