/*
 * Turns a list of tracks into one string by concatenating each track's JSON with no separator.
 */
package track.core;

import java.util.List;

import base.core.common.text.TextJoiner;
import app.common.lib.json.JsonUtils;
import common.func.Mapper;
import track.core.util.CollectionUtils;
import track.core.util.StringUtils;

/**
 * 格式化 log 的工具类。
 */
public class TrackLogFormatter {
    public static <T> String format(List<? extends T> tracks) {
        return TextJoiner.with("")
                .skipNulls()
                .join(
                        CollectionUtils.mapList(tracks, new Mapper<T, String>() {
                            @Override
                            public String call(T track) {
                                String json = JsonUtils.toJson(track);
                                // Empty JSON becomes null so skipNulls drops it. For example,
                                // tracks giving {"a":1}, "" and {"b":2} yield {"a":1}{"b":2}.
                                return StringUtils.isEmpty(json) ? null : json;
                            }
                        })
                );
    }
}
