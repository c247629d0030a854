/*
 * Opens the gallery screen limited to a single selection. It is started from the given fragment
 * with the gallery browser request code, so the picked file comes back to that fragment's activity
 * result.
 */
package ru.pelraro.ui.fragments.settings;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import ru.pelraro.filemanager.GalleryBaseFragment;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.filemanager.GalleryActivity;

class GalleryPhotoPicker implements PhotoPickerContract {

    private static final long serialVersionUID = 6522352438550046144L;

    @Override
    public void getPhoto(Fragment context, final PhotoCallback callback) {
        GalleryBaseFragment.GalleryParams galleryParams = new GalleryBaseFragment.GalleryParams(false, true);

        Intent showGalleryIntent = new Intent(context.getActivity(), GalleryActivity.class);
        showGalleryIntent.putExtra("EXT_SELECTION_COUNT", 1);
        // The cast selects the Serializable overload of putExtra. The params object must really be
        // Serializable, or this cast throws.
        showGalleryIntent.putExtra("GALLERY_SHOW_EXTRA_PARAMS", (Serializable) galleryParams);
        context.startActivityForResult(showGalleryIntent, RequestCode.FILE_FROM_GALLERY_BROWSER.id());
    }
}
