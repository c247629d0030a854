/*
 * Ties the Checkable state to visibility: checked shows the view, and unchecked makes it
 * INVISIBLE, so it keeps its place in the layout. toggle flips through setChecked so that
 * visibility always follows. The constructor sets no state, so a new view keeps its XML visibility
 * until first set.
 */
package ru.pelraro.filemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The check mark of a gallery cell: shown while its item is selected.
 */
public class CheckableView extends AppCompatImageView implements Checkable {

    private boolean checked;

    public CheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
