/*
 * A serializable description of an update: old and new version strings, a description, a download
 * URL, an APK file name, and a forced-update indicator held both as text and as an int. toString
 * prints all seven fields.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;

public class UpdateModel implements Serializable {
			private String oldVer;
			private String updateDescribe;	
			private String httpDownUrlNow;	
			/**
			 * Versions are plain strings, and this class does no comparison against oldVer.
			 */
			private String version;
			
			/**
			 * Kept separately from forcedUpdates; nothing here derives one from the other, so
			 * whoever fills the object must set both.
			 */
			private String forcedUpdatesStr;
			
			private int forcedUpdates;
			
			public String getUpdateDescribe() {
				return updateDescribe;
			}
			public void setUpdateDescribe(String updateDescribe) {
				this.updateDescribe = updateDescribe;
			}
			public String getHttpDownUrlNow() {
				return httpDownUrlNow;
			}
			public void setHttpDownUrlNow(String httpDownUrlNow) {
				this.httpDownUrlNow = httpDownUrlNow;
			}
			public String getVersion() {
				return version;
			}
			public void setVersion(String version) {
				this.version = version;
			}
			public String getForcedUpdatesStr() {
				return forcedUpdatesStr;
			}
			public void setForcedUpdatesStr(String forcedUpdatesStr) {
				this.forcedUpdatesStr = forcedUpdatesStr;
			}
			public int getForcedUpdates() {
				return forcedUpdates;
			}
			public void setForcedUpdates(int forcedUpdates) {
				this.forcedUpdates = forcedUpdates;
			}
			public String getOldVer() {
				return oldVer;
			}
			public void setOldVer(String oldVer) {
				this.oldVer = oldVer;
			}
			/**
			 * Declared after the other fields, but toString still includes it, as the last entry.
			 */
			private String apkFileName;
			public String getApkFileName() {
				return apkFileName;
			}
			public void setApkFileName(String apkFileName) {
				this.apkFileName = apkFileName;
			}
			@Override
			public String toString() {
				return "UpdateModel [oldVer=" + oldVer + ", updateDescribe="
						+ updateDescribe + ", httpDownUrlNow="
						+ httpDownUrlNow + ", version=" + version
						+ ", forcedUpdatesStr=" + forcedUpdatesStr
						+ ", forcedUpdates=" + forcedUpdates + ", apkFileName="
						+ apkFileName + "]";
			}
			

			
		
}
