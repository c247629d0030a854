/*
 * Holds the image loading shared by ad row binders: a subclass fills its holder in bindBanner and
 * calls loadIcon or loadImage, and both hand the URL to the app's shared image loader.
 */
package ru.pelraro.ui.fragments.adapter;

import android.view.View;
import android.widget.ImageView;

import ru.pelraro.imageloader.AvatarDownloader;
import ru.pelraro.imageloader.AvatarImageTarget;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.utils.Locator;

/**
 * Fills an ad row's holder from an ad; loads the ad's icon and image into the row.
 *
 * @param <Holder> class for view holder
 */
public abstract class BaseBannerBinder<Holder> {

    public abstract void bindBanner(Holder holder);

    protected void loadIcon(ImageView view, String url, AvatarDownloader downloader) {
        load(view, url, downloader);
    }

    /** An ad without an image shows the stub in its place. */
    protected void loadImage(ImageView view, String url, View stub, AvatarDownloader downloader) {
        if (url == null) {
            stub.setVisibility(View.VISIBLE);
            // Clearing the drawable keeps a reused view from showing the previous ad's image.
            view.setImageDrawable(null);
            return;
        }
        stub.setVisibility(View.GONE);
        load(view, url, downloader);
    }

    private void load(ImageView view, String url, AvatarDownloader downloader) {
        // The loader is given the view's current height as the target size.
        Locator.from(view.getContext()).locate(ImageLoaderProvider.class).getSharedImageLoader()
                .load(view.getContext(), new AvatarImageTarget(view), url, view.getHeight(), downloader, null);
    }
}
