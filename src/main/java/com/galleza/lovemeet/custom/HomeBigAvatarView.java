/*
 * Builds the large home-page profile header. It inflates a fixed layout into itself, keeps
 * references to the wavy avatar and four text views, and fills them from profile data. The waving
 * flag follows the wave calls made through this class, so resetWave stops only a wave it knows is
 * running. setInfo derives age and zodiac from a birthday string and falls back to fixed defaults
 * when the string cannot be parsed. Each text view gets its icon as a left compound drawable.
 */
package com.galleza.lovemeet.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.util.BirthdayUtils;
import app.common.util.ZodiacResolver;
import app.common.util.ZodiacResource;
import com.galleza.lovemeet.R;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Calendar;

public class HomeBigAvatarView extends ConstraintLayout {

    public WavyAvatarView avatarView;

    public TextView zodiacView;
    public TextView ageView;
    public TextView locationView;
    public TextView nameView;

    /**
     * Set true by startWave and false by stopWave or resetWave; it tracks only calls made through
     * this class, not the avatar's own animation state.
     */
    public boolean waving = false;

    public HomeBigAvatarView(Context context) {
        super(context);
        initViews();
    }

    public HomeBigAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeBigAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from every constructor. The layout is attached to this view (attachToRoot true), so the
     * lookups below search inside it, and every field is set before any setter can be called.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_home_avatar_view_layout, this, true);

        zodiacView = findViewById(R.id.zodiac_view);
        ageView = findViewById(R.id.age_view);
        locationView = findViewById(R.id.location_view);
        nameView = findViewById(R.id.name_view);
        avatarView = findViewById(R.id.bgIv);
    }

    public boolean isWaving() {
        return waving;
    }

    public void stopWave() {
        avatarView.stopWave();
        waving = false;
    }

    /**
     * Stops a running wave before resetting it, so the flag is false afterwards; when nothing is
     * waving, only the reset runs.
     */
    public void resetWave() {
        if (isWaving()) {
            avatarView.stopWave();
            waving = false;
        }
        avatarView.resetWave();
    }

    public void startWave() {
        avatarView.startWave();
        waving = true;
    }

    public void setAvatar(String url, int gender) {
        avatarView.setPortrait(url, gender);
    }

    @SuppressLint("SetTextI18n")
    public void setInfo(String nickName, String birthday, int gender) {
        if (!TextUtils.isEmpty(nickName)) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(nickName);
        } else {
            // INVISIBLE rather than GONE keeps the name's space, so the rest of the layout does
            // not shift when the nickname is empty or null.
            nameView.setVisibility(View.INVISIBLE);
        }

        // A null result marks a birthday that is missing or unreadable; both the age branch and
        // the zodiac branch below test it.
        Calendar calendar = BirthdayUtils.parseBirthday(birthday);
        if (calendar == null) {
            ageView.setText("18");
        } else {
            ageView.setText("" + BirthdayUtils.getAge(calendar));
        }
        // 没有生日时使用默认星座
        ZodiacResource zodiac;
        if (calendar == null) {
            // Fixed fallback so the zodiac row is never left empty when there is no usable
            // birthday.
            zodiac = new ZodiacResource(R.string.core_zodiac_libra, R.drawable.core_zodiac_libra);
        } else {
            zodiac = ZodiacResolver.getZodiacResource(calendar);
        }


        // The resolver's result is checked because it may be null; in that case the previous
        // zodiac text and icon stay in place.
        if (null != zodiac) {
            setZodiac(zodiac.iconRes, zodiac.textRes);
        }

        // Gender codes: 1 picks the female icon, 3 the transgender icon, and any other value,
        // including 0 or 2, keeps the male icon.
        int drawableId = R.drawable.core_gender_male;
        if (gender == 1) {
            drawableId = R.drawable.core_gender_female;
        } else if (gender == 3) {
            drawableId = R.drawable.core_gender_transgender;
        }
        Drawable drawable = getContext().getResources().getDrawable(drawableId);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ageView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setLocation(String location) {
        if (TextUtils.isEmpty(location)) {
            // An empty or null location shows the fixed placeholder text instead of a blank row.
            location = "未知";
        }
        locationView.setText(location);

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.home_small_card_location);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        locationView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setOnAvatarClickListener(OnClickListener onClickListener) {
        avatarView.setOnClickListener(onClickListener);
    }

    public void setWaveSvga(SVGAVideoEntity entity) {
        // A null entity is ignored, which leaves any previously set wave animation in place.
        if (null == entity) return;
        avatarView.setWavyAnimation(entity);
    }

    /**
     * 设置星座
     *
     * @param iconResId 星座图标
     * @param textResId 星座文字
     */
    public void setZodiac(int iconResId, int textResId) {
        zodiacView.setText(textResId);
        Drawable drawable = getContext().getResources().getDrawable(iconResId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        zodiacView.setCompoundDrawables(drawable, null, null, null);
    }

}
