/*
 * Contract for entities that hold actions and can say whether they hold one, by name.
 */
package se.c2.business.entity.permissions;

import java.util.List;

public interface EntitleableEntity {

    public EntitleableEntity getInstance();

    public String getIdentificator();

    public List<Action> getActions();
    
    public boolean containAction(String action);
}
