/*
 * Drives a love button with two phases. While not loved, the first click reports a first love
 * once. While loved, each click adds to a batch count and plays the heart and spark animations.
 * The batch is uploaded through onMoreLoveClick when a 500 ms timer tick finds the count unchanged
 * since the previous tick. uploadPending then lets the looping heart and spark stop at their next
 * repeat. The animation entities must be set before setFirstLoved can animate.
 */
package com.galleza.lovemeet.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galleza.lovemeet.R;
import com.opensource.svgaplayer.SVGAImageView;

import com.quavatro.ingkee.logger.Logger;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class LoveAnimView extends ConstraintLayout {

    /**
     * Whether the button is in the loved state; click handling branches on it, and
     * setLovedWithoutAnim keeps the icon in step with it.
     */
    public boolean loved = false;
    /**
     * Lets onFirstLove fire only once per reset; it is cleared by the first click while not loved
     * and set again by setDefault or setFirstLoved(false).
     */
    public boolean firstClick = true;
    /**
     * Set after an upload; while it is true, the looping heart and spark animations stop at their
     * next repeat. playHeartAnim clears it when a new batch starts.
     */
    public boolean uploadPending = false;
    public boolean timerRunning = false;
    /**
     * Click count seen at the previous timer tick; a tick that finds clickCount unchanged treats
     * the burst of clicks as over.
     */
    public int lastUploadedCount = 0;
    public int clickCount = 0;
    public LoveClickListener loveListener;

    public ImageView loveIcon;
    public SVGAImageView loveBtnView;
    public SVGAImageView heartView;
    public SVGAImageView sparkView;
    public CountDownTimer tickTimer;
    public SVGAVideoEntity loveBtnEntity;
    public SVGAVideoEntity loveHeartEntity;
    /**
     * Posted on heartView by playHeartAnim and removed through it in setDefault, so a reset
     * cancels a spark that has not started yet.
     */
    private final Runnable sparkStarter = new Runnable() {
        @Override
        public void run() {
            sparkView.startAnimation();
        }
    };

    public LoveAnimView(Context context) {
        super(context);
        initView(context);
    }

    public LoveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoveAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onDetachedFromWindow() {
        if (heartView.isAnimating()) {
            heartView.stopAnimation();
        }
        heartView.setImageDrawable(null);
        if (loveBtnView.isAnimating()) {
            loveBtnView.stopAnimation();
        }
        loveBtnView.setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    /**
     * Returns the view to its initial state, for example before showing another profile. It
     * cancels any open batch without uploading it, clears the counts and flags, and stops all
     * three animations.
     */
    public void setDefault() {
        if (null != tickTimer) {
            tickTimer.cancel();
            tickTimer = null;
        }
        timerRunning = false;
        setLovedWithoutAnim(false);
        clickCount = 0;
        lastUploadedCount = 0;
        firstClick = true;
        uploadPending = false;
        heartView.removeCallbacks(sparkStarter);
        sparkView.stopAnimation();
        heartView.stopAnimation();
        loveBtnView.stopAnimation();
    }

    /**
     * With isLove false, only firstClick is reset. With true and both animations loaded, the
     * button animation plays only when not already loved, the heart starts, and loved is set at
     * once; the button's onFinished later swaps the icon. Without both animations, the loved icon
     * is shown directly.
     */
    public void setFirstLoved(boolean isLove) {
        if (!isLove) {
            Logger.log("LoveAnimView:用户关系是拉黑，重置第一次点击");
            firstClick = true;
            return;
        }

        if (hasBothEntities()) {
            if (!loved) {
                Logger.log("LoveAnimView:首次设置喜欢");
                playBtnAnim();
            }
            playHeartAnim();
            loved = true;
        } else {
            setLovedWithoutAnim(true);
        }
    }

    public void setLoveBtnEntity(SVGAVideoEntity videoItem) {
        loveBtnEntity = videoItem;
        loveBtnView.setVideoItem(loveBtnEntity);
    }

    public void setLoveHeartEntity(SVGAVideoEntity videoItem) {
        loveHeartEntity = videoItem;
        heartView.setVideoItem(loveHeartEntity);
        sparkView.setVideoItem(loveHeartEntity);
    }

    public void setLovedWithoutAnim(boolean loved) {
        this.loved = loved;
        loveIcon.setImageResource(loved ? R.drawable.home_good_friend_icon : R.drawable.home_add_friend_icon);
    }

    public void setOnLoveClickListener(LoveClickListener listener) {
        loveListener = listener;
    }

    /**
     * Called on each tick. Trace: clicks raise clickCount to 3, and a tick sees 3 against 0 and
     * stores 3. If no more clicks come, the next tick finds 3 equal to 3 and uploads the batch of
     * 3. After the upload clickCount is 0, so this line stores 0.
     */
    public final void checkClickChange() {
        if (clickCount == lastUploadedCount) {
            Logger.log("LoveAnimView:当前点击计数与上次相同");
            stopAndUpload();
        }
        lastUploadedCount = clickCount;
    }

    public final void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_view_love_anim, this, true);

        loveIcon = findViewById(R.id.icon);
        heartView = findViewById(R.id.heartView);
        sparkView = findViewById(R.id.sparkView);
        loveBtnView = findViewById(R.id.effectView);

        // The button animation plays once and ends in onFinished; the heart and spark use loops 0
        // and keep repeating until their onRepeat stops them.
        loveBtnView.setLoops(1);
        heartView.setLoops(0);
        sparkView.setLoops(0);
        bindCallbacks();

        findViewById(R.id.loveContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while not loved only report the first love, once, and later ones are
                // ignored until firstClick is reset. Clicks while loved add to the batch count.
                if (!loved) {
                    Logger.log("LoveAnimView:没有设置已喜欢");
                    if (firstClick) {
                        Logger.log("LoveAnimView:是首次点击");
                        firstClick = false;
                        if (null != loveListener) {
                            Logger.log("LoveAnimView:回调外面处理首次喜欢点击");
                            loveListener.onFirstLove();
                        }
                    }
                } else {
                    clickCount++;
                    playHeartAnim();
                }
            }
        });
    }

    public final void bindCallbacks() {
        loveBtnView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onFinished() {
                // When the one-shot button animation ends, the static icon hidden by playBtnAnim
                // returns showing the loved image.
                loveIcon.setVisibility(View.VISIBLE);
                setLovedWithoutAnim(true);
            }

            @Override
            public void onPause() {
            }
        });

        heartView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {
                // Stopping at a loop boundary lets the current cycle finish after an upload
                // instead of cutting it off mid-frame.
                if (uploadPending) {
                    heartView.stopAnimation();
                }
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onPause() {
            }
        });
        sparkView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {
                if (uploadPending) {
                    sparkView.stopAnimation();
                }
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onPause() {
            }
        });
    }

    public final boolean hasBothEntities() {
        return loveBtnEntity != null && loveHeartEntity != null;
    }

    public final void playBtnAnim() {
        loveBtnView.startAnimation();
        loveIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Guarded by timerRunning, so a burst of clicks shares one countdown of up to 60 s with a
     * check every 500 ms.
     */
    public final void startTimer() {
        if (!timerRunning) {
            timerRunning = true;
            tickTimer = new CountDownTimer(60000L, 500L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Logger.log("LoveAnimView:检查点击次数");
                    checkClickChange();
                }

                @Override
                public void onFinish() {
                    Logger.log("LoveAnimView:onCountDownFinish");
                    // If clicks arrived since the last tick when the 60 s run out, the countdown
                    // starts again for another window; the check then runs either way.
                    if (clickCount != lastUploadedCount) {
                        tickTimer.start();
                    }
                    checkClickChange();
                }
            };
            tickTimer.start();
        }
    }

    /**
     * Animations start only when no batch is open, so clicks during a batch do not restart them,
     * and the spark follows the heart by 660 ms. setFirstLoved calls this with clickCount 0. The
     * first tick then finds 0 equal to 0, uploads nothing, and sets uploadPending, so the heart
     * stops at its next repeat.
     */
    public final void playHeartAnim() {
        if (!timerRunning) {
            uploadPending = false;
            heartView.startAnimation();
            heartView.postDelayed(sparkStarter, 660L);
        }
        startTimer();
    }

    /**
     * Ends the batch: the timer is cancelled, and the listener gets the count only when it is
     * above zero. The count is then reset to 0, with uploadPending set so the looping animations
     * wind down.
     */
    public void stopAndUpload() {
        Logger.log("LoveAnimView:停止播放并立即上传");
        if (null != tickTimer) {
            tickTimer.cancel();
            tickTimer = null;
        }
        timerRunning = false;
        if (null != loveListener && clickCount > 0) {
            Logger.log("LoveAnimView:回调onMoreLoveClick，上传更多点击次数" + clickCount);
            loveListener.onMoreLoveClick(clickCount);
        }
        clickCount = 0;
        uploadPending = true;
        lastUploadedCount = clickCount;
    }

    public interface LoveClickListener {
        /**
         * 第一次点击喜欢，回调出去自行处理
         */
        public void onFirstLove();

        /**
         * 多次点击喜欢，将该次数上传
         */
        public void onMoreLoveClick(int moreCount);
    }

}
