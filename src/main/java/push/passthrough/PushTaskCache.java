/*
 * Remembers handled push messages as files in a cache directory, one file per message key, each
 * named by the hex digest of its key. isProcessed checks for that file and creates it, so a
 * repeated key can be recognized.
 */
package push.passthrough;

import cache.CacheDirectory;

import app.shared.main.common.util.hash.HashUtil;
import app.base.framework.common.util.crypto.HexUtils;
import app.base.framework.common.util.file.FileMetrics;
import track.core.util.StringUtils;

import java.io.File;
import java.io.IOException;

public class PushTaskCache {

    public final static CacheDirectory cache;

    static {
        CacheDirectory.Builder builder = CacheDirectory.builder("push.taskid");
        builder.setAllowExternal(true);
        builder.addExpiry(3);
        builder.setDirProvider(CacheDirectory.filesDirProvider);
        cache = builder.build();
    }

    public static String hashKey(String key) {
        byte[] hash = HashUtil.getDigest().digest(key.getBytes());
        return HexUtils.toHex(hash);
    }

    public static void persistKey(String key) {
        String name = hashKey(key);
        try {
            // If touching the file fails, the error is only printed, so the same key will count as
            // new again next time.
            FileMetrics.touch(cache.getFile(name));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重复收到的推送消息判断, 首次收到时记录下来
     *
     * @return 该消息是否已处理过
     */
    public static boolean isProcessed(String key) {
        if (StringUtils.isEmpty(key)) {
            return false;
        }
        // Locking on the shared directory makes check-then-create a single step, so two threads
        // with the same key cannot both see it as new.
        synchronized (cache) {
            String name = hashKey(key);
            File file = cache.getFile(name);
            boolean exists = file.exists();
            if (!exists) {
                persistKey(key);
            }
            return exists;
        }
    }
}
