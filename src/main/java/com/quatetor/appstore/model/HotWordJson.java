/*
 * Holds a list of hot word strings that starts as an empty ArrayList rather than null, plus a
 * label with a fixed Chinese default.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotWordJson implements Serializable{

	private List<String> hotWordS=new ArrayList<String>();
	public List<String> getHotWordS() {
		return hotWordS;
	}
	public void setHotWordS(List<String> hotWordS) {
		this.hotWordS = hotWordS;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	private String name="热词";
}
