/*
 * Holds one product price tier as three unparsed strings with plain setters and getters; nothing
 * here checks or converts their values.
 */
package com.fenvetec.app.bean;

/**
 * One price tier of a product.
 */
public class ProductPrices {
	private String price;
	private String unit;
	private String variable;

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}
}
