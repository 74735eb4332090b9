/*
 * Base error for folder hierarchy failures; every code starts with "folder.", either alone or
 * followed by the given code.
 */
package se.c2.business.hierarchy;

import se.c2.exceptions.ModuleException;

public class HierarchyException extends ModuleException {

    public static final String PREFIX = "folder.";

    public static final String UNREACHABLE_PATH = "unreachablePath";



    public HierarchyException() {
        super(PREFIX);
    }

    public HierarchyException(String code) {
        super(PREFIX+code);
    }

}
