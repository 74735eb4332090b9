/*
 * A ModuleException subtype built only from a message-key code.
 */
package se.c2.exceptions.search;

import se.c2.exceptions.ModuleException;

public class SearchException extends ModuleException {

	private static final long serialVersionUID = 1L;

	public SearchException(String code) {
		super(code);
	}

}
