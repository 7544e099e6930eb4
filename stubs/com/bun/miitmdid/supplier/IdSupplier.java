// Stand-in for the MSA device identifier SDK (not served): the supplier of the device's anonymous id.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}
