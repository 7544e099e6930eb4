// Stand-in for the SenseTime SDK's hand result: the gesture bits of one hand.
package com.sensetime.stmobile.model;

public class STMobileHandInfo {
    public long handAction;
}
