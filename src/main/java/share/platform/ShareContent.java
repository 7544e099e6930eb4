/*
 * Mutable holder of the share fields read by the platform handlers. The five-argument constructor
 * sets title, imageUrl, targetUrl and summary (from description), and every other field stays null
 * until assigned directly. The empty constructor leaves all fields null.
 */
package share.platform;

import app.main.base.foundation.entity.web.share.image.ShareInfoModel.ShareImage2;

import java.util.ArrayList;
import java.util.List;

public class ShareContent {
    public String title;
    public String imageUrl;
    public String targetUrl;
    public String extraText;
    public List<ShareImage2> richItems;
    public ArrayList<String> imageUrls;
    public String summary;
    public String referrer;


    public ShareContent(String title, String imageUrl, String extraText, String targetUrl, String description) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.summary = description;
    }


    public ShareContent() {

    }
}
