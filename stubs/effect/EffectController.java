// Stand-in for the beauty render kit's effect controller (not in the first commit): hands beauty values and stickers to the listener that implements it.
package effect;

public abstract class EffectController {

    public abstract void setBeautifyParam(int index, float value);

    public void setBeautyParam(int index, float value) {
        setBeautifyParam(index, value);
    }

    /** What the beauty engine does with the controller's calls. */
    public abstract static class EffectListener extends EffectController {
        public abstract void onTrackModelPathSet(String path);

        public abstract int addSpecificGift(String gift);

        public abstract void selectSpecificGift(String gift);

        public abstract void removeSpecificGift(int giftId);

        public abstract void setRenderState(boolean open);
    }
}
