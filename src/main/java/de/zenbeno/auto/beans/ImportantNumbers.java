package de.zenbeno.auto.beans;

/**
 * An entry of the important numbers list: title, button text, uri (tel:, http, e-mail or q=) and an optional note.
 */
public class ImportantNumbers extends Content {

	private final String title;
	private final String content;
	private final String uri;
	private final String additional;

	public ImportantNumbers(String title, String content, String uri) {
		// Without a note, additional stays null, so readers of getAdditional must allow for null.
		this(title, content, uri, null);
	}

	public ImportantNumbers(String title, String content, String uri, String additional) {
		this.title = title;
		this.content = content;
		this.uri = uri;
		this.additional = additional;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUri() {
		return uri;
	}

	public String getAdditional() {
		return additional;
	}
}
