/*
 * Folder path error; codes nest to "folder.path." plus the suffix, so UNREACHABLE_PATH yields
 * "folder.path.unreachablePath".
 */
package se.c2.business.hierarchy;

public class PathHierarchyException extends HierarchyException {

    public static final String PREFIX = "path.";

    public static final String ILLEGAL = "illegal";

    public static final String UNREACHABLE_PATH = "unreachablePath";

    public PathHierarchyException() {
        super(PREFIX);
    }

    public PathHierarchyException(String code) {
        super(PREFIX+code);
    }
}
