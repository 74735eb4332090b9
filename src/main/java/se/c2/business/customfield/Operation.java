package se.c2.business.customfield;

/**
 * An operation that a form offers for a custom field: its value, the label shown and whether
 * it is the one chosen by default.
 */
public class Operation {

	private final String value;
	private final String label;
	private final boolean isDefault;

	/**
	 * All fields are final, so an Operation keeps the value, label and default flag it was built
	 * with.
	 */
	public Operation(String value, String label, boolean isDefault) {
		this.value = value;
		this.label = label;
		this.isDefault = isDefault;
	}
}
