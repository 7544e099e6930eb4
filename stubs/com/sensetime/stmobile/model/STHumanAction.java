// Stand-in for the SenseTime face-tracking SDK's result class: no face tracking runs here, so no result carries data.
package com.sensetime.stmobile.model;

/** The faces, hands and bodies found in one frame; this device finds none. */
public class STHumanAction {
}
