/*
 * Puts "fatalSearch." before the code and hands it to SearchException.
 */
package se.c2.exceptions.search;

public class FatalSearchException extends SearchException {

	public FatalSearchException(String code) {
		super(PREFIX + code);
	}
	
    public final static String PREFIX = "fatalSearch.";
    
}
