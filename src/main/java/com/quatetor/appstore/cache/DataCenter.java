/*
 * Keeps one lazily created, process-wide object holding the app's in-memory state: connectivity
 * flags, login token and guest mode, the current user, device info and cached lists of apps,
 * columns, recommendation pages, downloads, updates and uninstalls. Callers reach it through
 * getInstance and read or replace each value with plain getters and setters, which store and hand
 * back the same references rather than copies. Only setUser has a side effect, raising the
 * account-state-change flag. clearAll swaps in a fresh object, so later getInstance calls see
 * every value back at its initial default.
 */
package com.quatetor.appstore.cache;

import com.quatetor.appstore.download.DownItem;
import com.quatetor.appstore.model.AboutFirm;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.CategoryJson;
import com.quatetor.appstore.model.Column;
import com.quatetor.appstore.model.DevInfo;
import com.quatetor.appstore.model.HidePackagesJson;
import com.quatetor.appstore.model.HotWordJson;
import com.quatetor.appstore.model.NoticeJson;
import com.quatetor.appstore.model.RecommendLocation;
import com.quatetor.appstore.model.RecommendPage;
import com.quatetor.appstore.model.User;

import java.util.ArrayList;
import java.util.List;

public class DataCenter {
	
	/**
	 * Must stay volatile so the double-checked locking in getInstance never lets another thread
	 * see a reference to a partly constructed object.
	 */
	private static volatile DataCenter dataCenter;
	
	/**
	 * All four connectivity flags start false and are set independently, so nothing here keeps
	 * them consistent: isWifiConnected can be true while isNetConnected is false unless callers
	 * set both.
	 */
	private boolean isNetConnected;
	private boolean isWifiConnected;
	private boolean isWifiOpened;
	private boolean isApOpened;
	
	/**
	 * These start as null, unlike mac and token, which start as "".
	 */
	private String stpId;
	private String channelId;
	
	
	private DataCenter(){
		
	}
	
	/**
	 * The outer null check skips the lock once the object exists. The inner check stops two
	 * threads that both saw null from each building an instance.
	 */
	public static DataCenter getInstance(){
		if (dataCenter == null) {
			synchronized (DataCenter.class) {
				if (dataCenter == null) {
					dataCenter = new DataCenter();
				}
			}
			
		}
		
		return dataCenter;
	}
	
    /**
     * Replaces the static reference instead of resetting fields. Code that kept an earlier
     * getInstance result keeps the old values. Later getInstance calls get mac and token "",
     * isGuest false, isFirst true, and null lists and models.
     */
    public void clearAll(){
		
    	dataCenter = new DataCenter();
		
	}
    /**
     * Starts as an empty string, so getMac before any setMac returns "" rather than null.
     */
    private String mac = "";
    public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}

	private boolean isGuest = false;//游客身份
    private String token = "";//登录后台返回的token
    /**
     * 本地用户信息
     */
    private ArrayList<User> mAllUsers = null;
   
    /**
     * 应用信息
     */
    private ArrayList<AmtApplication> mAmtApplications = null;
    
    /**
     * 栏目信息
     */
	private ArrayList<Column> mColumns = null;
	/**
	 * 推荐页
	 */
    private ArrayList<RecommendPage> mRecommendPages = null;
    /**
     * 推荐位
     */
    private ArrayList<RecommendLocation> mRecommendLocations;
    /**
     * 
     *应用详情 
     */
    private AmtApplication mAmtApplication;
    
    private CategoryJson mCategoryJson;
    private NoticeJson mNoticeJson;
    private User user;
    //头像url的list
    private List<String> headList;
    //关于set top pallet 信息
    private AboutFirm aboutFirm;
    //下载列表
    private List<DownItem> downList;
    //强制更新请求list
    private List<DownItem> forcedUpdateList;
    //卸载数据
    private List<String> uninstallList;
    //强制安装数据
    private List<AmtApplication> forcedInstallList;
    
    /**
     * Held apart from mRecommendPages, and isNewRecommendPage is set through its own setter;
     * nothing here updates the flag when this list changes.
     */
    private ArrayList<RecommendPage> newRecommendPages = null;

    private boolean isNewRecommendPage = false;//是否有新推送数据
    /**
     * Only setFirst changes this, and clearAll brings it back to true.
     */
    private boolean isFirst = true;//打开数据中心第一次
    
    //本次更新列表
    private List<DownItem> updateList;
    //热词搜索数据
    private HotWordJson hotWord = null;
	private DevInfo mDevInfo; // 当前设备信息
	private String leftText;
	private String wallName;
	private String accountIPTV;
	private boolean isDeletedApp;//是否是桌面上的删除应用时
	/**
	 * setUser sets this to true on every call, even for a null user, and only
	 * setAccountStateChange(false) clears it again.
	 */
	private boolean isAccountStateChange;
	public HidePackagesJson getHidePackagesJson() {
		return hidePackagesJson;
	}

	public void setHidePackagesJson(HidePackagesJson hidePackagesJson) {
		this.hidePackagesJson = hidePackagesJson;
	}

	private HidePackagesJson hidePackagesJson;
	
	
	public boolean isAccountStateChange() {
		return isAccountStateChange;
	}

	public void setAccountStateChange(boolean isAccountStateChange) {
		this.isAccountStateChange = isAccountStateChange;
	}

	public boolean isDeletedApp() {
		return isDeletedApp;
	}

	public void setDeletedApp(boolean isDeletedApp) {
		this.isDeletedApp = isDeletedApp;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up
	 * through getUsersContent.
	 */
	public void setUsersContent(ArrayList<User> allUsers){
		this.mAllUsers = allUsers;
	}
	
	public ArrayList<User> getUsersContent(){
		return mAllUsers;
	}
	
	public void setAmtAppContent(ArrayList<AmtApplication> amtApplications){
		this.mAmtApplications = amtApplications;
	}
	
	public ArrayList<AmtApplication> getAmtAppContent(){
		return mAmtApplications;
	}

	public void setRecommendPage(ArrayList<RecommendPage> recommendPages){
		this.mRecommendPages = recommendPages;
	}
	
	public ArrayList<RecommendPage> getRecommendPage(){
		return mRecommendPages;
	}
	
	public void setColumn(ArrayList<Column> columns){
		this.mColumns = columns;
	}
	
	public ArrayList<Column> getColumn(){
		return mColumns;
	}
	
	public void setRecommendLocation(ArrayList<RecommendLocation> recommendLocations){
		this.mRecommendLocations = recommendLocations;
	}
	
	public ArrayList<RecommendLocation> getRecommendLocation(){
		return mRecommendLocations;
	}
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	public AmtApplication getmAmtApplication() {
		return mAmtApplication;
	}

	public void setmAmtApplication(AmtApplication mAmtApplication) {
		this.mAmtApplication = mAmtApplication;
	}
	
	public CategoryJson getmCategoryJson() {
		return mCategoryJson;
	}

	public void setmCategoryJson(CategoryJson mCategoryJson) {
		this.mCategoryJson = mCategoryJson;
	}
	
	public NoticeJson getmNoticeJson() {
		return mNoticeJson;
	}

	public void setmNoticeJson(NoticeJson mNoticeJson) {
		this.mNoticeJson = mNoticeJson;
	}
	
	public User getUser() {
		return user;
	}

	/**
	 * Any assignment, including the same user again or null, marks the account state as changed
	 * for readers of isAccountStateChange.
	 */
	public void setUser(User user) {
		this.user = user;
		setAccountStateChange(true);
	}
	
	public List<String> getHeadList() {
		return headList;
	}

	public void setHeadList(List<String> headList) {
		this.headList = headList;
	}
	
	public AboutFirm getAboutFirm() {
		return aboutFirm;
	}

	public void setAboutFirm(AboutFirm aboutFirm) {
		this.aboutFirm = aboutFirm;
	}
	
	/**
	 * Returns the shared list reference; adding or removing items through it changes what every
	 * other caller of getDownList sees.
	 */
	public List<DownItem> getDownList() {
		return downList;
	}

	public void setDownList(List<DownItem> downList) {
		this.downList = downList;
	}

	public List<DownItem> getForcedUpdateList() {
		return forcedUpdateList;
	}

	public void setForcedUpdateList(List<DownItem> forcedUpdateList) {
		this.forcedUpdateList = forcedUpdateList;
	}
	
	public void setUninstallList(List<String> uninstallList){
		this.uninstallList = uninstallList;
	}
	
	public List<String> getUninstallList(){
		return uninstallList;
	}
	
	public List<AmtApplication> getForcedInstallList() {
		return forcedInstallList;
	}

	public void setForcedInstallList(List<AmtApplication> forcedInstallList) {
		this.forcedInstallList = forcedInstallList;
	}
	
	public ArrayList<RecommendPage> getNewRecommendPages() {
		return newRecommendPages;
	}

	public void setNewRecommendPages(ArrayList<RecommendPage> newRecommendPages) {
		this.newRecommendPages = newRecommendPages;
	}
	
	public boolean isNewRecommendPage() {
		return isNewRecommendPage;
	}

	public void setNewRecommendPage(boolean isNewRecommendPage) {
		this.isNewRecommendPage = isNewRecommendPage;
	}
	
	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	
	public List<DownItem> getUpdateList() {
		return updateList;
	}

	public void setUpdateList(List<DownItem> updateList) {
		this.updateList = updateList;
	}
	
	public HotWordJson getHotWord() {
		return hotWord;
	}

	public void setHotWord(HotWordJson hotWord) {
		this.hotWord = hotWord;
	}
	
	public String getLeftText() {
		return leftText;
	}

	public void setLeftText(String leftText) {
		this.leftText = leftText;
	}

	public String getWallName() {
		return wallName;
	}

	public void setWallName(String wallName) {
		this.wallName = wallName;
	}

	public String getAccountIPTV() {
		return accountIPTV;
	}

	public void setAccountIPTV(String accountIPTV) {
		this.accountIPTV = accountIPTV;
	}

	public DevInfo getmDevInfo() {
		return mDevInfo;
	}

	public void setmDevInfo(DevInfo mDevInfo) {
		this.mDevInfo = mDevInfo;
	}

	public boolean isNetConnected() {
		return isNetConnected;
	}

	public void setNetConnected(boolean isNetConnected) {
		this.isNetConnected = isNetConnected;
	}

	public boolean isGuest() {
		return isGuest;
	}

	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}

	public boolean isWifiConnected() {
		return isWifiConnected;
	}

	public void setWifiConnected(boolean isWifiConnected) {
		this.isWifiConnected = isWifiConnected;
	}

	public boolean isWifiOpened() {
		return isWifiOpened;
	}

	public void setWifiOpened(boolean isWifiOpened) {
		this.isWifiOpened = isWifiOpened;
	}

	public boolean isApOpened() {
		return isApOpened;
	}

	public void setApOpened(boolean isApOpened) {
		this.isApOpened = isApOpened;
	}

	public String getStpId() {
		return stpId;
	}

	public void setStpId(String stpId) {
		this.stpId = stpId;
	}
	
    public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
     
}
