/*
 * Builds a text-input row by inflating view_item_input into itself: an EditText with an optional
 * left icon and an optional lock icon. Focus that lands on the row is handed to the EditText with
 * the cursor placed at the end. The row background switches between the focused and normal
 * drawables as the EditText gains or loses focus. Only the two-argument XML constructor reads the
 * ListItem styled attributes.
 */
package com.quatetor.appstore.wifihelp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;

/**
 * 自定义控件
 */
public class ListItemInput extends RelativeLayout {
	private Context context;
	private View view;
	private ImageView imgItem;
	private EditText txtItemRight;
	private ImageView imgLockItem;
	
	
	 /**
	  * Styled attributes are not read here, so text and visibility keep the layout's defaults.
	  */
	 public ListItemInput(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
		 this.context = context;
		 initView();
		
	 }

	 public ListItemInput(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 this.context = context;
		 initView();

		 // Attributes are read by index into the ListItem styleable array, so reordering its
		 // entries changes which value each index returns.
		 TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem);

		// 获取自定义属性和默认值
		 a.getString(0);

		 //设置水平位置
		 int minWidthId = a.getResourceId(3,R.dimen.m247);
		 System.out.println("dev----->minWidthId = " + minWidthId);
		 LayoutParams params = new LayoutParams(
				 LayoutParams.MATCH_PARENT,
				 LayoutParams.MATCH_PARENT);
		 
		 // Any width resource other than the m247 default switches the EditText to a fixed 360 by
		 // 40 pixel size, placed right of the left icon; the resource's own value is not used.
		 if(minWidthId != R.dimen.m247){
				 params.width = 360;
				 params.height = 40;
				 params.addRule(RelativeLayout.RIGHT_OF, R.id.iv_list_item);
				 txtItemRight.setLayoutParams(params);  
			 }
		 

		 String dec = a.getString(1);
		 txtItemRight.setText(dec);
		 
		 //是否显示右侧输入框
		 boolean flagRight = a.getBoolean(4,true);
		 // Index 4 defaults to true, so the field is shown unless the attribute says otherwise;
		 // indexes 5 and 6 default to hidden.
		 setVisibilityRight(flagRight);
		 
		 //是否显示左侧图片
		 boolean flagImg = a.getBoolean(5,false);
		 setVisibilityImg(flagImg);
		 
		 //是否显示密码锁图片
		 boolean flagImgLock = a.getBoolean(6,false);
		 //设置密码锁图片
		 int resId = a.getResourceId(2,R.drawable.img_nat_wifi_lock);
		 // Index 2 supplies the lock drawable and falls back to img_nat_wifi_lock.
		 imgLockItem.setImageResource(resId);
		 setVisibilityImgLock(flagImgLock);
		 
		 // The TypedArray is recycled only after its last read.
		 a.recycle();
	
	 }

	 public ListItemInput(Context context) {
		 // Passing null attributes leaves text and visibility at the layout's defaults.
		 super(context,null);
		 this.context = context;
		 initView();
	
	 }
	 public void setOnkeyDownIdYes(int id){
		 // Sets which view receives focus when navigation moves down from the EditText.
		 txtItemRight.setNextFocusDownId(id);
	 }
	 private void initView(){
		 view = LayoutInflater.from(context).inflate(R.layout.view_item_input, this);
		 imgItem			= (ImageView) view.findViewById(R.id.iv_list_item);
		 imgLockItem		= (ImageView) view.findViewById(R.id.iv_list_item_lock);
		 txtItemRight 		= (EditText) view.findViewById(R.id.tv_list_item_right);
	      
		 // The row itself takes focus and immediately forwards it to the EditText; setSelection at
		 // the text length puts the cursor after the existing text.
		 setFocusable(true);
		 setOnFocusChangeListener(new OnFocusChangeListener() {
			
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						txtItemRight.requestFocus();
						if(txtItemRight.getText()!=null){
						Log.v("AMT", " ET.LEGNTH "+txtItemRight.getText().length());
						txtItemRight.setSelection(txtItemRight.getText().length());
						}
					}
			
				}
			});
		 //监听txtItemRight EditText focus
		 txtItemRight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The background follows the EditText's focus, not the row's.
					ListItemInput.this.setBackgroundResource(R.drawable.bg_edt_focus);
				}else{
					ListItemInput.this.setBackgroundResource(R.drawable.bg_edt_nor);
				}
				
			}
		});
	 }
	 public void setVisibilityRight(boolean flag){
		 if (flag) {
			 txtItemRight.setVisibility(View.VISIBLE);
		 }else{
			 // Hidden parts use INVISIBLE, so they still take up layout space and the other
			 // children stay in place.
			 txtItemRight.setVisibility(View.INVISIBLE);
		 }
	 }
	 public void setVisibilityImg(boolean flag){
		 if (flag) {
			 imgItem.setVisibility(View.VISIBLE);
		 }else{
			 imgItem.setVisibility(View.INVISIBLE);
		 }
	 }
	 public void setVisibilityImgLock(boolean flag){
		 if (flag) {
			 imgLockItem.setVisibility(View.VISIBLE);
		 }else{
			 imgLockItem.setVisibility(View.INVISIBLE);
		 }
	 }

	 /**
	  * 设置text，以适应点击空间刷新数据 
	 * @param content
	 */
	public void setTextRight(String content){
		txtItemRight.setText(content);
	}
	public String getTextRight(){
		// Returns an empty string instead of failing if the EditText was not bound.
		return txtItemRight!=null?txtItemRight.getText().toString():"";
	}
	public EditText getEditText(){
		return txtItemRight;
	}
	public void setItemTextColor(int color){
		if(txtItemRight!=null){
			txtItemRight.setTextColor(color);;
		}
	}
	public void setItemHint(String hint){
		if(txtItemRight!=null){
			txtItemRight.setHint(hint);
		}
	}
	
}
