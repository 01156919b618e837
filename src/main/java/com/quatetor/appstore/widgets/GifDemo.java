/*
 * Draws a white 5-pixel stroked arc inset 10 pixels from the view's edges and animates it from a
 * background thread started on each attach. Every 10 ms the thread moves startAngle 4 degrees and
 * grows sweepAngle until the start reaches 90, then shrinks it. Example: after 45 ticks the start
 * is 90 and the sweep 184; after 45 more they are 270 and 4, and both reset. Detaching clears
 * isCircle, which ends the loop.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**连续的播放一个圆环，而且加个动画*/
public class GifDemo extends View {
    private String tag="gifDemo";//日志输出标记
    private boolean isTag=false; //标签开关
	private int width;
	private int height;
	/**
	 * -90 is the top of the oval, since drawArc measures 0 at three o'clock and positive angles
	 * run clockwise.
	 */
	private float startAngle=-90.0f;  //中心点x轴到开始的角度的角度
	private float sweepAngle=4.0f;    //需要追踪的角度 从startAngle开始以扫描路径到达sweepAngle
	private Paint paint=new Paint();
	private RectF oval=new RectF();
	/**
	 * These are volatile because the UI thread writes them and the refresh thread reads them.
	 */
	private volatile RefreshRunnable refreshRunnable;
	private boolean isComplete=false;
	private volatile boolean isCircle=false;
	public GifDemo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public GifDemo(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	public GifDemo(Context context) {
		super(context);
	}
	/**绘制*/
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isTag){
		Log.i(tag, "onDraw方法执行了");}
		oval.set(10, 10, width-10, height-10);
		paint.setStrokeWidth(5);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);  			 //消除锯齿
		paint.setStyle(Paint.Style.STROKE);   //绘制空心笔刷
		canvas.drawArc(oval, startAngle, sweepAngle, false, paint); //绘制弧形
	}
	/**组件初次被加到窗体上时调用*/
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(isTag){
			Log.i(tag, "onAttachedToWindow方法执行了");}
		refreshRunnable=new RefreshRunnable();
		isCircle=true;
		new Thread(refreshRunnable).start(); //实现连续性
	}
	/**当组件从窗体上移除时调用*/
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isCircle=false;
	}
	/**组件的大小发生改变时调用*/
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width=w;
		height=h;
		if(isTag){
		Log.i(tag, "宽是  "+width+"   高是  "+height);}
	}
	/**定时追踪一个扇形的方法*/
	private class RefreshRunnable implements Runnable{
		@Override
		public void run() {
			synchronized (GifDemo.this) {
				// On re-attach a newer runnable replaces refreshRunnable, and an older thread
				// exits at its next check.
				while(isCircle && refreshRunnable==this){
				startAngle+=4;
				if(isComplete==false){
					sweepAngle+=4;
				}
				else{
					sweepAngle-=4;
				}
				// Steps of 4 from -90 land exactly on 90 and 270 in float arithmetic, so these
				// equality tests are reached.
				if(startAngle==90.0f){
					isComplete=true;
				}
				if(startAngle==270.0f){
					startAngle=-90.0f;
					sweepAngle=4;
					isComplete=false;
				}
				if(isTag){
				Log.i(tag, "起始角度"+startAngle+"   旋转角度"+sweepAngle);}
				//子线程更新ui
				postInvalidate();
				try {
					Thread.sleep(10);   //休眠10毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			}
		}		
	}
}
