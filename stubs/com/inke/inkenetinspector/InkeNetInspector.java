// Stand-in for the net inspector library: there is nothing to inspect here, so switching it on changes nothing.
package com.inke.inkenetinspector;

public class InkeNetInspector {
    public static void setLibraryEnable(boolean enable) {
    }
}
