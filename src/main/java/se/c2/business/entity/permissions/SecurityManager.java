package se.c2.business.entity.permissions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Use this class to interrogate if an entity has the right permissions to
 * execute some action.<BR/>
 *
 */
public class SecurityManager {

    private static final Logger logger = LoggerFactory.getLogger(SecurityManager.class);

    /**
     * Checks if the {@code entitleableEntity} has the right permissions to
     * execute the action described by {@code action}
     *
     * @param action allow action
     * @param entitleableEntity the entity action execution should be allow or
     * not
     * @throws se.c2.exceptions.permissions.SecurityException If the entity has
     * not the 'action' permission
     */
    public static void check(Action action, EntitleableEntity entitleableEntity)
            throws se.c2.exceptions.permissions.SecurityException {
        // Throws instead of returning false, so callers can guard an operation with a single call.
        if (!hasPermission(action, entitleableEntity)) {
            throw new se.c2.exceptions.permissions.SecurityException(action.getActionName(),
                    entitleableEntity.getIdentificator(), "securityError");
        }
    }

    /**
     * Test if an entity has rights to execute an action
     *
     * @param action
     * @param entitleableEntity
     * @return TRUE if has rights to do the action
     */
    public static boolean hasPermission(Action action, EntitleableEntity entitleableEntity) {
        // Only the action's name is passed on, so a permission check depends on the name alone and
        // never on the action id.
        return entitleableEntity.containAction(action.getActionName());
    }

    /**
     * Test if an entity has rights to execute an action
     *
     * @param actionName
     * @param entitleableEntity
     * @return TRUE if has rights to do the action
     */
    public static boolean hasPermission(String actionName, EntitleableEntity entitleableEntity) {
        return entitleableEntity.containAction(actionName);
    }
}
