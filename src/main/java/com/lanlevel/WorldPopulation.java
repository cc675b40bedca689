package com.lanlevel;

/**
 * An operator read from the local operator tables: its code and its name.
 */
public class WorldPopulation {

	String code;
	String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
