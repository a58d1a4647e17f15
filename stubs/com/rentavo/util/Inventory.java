package com.rentavo.util;

import java.util.Set;

/** Stand-in for in-app billing: the items bought. */
public class Inventory {
	private final Set<String> skus;

	Inventory(Set<String> skus) {
		this.skus = skus;
	}

	public boolean hasPurchase(String sku) {
		return skus.contains(sku);
	}
}
