/*
 * Unchecked cache error; LOCKED_OBJECT is package-private, so only classes in this package can use
 * that message.
 */
package se.c2.exceptions.cache;

public class CacheException extends RuntimeException {

	private static final long serialVersionUID = 1L;

    public CacheException() {
        super();
    }
	

    public CacheException(String msg) {
        super(msg);
    }
    
    final static String LOCKED_OBJECT = "Trying to access locked object";
}
