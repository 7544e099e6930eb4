/*
 * Maps share platform keys (weibo, wechat, wxfriends, qq, qqzone) to localized display names. The
 * map is stored in an AtomicReference on the first lookup, and later lookups read that stored map.
 */
package app.share2;

import com.quavatro.ingkee.common.R;

import lib.base.common.core.utils.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class SharePlatformNames {

    public static final AtomicReference<Map<String, String>> platformNames = new AtomicReference<>(null);
    public static synchronized String getPlatformName(final String name) {
        platformNames.compareAndSet(null, createPlatformNames());
        // A key not in the map returns null.
        return platformNames.get().get(name);
    }

    public static Map<String, String> createPlatformNames() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("weibo", AppContext.getString(R.string.share_sinaweibo));
        map.put("wechat", AppContext.getString(R.string.share_wechat));
        map.put("wxfriends", AppContext.getString(R.string.share_friendcircle));
        map.put("qq", AppContext.getString(R.string.share_qq));
        map.put("qqzone", AppContext.getString(R.string.share_qqzone));
        return map;
    }
}
