// Stand-in for the beauty render kit's status reporter (not in the first commit): what the beauty engine reports of its work.
package effect;

import com.sensetime.stmobile.STMobileStickerNative;

public interface StatusReporter {
    void reportStickerChange(int type, String sticker, int result);

    void reportHandAction(int type, String sticker, long handAction);

    void reportBeautifyResult(int result);

    void reportFilterResult(String style, float intensity);

    void reportStickerProcess(int type, String sticker, int result);

    void reportStickerRenderStatus(int type, String sticker, String material, long handAction, int handCount,
            STMobileStickerNative.RenderStatus status);

    void reportBeautifyInit(String step, int result);

    void reportStickerInit(int type, String step, int result);

    void reportHumanActionInit(String step, int result);

    void reportFilterInit(String step, int result);
}
