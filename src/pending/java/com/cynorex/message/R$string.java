/*
 * Holds one int constant, app_name, for other code to reference.
 */
package com.cynorex.message;

public final class R$string {
    public static final int app_name = 2131820601;
}
