/*
 * Caches backup URL lists per slot, both in memory and as JSON in a store entry, and hands them
 * out in rotation. applyConfig saves the config's map and then calls
 * ConnInitializer.registerUaConn. getUrls reloads the map from the stored JSON only while the
 * in-memory map is empty. pickSlotUrl chooses from the returned list using a counter shared by all
 * slots.
 */
package app.conn.host;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavatro.ingkee.conn.config.ConnConfig;
import com.tencent.bugly.crashreport.CrashReport;

import app.common.lib.json.JsonUtils;
import app.conn.setup.ConnInitializer;
import track.core.util.CollectionUtils;
import app.core.common.store.HostConfigLoader;
import track.core.util.StringUtils;
import com.quavatro.ingkee.logger.Logger;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SaUrls {
    public static final SlotUrlCache slotUrlCache = new SlotUrlCache();
    public static final AtomicInteger retryCounter = new AtomicInteger(0);
    public static final Gson gson = new Gson();

    public static void applyConfig(ConnConfig config) {
        Map<Integer, List<String>> urls = config.getSaBackupSlotUrl();
        slotUrlCache.save(urls);
        ConnInitializer.registerUaConn();
    }

    public static class SlotUrlCache {
        public HostConfigLoader.Entry store;
        public volatile Map<Integer, List<String>> urlsBySlot;

        SlotUrlCache() {
            store = HostConfigLoader.entry("inke.conn.sa.backup.slot_urls", "");
            urlsBySlot = Collections.emptyMap();
        }

        /**
         * An empty map is ignored so the previous URLs stay in effect.
         */
        public void save(Map<Integer, List<String>> urls) {
            if (urls.isEmpty()) {
                return;
            }
            // The in-memory map is replaced before serializing. A JSON failure, reported through
            // CrashReport, therefore leaves memory updated but the stored copy stale.
            urlsBySlot = urls;
            try {
                String json = JsonUtils.toJson(urls);
                if (!TextUtils.isEmpty(json)) {
                    store.set(json);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(new Exception("sa backup error.", e));
            }

        }

        public List<String> getUrls(int slotNum) {
            if (urlsBySlot.isEmpty()) {
                Map<Integer, List<String>> savedUrls = fromJson(store.get(), new TypeToken<Map<Integer, List<String>>>() {
                }.getType());
                if (savedUrls != null) {
                    urlsBySlot = savedUrls;
                }
            }
            // Returns null when the slot has no entry, which pickSlotUrl turns into an empty
            // string.
            return urlsBySlot.get(slotNum);
        }
    }

    // 按计数轮流选取地址
    public static String pickSlotUrl(int slot) {
        List<String> urls = slotUrlCache.getUrls(slot);
        if (CollectionUtils.isEmpty(urls)) {
            return "";
        }
        // The counter is incremented before use, so with three URLs successive calls return
        // indexes 1, 2, 0. Calls for other slots also advance it and shift the rotation.
        int count = retryCounter.incrementAndGet();
        return urls.get(count % urls.size());
    }

    public static <E> E fromJson(String json, Type clz) {
        // Both empty input and a Gson failure return null, which getUrls treats as nothing stored.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clz);
        } catch (Exception e) {
            Logger.error(e, "解析json过程中发生异常: json: %s, class: %s", json, clz);
            return null;
        }
    }

}
