package se.c2.business.entity.user;

import com.google.common.collect.ImmutableMap;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.customfield.DomainElement;
import se.c2.business.entity.user.password.UserDataPolicy;
import se.c2.business.entity.user.role.Role;
import se.c2.business.entity.user.role.RoleCollection;
import se.c2.business.entity.user.role.RoleManager;
import se.c2.business.mail.Mail;
import se.c2.business.mail.MailFacade;
import se.c2.business.sessionmgr.CMSession;
import se.c2.business.util.Encryption;
import se.c2.business.util.StringUtilities;
import se.c2.data.access.Broker;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.distributed.Commander;
import se.c2.exceptions.EngineException;
import se.c2.exceptions.cache.CacheException;
import se.c2.exceptions.login.IncorrectLoginException;
import se.c2.exceptions.user.FatalRoleException;
import se.c2.exceptions.user.FatalSessionException;
import se.c2.exceptions.user.InvalidUserNameException;
import se.c2.exceptions.user.UserException;
import se.c2.util.cache.Cache;
import se.c2.util.cache.CacheFactory;
import se.c2.util.resources.RM;

public class UserManager
{
	private static final Logger logger = LoggerFactory.getLogger(UserManager.class);
	protected Broker broker;

	/**
	 * Shared cache named "User", keyed by login.
	 */
	protected final static Cache<String, User> getUserCache()
	{
		return CacheFactory.<String, User> getCache("User");
	}
	
	/**
	 * @param login
	 *            user's login
	 * @return true if the user is already login
	 */
	public boolean isLogged(String login)
	{
		// A login rejected by Session.setLogin, or a null login, counts as not logged in.
		Session session = new Session();
		try
		{
			session.setLogin(login);
		}
		catch (UserException invE)
		{
			return false;
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		boolean result = false;
		try
		{
			if (login != null)
			{
				parameters.put("LOGIN", login);
				
				int logged = AirportContext.context().getBroker().retrieveObject(session, parameters);
				// 0 means no session row for this login. Otherwise the stored session counts only
				// while it has not expired.
				if( logged==0 )
				{
					result = false;
				}
				else
				{
					CMSession cmSession = new CMSession(new Integer(session.getSessionId()), session.getTimeStamp());
					result = !cmSession.isExpired();
				}
			}
		}
		catch (NumberFormatException | SQLException exception)
		{
			exception.printStackTrace();
			result = false;
		}
		return result;
	} //isLogged(String)

	/**
	 * @param publicationId
	 *            publication Id
	 * @return a collection of retrieved users
	 */
	public UserCollection retrieveUsersbyPublicationId(Integer publicationId)
	{
		UserCollection userCollection = null;
		try
		{
			userCollection = new UserCollection();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("publicationId", publicationId);
			AirportContext.context().getBroker().retrieveObject(userCollection, params);
		}
		catch (SQLException sqlexception)
		{
			userCollection = null;
			sqlexception.printStackTrace();
		}
		if (userCollection == null)
		{
			return null;
		}
		Enumeration<DomainElement> usrList = userCollection.elements();
		while (usrList.hasMoreElements())
		{
			User usr = (User) usrList.nextElement();
			// An entry already cached for a login is kept in place of the freshly read user.
			if(!getUserCache().containsKey(usr.getLogin()) )
			{
				getUserCache().put(usr.getLogin(), usr);
			}
		}
		return userCollection;
	}

	/**
	 * @param usr
	 *            user that will be added
	 * @return -1 if the user was stored
	 * @throws UserException
	 *             if the user already exists or in case of an unknown error
	 */
	public int storeUser(User usr) throws UserException
	{
		int result = -1;
		int userExist = 0;
		try
		{
			//verify that the login is not already in use
			User usrVerify = new User(usr.getLogin());
	
			// Existence is checked before saving. userAlreadyExists is not an SQLException, so it
			// leaves this method without the unlock below.
			userExist = AirportContext.context().getBroker().retrieveObject(usrVerify, null);
			
			if (userExist != 0)
			{
				result = 2;
				throw new UserException("userAlreadyExists");
			}
			//if all inputs are correct Insert the user into the database
			AirportContext.context().getBroker().saveObject(usr, null);	
			AirportContext.context().getBroker().updateObject(usr.getRoles(), null);
			getUserCache().updateWithLock(usr.getLogin(), usr);
			return result;
		}
		catch (SQLException sqlexception)
		{
			// The unlock runs only on SQL failure. After it, every failure ends in unknownError.
			getUserCache().unlock(usr.getLogin());
			sqlexception.printStackTrace();
		}
		throw new UserException("unknownError");
	}

	/**
	 * Creates an empty user.
	 * 
	 * @return empty user
	 * 
	 * @deprecated Creates an empty user.
	 */
	@Deprecated
	public User createUser()
	{
		return new User();
	} //createUser()

	/**
	 * Creates an empty user.
	 * 
	 * @return empty user
	 * 
	 */
	public User createUser(String login) throws InvalidUserNameException, UserException
	{
		return createUser(login, true);
	}

	/**
	 * Creates an empty user.
	 * 
	 * @return empty user
	 * 
	 */
	private synchronized User createUser(String login, boolean checkLogin) throws InvalidUserNameException, UserException
	{
		if(getUser(login)!=null)
		{
			throw new UserException("userAlreadyExists");
		}
		User result = new User();
		if(checkLogin)
		{
			result.setLogin(login);
		}
		else
		{
			result.setLoginWithoutCheck(login);
		}
		// Other nodes are told the user domain changed before the new user goes into the cache.
		Commander.sendCommand("DomainValuesUpdated", new String[]
		{ "se.c2.business.user.UserCollection" });
		getUserCache().put(login, result);
		return result;
	}
	
	

	/**
	 * Creates an empty user.
	 * 
	 * @param pwd
	 * @return empty user
	 * 
	 */
	User createUser(String login, String pwd, String email) throws UserException 
	{
		try
		{
			User usr = createUser(login, true);
			usr.setPasswd(pwd);
			usr.setLastPwModified(System.currentTimeMillis());
			usr.setLocked(false);
			usr.setEmail(email);
			return usr;
		}
		catch(UserException ue)
		{
			// Any cache entry for this login is dropped before rethrowing, so getUser does not
			// return a half-initialised user.
			getUserCache().remove(login);
			throw ue;
		}
	} //createUser(String)

	public User createNewUser(String email)
	{
		String newLogin = email.substring(0,email.indexOf('@'));
		int usrNameLenght = UserDataPolicy.getInstance().getUserNameLength();
		if ( usrNameLenght < newLogin.length() + 3 )
		{
			usrNameLenght = newLogin.length() + 3;
		}
		newLogin = UserManager.getRandomValueUserName(newLogin, usrNameLenght);
		String randomPwd = getRandomValuePassword(UserDataPolicy.getInstance().getPasswdLength());
		User user = new User(newLogin);
		try
		{
			user.setPasswd( randomPwd );
			RoleCollection roleCollection = new RoleCollection();
			// The new user gets only the GUEST role. A role failure is only logged, and the user
			// is still returned.
			roleCollection.add(AirportContext.context().getRoleManager().getRoleInstance("GUEST"));
			roleCollection.storeCollection();
			user.setRoles( roleCollection );
		}
		catch (FatalRoleException fatal)
		{
			logger.error("createNewUser(email,rm)This situation should not happen because we are creating the role that had already been created");
			logger.error("createNewUser(email,rm)"+fatal);
		}
		return user;

	}

	/**
	 * * @param usr
	 * 
	 * @return the result code of the operation
	 */
	private int deleteUser(User usr)
	{
		int result = -1;
		try
		{
			//close session
			Session prevSession = Session.getSessionByLogin(usr.getLogin());
			getUserCache().lock(usr.getLogin());
			if (prevSession != null)
			{
				AirportContext.context().getSessionManager().cleanSession(prevSession);
			}
			// Selections are removed before the user row, and the cache entry is removed before
			// unlocking.
			AirportContext.context().getSelectionManager().removeSelectionbyLogin(usr.getLogin());
			AirportContext.context().getBroker().deleteObject(usr, null);
			getUserCache().remove(usr.getLogin());
			getUserCache().unlock(usr.getLogin());
		}
		catch(FatalSessionException | NumberFormatException | SQLException | CacheException exception)
		{
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * delete a user provided the login.
	 * 
	 * @param login
	 *            the login of the user that will be deleted
	 * @return the result code of the operation, 12 if the user does not exist
	 */
	public int deleteUserLogin(String login)
	{
		int result = -1;
		User user = getUser(login);
		if (user != null)
		{
			result = deleteUser(user);
		}
		else
		{
			// 12 means no user with this login was found.
			result = 12;
		}
		return result;
	}
	
	int deleteUserExtendedData(String login)
	{
		int result = -1;
		try
		{
			// Removes the user's own extended data and every row whose family parent is this
			// login. Returns -1 when it ran and 0 when it failed.
			StatementBundle sqlDeleteQuery = new StatementBundle("DELETE FROM UserExtendedData where login=? OR familyParent=?");
			sqlDeleteQuery.addValue(login);
			sqlDeleteQuery.addValue(login);
			AirportContext.context().getBroker().executeQuery(sqlDeleteQuery);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

	/**
	 * 
	 * @param usr - User -new user data. oldLogin - String - the old login to be
	 *            compared against the one in the usr argument.
	 */
	public int updateUser(User usr, String oldLogin) throws UserException
	{
		int result = -1;
		Map parametersUser = null;
		//In case some modification in login, throw an exception
		if (oldLogin != null && !oldLogin.equals(usr.getLogin()))
		{
			throw new UserException("cannotChangeLogin");
		}
		//     at this point we  update the data for the rest of the user
		try
		{
			// The lock is held across both database updates and the cache refresh. An SQL failure
			// unlocks it and is rethrown as unknownError.
			getUserCache().lock(usr.getLogin());
			AirportContext.context().getBroker().updateObject(usr, parametersUser);
			AirportContext.context().getBroker().updateObject(usr.getRoles(),null);
			getUserCache().put(usr.getLogin(),usr);
			getUserCache().unlock(usr.getLogin());
		}
		catch (SQLException sqlexception)
		{
			getUserCache().unlock(usr.getLogin());
			sqlexception.printStackTrace();
			throw new UserException("unknownError");
		}
		return result;
	} //updateUser

	/**
	 * @param login
	 *            the login of the user that will have edited
	 * @return the user represented by the login already in an instance of
	 *         {@link User}
	 */
	public User getUser(String login)
	{
		User user = null;
		try
		{
			// The cache is checked before the null test, and a hit returns without touching the
			// database. Only a retrieve count of exactly 1 is cached; any other count, and any SQL
			// or cache error, gives null.
			if( getUserCache().containsKey(login))
			{
				logger.debug("Cache hit, user: " + login);
				return (User) getUserCache().get(login);
			}
			if (login == null)
			{
				user = null;
			}
			else
			{
				user = new User(login);
				int result = 1;
				
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("LOGIN", login);
				result = AirportContext.context().getBroker().retrieveObject(user, parameters);
				
				if (result != 1)
				{
					logger.debug("User not found: " + login);
					user = null;
				}
				else
				{
					logger.debug("Adding user: " + login + " to cache.");
					getUserCache().put(login, user);
				}
			}
		}
		catch (SQLException | CacheException exception)
		{
			user = null;
			exception.printStackTrace();
		}
		return user;
	} //getUser(String)

	/** Retrieves user and user password. */
	private User getUserWithPassword(String login, String passwd)
	{
		User user = null;
		try
		{
			// Any exception from getUser is treated as no user, and validateUser then reports
			// incorrectLogin.
			user = getUser(login);
		}
		catch (Exception exception)
		{
			user = null;
			exception.printStackTrace();
		}
		return user;
	} //getUserWithPassword(String,String)

	/**
	 * Valida el usuario y la password.
	 * 
	 * @param login
	 * @param password
	 * @return usuario validado
	 * @throws IncorrectLoginException
	 *             si la validación es incorrecta
	 */
	public User validateUser(String login, String password) throws IncorrectLoginException
	{
		logger.debug("login = " + login);
		User user = getUserWithPassword(login, password);
		
		if (user == null)
		{
			throw new IncorrectLoginException("incorrectLogin");
		}
		
		if (user.isLocked())
		{
			throw new IncorrectLoginException("lockedUser");
		}
		
		if (user.getPassword().equals(password))
		{
			// If the user is not locked, valid the time is more than 0 reset the counter.
			if(user.getTimes() > 0)
			{
				user.setTimes(0);
				updateInformation(user);
			}
			
			//check publication not expired date
			try
			{
				if (user.publicationExpired())
				{
					throw new IncorrectLoginException("publicationExpired");
				}
			}
			catch (EngineException e)
			{
				throw new IncorrectLoginException("publicationExpired");
			}
		}
		else
		{
			logger.info("Password incorrect for user: " + login + " (" + user.getTimes() + " time)");
			
			String roleName = user.getRole().getName();
			
			// Users with a null role name, one of these listed roles, or a fixed password are
			// never counted toward lock or reset. They still get incorrectPassword.
			if(		(roleName != null) && 
					!roleName.equals("PTO") && 
					!roleName.equals("RETAILER") && 
					!roleName.equals("BUYER") &&
					!roleName.equals("ALCO") &&
					!roleName.equals("PRESS") &&
					!user.isFixedPassword()
				)
			{
				timesControl(user);
			}
			throw new IncorrectLoginException("incorrectPassword");
		}

		return user;
	}
	
	/**
	 *              Implements the forget password and block user logic.    
	 *     
	 *              Analyzes how many times the user has failed login in a row with the wrong password.
	 *              Besides it has to take in account what kind of policy defines the application to follow in order to 
	 *              control the malfunctioning of the users. This policy can be configured in the 
	 *              Settings.properties file.
	 *              
	 *              The accepted policies to manage the wrong login behavior are:
	 *              
	 *              resetPassword - it is going to re-generate the password sending an email to the user with the 
	 *              new password created, the maximum times that the user fails when he is trying to login is 
	 *              established in the password policy to.  
	 *              Also in this case the user is able to log in after a long time with the wrong password but each 
	 *              time following the password policy requirements.
	 *              
	 *              lockUser - When the user will reach the maximum of failures in his passwords it is going 
	 *              to blank his password and it is going to lock the user not allowing him to log in.
	 *              
	 *              @param usr
	 *              @throws IncorrectLoginException
	 *
	 */
	private void timesControl( User usr) throws IncorrectLoginException
	{
		String userLogin = usr.getLogin();
		// The incremented count is stored before the threshold check, so it persists even when
		// this method throws lockedUser.
		int cant = usr.getTimes()+1;
		logger.info("timesControl: User "+userLogin+" already tried to login " + cant + " times with wrong password");
		int maxCant = UserDataPolicy.getInstance().getMaxErrors();
		//Update the information of the user with the times modified
		usr.setTimes(cant);
		updateInformation(usr);
		// Only the failure that makes the count exactly equal to maxErrors triggers the policy
		// action. With maxErrors 3, failures 1 and 2 are only counted and the third locks or
		// resets. Under lockUser, any count at or above the limit reports lockedUser.
		if ( cant >= maxCant )
		{
			String politic = RM.getString("Settings", "wrongPasswordPolitic", "resetPassword");
			if ( politic.equals("lockUser") )
			{
				if ( cant == maxCant)
				{
					lockUser(usr,userLogin);
				}

				//Notifies the user's status
				throw new IncorrectLoginException("lockedUser");
			}
			else
			{
			// If the user failed in the password the maximum number established in the policy we are going to reset the password.
				if ( cant == maxCant)
				{
					resetUserPassword(usr,userLogin);
				}
			}
		}
	}
	
	private void resetUserPassword(User usr, String userLogin)
	{
		// reset the password without any control and called only when the
		//number of fails has been reached.
		resetPassword(usr);
		//notified the user's new password
		sendPasswordByEmail(usr, usr.getEmail() );
		//Expires the  user's password in order to force the user and change the password when login 
		usr.expiredPassword();
		//Reset the times counter
		usr.setTimes(0);
		updateInformation(usr);
		
		logger.info("timesControl: Password has been reset for User "+userLogin);
	}
	
	private void lockUser(User usr, String userLogin)
	{
		// Lock the user
		lockedUser(usr);
		// blank the user's password
		usr.blankPassword();		
		//Expires the  user's password in order to force the user and change the password when login 
		usr.expiredPassword();
		//Reset the times counter
		usr.setTimes(0);
		updateInformation(usr);
		
		MailFacade.noticeLockedUserToAdmin(usr);
		MailFacade.noticeLockedUser(usr);
		
		logger.info("timesControl: User "+userLogin+" has been blocked");	
	}
	
	private void lockedUser (User usr)
	{
		usr.setLocked(true);

		try
		{
			// A session that cannot be cleaned is only logged; the lock is still stored below.
			Session s = Session.getSessionByLogin(usr.getLogin());
			if (s != null)
			{
				AirportContext.context().getSessionManager().cleanSession(new Integer(s.getSessionId()));
			}
		}
		catch (FatalSessionException ex)
		{
			logger.error("se.c2.business.entity.user.UserManagerlockedUser(usr)The session could not be cleaned");
		}		
		updateInformation(usr);
	}
	
	/**
	*   
	*    Generates a random password of the policy length, ciphers it and stores it in the user.
	*    
	*/
	void resetPassword(User usr)
	{
		String newPassw = getRandomValuePassword( UserDataPolicy.getInstance().getPasswdLength() );
		// reset the password without any control
		usr.setPasswordWithoutAnyControl( Encryption.cipher(newPassw));
		

		updateInformation(usr);
	}

	/**
	 * Sends the user password by email.
	 * 
	 * @param userInformation
	 *            user
	 * @param toUserEmail
	 *            user email
	 */
	public static void sendPasswordByEmail(User userInformation, String toUserEmail)
	{
		String settingsPropertiesFile = "Settings";
		String formOperationsPropertiesFile = "FormOperations";

		String sender = RM.getString(settingsPropertiesFile, "changeLoginSender");
		String subject = RM.getString(formOperationsPropertiesFile, "changeLoginSubject");
		String person = RM.getString(formOperationsPropertiesFile, "changeLoginPerson");
		
		// Pattern arguments: {0} person, {1} user name, {2} stored password, {3} login. A mail
		// failure is only printed.
		MessageFormat formatter = new MessageFormat("");
		formatter.setLocale(RM.getLocale());
		Object[] msgargs = new Object[4];
		msgargs[0] = person;
		msgargs[1] = userInformation.getName();
		msgargs[2] = userInformation.getPassword();
		msgargs[3] = userInformation.getLogin();
		formatter.applyPattern(RM.getString(formOperationsPropertiesFile, "changeLoginMessage"));
		String message = formatter.format(msgargs);

		//Generate the EMail
		try
		{
			Mail eMail = new Mail();
			eMail.setFrom(sender);
			eMail.addTo(toUserEmail);
			eMail.setSubject(subject);
			eMail.setMessage(message);
			eMail.setSender( RM.getString("Settings", "FromEMail") );
			eMail.send();
		}
		catch (MessagingException ioe)
		{
			System.out.println("ReviewGenerationControl::sendEMails " + ioe);
		}
	} //sendPasswordByEmail

	public UserCollection getAllUsers(String toAdmin, String criteria, Map filterCriteria, int from, int to, List accessroles)
	{
		UserCollection uc = null;
		Map<String, Object> params = new HashMap<String, Object>();
		// -1 means that end of the range is left open and is not sent. The call fails only when
		// both ends are below -1.
		if (from < -1 && to < -1)
		{
			throw new IllegalArgumentException("Invalid range parameters.");
		}
		if (from != -1)
		{
			params.put("from", from);
		}
		if (to != -1)
		{
			params.put("to", to);
		}
		try
		{
			uc = new UserCollection();
			if (criteria != null)
			{
				params.put("criteria", criteria);
			}
			
			List roles = null;
			if ((filterCriteria != null) && (!filterCriteria.isEmpty()))
			{
				// This removes roleId from the caller's map. Only a List value is forwarded; any
				// other roleId value is dropped.
				Object objRoles = filterCriteria.remove("roleId");
				if (objRoles instanceof List)
				{
					roles = (List) objRoles;
					params.put("roleId", roles);
				}
				
				params.put("filter", filterCriteria);
			}
			
			// toAdmin must not be null. Only "CM_ADMIN" selects the non-external role set; every
			// other value selects external users.
			if (toAdmin.equals("CM_ADMIN"))
			{
				params.put("roleSet", "notExternal");
			}
			else
			{
				params.put("roleSet", "EXTERNAL");
			}
			// Se añade el filtro por rol de acceso.
			if (accessroles == null)
			{
				List<String> tmpList = new ArrayList<String>();
				tmpList.add("noroles");
				params.put("ACCESSROLES", tmpList);
			}
			else
			{
				params.put("ACCESSROLES", accessroles);
			}
			AirportContext.context().getBroker().retrieveObject(uc, params);
		}
		catch (SQLException sqlexception)
		{
			sqlexception.printStackTrace();
		}
		return uc;
	}

	/**
	 * Retrieve all users with the given email.
	 * 
	 * @param email
	 *            The user's email.
	 * @return An users collection.
	 */
	public static UserCollection getUsersByEmail(String email)
	{
		UserCollection users = new UserCollection();
		try
		{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("parameter", "email");
			params.put("value", email);
			AirportContext.context().getBroker().retrieveObject(users, params);
		}
		catch (SQLException ex)
		{
			logger.error("error retrieving this object " + users);
			ex.printStackTrace();
		}

		return users;
	}

	public UserCollection getAllUsers()
	{
		UserFacade uf = new UserFacade();
		return uf.getSystemUsers("login", null);
	}

	UserCollection getAllUsers(String toAdmin, String criteria, Map filterCriteria, int from, int to)
	{
		UserCollection uc = null;
		Map<String, Object> params = new HashMap<String, Object>();

		if (from < -1 && to < -1)
		{
			throw new IllegalArgumentException("Invalid range parameters.");
		}
		if (from != -1)
		{
			params.put("from", from);
		}
		if (to != -1)
		{
			params.put("to", to);
		}

		try
		{
			uc = new UserCollection();

			if (criteria != null)
			{
				params.put("criteria", criteria);
			}

			List roles = null;

			if ((filterCriteria != null) && (!filterCriteria.isEmpty()))
			{
				// This removes roleId from the caller's map, and only a List value is forwarded,
				// as in the overload above.
				Object objRoles = filterCriteria.remove("roleId");
				if (objRoles instanceof List)
				{
					roles = (List) objRoles;
					params.put("roleId", roles);
				}
				
				params.put("filter", filterCriteria);
			}

			if (toAdmin.equals("CM_ADMIN"))
			{
				params.put("roleSet", "notExternal");
			}
			else
			{
				params.put("roleSet", "EXTERNAL");
			}
			AirportContext.context().getBroker().retrieveObject(uc, params);
		}
		catch (SQLException sqlexception)
		{
			sqlexception.printStackTrace();
		}
		return uc;
	}

	public UserCollection getUsersByRole(Role role)
	{
		return getUsersByRoles(java.util.Arrays.asList(new Role[] {role}));
	}

	public UserCollection getUsersByRoles(List<Role> roles)
	{
		try
		{
			UserCollection uc = new UserCollection();
			Map<String, Object> params = new HashMap<String, Object>();
			List<String> stringRoles = new ArrayList<String>();
			// roles must not be null, and each role is sent by name. Errors give null.
			for (Role aRole : roles)
			{
				stringRoles.add(aRole.getName());
			}
			params.put("roleId", stringRoles);
			AirportContext.context().getBroker().retrieveObject(uc, params);
			return uc;
		}
		catch (SQLException sqlexception)
		{
			sqlexception.printStackTrace();
			return null;
		}
	}

	public UserCollection getUsersTopTen()
	{
		UserCollection uc = null;
		try
		{
			// The TOPTEN key alone selects this query. Errors give null rather than an empty
			// collection.
			uc = new UserCollection();
			// Add params
			AirportContext.context().getBroker().retrieveObject(uc, ImmutableMap.of("TOPTEN", "TOPTEN"));
		}
		catch (SQLException sqlexception)
		{
			sqlexception.printStackTrace();
			uc = null;
		}
		return uc;
	}

	/**
	 * Generates a random value for a new password.
	 * 
	 * @param length
	 * @return String
	 */
	public static String getRandomValuePassword(int length)
	{
		UserDataPolicy policy = UserDataPolicy.getInstance();
		int numb = policy.getAmountOfNumbers();
		int charac = policy.getAmountOfCharacters();

		// The length is raised to the largest of the request, numbers + characters, and the random
		// password length. For example, a request of 4 with 2 digits, 3 letters and a random
		// length of 8 gives 8.
		if (length < numb + charac)
		{
			length = numb + charac;
		}

		if (length < policy.getRandomPasswdLength())
		{
			length = policy.getRandomPasswdLength();
		}
		// An empty setting counts as 0. A non-numeric value makes parseInt throw
		// NumberFormatException. Only 1 selects the variant that ignores length and quotas.
		String testStr = RM.getString("Password","useCustomPassword","","en");
		if (testStr.isEmpty())
		{
			testStr = "0";
		}
		int testInt =Integer.parseInt(testStr);
		String result;
		if (testInt == 1)
		{
			result = StringUtilities.createRandomString();
		}
		else
		{
			result = StringUtilities.createRandomString(length, numb, charac);
		}
		
		return result;
	}

	private static String getRandomValueUserName(String startToken, int length)
	{
		UserDataPolicy policy = UserDataPolicy.getInstance();
                
		int numb = policy.getUserNameAmountNumbers();
		int charac = policy.getUserNameAmountCharacters();

		// Letters and digits already in the prefix count against the policy quotas, and each quota
		// is clamped at zero. With quotas of 2 digits and 4 letters, the prefix "jdoe" leaves 2
		// digits and 0 letters for the suffix.
		for (int i = 0; i < startToken.length(); i++)
		{
			if (Character.isLetter(startToken.charAt(i)))
			{
				charac--;
			}
			else if (Character.isDigit(startToken.charAt(i)))
			{
				numb--;
			}
		}
		if (numb < 0)
		{
			numb = 0;
		}
		if (charac < 0)
		{
			charac = 0;
		}

		// The suffix length is the target length minus the prefix length. createNewUser always
		// makes this at least 3.
		int charsToAdd = length - startToken.length();

		String result = StringUtilities.createRandomString(charsToAdd, numb, charac);
		return startToken + result;
	}

	public UserCollection getUserCollection(String toAdmin, String criteria, String lastSearch, List roles)
	{
		UserFacade uf = new UserFacade();
		UserCollection userCol = null;
		Map<String, Object> hash = new HashMap<String, Object>(3);
		logger.debug("EditUserList.getUserCollection: toAdmin " + toAdmin);
		logger.debug("EditUserList.getUserCollection: criteria " + criteria);
		logger.debug("EditUserList.getUserCollection: lastSearch" + lastSearch);
		if (lastSearch != null)
		{
			List<String> vec = new ArrayList<String>();
			// lastSearch has the form "field-value"
			String field = lastSearch.substring(0, lastSearch.indexOf('-'));
			if (field.equals("roleId"))
			{
				vec.add(lastSearch.substring(lastSearch.indexOf('-') + 1, lastSearch.length()));
				hash.put(field, vec);
			}
			else
			{
				hash.put(field, lastSearch.substring(lastSearch.indexOf('-') + 1, lastSearch.length()));
			}
			if (toAdmin.equals("CM_ADMIN"))
			{
				userCol = uf.getSystemUsers(criteria, roles);
			}
			else
			{
				userCol = uf.getExternalUsers(criteria);
			}
		}
		else if (toAdmin.equals("CM_ADMIN"))
		{
			if (roles != null)
			{
				userCol = uf.getSystemUsers(criteria, roles);
			}
			else
			{
				userCol = uf.getSystemUsers(criteria, null);
			}
		}
		else
		{
			userCol = uf.getExternalUsers(criteria);
		}

		return userCol;
	}

	/**
	 * This method verifies if exist a user identify with the specified login.
	 * 
	 * @param userName - String - The user login.
	 * @return boolean true if the user exists false in other way.
	 */
	public boolean existsUser(String userName)
	{
		User usr = new User();
		// getUser also returns null on database or cache errors, so such errors read as a missing
		// user.
		usr = getUser(userName);
		return usr != null;
	}

	/**
	 * Gets the expired users for a passed date until the current.
	 * 
	 * @param currentDate - String - The current system date.
	 * @return List - The expired users list for the passed date until the current.
	 */
	List<User> getExpiredUsers(String currentDate)
	{
		List<User> expiredUsers = new ArrayList<User>();
		User user = new User();

		Map<String,String> parameters = new HashMap<String, String>();
		parameters.put("expireDate", currentDate);
		RowSet rows = AirportContext.context().getBroker().executeRetrieveQuery(user.retrieve(parameters));
		// The current row is read before next(), so the first row is included. An empty row set
		// returns an empty list.
		while (!rows.isEmpty() && rows.hasNext())
		{
			user = new User();
			user.setRowSet(rows);
			expiredUsers.add(user);
			rows.next();
		}
		return expiredUsers;
	}
	
	public boolean userIsOfParentRole(User u)
	{
		// Roles are listed with commas and compared exactly, without trimming, so "A, B" matches "
		// B" and not "B".
		String parentRoles = RM.getString("UserFamilySupport","parentRoles");
		if ((parentRoles!=null)&&(!parentRoles.isEmpty()))
		{
			String[] roles = parentRoles.split(",");
			for (String role : roles)
			{
				if (u.getRole().getName().equals(role))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
	public boolean userIsOfParentRole(String role, User u)
	{
		// The same rule as above, but the setting key is suffixed with the given role.
		String parentRoles = RM.getString("UserFamilySupport","parentRoles_"+role);
		if ((parentRoles!=null)&&(!parentRoles.isEmpty()))
		{
			String[] roles = parentRoles.split(",");
			for (String parentRole : roles)
			{
				if (u.getRole().getName().equals(parentRole))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}

	}
	
	public void updateInformation(User user)
	{
		try
		{
			// The cache is locked around the write so the cached user matches the stored one.
			getUserCache().lock(user.getLogin());
			AirportContext.context().getBroker().updateObject(user, null);
			getUserCache().put(user.getLogin(),user);
			//unlock should be in a finally clause.
			getUserCache().unlock(user.getLogin());
		}
		catch (SQLException | CacheException exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Load user available roles into the {@link UserCollection} .
	 * 
	 * @param userCollection - the {@link UserCollection} object to load values
	 * @param lang - the preferred language
	 */
	public void loadValues(UserCollection userCollection, String lang)
	{
		try
		{
			// Restricts the collection to every role RoleManager knows, with the access-role
			// filter fixed to the "noroles" entry.
			List<String> roles = loadRolesInDomain();
			// Se añade el filtro por rol de acceso.
			AirportContext.context().getBroker().retrieveObject(userCollection, ImmutableMap.of("ACCESSROLES", (List) Arrays.asList(new String[] {"noroles"}), "roleId", roles));
		}
		catch (SQLException sqlexception)
		{
			sqlexception.printStackTrace();
		}
	}

	/* *******************************       private          ******************************** */

	/**
	 * Load available user roles domain.
	 * </p>
	 * 
	 * @return a list with available roles
	 */
	private List<String> loadRolesInDomain()
	{
		List<String> result = new ArrayList<String>();
		for (Role role : RoleManager.getAllRoles())
			result.add(role.getName());
		return result;
	}
}
