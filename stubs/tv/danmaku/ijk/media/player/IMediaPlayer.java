// Stand-in for ijkplayer's player interface (the native player is not served): the listener types the app's player sets.
package tv.danmaku.ijk.media.player;

import android.os.Message;

public interface IMediaPlayer {

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnInfo2Listener {
        boolean onInfo(int key, int arg1, int arg2, Object bytes);
    }

    interface OnInkeMessageListener {
        void onMessage(Message message, Object extraObj);
    }
}
