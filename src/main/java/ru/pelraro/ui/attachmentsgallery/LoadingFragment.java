/*
 * Renders a placeholder gallery page: a black window with a centred spinner. It has no actions and
 * no immersive mode, and it does not consume back presses.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ru.pelraro.utils.immerse.ImmerseEffect;

public class LoadingFragment extends GalleryPageFragment implements AttachActionHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the whole window's decor view black from onCreate, before this page's view
        // exists.
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        requireActivity().getWindow().getDecorView().setBackgroundDrawable(colorDrawable);
    }

    /**
     * Action listeners are ignored; this page has no actions to report.
     */
    @Override
    public void setActionListener(AttachActionListener listener) {
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unhandled by this page.
        return false;
    }

    @Override
    public ImmerseEffect getImmerseEffect() {
        return ImmerseEffect.disabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view in code instead of inflating a layout. It is a parent-filling
        // RelativeLayout with a default spinner ProgressBar centred by CENTER_IN_PARENT.
        RelativeLayout relativeLayout = new RelativeLayout(getLifecycleActivity(), null, 0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar progressBar = new ProgressBar(getLifecycleActivity());
        relativeLayout.addView(progressBar, layoutParams);
        return relativeLayout;
    }
}
