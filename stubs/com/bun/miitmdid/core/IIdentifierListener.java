// Stand-in for the MSA device identifier SDK (not served): hears whether the device supports the ids.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
