package ru.pelraro.ui.fragments.view.styles.toolbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import ru.pelraro.ui.ToolbarHostActivity;
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarTheme;

/**
 * Runs a screen's toolbar in its activity: prepare shows the navigation button, bind takes the
 * state the screen starts with, attach puts its tinted navigation icon into the activity's toolbar.
 * The screen's theme is read from the bound state; the screen shows no logo.
 */
public class ToolbarManagerImpl implements ToolbarManager {

    private final Activity activity;
    private ToolbarState state;

    public ToolbarManagerImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void prepare() {
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void bind(ToolbarState state) {
        this.state = state;
    }

    @Override
    public void attach() {
        if (activity instanceof ToolbarHostActivity) {
            Drawable icon = AppCompatResources.getDrawable(activity, state.getNavigationIconRes());
            if (icon != null) {
                icon = icon.mutate();
                icon.setTint(state.getIconTint(false));
            }
            ((ToolbarHostActivity) activity).setNavigationIcon(icon);
        }
    }

    @Override
    public ToolbarState getToolbarState() {
        return state;
    }

    @Override
    public ToolbarTheme getTheme() {
        return new ToolbarTheme() {
            @Override
            public int getNavigationIcon() {
                return state.getNavigationIconRes();
            }

            @Override
            public int getIconTint(boolean dark) {
                return state.getIconTint(false);
            }

            @Override
            public Drawable getLogo(Fragment fragment) {
                return null;
            }
        };
    }
}
