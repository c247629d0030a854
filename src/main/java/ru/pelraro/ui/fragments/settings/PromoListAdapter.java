/*
 * Wraps a ListAdapter and marks one row as promoted; data, counts, ids, view types and observers
 * all stay with the wrapped adapter. getView takes the wrapped adapter's row. For the row at
 * promoPosition it adds or reuses a tagged shield icon beside the row's title and sets a promo
 * background. For every other row it hides that icon and clears the background, because recycled
 * rows may still carry the promo look.
 */
package ru.pelraro.ui.fragments.settings;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import androidx.core.content.ContextCompat;

import com.my.mail.R;

public class PromoListAdapter implements ListAdapter {

    /**
     * A value of -1 means no promoted row, since list positions start at 0.
     */
    private int promoPosition = -1;
    private final Drawable promoBackground;

    private final ListAdapter wrappedAdapter;

    PromoListAdapter(Context context, ListAdapter wrap) {
        this.wrappedAdapter = wrap;
        promoBackground = new ColorDrawable(ContextCompat.getColor(context, R.color.bg_promo));
    }

    /**
     * Draws the star icon over the shield, inset on every side by the star padding dimension, so
     * the star sits inside the shield.
     */
    private Drawable createPromoDrawable(Context context) {
        int offset = context.getResources().getDimensionPixelSize(R.dimen.promo_settings_star_padding);
        Drawable[] layers = new Drawable[2];
        layers[0] = ContextCompat.getDrawable(context, R.drawable.promo_shield);
        layers[1] = context.getDrawable(R.drawable.ic_star_promo_small);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(1, offset, offset, offset, offset);
        return layerDrawable;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    public void setPromoPosition(int promoPosition) {
        // Values below -1 are clamped to -1, so any negative input turns the promo off.
        this.promoPosition = Math.max(promoPosition, -1);
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    /**
     * Looks the shield up by tag so that a recycled row reuses the icon it got before instead of
     * inflating another one. When the shield is missing, its layout is inflated into the parent of
     * the row's android.R.id.title view, so the row must contain that view. Inflating with a root
     * attaches the layout and returns that parent; the shield is then found there by id, tagged
     * and given its drawable.
     */
    private View ensurePromoShield(View rootView) {
        ImageView promoShield = (ImageView) rootView.findViewWithTag("promo_shield");
        if (promoShield == null) {
            LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
            View parent = rootView.findViewById(android.R.id.title);
            View titleContainer = inflater.inflate(R.layout.promo_shield, (ViewGroup) parent.getParent());
            promoShield = (ImageView) titleContainer.findViewById(R.id.promo_shield);
            promoShield.setTag("promo_shield");
            promoShield.setImageDrawable(createPromoDrawable(rootView.getContext()));
        }
        return promoShield;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = wrappedAdapter.getView(position, convertView, parent);
        if (result != null) {
            if (position == promoPosition) {
                View view = ensurePromoShield(result);
                view.setVisibility(View.VISIBLE);
                result.setBackground(promoBackground);
            } else {
                View promoShield = result.findViewWithTag("promo_shield");
                if (promoShield != null) {
                    promoShield.setVisibility(View.GONE);
                }
                result.setBackground(null);
            }
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrappedAdapter.isEnabled(position);
    }

    /**
     * Forwards the call only when the wrapped adapter is a BaseAdapter; for any other ListAdapter
     * it does nothing.
     */
    public void notifyDataSetChanged() {
        if(wrappedAdapter instanceof BaseAdapter) {
            ((BaseAdapter) wrappedAdapter).notifyDataSetChanged();
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered directly on the wrapped adapter, so its own change
        // notifications reach the list without passing through this wrapper.
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }
}
