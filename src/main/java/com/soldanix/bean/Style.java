package com.soldanix.bean;

/**
 * One level of a dynamic mode's speed or brightness: a prefix ("S" or "B") and its number.
 */
public class Style {
	private String name;
	private int value;

	public Style(String name, int value) {
		this.name = name;
		this.value = value;
	}
}
