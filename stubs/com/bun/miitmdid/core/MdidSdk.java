// Stand-in for the MSA device identifier SDK (not served): a device that supports the anonymous id.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

/**
 * Answers the listener at once with this device's anonymous id (OAID), made once and kept on the
 * device. Returns 0, the SDK's "initialised" result.
 */
public class MdidSdk {
    public int InitSdk(Context context, IIdentifierListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("msa_device", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", "");
        if (oaid.isEmpty()) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        final String id = oaid;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return id;
            }

            @Override
            public void shutDown() {
            }
        });
        return 0;
    }
}
