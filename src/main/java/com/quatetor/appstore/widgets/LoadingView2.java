/*
 * Draws a loading indicator on a transparent SurfaceView placed above the window: a red ring of
 * radius 60 px centred in the view, with a small filled dot circling it. When the surface is
 * created, the view records the centre and starts a DrawThread, which also starts an animator that
 * sweeps an angle from 0 to 360 degrees every 3 seconds. The thread redraws from that angle,
 * sleeping 10 ms between frames. When the surface is destroyed, the thread is stopped, joined and
 * the field cleared, so the next surfaceCreated builds a fresh thread, since a Thread object can
 * start only once.
 */
package com.quatetor.appstore.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.LinearInterpolator;

public class LoadingView2 extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = LoadingView2.class.getSimpleName();
    private Context context;
    private SurfaceHolder mHolder;
    private DrawThread drawThread;
    private int bigCircleX;
    private int bigCircleY;
    private int bigCircleRadius;
    private Paint paintBig;
    private Paint painSmall;

    public LoadingView2(Context context) {
        super(context);
        init(context);
    }

    public LoadingView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context c) {
        setBackgroundColor(Color.TRANSPARENT);
        this.context = c;
        // 绘制的圆环的半径
        bigCircleRadius = 60;
        // SurfaceView放置在顶层
        setZOrderOnTop(true);
        // 背景透明
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        initDraw(null);
    }

    /**
     * Builds both paints and registers this view for surface callbacks on the given holder, or on
     * getHolder() when init passes null; surfaceCreated calls it again with the live holder.
     */
    private void initDraw(SurfaceHolder holder) {
        mHolder = holder;

        if (mHolder == null) {
            mHolder = getHolder();
        }

        mHolder.addCallback(this);
        paintBig = new Paint();
        paintBig.setStyle(Paint.Style.STROKE);// 画笔属性是空心圆
        paintBig.setAntiAlias(true);// 设置画笔为抗锯齿
        paintBig.setColor(Color.RED);// 设置画笔颜色
        painSmall = new Paint();
        painSmall.setStyle(Paint.Style.FILL);// 画笔属性是实心圆
        painSmall.setAntiAlias(true);// 设置画笔为抗锯齿
        painSmall.setColor(Color.RED);// 设置画笔颜色
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, TAG+"surfaceChanged************************************");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initDraw(holder);
        Log.d(TAG, TAG+"surfaceCreated************************************");
        if (drawThread == null) {
            drawThread = new DrawThread();
        }
        // The centre is taken once, here, from the view size; surfaceChanged only logs, so a later
        // size change does not move the ring.
        bigCircleX = getWidth() / 2;
        bigCircleY = getHeight() / 2;
        drawThread.startThread();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, TAG+"surfaceDestroyed************************************");
        if (drawThread != null) {
            drawThread.stopThread();
            drawThread = null;
        }
    }

    private class DrawThread extends Thread {
        // 线程的标志位
        public volatile boolean isRunning = false;

        private float degree = 0;

        private ObjectAnimator animator;

        public DrawThread() {
            isRunning = true;
        }

        public void startThread() {
            drawThread.isRunning = true;
            startPropertyAnim();
            try {
                start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the loop flag and cancels the animator, then join blocks the caller until run
         * returns, so no canvas is locked after surfaceDestroyed returns.
         */
        public void stopThread() {
            isRunning = false;
            if (animator != null) {
                animator.cancel();
            }
            boolean workIsNotFinish = true;
            while (workIsNotFinish) {
                try {
                    join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                workIsNotFinish = false;
            }
        }

        @SuppressWarnings("deprecation")
        private void startPropertyAnim() {
            animator = ObjectAnimator.ofFloat("", "rotation", 0f, 360f);
            // 360 degrees in 3000 ms is 0.12 degrees per ms, about 1.2 degrees per 10 ms frame;
            // the linear interpolator keeps that rate even.
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Written by the animator's update callback and read by the draw thread in
                    // drawLoading.
                    degree = (Float) animation.getAnimatedValue();
                }
            });
            animator.start();
        }

        @Override
        public void run() {
            while (isRunning) {
                Canvas canvas = null;
                try {
                    // lockCanvas can return null when the surface is not ready; that frame is
                    // skipped, but the loop still sleeps and tries again.
                    canvas = mHolder.lockCanvas();
                    if (null != canvas) {
                        Paint paint = new Paint();
                        // CLEAR wipes every pixel to transparent, so the previous frame's dot
                        // leaves no trail on the transparent surface.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawPaint(paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        drawLoading(canvas);
                    }
                } catch (Exception e) {
                    Log.e(TAG, TAG +" exception by drawLoading(canvas) "+e);
                    e.printStackTrace();
                } finally {
                    try {
                        if (mHolder != null && canvas != null) {
                            // Posting in finally releases a locked canvas even when drawLoading
                            // throws; a canvas left unposted keeps the surface locked.
                            mHolder.unlockCanvasAndPost(canvas);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, TAG +" exception by  mHolder.unlockCanvasAndPost(canvas) "+e);
                        e.printStackTrace();
                    }
                }

                try {
                    sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void drawLoading(Canvas canvas) {
            canvas.drawCircle(bigCircleX, bigCircleY, bigCircleRadius, paintBig);

            // Converts the angle to a point on the ring: at 0 degrees the dot is right of the
            // centre; at 90 degrees cos is 0 and sin is 1, giving (centreX, centreY + 60), the
            // bottom, because screen y grows downward, so the dot moves clockwise.
            float smallX = (float) (bigCircleX + bigCircleRadius * Math.cos(degree * Math.PI / 180));
            float smallY = (float) (bigCircleY + bigCircleRadius * Math.sin(degree * Math.PI / 180));
            canvas.drawCircle(smallX, smallY, 10, painSmall);
        }

    }

}
