package se.c2.business.sessionmgr;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.mail.MessagingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.User;
import se.c2.business.search.Archive;
import se.c2.data.access.StatementBundle;
import se.c2.util.resources.RM;
import se.c2.util.resources.SessionKeeper;

/**
 * SessionManager is responsible for cleaning up expired sessions.
 * 
 *
 */
public class SessionManager {
    private static Logger logger = LoggerFactory.getLogger(SessionManager.class);
    private String applicationPath = "";

    public SessionManager(String applicationPath) {
        this.applicationPath = applicationPath;
    }
    
    /** Built once with the context; from then on cleans the expired sessions of the context's client every hour. */
    public SessionManager() {
        String client = RM.getClientName();
        Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "SessionCleaner"); t.setDaemon(true); return t; })
                .scheduleWithFixedDelay(() -> { RM.register(client); cleanExpiredSessions(); }, 1, 60, TimeUnit.MINUTES);
    }

    /**
     * Method to clean expired sessions and the following data which is stored in the database
     * affecting the seelction in table selectiondata
     * the search terms in table an the accesses for the concerned sessions
     */
    void cleanExpiredSessions() {
        CMRegistredSessions registredsessions = new CMRegistredSessions();
        SessionCleaner sessionCleaner = new SessionCleaner();
        try {
            AirportContext.context().getBroker().retrieveObject(registredsessions, null);
            sessionCleaner.setRegistredSessionIds(registredsessions);
            // Each expired session is cleaned on its own; an SQL error inside one is logged and
            // the loop continues.
            for (int sid : sessionCleaner.getExpiredSessions()) {
                cleanSession(sid);
            }
            // Also removes selections of non-persistent users whose session row no longer exists,
            // data rows before selection rows.
            StatementBundle query = new StatementBundle("delete from selectiondata where selectionid" +
                            " in( select selectionid from selection where login in( select login from [user] where persistentselection=0 ) and  sessionid not in( select sessionid from session)); " +
                            "delete from selection where login " +
                            " in( select login from [user] where persistentselection=0) and sessionid not in(  select sessionid from session)");
            AirportContext.context().getBroker().executeQuery(query);
            logger.info("Cleaned session table for client: " + RM.getClientName());
            // Runs only if the cleanup above did not throw.
            sendWarningMailsIfNeeded();
        } catch (SQLException e) {
            logger.error("Exception", e);
        } catch (MessagingException me) {
            logger.error("", me);
        }
    }

    /**
     * Cleans the session datas invalidating the user session
     *
     * @param sid
     * @deprecated Use cleanSession(Session) instead.
     */
    @Deprecated
    public void cleanSession(Integer sid) {
        Archive archive = new Archive();
        Map<String, Integer> sessionhash = new HashMap<String, Integer>();
        Session session = new Session(sid.toString());
        try {
            //it utilized too for remove searchvalues and searchterms from DB
            archive.removePreviousSearch(sid);
            // The session must be loaded before deletion to learn its login.
            int exists = AirportContext.context().getBroker().retrieveObject(session, null);
            if (exists == 1) {
                //to check if is necessary delete the search
                User user = AirportContext.context().getUserManager().getUser(session.getLogin());

                // Users with persistent selections keep their selections; an unknown user keeps
                // them too.
                if (user != null && !user.hasPersistentSelection()) {
                    AirportContext.context().getSelectionManager().removeSelectionBySession(sid);
                }
            }
            sessionhash.put("SESSION_ID", sid);
            // The database row is deleted even when the session was not found.
            AirportContext.context().getBroker().deleteObject(session, sessionhash);
            String key = applicationPath + sid;
            // The in-memory session is removed after the database row.
            SessionKeeper.removeSession(sid.toString());

        } catch (SQLException e) {
            logger.info("Session cleaning failed.", e);
        }
    }

    /**
     * Cleans the session datas invalidating the user session
     * !Important method! before clean all related session data
     * check if user has persitent selection, if not remove this selection with search criteria
     *
     * @param session
     */
    public void cleanSession(Session session) {
        Archive archive = new Archive();
        Map<String, Integer> sessionhash = new HashMap<String, Integer>();
        // Throws NumberFormatException if the session id is not numeric, before any cleanup.
        Integer sid = Integer.parseInt(session.getSessionId());
        try {
            //removes any previous search from searcharchive
            //it utilized too for remove searchvalues and searchterms from DB
            archive.removePreviousSearch(session, null);
            //load the sesion for get the user (and persistentSelection)
            int exists = AirportContext.context().getBroker().retrieveObject(session, null);
            if (exists == 1) {
                //to check if is necessary delete the search(its not necessary for persistentSelection)
                User user = AirportContext.context().getUserManager().getUser(session.getLogin());

                if (user != null && !user.hasPersistentSelection()) {
                    AirportContext.context().getSelectionManager().removeSelectionBySession(sid);
                }
            }
            sessionhash.put("SESSION_ID", sid);
            //delete on te DB the session info(table session)
            AirportContext.context().getBroker().deleteObject(session, sessionhash);
            String key = applicationPath + sid;
            SessionKeeper.removeSession(sid.toString());

        } catch (SQLException e) {
            logger.info("Session cleaning failed.", e);
        }
    }

     /**
     * if the session has a logout returns true else means is anonymous
     *
     * @param session
     * @return valid: true means that have a valid session id, false means anonymous user
     */
    public boolean isValid(Session session) {
        // "-1" marks an anonymous session.
        return !session.getSessionId().equals("-1");
    }

    /**
     * Logs warnings to log for certain conditions that should warrant looking into
     *
     * @throws javax.mail.MessagingException
     */
    private void sendWarningMailsIfNeeded() throws MessagingException {
        int numberOfSessions = SessionKeeper.getNumberOfSessions();
        // More than 1500 in-memory sessions is logged as an error.
        if (numberOfSessions > 1500) {
            logger.error("Number of Engine sessions too high: " + SessionKeeper.getNumberOfSessions());
        } else {
            logger.info("Current number of Engine sessions: " + SessionKeeper.getNumberOfSessions());
        }

        try {
            CMRegistredSessions registredsessions = new CMRegistredSessions();

            AirportContext.context().getBroker().retrieveObject(registredsessions, null);
            // More than 5000 stored sessions is logged as an error.
            if (registredsessions.getNumberOfRegistredSessions() > 5000) {
                logger.error("Number of sessions in db too high: " + registredsessions.getNumberOfRegistredSessions());
            } else {
                logger.info("Current number of sessions in db: " + registredsessions.getNumberOfRegistredSessions());
            }
        } catch (SQLException e) {
            logger.error("Exception", e);
        }

    }
}
