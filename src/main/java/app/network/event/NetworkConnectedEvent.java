/*
 * Connectivity-change bus event; isConnected reads the live network state when called, not when
 * posted.
 */
package app.network.event;

import com.quavatro.ingkee.mechanism.network.Network;

import lib.base.common.core.utils.AppContext;

public class NetworkConnectedEvent {
    public boolean isConnected(){
        return Network.isConnected(AppContext.getContext());
    }
}
