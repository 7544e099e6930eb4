// Stand-in for the beauty render kit's render state listener (not in the first commit): told when sticker drawing opens or closes.
package effect;

public interface StRenderStateListener {
    void onStRenderOpened();

    void onStRenderClosed();
}
