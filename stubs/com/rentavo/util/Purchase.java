package com.rentavo.util;

/** Stand-in for in-app billing: one item bought. */
public class Purchase {
	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
