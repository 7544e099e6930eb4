package track.core.util;

import android.util.Pair;

import com.google.gson.internal.$Gson$Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.func.Mapper;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    @SafeVarargs
    public static <K, V> Map<K, V> toMap(Pair<K, V>... pairs) {
        final Map<K, V> map = new LinkedHashMap<>();
        for (Pair<K, V> pair : pairs) {
            map.put($Gson$Preconditions.checkNotNull(pair.first), pair.second);
        }
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Pair<K, V> pair(K key, V value) {
        return Pair.create($Gson$Preconditions.checkNotNull(key), value);
    }

    /**
     * 将一个 list 映射成另外一个 list。
     *
     * @param fromList 源 list。
     * @param f        映射函数，将源 list 的 item 映射为另外一个 item，可以返回 null。
     * @return 映射后的 list，与源 list 的大小一致。如果 f 返回 null，则对应的 item 也是 null。
     */
    public static <F, T> List<T> mapList(List<F> fromList, Mapper<? super F, T> f) {
        final List<T> list = new ArrayList<>(fromList.size());
        for (F from : fromList) {
            list.add(f.call(from));
        }
        return list;
    }

}
