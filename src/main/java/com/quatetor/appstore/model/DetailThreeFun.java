/*
 * A serializable holder for a collect flag, an integer score and a list of recommended
 * applications; the list getter returns the stored reference and the setter keeps the caller's
 * list as given.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

public class DetailThreeFun implements Serializable {
	
	private int isCollect;
	private int score;
	private List<AmtApplication> recommendApp;
	
	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<AmtApplication> getRecommendApp() {
		return recommendApp;
	}

	public void setRecommendApp(List<AmtApplication> recommendApp) {
		this.recommendApp = recommendApp;
	}

}
