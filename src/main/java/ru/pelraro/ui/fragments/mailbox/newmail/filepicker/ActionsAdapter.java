/*
 * Binds the presenter's action list into the picker's rows. The list is fetched once, each row is
 * titled by its action, and a tap is passed back to the presenter's onActionClick, which opens the
 * matching source.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.List;

/**
 * The picker's list of other places to attach from (the gallery, another app); a tap hands the
 * action to the presenter.
 */
public class ActionsAdapter extends RecyclerView.Adapter<ActionsAdapter.ActionHolder> {

    private final LayoutInflater inflater;
    private final FilePickerPresenter presenter;
    private final List<FilePickerPresenter.Action> actions;

    public ActionsAdapter(Context context, FilePickerPresenter presenter, FilePickerPresenter.StateInfoProvider stateInfo) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        // Fetched once, so later changes to the presenter's actions are not seen; getItemCount
        // relies on this list's size.
        this.actions = presenter.getActions();
    }

    @Override
    public ActionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionHolder(inflater.inflate(R.layout.file_picker_action, parent, false));
    }

    @Override
    public void onBindViewHolder(ActionHolder holder, int position) {
        final FilePickerPresenter.Action action = actions.get(position);
        // Every action other than GALLERY gets the other-apps title, so a new Action value would
        // be shown with that label.
        holder.title.setText(action == FilePickerPresenter.Action.GALLERY ? R.string.file_picker_gallery : R.string.file_picker_other_apps);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onActionClick(action);
            }
        });
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    static class ActionHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ActionHolder(View itemView) {
            super(itemView);
            // The row layout must hold a TextView with this id; otherwise title is null and
            // setText throws during binding.
            title = itemView.findViewById(R.id.action_title);
        }
    }
}
