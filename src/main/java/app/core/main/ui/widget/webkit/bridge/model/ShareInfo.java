package app.core.main.ui.widget.webkit.bridge.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.main.base.foundation.entity.web.share.image.ShareInfoModel.ShareImage2;

/** What a page asks to share: title, image, link, summary, channels and per-channel texts. */
public class ShareInfo {
    @SerializedName("data")
    public ShareImage shareImage;

    public static class ShareImage {
        public String title;
        public String imageUrl;
        public String targetUrl;
        public String summary;
        public ArrayList<String> imageUrls;
        public String referrer;
        public List<ShareImage2> richItems;
    }
}
