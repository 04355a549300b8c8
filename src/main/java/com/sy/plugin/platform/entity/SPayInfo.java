/*
 * Holds payment request data built from a string map. The superclass parses the role part first,
 * and this constructor then reads the product and currency fields. getPropertys returns the role
 * map with these keys added, and toString prints that combined map.
 */
package com.sy.plugin.platform.entity;

import java.util.Map;

public final class SPayInfo extends SRoleInfo {
	/**
	 * Values expected in productType; 0 is the default product with no period.
	 */
	public static final int PRODUCT_DEFAULT = 0;
	// 包月
	public static final int PRODUCT_MONTH = 1;
	// 包周
	public static final int PRODUCT_WEEK = 2;
	// 包季
	public static final int PRODUCT_QUARTER = 3;
	// 包年
	public static final int PRODUCT_YEAR = 4;
	// 无期限
	public static final int PRODUCT_TERMLESS = 5;

	public String productId;
	public String productName;
	public String productDesc;
	public float productPrice;
	public int productCount;
	public int productType;

	public int coinRate;
	public String coinName;

	public String extendInfo;

	public SPayInfo(Map<String, String> map) {
		super(map);

		productId = map.get("productId");
		productName = map.get("productName");
		productDesc = map.get("productDesc");
		// productPrice, productCount, productType and coinRate must be present and numeric,
		// because a missing or malformed entry makes the parse throw and no object is built.
		productPrice = Float.parseFloat(map.get("productPrice"));
		productCount = Integer.parseInt(map.get("productCount"));
		productType = Integer.parseInt(map.get("productType"));
		coinRate = Integer.parseInt(map.get("coinRate"));
		coinName = map.get("coinName");
		extendInfo = map.get("extendInfo");
	}

	@Override
	public Map<String, String> getPropertys() {
		// Starts from the role map so both sets of keys end up in one map; numbers are written
		// back as text, so a price of 6 becomes "6.0".
		Map<String, String> map = super.getPropertys();
		map.put("productId", productId);
		map.put("productName", productName);
		map.put("productDesc", productDesc);
		map.put("productPrice", String.valueOf(productPrice));
		map.put("productCount", String.valueOf(productCount));
		map.put("productType", String.valueOf(productType));
		map.put("coinRate", String.valueOf(coinRate));
		map.put("coinName", coinName);
		map.put("extendInfo", extendInfo);
		return map;
	}

	@Override
	public String toString() {
		return getPropertys().toString();
	}

}
