package de.zenbeno.auto.beans;

/**
 * An emergency number of a country. display starts with its article, e.g. "die Polizei".
 */
public class SOSNumberItem extends Content {

	private final String name;
	private final String number;
	private final String display;
	private final String info;

	/**
	 * Immutable: all four values are set once here and only read afterwards.
	 */
	public SOSNumberItem(String name, String number, String display, String info) {
		this.name = name;
		this.number = number;
		this.display = display;
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getDisplay() {
		return display;
	}

	public String getInfo() {
		return info;
	}
}
