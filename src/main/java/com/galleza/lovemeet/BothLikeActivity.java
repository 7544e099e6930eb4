/*
 * Shows a full-screen celebration when both sides have liked each other, built from the
 * VoiceCardFeedBean that start passes under the "data" extra. onCreate finishes at once when that
 * extra is missing. Otherwise it runs loadImages, initSvgaViews and bindClickListeners before
 * playEntranceAnimation, and that order matters because the animation reads the avatar, button and
 * SVGA view fields those methods assign. The entrance animation slides and fades the two avatars
 * in, and when the other avatar's slide ends it starts the heart and bravo SVGA videos parsed from
 * assets. The chat button opens the message list with the other user, the close button posts a
 * BothLikeClosedEvent, and both finish the activity.
 */
package com.galleza.lovemeet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.util.AnimatorUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.lovemeet.base.BaseActivity;
import com.galleza.lovemeet.bean.VoiceCardFeedBean;
import com.galleza.lovemeet.repository.entity.UserModelEntity;
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import shared.app.main.event.BothLikeClosedEvent;
import app.base.ui.view.click.util.ClickDebouncer;
import app.core.kit.module.image.ImageLoader;

import de.greenrobot.event.EventBus;

import rx.Subscription;

public class BothLikeActivity extends BaseActivity {
    /**
     * Card read from the launch intent; it supplies the other user and the background choice, and
     * onDestroy clears it.
     */
    public VoiceCardFeedBean voiceCard;

    public SVGAImageView heartView;
    public SVGAImageView bravoView;
    public SafetySimpleDraweeView backgroundView;
    /**
     * Handle for the blurred background load, kept so onDestroy can unsubscribe it.
     */
    public Subscription backgroundSubscription;
    public SafetySimpleDraweeView selfAvatarView;
    public SafetySimpleDraweeView otherAvatarView;
    public TextView chatButton;
    public TextView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_both_like);

        // Read with the same "data" key that start writes.
        voiceCard = getIntent().getParcelableExtra("data");

        // Without a card there is nothing to show, and returning here skips every setup method, so
        // no image load or animation begins.
        if (voiceCard == null) {
            finish();
            return;
        }

        loadImages();
        initSvgaViews();
        bindClickListeners();

        playEntranceAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voiceCard = null;
        if(backgroundSubscription != null){
            // Stops the pending blur load so its result is not delivered after the activity is
            // destroyed.
            backgroundSubscription.unsubscribe();
        }
        // The views are never set when the activity finishes early for missing data
        if (heartView != null) {
            // Stops playback and clears the loaded video on both SVGA views before the activity
            // goes away.
            heartView.stopAnimation();
            heartView.clear();
        }

        if (bravoView != null) {
            bravoView.stopAnimation();
            bravoView.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void bindClickListeners() {
        if (voiceCard == null) {
            return;
        }

        chatButton = findViewById(R.id.both_like_chat);
        closeButton = findViewById(R.id.both_like_close);
        chatButton.setOnClickListener(new View.OnClickListener(){
 
            @Override
            public void onClick(View v) {
                // Taps that ClickDebouncer reports as too fast are ignored.
                if (ClickDebouncer.isFastClick(v)) return;

                final UserModel user = voiceCard.getUser();

                // With no user on the card the chat screen is skipped, but the activity still
                // finishes.
                if (user != null) {

                    new IMMessageListActivity.Launcher(BothLikeActivity.this, user.id, "").launch();
                }

                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the close path posts this event; leaving through the chat button does not.
                EventBus.getDefault().post(new BothLikeClosedEvent());
                finish();
            }
        });
    }

    public final void loadImages() {
        if (voiceCard == null) {
            return;
        }

        backgroundView = findViewById(R.id.both_like_background);
        final String fixedUrl;

        // Background type 1 uses the background URL, type 2 uses the cover URL, and any other type
        // passes an empty string to the blur loader.
        if (voiceCard.getBackgroundType() == 1) {
            fixedUrl = voiceCard.getBackgroundUrl();
        } else if (voiceCard.getBackgroundType() == 2) {
            fixedUrl = voiceCard.getCoverUrl();
        } else {
            fixedUrl = "";
        }

        backgroundSubscription = ImageLoader.loadBlurImage(backgroundView, fixedUrl, ImageRequest.CacheChoice.DEFAULT, 25);

        selfAvatarView = findViewById(R.id.both_like_user);
        otherAvatarView = findViewById(R.id.both_like_other_user);
        // The own avatar comes from the current user's repository entry and is set only when that
        // entry exists and its portrait is non-empty; the other avatar needs only a user on the
        // card.
        UserModelEntity userModelEntity = UserModelRepositoryGlue.Companion.forCurrentUser().getCurrentUser();
        if (userModelEntity != null) {
            String usrAvatar = userModelEntity.getPortrait();
            if (!TextUtils.isEmpty(usrAvatar)) {
                selfAvatarView.setImageURI(usrAvatar);
            }
        }
        if (voiceCard.getUser() != null) {
            otherAvatarView.setImageURI(voiceCard.getUser().getPortrait());
        }
    }

    public final void initSvgaViews() {
        heartView = findViewById(R.id.both_like_heart);
        bravoView = findViewById(R.id.both_like_bravo);

        // One parser loads both assets, and each completion callback sets its video on the
        // matching view.
        SVGAParser parser = new SVGAParser(this);
        parser.parse("home/home_heart_1.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                heartView.setVideoItem(videoItem);
            }

            @Override
            public void onError() {

            }
        });

        parser.parse("home/home_bravo.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                bravoView.setVideoItem(videoItem);
            }

            @Override
            public void onError() {

            }
        });
    }

    public final void playEntranceAnimation() {
        // The avatars move as mirror images: self rotates from -15 and slides in from -130, other
        // rotates from 15 and slides in from 130, all with the same 300 and 300 timing arguments.
        AnimatorUtils.animateRotation(selfAvatarView, 300, 300, 0, null, -15, 0);
        AnimatorUtils.animateRotation(otherAvatarView, 300, 300, 0, null, 15, 0);
        AnimatorUtils.animateTranslationX(selfAvatarView, -130, 0, 300, 300, null);
        // Only this animation has a listener, so the heart and bravo videos start when the other
        // avatar's slide-in ends.
        AnimatorUtils.animateTranslationX(otherAvatarView, 130, 0, 300, 300, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                heartView.startAnimation();
                bravoView.startAnimation();
            }
        });

        // Fades in both avatars, both titles and both buttons with the same timing arguments as
        // the slide-in.
        AnimatorUtils.animateAlpha(selfAvatarView, 300, 300, null);
        AnimatorUtils.animateAlpha(otherAvatarView, 300, 300, null);
        AnimatorUtils.animateAlpha(findViewById(R.id.both_like_title), 300, 300, null);
        AnimatorUtils.animateAlpha(findViewById(R.id.both_like_sub_title), 300, 300, null);
        AnimatorUtils.animateAlpha(chatButton, 300, 300, null);
        AnimatorUtils.animateAlpha(closeButton, 300, 300, null);

        // Follow-up nudges continue from the slide-in's end value: self goes 0 to -20 and then -20
        // to -10, other goes 0 to 20 and then 20 to 10, while the last numeric argument grows from
        // 300 to 600 to 900 across the stages.
        AnimatorUtils.animateTranslationX(selfAvatarView, 0, -20, 300, 600, null);
        AnimatorUtils.animateTranslationX(selfAvatarView, -20, -10, 200, 900, null);
        AnimatorUtils.animateTranslationX(otherAvatarView, 0, 20, 300, 600, null);
        AnimatorUtils.animateTranslationX(otherAvatarView, 20, 10, 200, 900, null);
    }

    /**
     * Does nothing for a null card; otherwise it launches this activity with the card under the
     * "data" extra that onCreate reads.
     */
    public static void start(Context context, VoiceCardFeedBean voiceCard) {
        if (voiceCard == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("data", voiceCard);
        intent.setClass(context, BothLikeActivity.class);
        context.startActivity(intent);
    }
}
