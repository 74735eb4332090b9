/*
 * Shares its simple name with java.lang.IllegalAccessException, so other packages need an explicit
 * import to get it; codes get "illegalAccess." first, and the no-argument form gives
 * "illegalAccess.unknownError".
 */
package se.c2.exceptions;

public class IllegalAccessException extends ModuleException {


    public IllegalAccessException() {
        this("unknownError");
    }

    public IllegalAccessException(String code) {
        super(IllegalAccessException.PREFIX + code);
    }


    @Override
    public String getCode()
    {
        return super.getCode();
    }
    public static final String PREFIX = "illegalAccess.";

}
