/*
 * Permission error that names the refused action and entity id, with codes prefixed by
 * "security.". It shares its simple name with java.lang.SecurityException, so other packages need
 * an explicit import.
 */
package se.c2.exceptions.permissions;

import se.c2.exceptions.ModuleException;

public class SecurityException extends ModuleException
{

    /**
     * Gives "security.unknownError" and leaves both the action name and the entity id null.
     */
    public SecurityException()
    {
        super(PREFIX + "unknownError");
    }

    public SecurityException(String actionName, String entityId, String code)
    {
        super(PREFIX + code);
        this.actionName = actionName;
        this.entityId = entityId;
    }

    public String getActionName()
    {
        return actionName;
    }

    public String getEntityId()
    {
        return entityId;
    }

    private String actionName;
    private String entityId;

    public static final String PREFIX = "security.";
    public static final String SECURITY_ERROR = "securityError";

}
