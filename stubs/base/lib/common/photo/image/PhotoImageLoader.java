// Stand-in for the maker's photo selector library (not served): loads a picture into a drawee view through Fresco.
package base.lib.common.photo.image;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PhotoImageLoader {
    public static void load(SimpleDraweeView view, String uri, ImageRequest.CacheChoice cacheChoice) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).setCacheChoice(cacheChoice).build();
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(view.getController()).build());
    }

    public static void load(SimpleDraweeView view, String uri, int width, int height, ImageRequest.CacheChoice cacheChoice) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).setCacheChoice(cacheChoice)
                .setResizeOptions(new ResizeOptions(width, height)).build();
        view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(view.getController()).build());
    }
}
