/*
 * Flat record of one tracking event for Gson, built by copying fields out of any of thirteen event
 * model types. The object constructor tests its argument against each model type in turn. On a
 * match it copies the six shared fields (current, from, action and action-from ids, plus start and
 * end), then the extra fields that model carries, and leaves the rest null. Gson writes each field
 * under its @SerializedName key, or under the field name where no key is given. isObjNull reports
 * a record whose current id is null or empty, which is what the constructor leaves when given null
 * or a type it does not list.
 */
package com.quatetor.appstore.track.api;

import android.text.TextUtils;

import com.quatetor.appstore.track.api.model.ClearNode;
import com.quatetor.appstore.track.api.model.CommentNode;
import com.quatetor.appstore.track.api.model.DetailNode;
import com.quatetor.appstore.track.api.model.DownloadNode;
import com.quatetor.appstore.track.api.model.HomePageNode;
import com.quatetor.appstore.track.api.model.LoginNode;
import com.quatetor.appstore.track.api.model.NativeAppAddNode;
import com.quatetor.appstore.track.api.model.NativeAppNode;
import com.quatetor.appstore.track.api.model.PosterNode;
import com.quatetor.appstore.track.api.model.RegisterNode;
import com.quatetor.appstore.track.api.model.RemoteNode;
import com.quatetor.appstore.track.api.model.SearchNode;
import com.quatetor.appstore.track.api.model.SingleAccessNode;
import com.google.gson.annotations.SerializedName;

public class RootNode {
	@SerializedName("curr_id")
	public String id;
	/**
	 * Every constructor branch fills fromId and actionFromId together with id, actionId, start and
	 * end.
	 */
	@SerializedName("from_id")
	public String fromId;
	@SerializedName("action_id")
	public String actionId;
	@SerializedName("action_from_id")
	public String actionFromId;
	/**
	 * start, end, num and type carry no annotation, so Gson uses the field names themselves as
	 * keys.
	 */
	public String start;
	public String end;
	/**
	 * Boxed types (Integer, Boolean) let an unset value stay null. With Gson's default settings,
	 * null fields are left out of the JSON rather than written as 0 or false.
	 */
	public Integer num;
	@SerializedName("app_id")
	public String appId;
	@SerializedName("app_name")
	public String appName;
	@SerializedName("app_ver")
	public String appVer;
	@SerializedName("app_operate")
	public Integer appOperate;
	@SerializedName("app_pkg")
	public String appPkg;
	@SerializedName("app_lan")
	public String appLan;
	@SerializedName("category_name")
	public String categoryName;
	@SerializedName("category_id")
	public String categoryId;
	@SerializedName("sub_category_name")
	public String subCategoryName;
	@SerializedName("sub_category_id")
	public String subCategoryId;
	@SerializedName("app_download")
	public Boolean appDownload; 
	@SerializedName("position_id")
	public String positionId;
	@SerializedName("position_name")
	public String positionName;
	@SerializedName("subject_name")
	public String subjectName;
	@SerializedName("subject_id")
	public String subjectId;
	/**
	 * This field is private, unlike the ones around it, but Gson reads fields by reflection, so it
	 * is still serialised. Code outside the class must use getSubjectType and setSubjectType.
	 */
	@SerializedName("subject_type")
	private String subjectType;
	public Integer type;
	@SerializedName ("hot_name")
	public String hotName;
	@SerializedName ("search_key")
	public String searchKey;
	/**
	 * The device fields and appBranch below are private, and only the LoginNode branch of the
	 * object constructor fills them; every other event leaves them null.
	 */
	@SerializedName ("device_serial")
	private String deviceSerial;
	@SerializedName ("device_system")
	private String deviceSystem;
	@SerializedName ("device_cpu")
	private String deviceCpu;
	@SerializedName ("device_memory")
	private String deviceMemory;
	@SerializedName ("device_sd")
	private String deviceSd;
	@SerializedName ("device_ip")
	private String deviceIp;
	@SerializedName ("device_wifi_ip")
	private String deviceWifiIp;
	@SerializedName("device_wifi_name")
	private String deviceWifiName;
	@SerializedName("device_mac")
	private String deviceMac;
	@SerializedName ("app_branch")
	private String appBranch;
	/**
	 * A primitive long cannot be null, so every record carries dur, not just SingleAccessNode
	 * ones. It is 0 unless set, and with default Gson settings it is written even when 0.
	 */
	@SerializedName ("dur")
	public long dur;

	
	
	/**
	 * Empty record for callers that fill fields through setters. isObjNull stays true until setId
	 * receives a non-empty value.
	 */
	public RootNode() {
		
	}
	
	/**
	 * The instanceof chain stops at the first match. If one listed type extends another, the
	 * earlier branch decides which fields are copied. A null argument, or one of an unlisted type,
	 * matches no branch and leaves every field at its default, which isObjNull then reports as
	 * empty.
	 */
	public RootNode(Object obj) {
		if (obj != null) {
			if (obj instanceof ClearNode) {
				ClearNode f = (ClearNode) obj;
				this.setId(f.getCurrId());
				this.setFromId(f.getFromId());
				this.setActionId(f.getActionId());
				this.setActionFromId(f.getActionFromId());
				this.setStart(f.getStart());
				this.setEnd(f.getEnd());
				// Besides the six shared fields, num is the only value a ClearNode supplies.
				this.setNum(f.getNum());
			} else if (obj instanceof CommentNode) {
				CommentNode f = (CommentNode) obj;
				this.setId(f.getCurrId());
				this.setFromId(f.getFromId());
				this.setActionId(f.getActionId());
				this.setActionFromId(f.getActionFromId());
				this.setStart(f.getStart());
				this.setEnd(f.getEnd());
				// CommentNode adds only the app id and name.
				this.setAppId(f.getAppId());
				this.setAppName(f.getAppName());
			} else if (obj instanceof DetailNode) {
				DetailNode f = (DetailNode) obj;
				this.setId(f.getCurrId());
				this.setFromId(f.getFromId());
				this.setActionId(f.getActionId());
				this.setActionFromId(f.getActionFromId());
				this.setStart(f.getStart());
				this.setEnd(f.getEnd());
				// DetailNode fills the widest set: version, language, both category levels,
				// operate code, download flag, and the app's id, name and package.
				this.setAppVer(f.getAppVer());
				this.setAppLan(f.getAppLan());
				this.setCategoryName(f.getCategoryName());
				this.setCategoryId(f.getCategoryId());
				this.setSubCategoryId(f.getSubCategoryId());
				this.setSubCategoryName(f.getSubCategoryName());
				this.setAppOperate(f.getAppOperate());
				// This is the only place the constructor sets appDownload.
				this.setAppDownload(f.isAppDownload());
				this.setAppId(f.getAppId());
				this.setAppName(f.getAppName());
				this.setAppPkg(f.getAppPkg());
			} else if (obj instanceof DownloadNode) {
				DownloadNode d = (DownloadNode) obj;
				this.setId(d.getCurrId());
				this.setFromId(d.getFromId());
				this.setActionId(d.getActionId());
				this.setActionFromId(d.getActionFromId());
				this.setStart(d.getStart());
				this.setEnd(d.getEnd());
				// DownloadNode carries the app id, name, operate code and package, but no version.
				this.setAppId(d.getAppId());
				this.setAppName(d.getAppName());
				this.setAppOperate(d.getAppOperate());
				this.setAppPkg(d.getAppPkg());
			} else if (obj instanceof HomePageNode) {
				HomePageNode f = (HomePageNode) obj;
				this.setId(f.getCurrId());
				this.setFromId(f.getFromId());
				this.setActionId(f.getActionId());
				this.setActionFromId(f.getActionFromId());
				this.setStart(f.getStart());
				this.setEnd(f.getEnd());
				this.setAppName(f.getAppName());
				this.setAppVer(f.getAppVer());
				this.setAppPkg(f.getAppPkg());
				// HomePageNode is the only source of positionId and positionName.
				this.setPositionId(f.getPositionId());
				this.setPositionName(f.getPositionName());
			} else if (obj instanceof NativeAppAddNode) {
				NativeAppAddNode f = (NativeAppAddNode) obj;
				this.setId(f.getCurrId());
				this.setFromId(f.getFromId());
				this.setActionId(f.getActionId());
				this.setActionFromId(f.getActionFromId());
				this.setStart(f.getStart());
				this.setEnd(f.getEnd());
				this.setAppName(f.getAppName());
				this.setAppVer(f.getAppVer());
				this.setAppPkg(f.getAppPkg());
			} else if (obj instanceof NativeAppNode) {
				NativeAppNode f = (NativeAppNode) obj;
				this.setId(f.getCurrId());
				this.setFromId(f.getFromId());
				this.setActionId(f.getActionId());
				this.setActionFromId(f.getActionFromId());
				this.setStart(f.getStart());
				this.setEnd(f.getEnd());
				this.setAppName(f.getAppName());
				this.setAppVer(f.getAppVer());
				this.setAppPkg(f.getAppPkg());
				this.setAppOperate(f.getAppOperate());
			} else if (obj instanceof PosterNode) {
				PosterNode f = (PosterNode) obj;
				this.setId(f.getCurrId());
				this.setFromId(f.getFromId());
				this.setActionId(f.getActionId());
				this.setActionFromId(f.getActionFromId());
				this.setStart(f.getStart());
				this.setEnd(f.getEnd());
				// subjectType goes through its setter because the field is private. PosterNode is
				// its only source.
				this.setSubjectType(f.getSubjectType());
				this.setSubjectId(f.getSubjectId());
				this.setSubjectName(f.getSubjectName());
			} else if (obj instanceof RegisterNode) {
				RegisterNode f = (RegisterNode) obj;
				this.setId(f.getCurrId());
				this.setFromId(f.getFromId());
				this.setActionId(f.getActionId());
				this.setActionFromId(f.getActionFromId());
				this.setStart(f.getStart());
				// RegisterNode contributes only the six shared fields.
				this.setEnd(f.getEnd());
			} else if (obj instanceof RemoteNode) {
				RemoteNode f = (RemoteNode) obj;
				this.setId(f.getCurrId());
				this.setFromId(f.getFromId());
				this.setActionId(f.getActionId());
				this.setActionFromId(f.getActionFromId());
				this.setStart(f.getStart());
				this.setEnd(f.getEnd());
				// The constructor sets type only from RemoteNode.
				this.setType(f.getType());
			}  else if (obj instanceof SearchNode) {
				SearchNode s = (SearchNode) obj;
				this.setId(s.getCurrId());
				this.setFromId(s.getFromId());
				this.setActionId(s.getActionId());
				this.setActionFromId(s.getActionFromId());
				this.setStart(s.getStart());
				this.setEnd(s.getEnd());
				// hotName and searchKey come only from SearchNode.
				this.setHotName(s.getHotName());
				this.setSearchKey(s.getSearchKey());
			} else if (obj instanceof LoginNode) {
				LoginNode l = (LoginNode) obj;
				this.setId(l.getCurrId());
				this.setFromId(l.getFromId());
				this.setActionId(l.getActionId());
				this.setActionFromId(l.getActionFromId());
				this.setStart(l.getStart());
				this.setEnd(l.getEnd());
				// LoginNode is the second source of num, after ClearNode. It is also the only
				// source of the device fields and appBranch.
				this.setNum(l.getNum());
				this.setDeviceCpu(l.getDeviceCpu());
				this.setDeviceIp(l.getDeviceIp());
				this.setDeviceMemory(l.getDeviceMemory());
				this.setDeviceSd(l.getDeviceSd());
				this.setDeviceSerial(l.getDeviceSerial());
				this.setDeviceSystem(l.getDeviceSystem());
				this.setDeviceWifiIp(l.getDeviceWifiIp());
				this.setDeviceWifiName(l.getDeviceWifiName());
				this.setDeviceMac(l.getDeviceMac());
				this.setAppBranch(l.getAppBranch());
			} else if(obj instanceof SingleAccessNode){
			SingleAccessNode sc=(SingleAccessNode)obj;
			this.setId(sc.getCurrId());
			this.setFromId(sc.getFromId());
			this.setActionId(sc.getActionId());
			this.setActionFromId(sc.getActionFromId());
			this.setStart(sc.getStart());
			this.setEnd(sc.getEnd());
			// dur is set only here; every other branch leaves it at its default of 0.
			this.setDur(sc.getDur());
		} }
	}
	
	/**
	 * TextUtils.isEmpty covers both null and "". No other field is checked, so a record with a
	 * blank curr_id still counts as empty even if its app fields are filled.
	 */
	public boolean isObjNull() {
		if (TextUtils.isEmpty(getId())) {
			return true;
		}
		return false;
	}

	/**
	 * None of the accessors below validate their input. Calling a setter after construction
	 * overwrites whatever the constructor copied into that field.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getActionFromId() {
		return actionFromId;
	}

	public void setActionFromId(String actionFromId) {
		this.actionFromId = actionFromId;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public Integer getAppOperate() {
		return appOperate;
	}

	public void setAppOperate(Integer appOperate) {
		this.appOperate = appOperate;
	}

	public String getAppPkg() {
		return appPkg;
	}

	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}

	public String getAppLan() {
		return appLan;
	}

	public void setAppLan(String appLan) {
		this.appLan = appLan;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public String getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	/**
	 * The value may be null: only the DetailNode branch of the constructor or a direct
	 * setAppDownload call assigns it. A caller that unboxes it must handle that case.
	 */
	public Boolean getAppDownload() {
		return appDownload;
	}

	public void setAppDownload(Boolean appDownload) {
		this.appDownload = appDownload;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getHotName() {
		return hotName;
	}

	public void setHotName(String hotName) {
		this.hotName = hotName;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public String getDeviceSystem() {
		return deviceSystem;
	}

	public void setDeviceSystem(String deviceSystem) {
		this.deviceSystem = deviceSystem;
	}

	public String getDeviceCpu() {
		return deviceCpu;
	}

	public void setDeviceCpu(String deviceCpu) {
		this.deviceCpu = deviceCpu;
	}

	public String getDeviceMemory() {
		return deviceMemory;
	}

	public void setDeviceMemory(String deviceMemory) {
		this.deviceMemory = deviceMemory;
	}

	public String getDeviceSd() {
		return deviceSd;
	}

	public void setDeviceSd(String deviceSd) {
		this.deviceSd = deviceSd;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public String getDeviceWifiIp() {
		return deviceWifiIp;
	}

	public void setDeviceWifiIp(String deviceWifiIp) {
		this.deviceWifiIp = deviceWifiIp;
	}

	public String getDeviceWifiName() {
		return deviceWifiName;
	}

	public void setDeviceWifiName(String deviceWifiName) {
		this.deviceWifiName = deviceWifiName;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getAppBranch() {
		return appBranch;
	}

	public void setAppBranch(String appBranch) {
		this.appBranch = appBranch;
	}

	/**
	 * The subjectType accessors sit here rather than beside the other subject fields because that
	 * field is private and declared apart from them.
	 */
	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	/**
	 * Returns 0 for any record whose dur was never set, which cannot be told apart from a measured
	 * duration of 0.
	 */
	public long getDur() {
		return dur;
	}

	public void setDur(long dur) {
		this.dur = dur;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order, including the device fields and dur, and prints
		// null values as "null". Gson does not use this output.
		return "RootNode [id=" + id + ", fromId=" + fromId + ", actionId=" + actionId + ", actionFromId=" + actionFromId
				+ ", start=" + start + ", end=" + end + ", num=" + num + ", appId=" + appId + ", appName=" + appName
				+ ", appVer=" + appVer + ", appOperate=" + appOperate + ", appPkg=" + appPkg + ", appLan=" + appLan
				+ ", categoryName=" + categoryName + ", categoryId=" + categoryId + ", subCategoryName="
				+ subCategoryName + ", subCategoryId=" + subCategoryId + ", appDownload=" + appDownload
				+ ", positionId=" + positionId + ", positionName=" + positionName + ", subjectName=" + subjectName
				+ ", subjectId=" + subjectId + ", subjectType=" + subjectType + ", type=" + type + ", hotName="
				+ hotName + ", searchKey=" + searchKey + ", deviceSerial=" + deviceSerial + ", deviceSystem="
				+ deviceSystem + ", deviceCpu=" + deviceCpu + ", deviceMemory=" + deviceMemory + ", deviceSd="
				+ deviceSd + ", deviceIp=" + deviceIp + ", deviceWifiIp=" + deviceWifiIp + ", deviceWifiName="
				+ deviceWifiName + ", deviceMac=" + deviceMac + ", appBranch=" + appBranch + ", dur=" + dur + "]";
	}

}
