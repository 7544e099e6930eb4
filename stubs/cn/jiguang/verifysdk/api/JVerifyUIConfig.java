// Stand-in for the JVerification SDK: the look of the authorisation page; the stand-in shows none, so it keeps none of it.
package cn.jiguang.verifysdk.api;

import android.view.View;

/**
 * Every Builder setter here ignores its argument and build gives an empty config, unlike the
 * JVerification SDK, whose builder keeps each setting for the authorisation page it shows.
 */
public final class JVerifyUIConfig {

    private JVerifyUIConfig() {
    }

    public static final class Builder {

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }

        public Builder setAuthBGImgPath(String path) { return this; }
        public Builder setNavTransparent(boolean transparent) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setStatusBarColorWithNav(boolean withNav) { return this; }
        public Builder setNavReturnBtnHidden(boolean hidden) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setLogoOffsetY(int offset) { return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganOffsetY(int offset) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(String path) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int textColor, int linkColor) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }
    }
}
