/*
 * A serializable description of one recommendation page, holding its name, serial number, image
 * URL, description, page number, update date, id and recommendation slots. Every field is a plain
 * accessor pair with no checks.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

public class RecommendPage implements Serializable{	
	
			private String name;
			private int serialSumber;
			private String httpImageUrl;
			private String pageDesc;
			
			/**
			 * The field is spelled pageNO, but its accessors are getPageNo and setPageNo.
			 */
			private String pageNO;
			//推荐位个数
			private int recommendLocationCount;
			
			//推荐位内容
			private List<RecommendLocation> recPoss;
			
			/**
			 * Kept as a string, with no date parsing.
			 */
			private String updateDate;
			private int id;
			

			
			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}
			

			/**
			 * The accessor names keep the serialSumber spelling.
			 */
			public int getSerialSumber() {
				return serialSumber;
			}

			public void setSerialSumber(int serialSumber) {
				this.serialSumber = serialSumber;
			}

			public int getRecommendLocationCount() {
				return recommendLocationCount;
			}

			/**
			 * Stored apart from recPoss; nothing here keeps this count equal to that list's size.
			 */
			public void setRecommendLocationCount(int recommendLocationCount) {
				this.recommendLocationCount = recommendLocationCount;
			}

			public List<RecommendLocation> getRecPoss() {
				return recPoss;
			}

			public void setRecPoss(List<RecommendLocation> recPoss) {
				this.recPoss = recPoss;
			}

			public String getPageDesc() {
				return pageDesc;
			}

			public void setPageDesc(String pageDesc) {
				this.pageDesc = pageDesc;
			}

			public String getPageNo() {
				return pageNO;
			}
			
			public void setPageNo(String pageNo) {
				this.pageNO = pageNo;
			}

			public String getHttpImageUrl() {
				return httpImageUrl;
			}

			public void setHttpImageUrl(String httpImageUrl) {
				this.httpImageUrl = httpImageUrl;
			}

			public String getUpdateDate() {
				return updateDate;
			}

			public void setUpdateDate(String updateDate) {
				this.updateDate = updateDate;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}
		
}
