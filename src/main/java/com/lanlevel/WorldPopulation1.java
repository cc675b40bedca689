package com.lanlevel;

/**
 * A circle from the stored circle list: rank is its code, country its name.
 */
public class WorldPopulation1 {

	String rank;
	String country;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
