/*
 * Inflates one view per params into a container and tracks two groups: params added while stopped
 * wait in a list, and each visible params is mapped to its view. add shows at once when started
 * and otherwise queues, start drains the queue in order, and dismissSnackbar clears a params from
 * both. Params are the keys, so their equality decides what a dismiss or a re-show hits.
 */
package ru.pelraro.ui.snackbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.snackbar.SnackbarManager;
import ru.pelraro.snackbar.SnackbarParams;

/**
 * Shows snackbars as views added to a container (the screen's coordinator layout), at the given
 * child index or, without one, on top of the other children. A snackbar is shown for its
 * duration and then removed; its action button, when it has one, hides it too. While the manager is stopped, new snackbars wait and
 * are shown on start. (The context parameter is the screen's; views come from the inflater.)
 */
public class CoordinatorSnackbarManager implements SnackbarManager {

    private static final int NO_INDEX = -1;

    private final ViewGroup container;
    private final LayoutInflater inflater;
    private final int insertIndex;
    private final List<SnackbarParams> waiting = new ArrayList<>();
    private final Map<SnackbarParams, View> shown = new LinkedHashMap<>();
    /**
     * False until start; stop goes back to queueing but leaves the snackbars already up.
     */
    private boolean started;

    public CoordinatorSnackbarManager(ViewGroup container, LayoutInflater inflater, Context context) {
        this(container, inflater, context, NO_INDEX);
    }

    public CoordinatorSnackbarManager(ViewGroup container, LayoutInflater inflater, Context context, int insertIndex) {
        this.container = container;
        this.inflater = inflater;
        this.insertIndex = insertIndex;
    }

    @Override
    public void add(SnackbarParams params) {
        if (started) {
            show(params);
        } else {
            waiting.add(params);
        }
    }

    @Override
    public void updateSnackbar(SnackbarParams oldParams, SnackbarParams newParams) {
        dismissSnackbar(oldParams);
        add(newParams);
    }

    @Override
    public void dismissSnackbar(SnackbarParams params) {
        // A params that is only waiting is dropped silently: onDismissed fires only for one that
        // had a view.
        waiting.remove(params);
        View view = shown.remove(params);
        if (view != null) {
            container.removeView(view);
            if (params.getCallback() != null) {
                params.getCallback().onDismissed();
            }
        }
    }

    @Override
    public void start() {
        started = true;
        // A snapshot is iterated because show calls dismissSnackbar, which removes from waiting,
        // and changing the list mid-loop would throw.
        List<SnackbarParams> toShow = new ArrayList<>(waiting);
        waiting.clear();
        for (SnackbarParams params : toShow) {
            show(params);
        }
    }

    @Override
    public void stop() {
        started = false;
    }

    private void show(final SnackbarParams params) {
        if (container == null) {
            return;
        }
        // Showing the same params again first removes its earlier view and fires onDismissed, then
        // onShown for the new one.
        dismissSnackbar(params);
        final View view = inflater.inflate(R.layout.ads_snackbar, container, false);
        TextView text = view.findViewById(R.id.ads_snackbar_text);
        text.setText(params.getMessage() == null ? "" : params.getMessage());
        text.setTextAlignment(params.getTextAlignment() == SnackbarParams.TextAlignment.CENTER
                ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_VIEW_START);
        if (params.getActionText() != null) {
            Button action = view.findViewById(R.id.ads_snackbar_action);
            action.setText(params.getActionText());
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(v -> {
                if (params.getActionListener() != null) {
                    params.getActionListener().onClick(v);
                }
                // Runs after the listener whatever the listener does; if the listener already
                // dismissed, this finds no view and does nothing.
                dismissSnackbar(params);
            });
        }
        // Example: index 2 with 3 children puts the snackbar third, while index 5 with 3 children
        // fails the check and appends.
        if (insertIndex != NO_INDEX && insertIndex <= container.getChildCount()) {
            container.addView(view, insertIndex);
        } else {
            container.addView(view);
        }
        shown.put(params, view);
        if (params.getCallback() != null) {
            params.getCallback().onShown();
        }
        // The timer removes only the view it was set for: after a dismiss or re-show, shown holds
        // null or a newer view, so an old timer never cuts a newer snackbar short.
        view.postDelayed(() -> {
            if (shown.get(params) == view) {
                dismissSnackbar(params);
            }
        }, params.getDuration());
    }
}
