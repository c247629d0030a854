/*
 * Preloads images through the app's ImageLoader and reports to one listener when all have finished
 * or when any has failed. preloadAll and preloadAuthorized set a pending count and start one
 * request per URL. Each request carries a PreloadRequestListener that counts down on success, and
 * on failure resets the count and reports an error. Authorized URLs passed to preloadAll are first
 * checked against the trusted URL list, and untrusted ones count as done without loading. The
 * loader keeps only one count, so a new preload call replaces the previous call's progress.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import ru.pelraro.imageloader.ImageLoader;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.util.TrustedUrlMatcher;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;

@LogConfig(logLevel = Level.D, logTag = "GlideImagePreLoader")
public class GlideImagePreLoader {

    private static final Log log = Log.getLog(GlideImagePreLoader.class);

    private final Context context;
    // Images still to load; -1 once a load has failed
    private int pendingCount = -1;

    private PreloadListener listener;

    public GlideImagePreLoader(Context context) {
        this.context = context;
    }

    private void decrementPending() {
        pendingCount--;
    }

    /**
     * Completion is detected when one image remains rather than at zero, so the last success
     * notifies instead of decrementing. Example: preloadAll with two plain URLs and one authorized
     * URL sets the count to 3; two successes leave 1, and the third success reports completion.
     */
    private boolean hasSinglePending() {
        return pendingCount == 1;
    }

    private void notifyPreloadError() {
        if (listener != null) {
            listener.onPreloadFailed();
        }
    }
    private void notifyPreloadComplete() {
        if (listener != null) {
            listener.onPreloadComplete();
        }
    }

    private void resetPending() {
        pendingCount = -1;
    }

    public void setListener(PreloadListener listener) {
        this.listener = listener;
    }

    public void preloadUrls(String... urls) {
        preloadAll(urls, null, null);
    }

    public void preloadAll(String[] urls, String[] authorizedImages, Account account) {
        // The count covers both arrays and is set before any request starts.
        pendingCount = urls.length + (authorizedImages != null ? authorizedImages.length : 0);
        for (String url : urls) {
            preloadUrl(url, false);
        }
        // Authorized images on this path must also match the trusted URL list.
        preloadInternal(authorizedImages, account, true);
    }

    public void preloadAuthorized(String[] urls, Account account) {
        pendingCount = urls.length;
        // This path skips the trusted URL check.
        preloadInternal(urls, account, false);
    }

    private void preloadUrl(String url, boolean isAuthorized) {
        PreloadRequestListener glideRequestListener = new PreloadRequestListener(this);
        ImageLoader imageLoader = Locator.from(context).locate(ImageLoaderProvider.class).getImageLoader();
        if (isAuthorized) {
            imageLoader.preloadWithAuthorization(url, true, glideRequestListener);
        } else {
            imageLoader.preload(url, true, glideRequestListener);
        }
    }

    private void preloadInternal(String[] urls, Account account, boolean shouldCheckTrusted) {
        if (urls != null && urls.length > 0) {
            // Without an account the whole array is skipped after logging.
            if (account == null) {
                log.e("You have to pass non-null account if you want to preload images with authorization!");
                return;
            }
            final TrustedUrlMatcher trustedUtils = new TrustedUrlMatcher(context);
            for (String url : urls) {
                // An untrusted URL counts as finished: it completes the batch if it is the last
                // one pending, and otherwise lowers the count.
                if (shouldCheckTrusted && trustedUtils.match(url) == null) {
                    log.e("URL " + url + " should be added to trusted URLs!");
                    if (hasSinglePending()) {
                        notifyPreloadComplete();
                    } else {
                        decrementPending();
                    }
                } else {
                    preloadUrl(url, true);
                }
            }
        }
    }

    private static class PreloadRequestListener implements RequestListener<Bitmap>{

        /**
         * Held weakly so a pending request does not keep the preloader reachable; callbacks that
         * arrive after it has been collected do nothing.
         */
        private final Reference<GlideImagePreLoader> owner;

        PreloadRequestListener(GlideImagePreLoader preloader) {
            owner = new WeakReference<>(preloader);
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            GlideImagePreLoader preloader = owner.get();
            if (preloader != null) {
                if (preloader.hasSinglePending()) {
                    preloader.notifyPreloadComplete();
                } else {
                    preloader.decrementPending();
                }
            }
            // Returning false lets Glide go on with its normal handling of the loaded resource.
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            GlideImagePreLoader preloader = owner.get();
            if (preloader != null) {
                // One failure ends the batch: the count drops to -1, so later successes only push
                // it lower, never reach 1, and no completion is reported.
                preloader.resetPending();
                preloader.notifyPreloadError();
            }
            return false;
        }
    }

    public interface PreloadListener {
        void onPreloadFailed();
        void onPreloadComplete();
    }
}
