package se.c2.business.entity.user;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.selection.Selection;
import se.c2.business.selection.SelectionCollection;
import se.c2.business.selection.SelectionManager;
import se.c2.business.sessionmgr.CMRegistredSessions;
import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.exceptions.login.IncorrectLoginException;
import se.c2.exceptions.user.ExpiredSessionException;
import se.c2.exceptions.user.FatalSessionException;
import se.c2.exceptions.user.UserException;
import se.c2.util.resources.RM;

/**
 * Class representing a User session with the application. The session is registered using a random
 * identifier and the login information provided by the user. Additional information is associated
 * with the session, such as language, timeStamp and current selection.
 * <p>
 * Session is also a persistent object, which will typically be an entry in a SQLServer table.
 * </p>
 * <p>
 * Sessions and Servlets rely on a number of services to attend the clients. The most relevant are:
 * <UL>
 * <LI><I>User</I>. Class responsible for user authentication. User checks <B>setLogin</B></LI>
 * <LI><I>Selection</I>. Class responsible for collection of records selected by the user.</LI>
 * </UL>
 * </p>
 * 
 * 
 */
public class Session implements PersistentObject
{

	private static final Logger logger = LoggerFactory.getLogger(Session.class);
	public static final String RESOURCE_NAME = "session";
	/** default active selection index. */
	private final static int DEFAULT_ACTIVE_SELECTION = 1;
	/** Session language. */
	private Locale language;
	/** Session identifier. */
	private String sessionId;
	/** User information. */
	private User user;
	/** Current timeStamp. */
	private Long timestamp;
	/** activeSelectionIdex identifies the current Selection. */
	private int activeSelectionIndex;
	private final Map<String, Object> resources = new HashMap<String, Object>();
	/** Selection Information. */
	private SelectionCollection selections;
	private String userSessionID = "";

	/***************************************************************************************************************
	 ********************************** METHODS CREATION and MODIFICATION ******************
	 **************************************************************************************************************/
	/** Create a new Session without session identifier. */
	public Session()
	{
		this(null);
	}

	/** Create a new Session with the given session identifier. */
	public Session(String sid)
	{
		this.sessionId = sid;
	}

	/**
	 * Sets the user of the given login if no user is set yet. Throws a UserException if the login
	 * is unknown.
	 */
	public void setLogin(String login) throws UserException
	{
		// Only the first login sticks: once a user is set, later calls are ignored, so setRowSet
		// cannot overwrite a user that newSession or getSessionByLogin already assigned.
		if (getUser() == null)
		{
			User temp = AirportContext.context().getUserManager().getUser(login);
			if (temp == null)
			{
				// A null from the user manager (unknown login, including the empty login setRowSet
				// passes when the column is null) ends here; setRowSet catches and logs it.
				throw new UserException("unknownError");
			}
			this.setUser(temp);
		}
	}

	/** Sets language information. */
	public void setLanguage(Locale language)
	{
		this.language = language;
	}

	public void setUser(User usr)
	{
		this.user = usr;
	}

	/** Sets timeStamp given the current timeMillis (on every request from the client). */
	public void setTimeStamp(Long currentmillis)
	{
		this.timestamp = currentmillis;
	}

	/**
	 * sets which selection is the active one. The activeSelectionIndex is the order of the selection in the collection,
	 * starting at 1. Also it saves it.
	 */
	public void setActiveSelectionIndex(int sel)
	{
		// The field is assigned before the database write, so if the update fails the in-memory
		// index and the stored row disagree; the failure is only printed, never rethrown.
		this.activeSelectionIndex = sel;
		try
		{
			updateActiveSelectionIndex();
		}
		catch (FatalSessionException exception)
		{
			exception.printStackTrace();
		}
	}// end setActiveSelectionIndex

	/** sets a SelectionCollection. */
	private void setSelections(SelectionCollection selections)
	{
		this.selections = selections;
	}// end setSelections

	/***************************************************************************************************************
	 ********************************** METHODS FOR ACCESSING CURRENT INFORMATION ******************
	 **************************************************************************************************************/
	/** Retrieves session identifier, or "-1" if the session has expired. */
	public String getSessionId()
	{
		if (this.isExpired())
		{
			// Callers get "-1" rather than null for an expired session, so a comparison against
			// "-1" is the expiry test; the stored sessionId itself is unchanged.
			return "-1";
		}
		return this.sessionId;
	}

	/** Retrieves User login information if the user exists, if not it returns null. */
	public String getLogin()
	{
		if (this.getUser() != null)
		{
			return this.getUser().getLogin();
		}
		return null;
	}

	/** returns a reference to the User. */
	public User getUser()
	{
		return this.user;
	}

	/** returns the session language. */
	public Locale getLanguage()
	{
		return this.language;
	}

	/** Retrieves session timeStamp. */
	public Long getTimeStamp()
	{
		return this.timestamp;
	}

	/**
	 * returns a reference to the active Selection. The selection is obtained with the activeSelectionIndex which is the
	 * order of the selection in the selection list.
	 * activeSelectionIndex is used as an index for the arrayList in SelectionCollection
	 */
	public Selection getActiveSelection()
	{
		Selection result = null;
		SelectionCollection selectionCollection = this.getSelections();
		if ( (selectionCollection != null) && !selectionCollection.isEmpty())
		{
			// The index is 1-based: index 1 reads list element 0. An index of 0 or one beyond the
			// list size throws IndexOutOfBoundsException.
			result = (Selection)selectionCollection.getSelections().get(this.getActiveSelectionIndex() - 1);
		}
		return result;
	}// end getActiveSelection

	/** replaces the current active selection in the current SelectionCollection With the given one. */
	public void replaceActiveSelection(Selection selection)
	{
		SelectionCollection selectionCollection = this.getSelections();
		if ( (selectionCollection != null) && !selectionCollection.isEmpty())
		{
			// Same 1-based rule as getActiveSelection; with a null or empty collection nothing is
			// replaced and the call is a no-op.
			selectionCollection.getSelections().set(this.getActiveSelectionIndex() - 1, selection);
		}
		this.setSelections(selectionCollection);
	}// end replaceActiveSelection

	/**
	 * Retrieves the index of the current active Selection. To be used together with
	 * getActiveSelection().
	 */
	public int getActiveSelectionIndex()
	{
		return this.activeSelectionIndex;
	}// end getActiveSelectionIndex.

	/** Retrieves a reference to the current SelectionCollection. */
	public SelectionCollection getSelections()
	{
		if (this.selections == null)
		{
			// Lazily loaded on first access. Integer.valueOf throws NumberFormatException if
			// sessionId is null or "-1"-style text is not numeric, e.g. a Session built with the
			// no-arg constructor.
			SelectionCollection selectionCollection = AirportContext.context().getSelectionManager().retrieveSelectionCollection(this.getUser(), Integer.valueOf(this.sessionId));
			this.setSelections(selectionCollection);
		}
		return this.selections;
	}// end getSelections

	/***************************************************************************************************************
	 ********************************** METHODS to BEGIN and STORE INFORMATION.******************
	 **************************************************************************************************************/

	/**
	 * Begin and register a user session, given login and password. The new session gets an unique
	 * identifier. It is also associated to a <B>User</B> which was previously authenticated. If the
	 * user may save selections and there is another session open for this same user, that session
	 * is erased. Then the SelectionCollection of the session is initialized.
	 */
	public static Session begin(String login, String password) throws IncorrectLoginException, FatalSessionException
	{
		User user = AirportContext.context().getUserManager().validateUser(login, password);// throws IncorrectLoginExcp
		return newSession(user);
	}

	/**
	 * Synchronized so that picking a free id and removing the user's previous session happen as
	 * one step per JVM; two logins for the same user cannot interleave here.
	 */
	public static synchronized Session newSession(User usr) throws IncorrectLoginException, FatalSessionException
	{
		Session result;
		result = new Session(getNextSessionId().toString());
		result.setUser(usr);
		result.setLanguage(RM.getLocale());

		long currentTime = System.currentTimeMillis();
		Long timeStamp = new Long(currentTime);

		result.setTimeStamp(timeStamp);
		String lang = RM.getLocale().getLanguage();
		String clientName = RM.getClientName();
		// Must run before the new session is saved: it reads the old session's active index so the
		// user keeps the same selection, then deletes the old row so a later lookup by login finds
		// only the new one.
		int activeSelectionIndex = removePreviousSession(usr);
		RM.register(clientName, lang);

		// This issues an UPDATE before saveInformation has inserted the row, so the first write
		// may touch no row; the INSERT then stores activeSelectionIndex as 1, so the index is
		// written again after the save.
		result.setActiveSelectionIndex(activeSelectionIndex);
		result.enableSelections();

		// Saved last, after selections are enabled under the new id; a failed save throws
		// FatalSessionException and the caller never receives the session.
		result.saveInformation();
		result.updateActiveSelectionIndex();
		return result;
	}

	private void enableSelections()
	{
		SelectionManager selectionManager = AirportContext.context().getSelectionManager();
		if (SelectionManager.hasPersistentSelection(user))
		{
			// check whether the selections created from a persisted selection exist
			// if so, load them into the Collection, otherwise create a new selection Collection
			this.selections = selectionManager.retrieveSelectionCollection(user);
			// The setting is compared case-insensitively to "true"; any other value, including the
			// empty default, selects the standard single-selection mode.
			String isContentProvider = RM.getString("Settings", "ContentProvider", "", RM.getLanguage());
			if (isContentProvider.equalsIgnoreCase("true"))
			{
				enableContentProviderSelections(selectionManager, this.user.getLogin());
			}
			else
			{
				enableStandardSelections(selectionManager, this.user.getLogin());
			}
		}
		else
		{
			// if no persisted selections whatsoever create new selection collection
			this.setSelections(selectionManager.createSelectionCollection(this.user.getLogin(), Integer.valueOf(this.sessionId), false));
		}
	}// end enableSelections

	/* Standard setting to enable a single persisted selection */
	private void enableStandardSelections(SelectionManager selectionManager, String login)
	{
		if (this.selections == null)
		{
			// if no persisted selections whatsoever create default selections
			this.selections = selectionManager.createSelectionCollection(login, Integer.valueOf(this.sessionId), true);
		}
		else
		{
			// With persisted selections, the first one is rebound to this session and every other
			// one is deleted, so exactly one selection survives; with none, a fresh one is
			// created.
			boolean defaultSelectionCreated = !this.selections.isEmpty();
			if (defaultSelectionCreated)
			{
				boolean defaultSelection = true;
				for (Selection s : this.selections)
				{
					if (defaultSelection)
					{
						s.setSessionId(new Integer(this.sessionId));
						selectionManager.updateSelection(s);
						defaultSelection = false;
					}
					else
					{
						selectionManager.removeSelection(s);
					}
				}
				this.selections.getSelections().subList(1, this.selections.getSelections().size()).clear();
			}
			else
			{
				this.selections.getSelections().add(selectionManager.createSelection(new Integer(this.sessionId), login));
			}
		}
	}

	/* Content Provider setting to enable two persisted selections */
	private void enableContentProviderSelections(SelectionManager selectionManager, String login)
	{
		if (this.selections == null)
		{
			// if no persisted selections whatsoever create default selections
			this.selections = selectionManager.createSelectionCollection(login, Integer.valueOf(this.sessionId), true);
		}
		else
		{
			List<Selection> selectionList = this.selections.getSelections();
			// enable one or both selections
			// if there are more than two selections delete the extra ones
			int i = 0;
			for (i = 0; i < selectionList.size(); i++)
			{
				// Content-provider mode keeps at most two: elements 0 and 1 are rebound to this
				// session, elements 2 and up are removed.
				if (i < 2)
				{
					Selection selection = selectionList.get(i);
					selection.setSessionId(new Integer(this.sessionId));
					selectionManager.updateSelection(selection);
				}
				else
				{
					Selection s = selectionList.get(i);
					selectionManager.removeSelection(s);
				}
			}
			selectionList.subList(Math.min(i, 2), i).clear();
			// i is the number of selections found, so this tops up to two: a list of 0
			// creates 2, of 1 creates 1, of 2 or more creates none.
			for (int j = i; j < 2; j++)
			{
				selectionList.add(selectionManager.createSelection(new Integer(this.sessionId), login));
			}
		}
	}

	private static int removePreviousSession(User usr)
	{
		Session prevSession;
		// Returned when the user lacks the save permission, has no previous session, or the lookup
		// fails; a previous session's index is carried over only when one is found.
		int result = DEFAULT_ACTIVE_SELECTION;
		try
		{ // verify whether other session exists with the same login (throws FatalException)
			if (se.c2.business.entity.permissions.SecurityManager.hasPermission("ENGINE.SELECTION.SAVE", usr))
			{
				prevSession = getSessionByLogin(usr.getLogin());
				if (prevSession != null)
				{
					result = prevSession.getActiveSelectionIndex();
					// getSessionId returns "-1" for an expired session, never null here unless the
					// id was never set, so expired sessions are still cleaned.
					if (prevSession.getSessionId() != null)
					{
						AirportContext.context().getSessionManager().cleanSession(prevSession);
					}
				}
			}
		}
		catch (FatalSessionException | NumberFormatException e)
		{
			// Errors are swallowed so that login proceeds with the default index instead of
			// failing because the old session could not be read or removed.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * creates a new session Id. This is a random integer not yet used by another session. Throws a
	 * FatalSessionException if unable to generate the session id.
	 */
	private static synchronized Integer getNextSessionId() throws FatalSessionException
	{
		// draw random seeds until one is not already in use
		boolean repeated = true;
		Integer sessionid = IdentifierRegistry.nextRandomSeed();

		// query in the database whether the id is already used, and if so draw a new one
		int times = 400;
		// Up to 400 draws are tried against the database before giving up; each draw is checked
		// for collision with an existing session row.
		for (int i = 0; repeated && (i < times); i++)
		{
			repeated = AirportContext.context().getBroker().repeatedId(new Session(), sessionid);
			if (repeated)
			{
				sessionid = IdentifierRegistry.nextRandomSeed();
			}
		} // end for
		if (repeated)
		{ // too many intents have failed - strange!!
			// Reached only when all 400 candidates were already in use.
			throw new FatalSessionException("tooManyUsers");
		}
		return sessionid;
	}// end getNextSessionId.*****************************************************************************************************

	private void stampSession() throws FatalSessionException
	{
		try
		{
			Map<String, Object> params = new HashMap<String, Object>();
			Long currentTime = System.currentTimeMillis();
			params.put("TIMESTAMP", currentTime);
			// update(Map) returns null unless the new time is more than two minutes past the
			// stored one, so most calls write nothing; the in-memory timestamp is not changed
			// here.
			AirportContext.context().getBroker().updateObject(this, params);
		}
		catch (SQLException exception)
		{
			logger.error("SessionloadInformation" + exception);
			throw new FatalSessionException("unknownError");
		}
	}

	/** Stores SessionInformation into the local Broker and data base. */
	private void saveInformation() throws FatalSessionException
	{
		try
		{
			boolean ok = AirportContext.context().getBroker().saveObject(this, null);
			if ( !ok)
			{
				// A false result is rethrown into the catch below, so both failure paths log and
				// surface as the same "unknownError".
				throw new FatalSessionException("unknownError");
			}
		}
		catch (SQLException | FatalSessionException e)
		{
			logger.error("saveInformation failed: " + e);
			throw new FatalSessionException("unknownError");
		}
	}// end saveInformation.

	/***************************************************************************************************************
	 ********************************** LOADING, APPLYING SETTINGS and MONITORING ***********************
	 **************************************************************************************************************/
	/**
	 * verifies if this session has expired or not. The session expires if the time elapsed since
	 * its timeStamp is greater than the expiration bound of CMRegistredSessions. If the timeStamp
	 * information is null, CMRegistredSessions.getHour() is taken as the elapsed time.
	 * 
	 * @return true is session has expired, false otherwise.
	 */
	public boolean isExpired()
	{
		long dif; // dates difference
		long currentTime = System.currentTimeMillis();
		if (timestamp != null)
		{
			dif = currentTime - timestamp.longValue();
		}
		else
		{ // no timeStamp, take one hour as elapsed time
			// With no timestamp, one hour is assumed elapsed, so the session counts as expired
			// whenever the expiry bound is shorter than that hour.
			dif = CMRegistredSessions.getHour();
		}
		// check difference with respect to hour expiration time
		return (dif > CMRegistredSessions.getEXPIRE_BOUND());
	}// end isExpired

	/**
	 * Retrieves the current Session object from the corresponding client application settings (RM
	 * - Resource Manager). This method throws an ExpiredSessionException if no session is
	 * registered.
	 */
	public static Session getSession() throws FatalSessionException, ExpiredSessionException
	{
		Session result = (Session)RM.get(Session.RESOURCE_NAME);
		if (result == null)
		{
			// No session registered for this client is reported as expired rather than returning
			// null, so callers never see a null Session from here.
			throw new ExpiredSessionException("unknownError");
		}
		return result;
	}// end getSession

	/** Gets a Session from the data base using SQLServer. */
	public static Session loadSessionFromDatabase(String sessionId) throws FatalSessionException, ExpiredSessionException
	{
		try
		{
			Session session = new Session(sessionId);
			int exists = AirportContext.context().getBroker().retrieveObject(session, null);
			Session result;
			// A result other than 1 (no row or several rows) is treated as no session and null is
			// returned.
			if (exists == 1)
			{
				if (session.isExpired())// incomplete session or expired
				{
					// Marks the loaded session as dead by id; it is still returned, so callers
					// must check the id rather than null.
					session.sessionId = "-1";
				}
				else
				{
					session.stampSession();
					// setRowSet sets the user through setLogin when the login is known; this reload
					// replaces it with the current user manager entry when one exists.
					if (session.getUser() == null)
					{
						throw new FatalSessionException("unknownError");
					}
					User user = AirportContext.context().getUserManager().getUser(session.getUser().getLogin());
					if (user != null)
					{
						session.setUser(user);
					}
				}
				result = session;
			}
			else
			{
				result = null;
			}
			return result;
		}
		catch (SQLException exception)
		{
			exception.printStackTrace();
			throw new FatalSessionException("unknownError");
		}
	}// end loadSessionFromDatabase

	/**
	 * Search for an specific Session given a login. Returns the first found. Null otherwise. If the
	 * user is not known to the user manager, only the database is searched.
	 */
	static Session getSessionByLogin(String login) throws FatalSessionException
	{
		Session result = new Session();
		try
		{ // check if the user resides only in memory, then a session can be in memory
			User user = AirportContext.context().getUserManager().getUser(login);
			if (user != null)
			{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("LOGIN", login);
				result.setUser(user);
				// Exactly one matching row is required; more than one session for the login also
				// yields null.
				return (AirportContext.context().getBroker().retrieveObject(result, params) == 1 ? result : null);
			}
			else
			{ // in the case user does not exist in the local cache, check whether it is in the
					// remote cache
				return getSessionByLoginRemote(login);
			}
		}
		catch (SQLException e)
		{
			logger.error("Session.getSessionByLogin: " + e);
			throw new FatalSessionException("unknownError");
		}
	}

	/**
	 * Search for an specific Session given a login. Does not check whether it is also available in
	 * the local collection.
	 */
	private static Session getSessionByLoginRemote(String login) throws FatalSessionException
	{
		Session result = new Session();
		try
		{ // uses SQLServer to find it
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("LOGIN", login);
			return (AirportContext.context().getBroker().retrieveObject(result, params) == 1 ? result : null);
		}
		catch (SQLException e)
		{
			logger.error("Session.getSessionByLoginRemote " + e);
			throw new FatalSessionException("unknownError");
		}
	}// end getSessionByLoginRemote

	/** updates the activeSelectionIndex information of the session on the corresponding data base. */
	private void updateActiveSelectionIndex() throws FatalSessionException
	{
		try
		{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("activeSelectionIndex", new Integer(this.getActiveSelectionIndex()));
			AirportContext.context().getBroker().updateObject(this, params);
		}
		catch (SQLException e)
		{
			logger.error("Session.updateActiveSelectionIndex " + e);
			throw new FatalSessionException("unknownError");
		}
	}// end updateActiveSelectionIndex

	// ****************************************************************************************************
	// Methods for PersistentObject *****************************************
	// ****************************************************************************************************

	/** Statement to insert the current Session as a persistent record. */
	@Override
	public StatementBundle save()
	{
		StatementBundle stmt = new StatementBundle();
		long currentTime = System.currentTimeMillis();
		stmt.appendSql("INSERT INTO [Session]");
		stmt.appendSql(" (sessionId,country,language,login,timestamp,activeSelection,activeSelectionIndex,application)");
		stmt.appendSql(" VALUES(?,?,?,?,?,?,?,?)");
		stmt.addValue(sessionId);
		stmt.addValue(this.language.getCountry());
		stmt.addValue(this.language.getLanguage());
		stmt.addValue(this.getLogin());
		stmt.addValue(new Long(currentTime));
		// A new row always starts with activeSelection "0", activeSelectionIndex "1" and
		// application 1, whatever the in-memory fields hold; the timestamp is the insert time, not
		// the field.
		stmt.addValue("0");
		stmt.addValue("1");
		stmt.addValue(1);
		return stmt;
	}

	/** Returns null, not supported. */
	@Override
	public StatementBundle save(Map parameters)
	{
		return null;
	}

	/**
	 * returns a statement that obtains the whole information of the current session using only the
	 * sessionId.
	 */
	@Override
	public StatementBundle retrieve()
	{
		StatementBundle stmt = new StatementBundle();
		stmt.appendSql("SELECT activeSelection,activeSelectionIndex,application,country,language,");
		stmt.appendSql("login,sessionId,timestamp FROM Session");
		stmt.appendSql(" WHERE sessionId = ?");
		stmt.addValue(sessionId);
		return stmt;
	}

	/**
	 * retrieves Statement with several difference methods depending on the given parameters, which
	 * means a method or another in the data base:
	 * <UL>
	 * <LI> <B>LOGIN</B>, retrieves a session given by the <B>login</B> parameter.</LI>
	 * </UL>
	 * 
	 */
	@Override
	public StatementBundle retrieve(Map parameters)
	{
		StatementBundle stmt = new StatementBundle();
		Object login = parameters.get("LOGIN");
		if (login != null)
		{
			stmt.appendSql("SELECT activeSelection,activeSelectionIndex,application,country,language,");
			stmt.appendSql("login,sessionId,timestamp FROM Session WHERE login =?;");
			stmt.addValue(login);
		}
		// Without a LOGIN parameter the bundle is empty; what the broker does with an empty
		// statement is up to the broker.
		return stmt;
	}

	/** Returns null, no deletion of the session records. */
	@Override
	public StatementBundle delete()
	{
		return null;
	}

	/**
	 * statement to delete the record of a Session given different parameters:
	 * <UL>
	 * <LI> <B>SESSION_ID</B> the sessionId which identifies the session record. Also checks whether
	 * it is login value.</LI>
	 * </UL>
	 */
	@Override
	public StatementBundle delete(Map parameters)
	{
		StatementBundle stmt = new StatementBundle();
		Object sid = parameters.get("SESSION_ID");
		if (sid != null)
		{
			stmt.appendSql("DELETE Session WHERE sessionId =?");
			stmt.addValue(sid);
		}
		Object login = parameters.get("login");
		if (login != null)
		{
			// If both keys are given, the login deletion replaces the sessionId deletion; only one
			// statement runs.
			stmt = new StatementBundle();
			stmt.appendSql("DELETE Session WHERE login =?");
			stmt.addValue(login);
		}
		return stmt;
	}

	@Override
	public StatementBundle update()
	{
		return null;
	}

	/**
	 * statements to update a Session record given different parameters:
	 * <UL>
	 * <LI> <B>TIMESTAMP</B> changes the timeStamp of the session using the sessionId key, only if
	 * the new one is more than 2 minutes later; returns null otherwise.</LI>
	 * </UL>
	 */
	@Override
	public StatementBundle update(Map parameters)
	{
		StatementBundle stmt = new StatementBundle();
		Object time = parameters.get("TIMESTAMP");
		if (time != null)
		{
			Long newtime = (Long)time;
			// updates just in the case is newer than 2 minutes
			if ( (newtime.longValue() - this.getTimeStamp().longValue()) > 120000)
			{
				stmt.appendSql("UPDATE Session SET timestamp=? WHERE sessionId=?");
				stmt.addValue(newtime);
				stmt.addValue(sessionId);
				return stmt;
			}
			else
			{
				return null;
			}
		}
		Object login = parameters.get("LOGIN");
		if (login != null)
		{
			stmt.appendSql("UPDATE Session SET login=? WHERE sessionId=?");
			stmt.addValue(login);
			stmt.addValue(sessionId);
		}

		Object loginOld = parameters.get("SESS_loginOLD");
		Object loginNew = parameters.get("SESS_loginNEW");
		if ( (loginOld != null) && (loginNew != null))
		{
			// The parameters are checked in order and each later match replaces the statement, so
			// with several keys the last matching one wins; TIMESTAMP alone returns early.
			stmt = new StatementBundle();
			stmt.appendSql("UPDATE Session SET login=? WHERE login=?");
			stmt.addValue(loginNew);
			stmt.addValue(loginOld);
		}

		Object active_selection = parameters.get("activeSelection");
		if (active_selection != null)
		{
			stmt = new StatementBundle();
			stmt.appendSql("UPDATE Session SET activeSelection=?,activeSelectionIndex=? WHERE sessionId=?");
			stmt.addValue(active_selection);
			stmt.addValue(this.activeSelectionIndex);
			stmt.addValue(this.sessionId);
		}

		Object active_selection_index = parameters.get("activeSelectionIndex");
		if (active_selection_index != null)
		{
			stmt = new StatementBundle();
			stmt.appendSql("UPDATE Session SET activeSelectionIndex=? WHERE sessionId=?");
			stmt.addValue(this.activeSelectionIndex);
			stmt.addValue(sessionId);
		}
		return stmt;
	}

	/** reads the information obtained from the data base. */
	@Override
	public void setRowSet(RowSet rowset)
	{
		if ( !rowset.isEmpty())
		{
			String dblanguage = (String)rowset.getElement("language");
			String dbcountry = (String)rowset.getElement("country");
			String dblogin = (String)rowset.getElement("login");
			Object dbsessionId = rowset.getElement("sessionId");
			Object dbtimestamp = rowset.getElement("timestamp");
			// Read and discarded; the activeSelection column is not kept in memory.
			rowset.getElement("activeSelection");
			Object dbActiveSelectionIndex = rowset.getElement("activeSelectionIndex");
			if ( (dblanguage != null) && (dbcountry != null))
			{
				setLanguage(new Locale(dblanguage, dbcountry));
			}
			else
			{
				// Fallback locale when either column is null.
				setLanguage(new Locale("sv", "Swedish"));
			}
			try
			{
				if (dblogin != null)
				{
					setLogin(dblogin);
				}
				else
				{
					// An empty login makes setLogin throw unless a user is already set; the
					// exception is logged below and the session keeps no user.
					setLogin("");
				}
			}
			catch (UserException ex)
			{
				logger.error("This situation should never happen. Because the login is taken from the database, so  it has to be correct");
			}
			if (dbsessionId != null)
			{
				// The id may come back as Integer or String depending on the column type; both are
				// stored as text.
				if (dbsessionId instanceof Integer)
				{
					Integer aux = (Integer)dbsessionId;
					this.sessionId = aux.toString();
				}
				else
				{
					this.sessionId = (String)dbsessionId;
				}
			}
			if (dbtimestamp != null)
			{
				if (dbtimestamp instanceof Long)
				{
					Long timeAux = (Long)dbtimestamp;
					this.setTimeStamp(timeAux);
				}
				else
				{
					// Non-Long values are parsed from their text, so a non-numeric value throws
					// NumberFormatException.
					Long timeAux = new Long(dbtimestamp.toString());
					this.setTimeStamp(timeAux);
				}
			}
			if (dbActiveSelectionIndex != null)
			{
				// This goes through setActiveSelectionIndex, which also writes the value back to
				// the database during the load.
				this.setActiveSelectionIndex(((Number)dbActiveSelectionIndex).intValue());
			}
		}
	}

	/** puts a resource into the session. */
	public static void put(String name, Object resource) throws ExpiredSessionException, FatalSessionException
	{
		Session.getSession().putResource(name, resource);
	}

	public static Object get(String name) throws ExpiredSessionException, FatalSessionException
	{
		return Session.getSession().getResource(name);
	}

	private void putResource(String name, Object resource)
	{
		this.resources.put(name, resource);
	}

	public Object removeResource(String name)
	{
		return this.resources.remove(name);
	}

	public Object getResource(String name)
	{
		return this.resources.get(name);
	}

	public void setUserSessionID(String userSessionID)
	{
		this.userSessionID = userSessionID;
	}

	public String getUserSessionID()
	{
		// The setter accepts null, so null is normalised to an empty string here.
		if (this.userSessionID == null)
		{
			return "";
		}
		else
		{
			return this.userSessionID;
		}
	}
}// end Session
