package com.quatetor.appstore.utils;

/**
 * handler封装的工具类
 * 
 */
public class HandlerUtil {
}
