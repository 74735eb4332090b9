/*
 * Describes one recipient form field: its visible label, the user field key, an input type and
 * whether it can be edited. Only the four-argument constructor sets the editable flag.
 */
package se.c2.web.recipients;

public class RecipientField {

	private String label;
	private String field;
	private String type;
	private boolean  editable;


	public RecipientField(){}

	public RecipientField (String label, String field, String type, boolean  editable){
		this.label = label;
		this.field = field;
		this.type = type;
		this.editable = editable;
	}

	public boolean isEditable () {
		return editable;
	}

	public void setLabel (String label) {
		this.label = label;
	}

	public void setField (String field) {
		this.field = field;
	}

	public void setType (String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public String getField() {
		return field;
	}

	public String getType() {
		return type;
	}


}
