// Stand-in for the Vivo push SDK (not served): told of a push switch's state.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
