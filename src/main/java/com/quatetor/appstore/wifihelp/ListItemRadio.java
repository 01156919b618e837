/*
 * Builds a list row by inflating view_list_radio into itself: two left labels, a "next" image and
 * a lock image. The XML constructor sets the labels, visibility flags and lock drawable from the
 * ListItemRadio styled attributes. setData later overwrites labels and images from an
 * ItemRadioModel. Flags from XML hide views with GONE, whereas setData hides missing images with
 * INVISIBLE, which keeps their space.
 */
package com.quatetor.appstore.wifihelp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.utils.LogUtil;

import java.io.UnsupportedEncodingException;

public class ListItemRadio extends RelativeLayout {
	private Context context;
	private View view;
	private TextView txtItemLeft1;
	private TextView txtItemLeft2;
	private ImageView imgNext;
	private ImageView imgLockItem;
	
	
	 public ListItemRadio(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
		 this.context = context;
		 initView();
		
	 }

	 public ListItemRadio(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 this.context = context;
		 initView();

		 // Attributes are read by index into the ListItemRadio styleable: 0 and 1 are the labels,
		 // 4 the lock drawable and 5 to 10 the visibility flags, each with the default passed
		 // beside it.
		 TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemRadio);

		// 获取自定义属性和默认值
		 String txt_left1 = a.getString(0);
		 txtItemLeft1.setText(txt_left1);
		 String txt_left2 = a.getString(1);
		 txtItemLeft2.setText(txt_left2);
		 
		 //文字左侧1，默认显示
		 boolean visable_left1 = a.getBoolean(6, true);
		 //文字左侧2，隐藏
		 boolean visable_left2 = a.getBoolean(7, false);
		 //radio按钮
		 boolean visable_radio = a.getBoolean(5, true);
		 //是否显示密码锁图片
		 boolean visable_lock = a.getBoolean(10,false);
		 //是否显示next_fp图片
		 boolean visable_next = a.getBoolean(9,true);
		 //文字右侧显示
		 boolean visable_right = a.getBoolean(8,true);
		 

		 setItemsVisible(visable_radio,visable_left1, visable_left2,visable_right,visable_lock, visable_next);
		 
		 //设置密码锁图片
		 int img_lock = a.getResourceId(4,R.drawable.img_nat_wifi_lock);
		 imgLockItem.setImageResource(img_lock);
		 
		 // Recycled only after the last attribute read.
		 a.recycle();
	
	 }

	 public ListItemRadio(Context context) {
		 super(context);
		 this.context = context;
		 initView();
	
	 }

	 private void initView(){
		 view = LayoutInflater.from(context).inflate(R.layout.view_list_radio, this, true);
		 imgNext			= (ImageView) view.findViewById(R.id.iv_itemradio_next);
		 imgLockItem		= (ImageView) view.findViewById(R.id.iv_itemradio_lock);
		 txtItemLeft1 		= (TextView) view.findViewById(R.id.tv_itemradio_left1);
		 txtItemLeft2 		= (TextView) view.findViewById(R.id.tv_itemradio_left2);
	 }
	 
	 public void setItemsVisible(boolean visable_radio, boolean visable_left1, boolean visable_left2, boolean visable_right, boolean visable_lock, boolean visable_next){
		 // GONE removes a view from layout, so the remaining children close up around it.
		 txtItemLeft1.setVisibility(visable_left1?View.VISIBLE:View.GONE);
		 txtItemLeft2.setVisibility(visable_left2?View.VISIBLE:View.GONE);
		 imgLockItem.setVisibility(visable_lock?View.VISIBLE:View.GONE);
		 imgNext.setVisibility(visable_next?View.VISIBLE:View.GONE);
		
	 }

	public void setData(ItemRadioModel data) {
		// A null model leaves the row unchanged; a null label keeps whatever text the row already
		// shows.
		if(data!=null){
			LogUtil.d("setData==="+data.toString());
			
			/** info **/
			String ss="";
			if(data.getSleft1()!=null){
				try {
					// Re-decodes the label bytes as UTF-8; if that throws, the label is set to the
					// empty string.
					ss=new String(data.getSleft1().getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				txtItemLeft1.setText(ss);
			}
			if(data.getSleft2()!=null){
				txtItemLeft2.setText(data.getSleft2());
			}
			/** pic **/
			
			if(data.getImgNext()>0){
				// Image resource ids above 0 are shown; 0 or less hides the image but keeps its
				// space.
				imgNext.setVisibility(View.VISIBLE);
				imgNext.setImageResource(data.getImgNext());
			}else{
				imgNext.setVisibility(View.INVISIBLE);
			}
			if(data.getImgLock()>0){
				imgLockItem.setVisibility(View.VISIBLE);
				imgLockItem.setImageResource(data.getImgLock());
			}else{
				imgLockItem.setVisibility(View.INVISIBLE);
			}
		}
		
	}

}
