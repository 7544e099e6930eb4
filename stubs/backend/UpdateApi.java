// Stand-in backend area: the app's version check against the latest release it keeps in memory.
package backend;

import com.google.gson.JsonObject;

/** The latest release; a client whose version (cv) is older gets it with is_latest false. */
public final class UpdateApi implements BackendServer.Area {

    static volatile JsonObject latest;

    /** Publishes a release; null withdraws it. */
    public static void release(String version, String title, String content, boolean force) {
        JsonObject r = new JsonObject();
        r.addProperty("version", version);
        r.addProperty("title", title);
        r.addProperty("content", content);
        r.addProperty("is_force", force);
        r.addProperty("up_id", version.hashCode() & 0xffff);
        latest = r;
    }

    public static void withdraw() {
        latest = null;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/public/check_version", call -> {
            JsonObject r = latest;
            String cv = call.param("cv");
            JsonObject answer = new JsonObject();
            if (r == null || compare(cv == null ? "" : cv, r.get("version").getAsString()) >= 0) {
                answer.addProperty("is_latest", true);
                return answer;
            }
            JsonObject out = r.deepCopy();
            out.addProperty("is_latest", false);
            out.addProperty("apk_url", server.baseUrl() + "api/public/apk");
            out.addProperty("md5", md5(APK));
            return out;
        });
        server.handle("api/public/apk", call -> new BackendServer.Raw(APK, "application/vnd.android.package-archive"));
    }

    /**
     * The package served here and hashed for the md5 is this fixed text rather than a zip archive,
     * which every Android package is, so a client can download it and match its md5 but Android
     * cannot install it.
     */
    private static final byte[] APK = "apk stand-in".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    /** Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
