/*
 * Base of every gallery page; the activity finds it by container id, forwards back presses and
 * takes its immersion effect.
 */
package ru.pelraro.ui.attachmentsgallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A page of the attachment gallery: it says how the screen immerses while it shows and may take
 * the back press.
 */
public abstract class GalleryPageFragment extends Fragment implements ImmerseEffectSource {

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * @return true when the page handled the back press itself.
     */
    public abstract boolean onBackPressed();
}
