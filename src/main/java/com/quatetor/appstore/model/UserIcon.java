/*
 * A Parcelable pair of an icon URL and an id. writeToParcel writes the string and then the int,
 * and the private Parcel constructor reads them back in that same order, so the two must stay
 * matched.
 */
package com.quatetor.appstore.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserIcon implements Parcelable{
	
	private static final long serialVersionUID = 1L;
	
	private String httpIconUrl;
	
	private int id;

	public String getIconUrl() {
		return httpIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.httpIconUrl = iconUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public UserIcon(){
		
	}
	
	public UserIcon(int id, String iconUrl){
		this.id = id;
		this.httpIconUrl = iconUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(httpIconUrl);
		dest.writeInt(id);
		
	}
	
	
	private UserIcon(Parcel source) {
		httpIconUrl = source.readString();
		id = source.readInt();
	}
	
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel; newArray only
	 * allocates an array of the requested size.
	 */
	public static final Creator<UserIcon> CREATOR = new Creator<UserIcon>() {

		@Override
		public UserIcon createFromParcel(Parcel source) {
			
			return new UserIcon(source);
		}

		@Override
		public UserIcon[] newArray(int size) {
			
			return new UserIcon[size];
		}
	};
	
}
