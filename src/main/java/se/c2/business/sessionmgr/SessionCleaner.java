package se.c2.business.sessionmgr;

import java.util.ArrayList;
import java.util.List;

/**
 * SessionCleaner is used for the clean up mechanism. Collects the ids of expired persisted sessions.
 * 
 *
 */
public class SessionCleaner {

    private List<Integer> sessionToErase = new ArrayList<Integer>();

    public List<Integer> getExpiredSessions() {
        return sessionToErase;
    }
    

    public void setRegistredSessionIds(CMRegistredSessions sessions) {
        // Replaces any earlier list rather than adding to it.
        sessionToErase = sessions.getExpiredSessionIds();
    }

}
