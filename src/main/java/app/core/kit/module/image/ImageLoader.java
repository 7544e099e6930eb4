/*
 * Two Fresco paths: load decodes a resized bitmap through the image pipeline for a callback.
 * loadBlurImage gives a blur-postprocessed request to a drawee view, which fetches and shows it
 * itself.
 */
package app.core.kit.module.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/** Loads an image at a size through Fresco; the callback gets it (null when it failed) on the main thread. */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);
    }

    public static void load(String url, int width, int height, final ImageLoadCallback callback) {
        // A null url is parsed as an empty string instead of throwing here.
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url == null ? "" : url))
                .setResizeOptions(new ResizeOptions(width, height));
        // The immediate UI-thread executor runs the subscriber's callbacks on the main thread, at
        // once if the result arrives there.
        Fresco.getImagePipeline().fetchDecodedImage(request.build(), null).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The bitmap is only guaranteed valid during this call, so a callback that keeps
                // it must copy it.
                callback.onLoaded(bitmap);
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                // A failed fetch reports null, so callbacks must check before drawing.
                callback.onLoaded(null);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /** Shows the image blurred by {@code radius} in the view; unsubscribing drops the load. */
    public static Subscription loadBlurImage(final SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice, int radius) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url == null ? "" : url))
                .setCacheChoice(cacheChoice)
                .setPostprocessor(new IterativeBoxBlurPostProcessor(radius))
                .build();
        // The view's controller runs the request; cacheChoice picks which disk cache the image
        // goes to.
        view.setImageRequest(request);
        return Subscriptions.create(() -> view.setController(null));
    }
}
