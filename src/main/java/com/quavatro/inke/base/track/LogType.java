/*
 * Lists the kinds of tracking log events and gives each a lowercase event-type name. The name map
 * is built once, when the enum class initializes, and getName reads from it.
 */
package com.quavatro.inke.base.track;

import track.core.util.CollectionUtils;

import java.io.Serializable;
import java.util.Map;

public enum LogType implements Serializable {
    Click,
    Visit,
    Basic,
    Quality,
    Action,
    Batch,
    Other,
    ;

    public static final Map<LogType, String> type2NameMap;

    static {
        // Each of the seven constants gets a pair, so a lookup for any constant finds a name.
        type2NameMap = CollectionUtils.toMap(CollectionUtils.pair(Click, "click"),
                CollectionUtils.pair(Visit, "visit"),
                CollectionUtils.pair(Basic, "basic"),
                CollectionUtils.pair(Quality, "quality"),
                CollectionUtils.pair(Action, "action"),
                CollectionUtils.pair(Batch, "batch"),
                CollectionUtils.pair(Other, "other"));
    }

    /**
     * 根据LogType得到对应的事件类型名称
     */
    public static String getName(LogType type) {
        return type2NameMap.get(type);
    }

}
