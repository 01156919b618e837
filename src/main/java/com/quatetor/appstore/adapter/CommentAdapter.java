/*
 * Shows user comments (TsetGrade entries) in rows from item_comment_list, each with a star rating,
 * an avatar, a formatted time, a user name and comment text rendered from HTML. getView reuses row
 * views through a ViewHolder tag. On every call it rewrites the rating, avatar, time, name and
 * comment, using a default avatar, an empty time, a default name string or empty text when the
 * entry's value is missing, so a reused row shows none of its previous content in those fields.
 * Avatars load through ImageLoader with display options built once in the constructor.
 */
package com.quatetor.appstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.TsetGrade;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.FormatCheckUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<TsetGrade> testList;
	private Context context;
	//构建对象
	private DisplayImageOptions options;
	public CommentAdapter(Context context, List<TsetGrade> testList) {
		this.testList = testList;
		this.context = context;
		// The default drawable shows while an avatar loads and when it fails. RGB_565 uses 2 bytes
		// per pixel instead of ARGB_8888's 4, and images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.bg_item_default)
				.showImageOnLoading(R.drawable.bg_item_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.build();
	}

	@Override
	public int getCount() {
		return testList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always 0, so callers read comments from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_comment_list, parent,false);	
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.grade=(RatingBar) convertView.findViewById(R.id.grade);
			holder.head=(ImageView) convertView.findViewById(R.id.head);
			holder.user_name=(TextView) convertView.findViewById(R.id.user_name);
			holder.user_id=(TextView) convertView.findViewById(R.id.user_id);
			holder.specific_comment=(TextView) convertView.findViewById(R.id.specific_comment);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	

		// The stored grade is halved for the bar, e.g. a grade of 7 shows as 3.5 stars.
		double b=testList.get(position).getGrade()/2.0;
		holder.grade.setRating((float) (b));
		// An empty head URL sets the default avatar directly instead of leaving the reused row's
		// old image.
		if (!TextUtils.isEmpty(testList.get(position).getHead())) {
			ImageLoader.getInstance().displayImage(testList.get(position).getHead(), holder.head, options);
		} else {
		  holder.head.setImageResource(R.drawable.img_default_userhead);
		}

		String usrName = testList.get(position).getUser_name();   //网络中的用户名

		String createTime = testList.get(position).getTime();

		// The time is formatted only when it has more than 3 characters; shorter or empty values
		// blank the field.
		if(!TextUtils.isEmpty(createTime) && createTime.length() > 3) {
			holder.time.setText(CommonUtil.format(createTime));
			L.d("createTime-------->" + createTime);
		} else {
			holder.time.setText("");
		}
		if(!TextUtils.isEmpty(usrName)){

			// Names that pass the phone-number format check go through parasePhoneNOStarCenter
			// before display.
			if( FormatCheckUtil.checkTelNoFormat(usrName)){
				usrName = FormatCheckUtil.parasePhoneNOStarCenter(usrName) ;
			}

			holder.user_name.setText(usrName);
		}else{
			// An empty name falls back to a string resource.
			holder.user_name.setText( context.getResources().getString(R.string.ac_comment_item_user_default));
		}

		String content = testList.get(position).getSpecific_comment();

		if(!TextUtils.isEmpty(content)){
		  // The comment is parsed as HTML so its markup renders as styled text, and an empty
		  // comment blanks the field.
		  holder.specific_comment.setText(Html.fromHtml(content));
		}else
			holder.specific_comment.setText((""));
		return convertView;
	}
    static  class ViewHolder{
		TextView time;
    	RatingBar grade;
    	ImageView head;
    	TextView user_name;
    	TextView user_id;
    	TextView specific_comment;
    	
    }
	
}
