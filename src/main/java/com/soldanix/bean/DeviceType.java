package com.soldanix.bean;

/**
 * The three drivers a lamp controller can run: RGB (colour), CT (white and warm white) and DIM
 * (one white channel).
 */
public enum DeviceType {
	RGB, CT, DIM
}
