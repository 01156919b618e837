/*
 * Starts a smooth scroll on D-pad up and down when the selection nears the top or bottom of the
 * visible rows, while ListView still moves the selection itself. Layout records row heights,
 * setAdapter records the item count, and the key listener set on itself uses both to decide how
 * far to scroll. Per-row heights are collected only after setGetItemHeightDynamic(true); otherwise
 * fixed pixel amounts are used.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SmoothScrollListView extends ListView implements View.OnKeyListener {

	private List<Integer> itemHeightList = new ArrayList<Integer>();
	private int itemHeight;
	private int itemsCount;
	private ListAdapter adapter;
	private int scrollDuration = 800;
	public int visibleNum = 5;
	private OnScrollBottomListener onScrollBottomListener;
	private OnScrollTopListener onScrollTopListener;
	private boolean isGetItemHeightDynamic=false;
	private int scrollPadding=320;
	private int scrollPaddingUp=325;
	
	public SmoothScrollListView(Context context) {
		this(context, null);
	}

	public SmoothScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnKeyListener(this);
		this.setSmoothScrollbarEnabled(true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (adapter != null && getChildCount() > 0) {
			itemHeight = getChildAt(0).getHeight();
		}
		// In dynamic mode the list is rebuilt each layout with one height per visible child, in
		// child order.
		if(isGetItemHeightDynamic){
			itemHeightList=null;
			itemHeightList=new ArrayList<Integer>();
		    for(int i=0;i<this.getChildCount();i++){
		    	itemHeightList.add(getChildAt(i).getHeight());
		    }
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
		// The count is read only here, so later data changes are not seen until setAdapter is
		// called again.
		this.itemsCount = adapter != null ? adapter.getCount() : 0;
	}

	public void setScrollDuration(int scrollDutation) {
		this.scrollDuration = scrollDutation;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return false;
		}
		// Recomputed on each key press as last minus first visible position, e.g. rows 4 to 9 give
		// 5.
		visibleNum=this.getLastVisiblePosition()-this.getFirstVisiblePosition();
		int currentItemPosition = getSelectedItemPosition();
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (currentItemPosition == 0) {
				return false;
			}
			
			// Scrolls up only when the selection is within two rows of the first visible one, past
			// position 1, and the list is not at its top; returning false lets ListView move the
			// selection.
			if(currentItemPosition-this.getFirstVisiblePosition()<=2&&currentItemPosition>1&&this.getFirstVisiblePosition()>0){
				if(isGetItemHeightDynamic){
				  int heightIndex=0;
				  // Heights are looked up by position modulo visibleNum; rows 4 to 9 read entries
				  // 4, 0, 1, 2, 3.
				  for(int i=this.getFirstVisiblePosition();i<this.getLastVisiblePosition();i++){
					  heightIndex+=itemHeightList.get((i%visibleNum));
				  }
				  smoothScrollBy(-heightIndex+scrollPadding, scrollDuration);
				}else{
				 smoothScrollBy(-scrollPadding, scrollDuration); // please adjust the constant to fit your needs. If the item has a dynamic height, you might need to change this into a more dynamic style
				}
				return false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Returning true at the last item consumes the key, so the selection stays put.
			if (currentItemPosition == itemsCount - 1) {
				return true;
			}
			
			if(this.getLastVisiblePosition()-currentItemPosition<=2&&currentItemPosition<itemsCount-2&&this.getLastVisiblePosition()+2<itemsCount){
				if(isGetItemHeightDynamic){
				  int heightIndex=0;
				  for(int i=this.getFirstVisiblePosition();i<this.getLastVisiblePosition();i++){
					  heightIndex+=itemHeightList.get((i%visibleNum));
				  }
				  // When the last visible child exists, the sum is replaced by the bottom edge of
				  // the row just above it.
				  if(this.getChildAt(this.getLastVisiblePosition()-this.getFirstVisiblePosition())!=null){
				   int top=this.getChildAt(this.getLastVisiblePosition()-this.getFirstVisiblePosition()-1).getBottom();
				   int lastVisibleHeight=this.getChildAt(this.getLastVisiblePosition()-this.getFirstVisiblePosition()).getHeight();
				   heightIndex=top;
				  }
				  smoothScrollBy(heightIndex, scrollDuration);
				}else{
				 smoothScrollBy(scrollPadding, scrollDuration);
				}

				return false;
			}
		} 
		return false;
	}

	public interface OnScrollBottomListener {
		public void onScrollBottom();
	}

	public interface OnScrollTopListener {
		public void onScrollTop();
	}

	public void setGetItemHeightDynamic(boolean isGetItemHeightDynamic) {
		this.isGetItemHeightDynamic = isGetItemHeightDynamic;
	}

	public void setOnScrollBottomListener(
			OnScrollBottomListener onScrollBottomListener) {
		this.onScrollBottomListener = onScrollBottomListener;
	}

	public void setOnScrollTopListener(OnScrollTopListener onScrollTopListener) {
		this.onScrollTopListener = onScrollTopListener;
	}
	
}
