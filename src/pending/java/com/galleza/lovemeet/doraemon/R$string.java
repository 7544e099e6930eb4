/*
 * Holds the integer resource id for the app_name string.
 */
package com.galleza.lovemeet.doraemon;

public final class R$string {
    public static final int app_name = 2131820601;
}
