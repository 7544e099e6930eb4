/*
 * Holds one integer resource id constant for an app name string.
 */
package com.galleza.common.okhttplog;

public final class R$string {
  public static final int app_name = 2131820601;
}
