/*
 * Lists push filters as rows with a title and a checkbox, and toggles a filter when its row is
 * tapped. The adapter keeps its own copy of the filter list, which replaceFilters replaces as a
 * whole. Each row's ViewHolder remembers the filter it was last bound to. The shared click
 * listener reads that filter, marks the opposite state through a PushFilterEditor and then rebinds
 * all rows.
 */
package ru.pelraro.ui.fragments.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.logic.pushfilters.PushFilterEditor;
import ru.pelraro.logic.pushfilters.PushFilterItem;
import ru.pelraro.utils.ConnectionChecker;

public class PushFilterAdapter extends BaseAdapter {

    private boolean enabled = true;
    private final LayoutInflater inflater;
    private final View.OnClickListener itemClickListener;
    private final List<PushFilterItem> filters;
    private PushFilterEditor filterEditor;

    public PushFilterAdapter(Context context, List<PushFilterItem> filters) {
        inflater = LayoutInflater.from(context);
        // The list is copied, so later changes to the caller's list do not alter the rows until
        // replaceFilters is called.
        this.filters = new ArrayList<>(filters);
        itemClickListener = new ItemClickListener();
        filterEditor = CommonDataManager.getInstance(getInflater().getContext()).createPushFilterEditor();
    }

    private class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Context context = getInflater().getContext();
            // Taps are ignored while offline or while the adapter is disabled.
            if (ConnectionChecker.hasConnection(context) && enabled) {
                ViewHolder holder = (ViewHolder) view.getTag();
                PushFilter filter = holder.filter;
                // Marks the inverse of the current state; notifyDataSetChanged then redraws the
                // rows so that the checkboxes re-read getState.
                filterEditor.mark(filter, !filter.getState());
                notifyDataSetChanged();
            }
        }
    }

    private LayoutInflater getInflater() {
        return inflater;
    }

    private void applyEnabledState(View view) {
        view.setEnabled(enabled);
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across replaceFilters.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushFilter filter = filters.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.push_filter_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(com.vk.qr.R.id.title);
            holder.checkBox = (CheckBox) convertView.findViewById(com.vk.qr.R.id.checkbox);
            // The listener is attached only when a row is first inflated. Recycled rows keep it
            // and act on whatever filter their holder holds at click time.
            convertView.setOnClickListener(itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(filter.getTitle());
        // Updated on every bind so that clicks on a recycled row toggle the filter now shown, not
        // the one it held before.
        holder.filter = filter;
        holder.checkBox.setChecked(filter.getState());
        applyEnabledState(convertView);
        return convertView;
    }

    private static class ViewHolder {
        PushFilter filter;
        TextView titleView;
        CheckBox checkBox;
    }

    public void replaceFilters(List<PushFilterItem> filters) {
        this.filters.clear();
        this.filters.addAll(filters);
        notifyDataSetChanged();
    }
}
