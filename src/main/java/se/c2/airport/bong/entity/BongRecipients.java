/*
 * Builds the recipient list for an operation from user roles. The constructor passes the operation
 * name to Recipients and then fills the inherited recipients field with the users of all engine
 * roles except those named in the recipient.distributionList.hiddenRoles property. getRecipients
 * enumerates those users.
 */
package se.c2.airport.bong.entity;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import se.c2.AirportContext;
import se.c2.business.entity.user.User;
import se.c2.business.entity.user.UserCollection;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleCollection;
import se.c2.business.entity.user.role.RoleManager;
import se.c2.util.resources.RM;
import se.c2.web.recipients.Recipients;

public class BongRecipients extends Recipients {

   public BongRecipients(String operationName) {
      super(operationName);

      loadRecipientList();
   }

   @Override
   public Enumeration<User> getRecipients() {
      return Collections.enumeration(recipients.getUsers());
   }

   private void loadRecipientList() {
      UserCollection uc = new UserCollection();
      List<Role> roles = loadDistributionListRoles();

      if (roles != null) {
         uc = AirportContext.context().getUserManager().getUsersByRoles(roles);
      }

      recipients = uc;
   }

   private List<Role> loadDistributionListRoles() {
      List<Role> roles = RoleCollection.getEngineRoles().getRoles();
      // Role equality decides what is dropped; the hidden list is a lazy Guava view, so names are
      // turned into Role objects as removeAll reads them.
      roles.removeAll(getHiddenRoles());

      return roles;
   }

   private List<Role> getHiddenRoles() {
      // The property is a comma-separated list of role names read from propFile, with the empty
      // string as its default.
      List<String> hiddenRoleNames = Lists.newArrayList(RM.getString(propFile, "recipient.distributionList.hiddenRoles", "").split(","));
      return Lists.transform(hiddenRoleNames, RoleManager.roleNameToRole());
   }

}
