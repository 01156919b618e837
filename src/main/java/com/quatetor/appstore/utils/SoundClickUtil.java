/*
 * Plays a short click from R.raw.sound through a SoundPool, gated on isSound. With isSound false
 * the constructor creates no pool and startSound does nothing.
 */
package com.quatetor.appstore.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quatetor.appstore.R;

public class SoundClickUtil {
	private SoundPool sp;// 声音池
	private int music;// 加载音频文件的id
	private boolean isSound=false;
	public SoundClickUtil(Context context){
		if(isSound){
			// 第一个参数：同时播放数据流的最大个数
			// 第二个参数：声音类型
			// 第三个参数：声音的品质
			sp = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
			// 加载音频文件（上下文，音频资源，优先级）
			music = sp.load(context, R.raw.sound, 1);
		}
	}
	 public void  startSound(){
    	if(isSound){
	         // Full left and right volume, priority 0, loop 0 (play once), rate 1 (normal speed).
	         sp.play(music, 1,  
	                 1,  
	                 0,  
	                 0,  
	                 1);  
    	}
    }
}
