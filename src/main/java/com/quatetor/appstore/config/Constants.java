/*
 * Collects string constants used as preference keys for login and cache-clear times and counts,
 * intent extra keys for a category and its sub-category, and operation type codes for user
 * actions. Each constant is only a fixed string, so a value here must match wherever the same key
 * or code is written or read.
 */
package com.quatetor.appstore.config;

public class Constants {

	public static final String KEY_LOGIN_TIME = "key_login_time";
	public static final String KEY_LOGIN_NUM = "key_login_num";
	public static final String KEY_CLEAR_TIME = "key_clear_time";
	public static final String KEY_CLEAR_NUM = "key_clear_num";

	//Category描述信息
	public static final String INTENT_CATEGORY = "intent_category";
	/**
	 * Each ID key pairs with the name key above it, one pair for the category and one for the
	 * sub-category.
	 */
	public static final String INTENT_CATEGORY_ID = "intent_category_id";
	public static final String INTENT_SUB_CATEGORY = "intent_sub_category";
	public static final String INTENT_SUB_CATEGORY_ID = "intent_sub_category_id";
	
	//操作类型
	public static final String TYPE_HOMEPAGE = "A001";      // 访问首页
	/**
	 * Codes are not listed in numeric order and are matched by exact text, so changing a value
	 * changes the code sent for that action.
	 */
	public static final String TYPE_REMOTE = "A007";        // 使用远程
	public static final String TYPE_SEARCH = "A006";        // 使用搜索
	public static final String TYPE_POSTER = "A008";		// 浏览海报
	public static final String TYPE_DETAIL = "A009";	    // 进入应用详情
	public static final String TYPE_NATIVE_APP_ADD = "A010";// 原生应用快捷方式添加
	public static final String TYPE_NATIVE_APP = "A011"; 	// 原生应用分发
	public static final String TYPE_COMMENT = "A012"; 	    // 评论应用
	public static final String TYPE_DOWNLOAD = "A013"; 	    // 应用下载
	public static final String TYPE_CLEAR = "A014"; 	    // 清空缓存
	public static final String TYPE_REGISTER = "A015"; 	    // 注册
	public static final String TYPE_LOGIN = "A016"; 	    // 登录
	public static final String TYPE_SINGLE_ACCESSS = "A017"; 	    // 单点 访问

}
