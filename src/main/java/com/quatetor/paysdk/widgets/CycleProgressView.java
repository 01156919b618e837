package com.quatetor.paysdk.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 圆环进度条样式的自定义view.
 * 后台线程不断增加起始角度, 同时先增大后减小扫过的角度, 转完一周后重新设置起始角度和扫过角度, 形成环绕转动的效果.
 */

public class CycleProgressView extends View {

    private String tag = "gifDemo";
    private boolean isTag = false;//LOG日志开关
    private float startAngle = -90;//圆弧的起始角度, -90即正上方
    private float sweepAngle = 4;//同时指定了进度条初始时候的样子.
    private Paint paint = new Paint();
    private RectF oval = new RectF();
    private boolean isComplete = false;//起始角度到达90度后, 扫过的角度开始减小
    private volatile boolean isCircle = false;//不断刷新的标志位
    private int width;
    private int height;
    private RefreshRunnable refreshRunnable;


    public CycleProgressView(Context context) {
        super(context);
    }

    public CycleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CycleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {//按当前的起始角度和扫过角度绘制圆弧
        super.onDraw(canvas);
        if (isTag) Log.i(tag, "onDraw方法执行了");

        // The 10 px inset on every side keeps the 5 px stroke inside the view. Width and height
        // come from onSizeChanged.
        oval.set(10, 10, width - 10, height - 10);
        paint.setStrokeWidth(5);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);

    }

    /**
     * 这几个方法和这个属性是用来支持开启一个线程执行job.
     */
    @Override
    protected void onAttachedToWindow() {//视图附加到窗口时调用此方法
        super.onAttachedToWindow();
        if (isTag) Log.i(tag, "onAttachedToWindow方法执行了");
        //开启一个线程执行job
        refreshRunnable = new RefreshRunnable();
        isCircle = true;
        new Thread(refreshRunnable).start();
    }

    @Override
    protected void onDetachedFromWindow() {//视图从窗口移除时调用此方法, 停止刷新
        super.onDetachedFromWindow();
        isCircle = false;
    }

    private class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            // The lock is held for the whole loop, sleep included, so a thread started by a later
            // attach waits until an earlier one has left the loop; only one thread changes the
            // angles at a time.
            synchronized (CycleProgressView.this) {//锁住当前view对象, 同一时间只有一个刷新线程在修改角度
                while (isCircle) {
                    // Both angles move in steps of 4 from -90, so they stay exact in float and the
                    // == checks below match: start reaches 90 after 45 ticks with sweep 184, then
                    // 270 after 45 more with sweep back at 4.
                    startAngle = startAngle + 4;
                    if (!isComplete) {
                        sweepAngle = sweepAngle + 4;
                    } else {
                        sweepAngle = sweepAngle - 4;
                    }
                    // If the step or starting angle no longer divides evenly into these values,
                    // neither check ever matches and the angles grow without bound.
                    if (startAngle == 90) isComplete = true;
                    if (startAngle == 270) {//说明环形进度条已经走完了一周. 重新开始.
                        startAngle = -90;
                        sweepAngle = 4;
                        isComplete = false;
                    }
                    if (isTag)
                        Log.i(tag, "起始角度" + startAngle + "   旋转角度" + sweepAngle);
                    // This runs off the UI thread, so it must use postInvalidate rather than
                    // invalidate.
                    postInvalidate();
                    try {
                        // Only clearing isCircle ends the loop; an interrupt is printed and the
                        // loop goes on. One full turn is 90 ticks, about 900 ms plus drawing time.
                        Thread.sleep(10);//每10毫秒刷新一次
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * 这个方法是用来获取当前控件的宽高尺寸信息
     *
     * @param w    新的宽
     * @param h    新的高
     * @param oldw 之前的宽
     * @param oldh 之前的高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        if (isTag) Log.i(tag, "宽是  " + width + "   高是  " + height);
    }
}
