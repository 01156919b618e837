/*
 * Callback interfaces for a PostWallView: item click, long click and focus change each receive the
 * wall, the item view and a position. PosteDateListener carries page changes and edge key events,
 * and ItemViewListener supplies PostItemView cells.
 */
package com.quatetor.appstore.view.post;

import android.view.View;

public class Listener {

	public interface ItemOnClickListener{
		public void itemOnClick(PostWallView parentWall,View itemView,int pos);
	}
	
	public interface ItemOnLongClickListener{
		public boolean itemOnLongClick(PostWallView parentWall,View clickedView,int postPos);
		
	}
	public interface ItemOnFocuesChangeListener{
		public void onItemFocuesChange(PostWallView parentWall,View itemView,boolean hasFocus,int pos);
	}
	public interface PosteDateListener{

		public void onPageChange(Boolean isnextPage,int pageNum,int index);

		public void onNextPageDataRequest(int index);

		public void lastPageOnKeyDpadDown();

		public void firstPageOnKeyDpadup();
		
	}
	public interface ItemViewListener{
		public PostItemView getItemView();
	}
}
