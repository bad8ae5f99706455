package com.fenreren.product;

/**
 * Plain stand-in for the product initialization that the constructor of {@link Product} starts;
 * it has nothing to set up.
 */
public class ProductInitializer {
	/**
	 * The level argument is not used and nothing is set up.
	 */
	public ProductInitializer(int level) {
	}
}
