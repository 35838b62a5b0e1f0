/*
 * Immutable Content that pairs a country's short code with its name; both are fixed at
 * construction.
 */
package de.zenbeno.auto.beans;

public class CountryCode extends Content {

	private final String countryShort;
	private final String countryName;

	public CountryCode(String countryShort, String countryName) {
		this.countryShort = countryShort;
		this.countryName = countryName;
	}

	public String getCountryShort() {
		return countryShort;
	}

	public String getCountryName() {
		return countryName;
	}
}
