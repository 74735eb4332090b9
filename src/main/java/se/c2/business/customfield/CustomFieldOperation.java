/*
 * Holds one role-and-operation setting of a custom field: the role, the operation id, a visibility
 * flag and a default value. CustomFieldOperationCollection builds these from query rows and looks
 * them up by role and operation.
 */
package se.c2.business.customfield;

import se.c2.business.entity.user.role.Role;

public class CustomFieldOperation {

    private Role role;

    /**
     * Stays false until setVisibility is called.
     */
    private boolean visibility;

    private String defaultValue;

    private Integer operId;

    public CustomFieldOperation() {
    }

    /**
     * With this constructor, visibility stays false and the default value stays null.
     */
    public CustomFieldOperation(Role role, Integer operId) {
        this.role = role;
        this.operId = operId;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Integer getOperationId() {
        return operId;
    }

    public Role getRole() {
        return role;
    }

    public boolean getVisibility() {
        return visibility;
    }

    public void setOperationId(Integer newId) {
        operId = newId;
    }

    public void setRole(Role newRole) {
        role = newRole;
    }

    public void setVisibility(boolean newVisibility) {
        visibility = newVisibility;
    }

    @Override
    public String toString() {
        return "CustomFieldOperation{" + "role=" + role + ", visibility=" + visibility + ", defaultValue=" + defaultValue + ", operId=" + operId + '}';
    }

}
