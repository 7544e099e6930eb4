// Stand-in backend area: daily sign-in (each user's sign-in days), kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sign-in over a week of rewards: a day's sign-in adds one to the user's count; once all seven
 * are taken, the next day's sign-in starts the week over. The status asks for a pop while today
 * is not signed.
 */
public final class SignApi implements BackendServer.Area {

    /** The days each user signed in, oldest first. */
    static final Map<Integer, List<LocalDate>> days = new ConcurrentHashMap<>();
    static final String[] REWARDS = {"金币", "金币", "金币", "金币", "金币", "金币", "钻石"};

    public static List<LocalDate> signedDays(int uid) {
        return days.getOrDefault(uid, List.of());
    }

    private static List<LocalDate> of(int uid) {
        return days.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private static boolean signedToday(int uid) {
        List<LocalDate> list = signedDays(uid);
        return !list.isEmpty() && list.get(list.size() - 1).equals(LocalDate.now());
    }

    /** Days signed in this week: seven stays seven on the day of the seventh only. */
    private static int count(int uid) {
        int n = signedDays(uid).size() % 7;
        return n == 0 && !signedDays(uid).isEmpty() && signedToday(uid) ? 7 : n;
    }

    private static JsonObject status(int uid) {
        JsonObject data = new JsonObject();
        boolean today = signedToday(uid);
        data.addProperty("count", count(uid));
        data.addProperty("today_sign", today ? 1 : 0);
        data.addProperty("need_pop", today ? 0 : 1);
        data.addProperty("ts", System.currentTimeMillis() / 1000);
        JsonArray setting = new JsonArray();
        for (int i = 0; i < REWARDS.length; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("title", REWARDS[i]);
            day.addProperty("count", i == 6 ? 10 : (i + 1) * 10);
            day.addProperty("img", "");
            setting.add(day);
        }
        data.add("setting", setting);
        return data;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/common/sign_v2/status", call -> {
            if (call.uid() == 0) throw new BackendServer.Failure(604, "not logged in");
            return status(call.uid());
        });
        server.handle("api/common/sign_v2", call -> {
            int uid = call.uid();
            if (uid == 0) throw new BackendServer.Failure(604, "not logged in");
            synchronized (of(uid)) {
                if (signedToday(uid)) throw new BackendServer.Failure(1001, "already signed in today");
                of(uid).add(LocalDate.now());
            }
            return status(uid);
        });
    }
}
