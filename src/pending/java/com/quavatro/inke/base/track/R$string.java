/*
 * Holds one integer resource id, for the app_name string.
 */
package com.quavatro.inke.base.track;

public final class R$string {
    public static final int app_name = 2131820601;
}
