/*
 * Maps form-style parameter maps onto User objects and turns user-management requests into calls
 * on the user and role managers, which are fetched from AirportContext.context() on every call.
 * Creation and update both follow the same path: read the fields, reject quote characters, set the
 * flags, rebuild the roles from three radio selections or fall back to the EXTERNAL role, derive
 * persistent selection from the resulting role, and set the password only for unlocked users.
 * Deletion covers logins, extended data and each user's folder in the Asset tree. Lookups resolve
 * a login or an e-mail address and can reset passwords, with settings read through RM. The class
 * keeps no state of its own besides the logger.
 */
package se.c2.business.entity.user;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.tree.TreeModelFactory;
import se.c2.business.entity.tree.XMTreeNode;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleCollection;
import se.c2.exceptions.login.ChangePasswordException;
import se.c2.exceptions.user.DeleteUserException;
import se.c2.exceptions.user.FatalRoleException;
import se.c2.exceptions.user.FatalUserException;
import se.c2.exceptions.user.InvalidPasswordException;
import se.c2.exceptions.user.InvalidUserNameException;
import se.c2.exceptions.user.UserException;
import se.c2.util.resources.RM;

/**
 * Facade for user management.
 */
public class UserFacade {
	/**
	 * Logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(UserFacade.class);

	/**
	 * Picks the admin mode from the current mode and the operation string, which must not be null.
	 * For example, mode null with "ExternalUserList?id=5" gives "EXTERNAL_USER?id=5", mode "X"
	 * with "Foo" gives "X", and mode null with "Foo" gives "CM_ADMIN".
	 */
	public static String getAdministrationMode(String mode, String operation) {
		String adminMode = "CM_ADMIN";
		String oper = "";
		// Without a '?' the operation name stays empty, so the external-user branch is taken only
		// when the operation has a query part.
		int separatorIndex = operation.indexOf('?');
		if (separatorIndex != -1) {
			oper = operation.substring(0, separatorIndex);
		}
		if ((mode != null && !mode.equals(adminMode)) || (oper.equals("ExternalUserList"))) {
			if (oper.equals("ExternalUserList")) {
				/*
				 * The user is administrating the external users.
				 */
				adminMode = "EXTERNAL_USER?" + operation.substring(separatorIndex + 1);
			} else {
				adminMode = mode;
			}
		}
		return adminMode;
	}

	/**
	 * Processes the logins in order and stops at the first logged-in user, so logins earlier in
	 * the list have already been deleted when the exception is thrown.
	 */
	public void deleteUsers(List loginList) throws DeleteUserException {
		for (Object login : loginList) {
			/*
			 * Is the user logged in?
			 */
			boolean isLogged = AirportContext.context().getUserManager().isLogged(login.toString());
			if (isLogged) {
				throw new DeleteUserException("activeUser");
			}

			/*
			 * Try to delete the user.
			 */
			int err = AirportContext.context().getUserManager().deleteUserLogin(login.toString());

			// Only result code 11 is turned into an error; every other code from deleteUserLogin
			// is ignored.
			if (err == 11) {
				throw new DeleteUserException("activeReview");
			}
		}

	}

	
	/**
	 * Unlike deleteUsers, this skips the logged-in check and ignores the result code, so nothing
	 * here raises the declared DeleteUserException.
	 */
	public void deleteUsersAndSession(List loginList) throws DeleteUserException {
		for (Object login : loginList) {
			/*
			 * Try to delete the user.
			 */
			AirportContext.context().getUserManager().deleteUserLogin(login.toString());
		}

	}

	
	public void deleteUserExtendedData(List loginList) throws DeleteUserException {
		for (Object login : loginList) {
			/*
			 * Try to delete the extended data of the user.
			 */
			int result = AirportContext.context().getUserManager().deleteUserExtendedData(login.toString());
			// A result of 0 counts as failure and aborts the loop, leaving the remaining logins
			// untouched.
			if (result == 0) {
				throw new DeleteUserException("unknownError");
			}
		}

	}

	/**
	 * Null or empty values pass; only a single apostrophe fails, so "O'Brien" is rejected and ""
	 * is accepted.
	 */
	private static boolean validName(String name) {
		boolean result = true;
		if (name != null && !name.isEmpty()) {
			int apostropheIndex = name.indexOf('\'');
			if (apostropheIndex >= 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Same as validName, but a double quote also fails the check.
	 */
	private static boolean validLogin(String login) {
		boolean result = true;
		if (login != null && !login.isEmpty()) {
			int quoteIndex = login.indexOf('\"');
			int apostropheIndex = login.indexOf('\'');
			if((apostropheIndex >= 0) || (quoteIndex >= 0)) {
				result = false;
			}
		}
		return result;
	}


	/**
	 * Builds a new user or loads the existing one for oldLogin and fills it from the map without
	 * storing it. The "login" entry is required and must equal oldLogin when editing.
	 */
	@Deprecated
	public User getUser(
			String oldLogin,
			boolean adminUser,
			boolean newUser,
			boolean lockedUser,
			Map<String, String> userParameters)
			throws
			InvalidUserNameException,
			InvalidPasswordException,
			ChangePasswordException,
			FatalUserException,
			UserException {
		User user;
		/*
		 * Create a new user or load the existing one.
		 */
		String login = userParameters.get("login");
		// Stays empty for new users; it is only compared against the submitted password when an
		// existing user is edited.
		String oldPasswd = "";
		if (login == null) {
			throw new InvalidUserNameException("nullValue");
		}
		if (newUser) {
			user = AirportContext.context().getUserManager().createUser(login);
		} else {
			/*
			 * Check for illegal changes.
			 */
			if (!login.equals(oldLogin)) {
				throw new UserException("cannotChangeLogin");
			}
			user = AirportContext.context().getUserManager().getUser(oldLogin);
			oldPasswd = user.getPassword();
		}

		String realName = userParameters.get("name");
		user.setName(realName);

		String company = userParameters.get("company");
		user.setCompany(company);

		String email = userParameters.get("email");
		user.setEmail(email);

		String phone = userParameters.get("phone");
		user.setPhone(phone);

		String address = userParameters.get("address");
		user.setAddress(address);

		String userParent = userParameters.get("parent");
		if(userParent != null){
			user.setParentUser(userParent);
		}
		// Here any non-null entry, even an empty string, sets the flag, whereas createUser
		// requires the value "checked".
		if (userParameters.get("fixedPassword") != null) {
			user.setFixedPassword(true);
		} else {
			user.setFixedPassword(false);
		}
		if (userParameters.get("selfIdentified") != null) {
			user.setSelfIdentifiedUser(1);
		} else {
			user.setSelfIdentifiedUser(0);
		}
		// The persistent selection cleared here for anonymous users is overwritten below by the
		// role's own setting.
		if (userParameters.get("ipuser") != null) {
			user.setAnonymousUser(1);
			user.setPersistentSelection(false);
		} else {
			user.setAnonymousUser(0);
		}

		String expireDate = userParameters.get("expireDate");
		if (expireDate != null) {
			user.setExpireDate(expireDate);
		}

		// Roles are cleared first so that only the submitted selections remain. A role whose
		// lookup fails is printed and skipped, so the user may end up with fewer than three roles.
		// Non-admin callers always get the EXTERNAL default role instead.
		if (adminUser) {
			/*
			 * The current user is an administrator.
			 */
			String userType = userParameters.get("RadioUserType");
			String coopType = userParameters.get("RadioCoopUserType");
			String recipeType = userParameters.get("RadioRecipeUserType");
			RoleCollection roles = user.getRoles();
			roles.clear();

			if (coopType != null && !coopType.equals("COOP_NONE")) {
				try {
					roles.add(AirportContext.context().getRoleManager().getRoleInstance(coopType));
				} catch (FatalRoleException fre) {
					System.out.println("UserFacade: Error trying to add a role");
					fre.printStackTrace();
				}
			}

			if (userType != null && !userType.equals("USER_NONE")) {
				try {
					roles.add(AirportContext.context().getRoleManager().getRoleInstance(userType));
				} catch (FatalRoleException fre) {
					System.out.println("UserFacade: Error trying to add a role");
					fre.printStackTrace();
				}
			}

			if (recipeType != null && !recipeType.equals("RECIPE_NONE")) {
				try {
					roles.add(AirportContext.context().getRoleManager().getRoleInstance(recipeType));
				} catch (FatalRoleException fre) {
					System.out.println("UserFacade: Error trying to add a role");
					fre.printStackTrace();
				}
			}

			user.setRoles(roles);
		} else {
			user.setDefaultRole(AirportContext.context().getRoleManager().getRoleInstance("EXTERNAL"));
		}

		// The role returned here comes from the roles just assigned and decides the
		// persistent-selection flag, so role assignment must come before this step.
		Role roleTmp = user.getRole();
		logger.debug("UserFacade: ROLE NAME : " + roleTmp.getName());
		user.setPersistentSelection(roleTmp.hasPresistentSelection());
		logger.debug("UserFacade: getUser ::Going to set"
				+ " persistent selection to  : "
				+ roleTmp.hasPresistentSelection());
		// For locked users the password handling is skipped entirely, so the stored password is
		// left as it was.
		user.setLocked(lockedUser);
		if (!user.isLocked()) {
			String passwd = userParameters.get("password");
			if (newUser) {
				user.setPasswd(passwd);
				user.setLastPwModified(System.currentTimeMillis());
			} else {
				// The password is replaced, and expiredPassword is called on it, only when the
				// submitted value differs from the old one. Resubmitting the same password leaves
				// the expiry state alone.
				if (!oldPasswd.equals(passwd)) {
					user.setPasswd(passwd);
					user.expiredPassword();
				}
			}
		}

		return user;
	}

	/**
	 * Create a user from parameters.
	 */
	public User createUser(
			Map<String, String> userParameters,
			boolean systemUser)
			throws
			FatalRoleException,
			InvalidUserNameException,
			InvalidPasswordException,
			ChangePasswordException,
			FatalUserException,
			UserException{
		// All values come from the same map keys that getUser uses; checkbox-style entries are
		// read as strings and compared with "checked" below.
		String login = userParameters.get("login");
		String passwd = userParameters.get("password");
		String email = userParameters.get("email");
		String realName = userParameters.get("name");
		String company = userParameters.get("company");
		String phone = userParameters.get("phone");
		String address = userParameters.get("address");
		String lockedUser= userParameters.get("locked");
		String fixedPassword = userParameters.get("fixedPassword");
		String selfIdentified = userParameters.get("selfIdentified");
		String anonuser = userParameters.get("ipuser");
		String expireDate = userParameters.get("expireDate");
		String parentUser = userParameters.get("parent");
		// These four fields are mandatory and are checked before any user object is created.
		if(login == null || passwd == null || email == null || realName == null){
			throw new InvalidUserNameException("nullValue");
		}
		// Validation runs before the user manager is asked to create anything, so invalid
		// characters leave no partial user behind.
		validateUserFields(login, passwd, realName, company, email, phone, address);
		User user = AirportContext.context().getUserManager().createUser(login, passwd, email);
		user.setName(realName);
		user.setCompany(company);
		user.setPhone(phone);
		user.setAddress(address);
		// Only the exact value "checked" sets a flag; any other value, including null, clears it.
		if (fixedPassword != null && fixedPassword.equals("checked")) {
			user.setFixedPassword(true);
		} else {
			user.setFixedPassword(false);
		}
		if(anonuser != null && anonuser.equals("checked")){
			user.setAnonymousUser(1);
			user.setPersistentSelection(false);
		}else{
			user.setAnonymousUser(0);
		}
		if ("checked".equals(selfIdentified)) {
			user.setSelfIdentifiedUser(1);
		} else {
			user.setSelfIdentifiedUser(0);
		}
		if(parentUser != null && !parentUser.isEmpty()){
			user.setParentUser(parentUser);
		}
		if(expireDate != null && ! expireDate.isEmpty()){
			user.setExpireDate(expireDate);
		}
		// This follows the same role-building rules as getUser: clear the roles, add each selected
		// type that is not a *_NONE value, and log and skip any failed lookup.
		if(systemUser){
			String userType = userParameters.get("RadioUserType");
			String coopType = userParameters.get("RadioCoopUserType");
			String recipeType = userParameters.get("RadioRecipeUserType");
			RoleCollection roles = user.getRoles();
			roles.clear();

			if(coopType != null && !coopType.equals("COOP_NONE")){
				try {
					roles.add(AirportContext.context().getRoleManager().getRoleInstance(coopType));
				} catch (FatalRoleException fre) {
					System.out.println("UserFacade: Error trying to add a role");
					fre.printStackTrace();
				}
			}

			if(userType != null && !userType.equals("USER_NONE")){
				try {
					roles.add(AirportContext.context().getRoleManager().getRoleInstance(userType));
				} catch (FatalRoleException fre) {
					System.out.println("UserFacade: Error trying to add a role");
					fre.printStackTrace();
				}
			}

			if(recipeType != null && !recipeType.equals("RECIPE_NONE")){
				try {
					roles.add(AirportContext.context().getRoleManager().getRoleInstance(recipeType));
				} catch (FatalRoleException fre) {
					System.out.println("UserFacade: Error trying to add a role");
					fre.printStackTrace();
				}
			}
			user.setRoles(roles);
		}else{
			user.setDefaultRole(AirportContext.context().getRoleManager().getRoleInstance("EXTERNAL"));
		}
		// Locked status must be set before the password step, because locked users keep the
		// password passed to the user manager's createUser and get no modification timestamp.
		user.setLocked(lockedUser != null && lockedUser.equals("checked"));
		if (!user.isLocked()) {
			user.setPasswd(passwd);
			user.setLastPwModified(System.currentTimeMillis());
		}
		Role roleTmp = user.getRole();
		logger.debug("UserFacade: ROLE NAME : " + roleTmp.getName());
		user.setPersistentSelection(roleTmp.hasPresistentSelection());
		logger.debug("UserFacade: Going to set"
				+ " persistent selection to  : "
				+ roleTmp.hasPresistentSelection());
		// Unlike the deprecated getUser, this persists the user through storeUser before returning
		// it.
		AirportContext.context().getUserManager().storeUser(user);
		return user;
	}
	
	
	/**
	 * Reads the key "roleAccess_" plus the default role's name from the RoleAdministration
	 * resource, with "" as the default. A blank value returns null. Otherwise the value is split
	 * on commas into a new list, so "A,B" gives [A, B]; the items are not trimmed, so "A, B" gives
	 * " B".
	 */
	public List<String> getRolesAccess(Session session) {
		String roles = RM.getString("RoleAdministration", "roleAccess_"+ session.getUser().getDefaultRole().getName(), "");
		if (Strings.isNullOrEmpty(roles.trim()))
			return null;
		return new ArrayList<String>(Arrays.asList(roles.split(",")));
	}

	/**
	 * Checks every field before throwing, so it returns true whenever it does not throw. The login
	 * uses the stricter quote check and the other fields use the apostrophe check.
	 */
	private boolean validateUserFields(String login, String pwd,String name, String company, String email, String phone, String address) throws InvalidUserNameException{
		boolean validLogin = validLogin(login);
		boolean validPasswd = validName(pwd);
		boolean validCompany = validName(company);
		boolean validEmail = validName(email);
		boolean validPhone = validName(phone);
		boolean validAddress = validName(address);
		boolean validName = validName(name);
		if(!validName || !validLogin || !validCompany || !validEmail || !validPhone || !validAddress || !validPasswd){
			throw new InvalidUserNameException("invalidCharacters");
		}
		return true;
	}

	/**
	 * Get all system users i.e. users of type CM_ADMIN.
	 */
	public UserCollection getSystemUsers(String criteria, List roles) {
		// Passes the caller's role list on to the user manager to filter the CM_ADMIN users.
		return getAllUsers(criteria, "CM_ADMIN", roles);
	}

	/**
	 * Get all external users.
	 */
	UserCollection getExternalUsers(String criteria) {
		return getAllUsers(criteria, "EXTERNAL_USER");
	}

	/**
	 * Get all users of spec:ed type.
	 */
	private UserCollection getAllUsers(String criteria, String userType) {
		// Uses the user manager overload without a role filter.
		return AirportContext.context().getUserManager().getAllUsers(
				userType,
				criteria,
				null,
				-1,
				-1);
	}
	/**
	 * Get all users of spec:ed type.
	 */
	private UserCollection getAllUsers(String criteria, String userType, List roles) {
		logger.debug("UserFacade.getAllUsers: Roles " + roles);
		return AirportContext.context().getUserManager().getAllUsers(
				userType,
				criteria,
				null,
				-1,
				-1,
				roles);
	}

	/**
	 * Applies the same character rules as the private overload, but reads the values from an
	 * existing User.
	 */
	public boolean validateUserFields(User user) throws InvalidUserNameException{
		boolean validName = validName(user.getName());
		boolean validLogin = validLogin(user.getLogin());
		boolean validCompany = validName(user.getCompany());
		boolean validEmail = validName(user.getEmail());
		boolean validPhone = validName(user.getPhone());
		boolean validAddress = validName(user.getAddress());
		boolean validPasswd = validName(user.getPassword());
		if(!validName || !validLogin || !validCompany || !validEmail || !validPhone || !validAddress || !validPasswd){
			throw new InvalidUserNameException("invalidCharacters");
		}
		return true;
	}

	/**
	 * Resolves the identifier as a login first. If no user has that login, it is treated as an
	 * e-mail address and every matching user is collected, except those with no role or with the
	 * GUEST or PTO role.
	 */
	public static UserCollection getAsociatedUsers(String ident, boolean changePassword) {
		User identityUser;
		UserCollection users = new UserCollection();
		identityUser = AirportContext.context().getUserManager().getUser(ident);
		logger.debug("UserFacade::getAsociatedUsers indent : "+ident);
		if (identityUser == null) {
			/*
			 * No user found. We assume the identification is a e-mail adress.
			 */
			logger.debug("UserFacade::getAsociatedUsers user is null" +
					" probalbly we've got email ");
			UserCollection aux = UserManager.getUsersByEmail(ident);

			logger.debug("UserFacade::getAsociatedUsers amount of users: "
					+ aux.size());
			List<User> temp = aux.getUsers();
			for (User u:temp) {
				// The null check must come first, because getName is called on the role inside the
				// same condition.
				if ((u.getRole() == null) || u.getRole().getName().equals("GUEST")
						|| u.getRole().getName().equals("PTO")) {
					logger.debug("Not adding user: " + u.getLogin());
				} else {
					users.addUser(u);
				}
			}
		} else {
			/*
			 * There is a unique user with this identification.
			 */
			users.addUser(identityUser);
		}

		if (changePassword) {
			/*
			 * Reset the password for each user.
			 */
			boolean isFixedPwdEnabled = false;
			// The exemption is active only when the FixedPassword/Activated setting, after
			// trimming, equals "true" in any letter case. In that case users flagged with a fixed
			// password are not reset.
			final String isFixedPwdString = RM.getString("FixedPassword", "Activated");
			if (isFixedPwdString != null && isFixedPwdString.trim().equalsIgnoreCase(Boolean.toString(true))) {
				isFixedPwdEnabled = true;
				logger.debug("UserFacade:: Fixed Password Feature is Activated");
			}
			for (User user : users.getUsers()) {
				if (isFixedPwdEnabled) {
					if (user.isFixedPassword()) {
						logger.debug("UserFacade:: User has fixed password. Excluding from the reset");
					} else {
						AirportContext.context().getUserManager().resetPassword(user);
					}
				} else {
					AirportContext.context().getUserManager().resetPassword(user);
				}
			}
		}
		return users;
	}

	/**
	 * Thin static wrapper around the user manager's login lookup.
	 */
	public static User getUser(String login) {
		return AirportContext.context().getUserManager().getUser(login);
	}

	/**
	 * Logs the user's role name, so the user must have a role, and then hands the update to the
	 * user manager with a null second argument.
	 */
	public static void updateUser(User user) throws UserException {
		logger.debug("UserFacade updateUser :: user.getRole().getName() "
				+ user.getRole().getName());
		AirportContext.context().getUserManager().updateUser(user, null);
	}

	public static boolean isSelfIdentified(String login) {
		User user = AirportContext.context().getUserManager().getUser(login);
		// Only the stored value 1 counts as self-identified, matching the 1/0 values written by
		// getUser and createUser.
		return user.getSelfIdentifiedUser() == 1;
	}

	/**
	 * Reads the parent folder id from the UserFamilySupport/userFilesFolder setting. A non-numeric
	 * id throws NumberFormatException, and an empty id or empty list does nothing.
	 */
	public void deleteUsersFolder(List<String> loginList) throws NumberFormatException {
		String userFoldersNodeId = RM.getString("UserFamilySupport", "userFilesFolder");
		logger.info("User folders Id: " + userFoldersNodeId);
		if (loginList != null && loginList.size() > 0 && !userFoldersNodeId.isEmpty()) {
			Integer userFoldersId = Integer.parseInt(userFoldersNodeId);
			XMTreeNode userFoldersNode = TreeModelFactory.getInstance(userFoldersId, "Asset");
			if (userFoldersNode != null) {
				for (String login : loginList) {
					if (login != null) {
						// Each user's folder is looked up as the child of the parent node whose
						// name is the login. Null logins and logins without a folder are skipped.
						XMTreeNode userFolder = userFoldersNode.getChildInstance(userFoldersId, "Asset", login);
						if (userFolder != null) {
							userFolder.deleteMe();
						}
					}
				}
			}
		}
	}
}
