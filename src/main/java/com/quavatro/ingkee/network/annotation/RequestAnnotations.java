package com.quavatro.ingkee.network.annotation;

import com.quavatro.ingkee.network.builder.DefaultURLBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class RequestAnnotations {

    /**
     * Where a ParamEntity is sent: a URL (a path starting with '/' is on the app host) or a URL key
     * of host_config.json, built into the request URL by the builder.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface RequestAnnotation {
        String url() default "";

        String urlKey() default "";

        Class<? extends DefaultURLBuilder> builder() default DefaultURLBuilder.class;

        boolean isRetry() default false;
    }
}
