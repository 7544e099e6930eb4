package com.quavatro.ingkee.mechanism.newshare.entity;

/** The answer of the root tips request; its callback reads no field of it. */
public class RootTipsModel {
}
