package app.main.base.foundation.entity.web.share.image;

/** A page's share texts. */
public class ShareInfoModel {

    /** The texts for one channel, by key, where they differ from the page's own. */
    public static class ShareImage2 {
        public static final String KEY_WECHAT = "wechat";
        public static final String KEY_MOMENTS = "moments";

        public String key;
        public String title;
        public String imageUrl;
        public String targetUrl;
        public String summary;
    }
}
