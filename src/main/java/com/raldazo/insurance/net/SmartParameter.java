/*
 * Name and value are fixed at construction; nothing checks them, so either may be null.
 */
package com.raldazo.insurance.net;

/**
 * One name=value form field for SmartHttpRequest.
 */
public class SmartParameter {

	private final String name;
	private final String value;

	public SmartParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
