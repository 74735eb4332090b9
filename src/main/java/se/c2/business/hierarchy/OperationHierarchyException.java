/*
 * Folder operation error whose code nests to "folder.operation." plus the suffix, such as
 * "folder.operation.invalid" from INVALID.
 */
package se.c2.business.hierarchy;

public class OperationHierarchyException extends HierarchyException {

    public static final String PREFIX = "operation.";

    public static final String INVALID = "invalid";


    public OperationHierarchyException() {
        super(PREFIX);
    }

    public OperationHierarchyException(String code) {
        super(PREFIX+code);
    }

}
