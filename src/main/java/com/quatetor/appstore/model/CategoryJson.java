package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 应用分类
 */
public class CategoryJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Category> categorys;
}
