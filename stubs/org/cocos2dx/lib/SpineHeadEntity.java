// Stand-in for cocos2d-x's Spine head entity (cocos2d-x is not served): a head picture an animation would show; nothing draws it here.
package org.cocos2dx.lib;

public class SpineHeadEntity {
}
