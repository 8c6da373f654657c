/*
 * A slide-to-verify bar drawn as a gray track, a blue fill that follows a white square slider, a
 * line of text, and an icon on the slider. onMeasure derives all geometry from the view size, and
 * onTouchEvent drags the slider only when the press began on it. On release, startAnimator either
 * slides it to the end, which turns the fill green, swaps text and icon and calls the
 * UnlockListener, or slides it back to zero. A self-reposting handler message shifts a gradient
 * matrix and redraws every 50 ms; it is stopped on press and detach, and restarted on a failed
 * release, attach, measure and reset.
 */
package com.zenbevia.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.zenbevia.gk.R;

public class LoadAwaySlideUnlockView extends View {

    /**
     * Only this message id is handled; any other falls through the switch.
     */
    private static final int MSG_REDRAW = 1;

    /**
     * 重绘频率
     */
    private static final int DRAW_INTERVAL = 50;

    /**
     * 每一步的距离
     */
    private static final int STEP_LENGTH = 10;

    /**
     * 当前控件宽度
     */
    private int width;
    /**
     * 当前控件高度
     */
    private int height;

    /**
     * Y of the last ACTION_DOWN; together with mStartX it decides whether the press landed on the
     * slider.
     */
    private float mStartY;
    /**
     * 大圆半径
     */
    private int mR;
    /**
     * 滑块的位置
     */
    private float mMoveX;
    /**
     * 边线和外圆的间距
     */
    private float margin;
    /**
     * x轴初始位置
     */
    private float mStartX;
    /**
     * 最后一次移动时的坐标，判断是否超过可滑动长度
     */
    private float mLastX;
    /**
     * 滑块总长
     */
    private int mSlidableLength;
    /**
     * 有效滑动距离
     */
    private int mEffectiveLength;
    /**
     * 有效滑动速度
     */
    private float mEffectiveVelocity = 1000;

    /**
     * drawText is called with this in onDraw without a null check, so setText must be called
     * before the first draw.
     */
    private String mText;
    private int mTextSize;
    private int mTextLeft;
    private Matrix mMatrix;
    /**
     * Gradient offset in pixels, increased by STEP_LENGTH on each redraw message.
     */
    private int mGradientIndex;

    private Paint mPaint;
    private Paint mSliPaint;
    private Paint mBgPaint;
    private Paint mBluePaint;

    private Rect mSliderRect;
    private LinearGradient mGradient;
    private LinearGradient bgGradient;
    private int[] mGradientColors;
    private int[] bgGradientColors;

    private VelocityTracker mVelocityTracker;
    private ValueAnimator mValueAnimator;
    private Interpolator mInterpolator;
    /**
     * Drawable resource id that is decoded on every onDraw; setImg supplies it and an unlock
     * replaces it with the check icon.
     */
    private int img;

    private float mDensity;
    /**
     * Cap in pixels per second passed to computeCurrentVelocity on release.
     */
    private int mMaxVelocity;

    private UnlockListener mUnlockListener;

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REDRAW:
                    // Builds the matrix and gradient here if a message runs before onMeasure has
                    // created them.
                    if (mMatrix==null) mMatrix=new Matrix();
                    mMatrix.setTranslate(mGradientIndex, 0);
                    if (mGradient==null) {
                        mGradientColors = new int[] {
                                Color.argb(0xFF, 0x78, 0x78, 0x78),
                                Color.argb(0xFF, 0x78, 0x78, 0x78),
                                Color.argb(0xFF, 0xFF, 0xFF, 0xFF)
                        };
                        mGradient = new LinearGradient(0, 0, width/2, 0,
                                mGradientColors,
                                new float[] { 0, .7f, 1 }, Shader.TileMode.MIRROR);
                    }
                    mGradient.setLocalMatrix(mMatrix);
                    LoadAwaySlideUnlockView.this.invalidate();
                    // The translation grows by 10 px every 50 ms, which is 200 px per second while
                    // the loop runs.
                    mGradientIndex+=STEP_LENGTH;
                    if (mGradientIndex >= Integer.MAX_VALUE) mGradientIndex=0;
                    // Reposting itself keeps the loop going until removeMessages drops the pending
                    // message.
                    mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
                    break;
            }
        }
    };
    public void setUnlockListener(UnlockListener unlockListener) {
        mUnlockListener = unlockListener;
    }



    /**
     * Every other constructor ends here. mSlidableLength and mTextLeft set here hold only until
     * onMeasure recomputes them from the real size. The four-argument View constructor requires
     * API 21.
     */
    public LoadAwaySlideUnlockView(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDensity = getResources().getDisplayMetrics().density;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
        mInterpolator = new AccelerateDecelerateInterpolator();
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        mSlidableLength = 200;
        // Paint.setTextSize takes pixels, so the text is 40 px at every screen density.
        mTextSize = 40;
        mTextLeft = 10;
        mMoveX = 0;
        mGradientIndex = 0;

        mSliPaint = new Paint();
        mSliPaint.setColor(Color.parseColor("#ffffff"));
        mSliPaint.setAntiAlias(true);
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#eeeeee"));
        mBgPaint.setAntiAlias(true);
        mBluePaint = new Paint();
        mBluePaint.setColor(Color.parseColor("#26b4ff"));
        mBluePaint.setAntiAlias(true);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    public LoadAwaySlideUnlockView(Context context) {
        this(context, null);
    }

    public LoadAwaySlideUnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadAwaySlideUnlockView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setImg(int img) {
        this.img=img;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are taken from the spec sizes whatever the mode, so wrap_content
        // receives the parent's full offer.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        mMatrix = new Matrix();
        mTextLeft = (int) (height * 1.5);
        // Example with width 600 and height 100: margin = 100/20 = 5 (integer division), mR = 90/2
        // - 5 = 40, and mTextLeft above is 150.
        margin = height / 20;
        mR = (int) (((height - margin * 2) / 2 - margin));
        // The mMoveX terms cancel, leaving width - (3*mR + 4*margin). With the numbers above this
        // is 600 - 140 = 460, so at full travel the slider's right edge, 460 + 135 = 595, meets
        // the track edge at width - margin.
        mSlidableLength = (int) (width - (mR * 3 + mMoveX + 3 * margin - mMoveX + margin));
        // A release counts as unlocked by distance once the drag exceeds this, 440 px in the
        // example.
        mEffectiveLength = mSlidableLength - 20;

        // A drag counts only if ACTION_DOWN landed in this rect, horizontally over the slider at
        // its start position.
        mSliderRect = new Rect(
                (int) margin,
                (int) margin,
                (int) (mR * 3 + margin * 3),
                (int)(height-margin));

        mGradientColors = new int[] {
                Color.argb(0xFF, 0x78, 0x78, 0x78),
                Color.argb(0xFF, 0x78, 0x78, 0x78),
                Color.argb(0xFF, 0xFF, 0xFF, 0xFF)
        };
        mGradient = new LinearGradient(0, 0, width/2, 0,
                mGradientColors,
                new float[] { 0, .7f, 1 }, Shader.TileMode.MIRROR);

        bgGradient = new LinearGradient(0, 0, 0, (float)(height/2.0),
                Color.argb((int)(80), 0x77, 0x77, 0x77),
                Color.argb((int)(200), 0x11, 0x11, 0x11),
                Shader.TileMode.CLAMP);

        // Removing first keeps a single pending message; each extra send would start another chain
        // and speed up the redraws.
        mHandler.removeMessages(MSG_REDRAW);
        mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop that onDetachedFromWindow stopped, with the same remove-then-send
        // rule.
        mHandler.removeMessages(MSG_REDRAW);
        mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the handler no longer posts redraws for a detached view.
        mHandler.removeMessages(MSG_REDRAW);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(new RectF(margin, margin,
                width-margin, height-margin
                ), mBgPaint);

        // The blue fill runs from the left margin to the slider's left edge at mMoveX + margin.
        canvas.drawRect(new RectF(margin, margin, mMoveX+margin, mR*2 + margin*3),
                mBluePaint);

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // top is negative and bottom positive, so subtracting their mean centers the glyphs; for
        // top -38, bottom 10 and height 100 the baseline is 50 + 19 - 5 = 64.
        int baseLineY = (int) (height/2 - top/2 - bottom/2);
        canvas.drawText(mText, mTextLeft, baseLineY, mPaint);

        // 滑块
        canvas.drawRect(new RectF(mMoveX + margin,
                        margin,
                        mMoveX + mR*3 + margin*3,
                        mR*2 + margin*3),
                mSliPaint);
        Bitmap bitmap= BitmapFactory.decodeResource(getContext().getResources(), img);
        // mMoveX cancels inside the parentheses, so x = mMoveX + (3*mR + 3*margin)/2 - 15. For mR
        // 40, margin 5 and mMoveX 0 that is 67.5 - 15 = 52.5, and y is 40 - 10 = 30.
        canvas.drawBitmap(bitmap, mMoveX + (mR*3 + mMoveX + 3*margin - mMoveX)/2 - 15, mR-margin*2,  mSliPaint);
    }

    /**
     * Cancels any running animation, puts the slider back at 0 and restarts the loop; the slider
     * is redrawn at 0 when the first message runs 200 ms later.
     */
    public void reset() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mMoveX = 0;
        mPaint.setAlpha(0xff);
        mHandler.removeMessages(MSG_REDRAW);
        mHandler.sendEmptyMessageDelayed(MSG_REDRAW, 200);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events other than ACTION_DOWN are ignored for dragging unless the press began inside
        // mSliderRect. ACTION_DOWN itself always records the start point and stops the loop.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            if (!mSliderRect.contains((int)mStartX, (int) mStartY)) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
                    // Restarts the loop that ACTION_DOWN stopped, because this gesture never
                    // reaches the release branch below.
                    mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
                }
            return super.onTouchEvent(event);
            }
        }
        // The tracker collects the press and each drag event so the release branch can read the
        // finger's velocity.
        acquireVelocityTrackerAndAddMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mStartX = event.getX(); // 按下时初始化距控件左边的距离
                mStartY = event.getY(); // 按下时初始化距控件顶部的距离
                mLastX = mStartX;
                mHandler.removeMessages(MSG_REDRAW);
                Log.e("SlideU", "按下");
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Log.e("SlideU", "移动");
                mLastX = event.getX();
                // Clamps the offset to 0..mSlidableLength. With start 50 and a limit of 460: x 300
                // gives 250, x 600 gives 460 with mLastX pinned to 510, and x 20 gives 0.
                if (mLastX > mStartX) {
                    if (mLastX - mStartX > mSlidableLength) { // 移动到右侧不能移动的边界时
                        mLastX = mStartX + mSlidableLength;
                        mMoveX = mSlidableLength;
                    } else {
                        mMoveX = (int) (mLastX - mStartX); // 随手指移动而移动
                    }
                } else {
                    mLastX = mStartX;
                    mMoveX = 0;
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                Log.e("SlideU", "超出或抬起");
                // A unit of 1000 gives pixels per second, capped at mMaxVelocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                float xV = mVelocityTracker.getXVelocity();
                Log.e("SlideU", "速度" + xV);

                // Unlocks when the drag passes mEffectiveLength or when half the velocity exceeds
                // 1000, that is, faster than 2000 px/s to the right; a 200 px drag released at
                // 2500 px/s unlocks.
                if (mLastX - mStartX > mEffectiveLength || xV/2 > mEffectiveVelocity) {
                    startAnimator(mLastX-mStartX, (float) mSlidableLength, xV, true);
                } else {
                    startAnimator(mLastX-mStartX, 0, xV, false);
                    // Only a failed release restarts the loop; after an unlock it stays stopped
                    // until reset, a new measure or an attach.
                    mHandler.sendEmptyMessageDelayed(MSG_REDRAW, DRAW_INTERVAL);
                }
                // Returned to the pool; acquireVelocityTrackerAndAddMovement obtains a new one on
                // a later event.
                releaseVelocityTracker();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Animates mMoveX from start to end. The duration is distance divided by velocity, with the
     * velocity raised to at least mEffectiveVelocity, so slow or leftward releases move at 1000
     * px/s.
     */
    private void startAnimator(float start, float end, float xV, final boolean unlock) {
        int time = 0;
        if (xV < mEffectiveVelocity) {
            xV = mEffectiveVelocity;
        }
        // Returning from 300 with xV 200 takes 300 * 1000 / 1000 = 300 ms; unlocking from 250 to
        // 460 at 3000 px/s takes 210 * 1000 / 3000 = 70 ms.
        time = (int) (Math.abs(end-start) * 1000 / xV);
        mValueAnimator = ValueAnimator.ofFloat(start, end);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame overwrites mMoveX, so during the animation the slider follows the
                // animator rather than the finger.
                mMoveX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mValueAnimator.setDuration(time);
        mValueAnimator.setInterpolator(mInterpolator);
        // Only an unlocking animation gets an end listener; sliding back to zero changes nothing
        // else.
        if (unlock) {
            mValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Log.e("SlideU", "解锁");
                    // At the end the fill turns green, the text turns white, the text and slider
                    // icon are replaced, and then the listener is called.
                    mBluePaint.setColor(Color.parseColor("#46B942"));
                    mPaint.setColor(Color.parseColor("#ffffff"));
                    mText="验证通过";
                    img=R.drawable.iv_gou;
                    invalidate();
                    if (mUnlockListener != null) {
                        mUnlockListener.onLoadAwayUnlock();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        mValueAnimator.start();
    }

    /**
     * Creates the tracker lazily on the first event after it was released.
     */
    private void acquireVelocityTrackerAndAddMovement(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Passed in through setUnlockListener; called at the end of each unlocking animation.
     */
    public interface UnlockListener {
        void onLoadAwayUnlock();
    }
}
