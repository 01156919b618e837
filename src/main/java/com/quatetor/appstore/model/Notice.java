/*
 * A serializable pair of two strings, adds and conten, exposed through matching accessors.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;

public class Notice implements Serializable {

	private String adds;
	private String conten;
	public String getAdds() {
		return adds;
	}
	public void setAdds(String adds) {
		this.adds = adds;
	}
	public String getConten() {
		return conten;
	}
	public void setConten(String conten) {
		this.conten = conten;
	}
	
}
