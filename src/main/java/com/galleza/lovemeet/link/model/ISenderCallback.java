package com.galleza.lovemeet.link.model;

/** The room a {@link PortSender} subscribes to. */
public interface ISenderCallback {
    String getLive();

    int getSlot();
}
