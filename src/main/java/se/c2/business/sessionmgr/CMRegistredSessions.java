/*
 * Loads every row of the Session table and decides which sessions have expired. retrieve supplies
 * the query, the broker hands its rows to setRowSet, which turns them into CMSession entries, and
 * getExpiredSessionIds returns the ids older than two hours. The other persistence operations
 * supply no statement.
 */
package se.c2.business.sessionmgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.data.access.PersistentObject;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;

/**
 * CMRegistredSessions is used for the clean up mechanism. This class is a collection based object which represents data persisted in the database table for sessions.
 * 
 *
 */
public class CMRegistredSessions implements PersistentObject {

    /**
     * Filled only by setRowSet, which appends without clearing, so setting rows twice duplicates
     * entries.
     */
    private final List<CMSession> registredSessions = new ArrayList<CMSession>();
    /**
     * 3,600,000 ms, which fits in an int.
     */
    public final static int HOUR = 1000 * 60 * 60; // in miliseconds
    /**
     * 7,200,000 ms; a session is expired only when strictly older than this.
     */
    public final static int SESSION_EXPIRE_BOUND = HOUR * 2;
    
    private static final Logger logger = LoggerFactory.getLogger(CMRegistredSessions.class);
    
    public static int getHour() {
        return HOUR;
    }

    public static int getEXPIRE_BOUND() {
        return SESSION_EXPIRE_BOUND;
    }

    /**
     * method returning the whole list
     * implementation determines which to return  
     */
    public List<Integer> getGralSessionIds() {
        List<Integer> result = new ArrayList<Integer>();
        for (CMSession gs : registredSessions) {
            // Sessions without an id are left out, and getNumberOfRegistredSessions counts through
            // this list.
            if (gs.getSessionId() != null) {
                result.add(gs.getSessionId());
            }
        }
        return result;
    }

    public List<Integer> getExpiredSessionIds() {
        List<Integer> result = new ArrayList<Integer>();
        long currentTime = System.currentTimeMillis();
        for (CMSession gs : registredSessions) {
            Long timestamp = gs.getTimestamp();
            Integer sid = gs.getSessionId();
            logger.debug("CMRegisteredSessions::getExpiredSessionIds() - Checking sid :" + sid);
            // A missing timestamp counts as one hour old, which never exceeds the bound, so such a
            // session is never expired. Example: a timestamp three hours back gives 10,800,000 >
            // 7,200,000 and is expired, while exactly two hours is not.
            long dif = timestamp!=null ? currentTime - timestamp : HOUR;
            if (sid != null && dif > SESSION_EXPIRE_BOUND) {
                result.add(sid);
                logger.debug("CMRegisteredSessions::getExpiredSessionIds() - " + sid +" is expired");
            }else {
                logger.debug("CMRegisteredSessions::getExpiredSessionIds() - " + sid  +" is NOT expired");
            }
        }
        return result;
    }
    
    /**
     * method returning the Enumeration of the whole list
     * implementation detemines which list to use 
     */
    public Enumeration<CMSession> elements() {
        Enumeration<CMSession> result = null;
        if (registredSessions != null) {
            result = Collections.enumeration(registredSessions);
        }
        return result;
    }
    

    @Override
    public StatementBundle retrieve() {
        // These column names must match the ones read in setRowSet.
        return new StatementBundle(" SELECT sessionId,timestamp FROM Session");
    }

    public int getNumberOfRegistredSessions() {
        return getGralSessionIds().size();
    }
    
    @Override
    public void setRowSet(RowSet rowset) {
        if (rowset != null && !rowset.isEmpty()) {
            while (rowset.hasNext()) {
                Object dbsid = rowset.getElement("sessionId");
                Object dbtime = rowset.getElement("timestamp");
                // Rows that lack an id or a timestamp, or whose timestamp is an empty string, are
                // skipped.
                if (dbsid != null && dbtime != null && !dbtime.equals("")) {
                    Integer sid = (Integer) dbsid;
                    Long time = null;
                    // Text timestamps are parsed as decimal milliseconds. A timestamp of any other
                    // type leaves time null, and that session is kept but never treated as
                    // expired.
                    if (dbtime instanceof Long) {
                        time = (Long) dbtime;
                    } else if (dbtime instanceof String) {
                        time = new Long((String) dbtime);
                    }
                    CMSession gralsess = new CMSession(sid, time);
                    registredSessions.add(gralsess);
                }
                // Advancing after the reads handles each row once; without it the loop never ends.
                rowset.next();
            }
        }
    }

    @Override
    public StatementBundle save() {
        return null;
    }
    @Override
    public StatementBundle save(Map parameters) {
        return null;
    }

    

    @Override
    public StatementBundle retrieve(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle delete() {
        return null;
    }

    @Override
    public StatementBundle delete(Map parameters) {
        return null;
    }

    @Override
    public StatementBundle update() {
        return null;
    }

    @Override
    public StatementBundle update(Map parameters) {
        return null;
    }

   
}
