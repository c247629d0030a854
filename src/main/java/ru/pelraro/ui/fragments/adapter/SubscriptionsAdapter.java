/*
 * Backs an AdapterView with subscription rows built on the platform's two-line list item: text1
 * gets the title and text2 the price. The items live in the adapter's own list, which setItems
 * replaces as a whole.
 */
package ru.pelraro.ui.fragments.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.ui.fragments.settings.SubscriptionListPresenter;

/**
 * Rows of the subscription list: the subscription's title over its price.
 */
public class SubscriptionsAdapter extends BaseAdapter {

    private final List<SubscriptionListPresenter.SubscriptionItem> items = new ArrayList<>();

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen.
     */
    public void setItems(List<SubscriptionListPresenter.SubscriptionItem> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SubscriptionListPresenter.SubscriptionItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions when the items are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both of its text views are overwritten below, so nothing
        // from an earlier item remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        SubscriptionListPresenter.SubscriptionItem item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getPrice());
        return view;
    }
}
