/*
 * TextureView for video output that sizes itself from the video's width, height and rotation. In
 * fill mode (widthBase true), it grows past an exact spec to keep the aspect ratio and uses a
 * translate transform to keep the picture centred. In fit mode, it shrinks one side instead. It
 * wraps its SurfaceTexture in a Surface created on first request and cached until run() releases
 * it. Each setter posts a layout request so the new size is measured on the UI thread.
 */
package com.galleza.lovemeet.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import j.g.b.callback.Marker;

public class TextureRenderView extends TextureView implements Marker {
    public int videoWidth;
    public int videoHeight;
    /**
     * -1 means no rotation has been set; only 90 and 270 change how the view is measured.
     */
    public int videoRotation = -1;
    public Surface surface = null;

    /**
     * widthBase表示当设置了宽高或widthWrap/heightWrap时按哪种方式计算
     * true: 表示当视频的宽高比大于屏幕宽高比时按高度计算，所计算出来的宽高是大于等于所指定的宽度，必定有一边完美匹配
     * false: 表示当视频的宽高比大于屏幕宽高比时按宽度计算，所计算出来的宽高是小于等于所指定的宽度，必定有一边完美匹配
     */
    public boolean widthBase = true;

    public TextureRenderView(Context context) {
        super(context);
        setupView(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public final void setupView(Context context) {
        // Non-opaque, so transparent pixels in the content let whatever lies behind the view show
        // through.
        setOpaque(false);
    }

    /**
     * Returns null until the SurfaceTexture exists. After that, the same Surface is returned until
     * run() releases it, and the next call wraps the texture again.
     */
    public Surface getSurface() {
        if (getSurfaceTexture() == null) {
            return null;
        }
        if (null == surface) {
            surface = new Surface(getSurfaceTexture());
        }
        return surface;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view itself is rotated by setVideoRotation, so at 90 or 270 degrees the parent's
        // width limit applies to the video's height and the two specs are swapped.
        if (videoRotation == 90 || videoRotation == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }
        // getDefaultSize yields the spec size for EXACTLY or AT_MOST and the video size for
        // UNSPECIFIED; these values serve as the view box for centring.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        int measuredWidth = width;
        int measuredHeight = height;
        if (videoWidth > 0 && videoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                measuredWidth = widthSize;
                measuredHeight = heightSize;
                // Example with a 1080x1920 spec and a 1920x1080 video: 1920*1920 exceeds
                // 1080*1080. Fill mode therefore widens to 1920*1920/1080 = 3413 (integer
                // division), while fit mode below lowers the height to 1080*1080/1920 = 607.
                if (widthBase) {
                    //根据宽度支持全屏
                    if (videoWidth * heightSize < widthSize * videoHeight) {
                        measuredHeight = videoHeight * widthSize / videoWidth;
                        //高宽比大于了屏风显示，保证屏幕尽可能都填充视频
                    } else if (videoWidth * heightSize > widthSize * videoHeight) {
                        measuredWidth = videoWidth * heightSize / videoHeight;
                    }
                } else {
                    if (videoWidth * heightSize < widthSize * videoHeight) {
                        measuredWidth = videoWidth * heightSize / videoHeight;
                    } else if (videoWidth * heightSize > widthSize * videoHeight) {
                        measuredHeight = videoHeight * widthSize / videoWidth;
                    }
                }
            } else if (widthMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                measuredWidth = widthSize;
                // The height follows the aspect ratio, but an AT_MOST bound below caps it, and
                // then the ratio is no longer kept.
                measuredHeight = videoHeight * widthSize / videoWidth;
                if (heightMode == MeasureSpec.AT_MOST && measuredHeight > heightSize) {
                    // couldn't match aspect ratio within the constraints
                    measuredHeight = heightSize;
                }
            } else if (heightMode == MeasureSpec.EXACTLY) {
                measuredHeight = heightSize;
                measuredWidth = videoWidth * heightSize / videoHeight;
                if (widthMode == MeasureSpec.AT_MOST && measuredWidth > widthSize) {
                    // couldn't match aspect ratio within the constraints
                    measuredWidth = widthSize;
                }
            } else {
                // With neither side exact, the native video size is the starting point, scaled
                // down first to the height bound and then to the width bound. Example: a 1920x1080
                // video in AT_MOST 1080x1920 passes the height check, then becomes 1080 wide and
                // 1080*1080/1920 = 607 high.
                measuredWidth = videoWidth;
                measuredHeight = videoHeight;
                if (heightMode == MeasureSpec.AT_MOST && measuredHeight > heightSize) {
                    measuredWidth = videoWidth * heightSize / measuredHeight;
                    measuredHeight = heightSize;
                }
                if (widthMode == MeasureSpec.AT_MOST && measuredWidth > widthSize) {
                    measuredHeight = videoHeight * widthSize / videoWidth;
                    measuredWidth = widthSize;
                }
            }

            // Centring applies only in fill mode, where a measured side can exceed the spec; fit
            // mode leaves the transform as it is.
            if (widthBase) {
                // The ratio comes from the spec size, not the video. A portrait view is shifted
                // back by half the overflow, e.g. (3413-1080)/2 = 1166.5 px in x; a landscape view
                // is shifted back by half its overflow in the same way.
                float videoRatio = width * 1.0f / height;
                if (videoRatio < 1.0f) { //竖屏视频
                    centerTransform(width, height, measuredWidth, measuredHeight);
                } else { // 横屏视频
                    centerTransform(width, height, measuredWidth, measuredHeight);
                }
            }

        }
        // While the video size is still 0, the view takes the getDefaultSize values and no
        // transform is applied.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setVideoRotation(int degree) {
        videoRotation = degree;
        setRotation(videoRotation);
        // Posted so layout is requested on the UI thread after the current call, whichever thread
        // sets the rotation.
        post(this::requestLayout);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        post(this::requestLayout);
    }

    /**
     * 设置从宽度还是从高度方向进行尺寸计算
     */
    public void setWidthBase(boolean widthBase) {
        this.widthBase = widthBase;
        post(this::requestLayout);
    }

    /**
     * setTranslate replaces the matrix contents, so the result is a pure shift by half the
     * overflow on each axis. Example: a 1080x2400 video in an exact 1080x1920 spec measures
     * 1080x2400 and is moved up by (2400-1920)/2 = 240 px.
     */
    public void centerTransform(int viewWidth, int viewHeight, int realWidth, int realHeight) {
        Matrix matrix = new Matrix();
        getTransform(matrix);
        matrix.setTranslate(-((realWidth - viewWidth) / 2f), -((realHeight - viewHeight) / 2f));
        setTransform(matrix);
    }

    /**
     * Releases the cached Surface and clears the field, so a later getSurface wraps the current
     * texture anew; the null check makes a second call do nothing.
     */
    public void run() {
        if (null != surface) {
            surface.release();
            surface = null;
        }
    }
}
