/*
 * Adds a horizontal gap between neighbouring attachment views, read once from a dimension
 * resource.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the attachments of a row apart: each one but the first keeps a gap before it.
 */
public class AttachItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public AttachItemDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelSize(com.my.mail.R.dimen.attach_item_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adapter position 0 gets no offset, and neither does NO_POSITION (-1), for example a view
        // being removed. Every later item gets the gap on its left.
        outRect.left = parent.getChildAdapterPosition(view) > 0 ? spacing : 0;
    }
}
