/*
 * Holds the data for one ListItemRadio row: two left texts, a right text, a checked flag, an id
 * and two drawable resource ids. ListItemRadio.setData reads only the left texts and the two
 * images; the id, checked flag and right text are not read there.
 */
package com.quatetor.appstore.wifihelp;

public class ItemRadioModel {
	
	private int id;
	private String sleft1;
	private String sleft2;
	private String sright1;
	private boolean ischecked;//radiobutton 是否选中
	/**
	 * Drawable resource ids; setData shows each image only when its id is above 0, so 0 means no
	 * image.
	 */
	private int imgNext;
	private int imgLock;
	
	public ItemRadioModel(){
		
	}

	public ItemRadioModel(int id,
			boolean ischecked, String sleft1,
			String sleft2, String sright1,
			int imgNext, 
			int imgLock) {
		this.id = id;
		this.ischecked = ischecked;
		this.sleft1 = sleft1;
		this.sleft2 = sleft2;
		this.sright1 = sright1;
		this.imgNext = imgNext;
		this.imgLock = imgLock;
	}
	
	@Override
	public String toString() {
		// Debug text that ListItemRadio.setData writes to the log.
		return "ItemRadioModel [id=" + id + ", ischecked="
				+ ischecked + ", sleft1=" + sleft1 + ", sleft2=" + sleft2
				+ ", sright1=" + sright1 + ", imgNext=" + imgNext
				+ ", imgLock=" + imgLock + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSleft1() {
		return sleft1;
	}

	public void setSleft1(String sleft1) {
		this.sleft1 = sleft1;
	}

	public String getSleft2() {
		return sleft2;
	}

	public void setSleft2(String sleft2) {
		this.sleft2 = sleft2;
	}

	public String getSright1() {
		return sright1;
	}

	public void setSright1(String sright1) {
		this.sright1 = sright1;
	}

	public int getImgNext() {
		return imgNext;
	}

	public void setImgNext(int imgNext) {
		this.imgNext = imgNext;
	}

	public int getImgLock() {
		return imgLock;
	}

	public void setImgLock(int imgLock) {
		this.imgLock = imgLock;
	}

	public boolean isIschecked() {
		return ischecked;
	}

	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
	
	
}
