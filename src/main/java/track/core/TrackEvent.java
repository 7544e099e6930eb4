package track.core;

import com.quavatro.inke.base.track.LogType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一个必要的注解，用于自动捕获页面、事件，每一个拥有该注解的Class，都应该作为一个事件或者页面来处理
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.LOCAL_VARIABLE})
public @interface TrackEvent {

    /**
     * App内唯一事件标示
     */
    String md_eid();

    /**
     * 日志类型
     */
    LogType md_etype();

    /**
     * 普通日志是否需要实时发送
     */
    boolean isRealTime();

    /**
     * 是否收集页面类信息，默认不收集
     */
    boolean isCarryPathInfo() default false;
}
