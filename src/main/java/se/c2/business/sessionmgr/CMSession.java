package se.c2.business.sessionmgr;

/**
 * CMSession is used for the clean up mechanism. This class represents data persisted in the database table for sessions.
 * 
 *
 */
public class CMSession {

    private final Long timestamp;
    private final Integer sessionId;
    
    public CMSession(Integer sessionId, Long timestamp) {
        this.timestamp = timestamp;
        this.sessionId = sessionId;
    }

    public Long getTimestamp() {
        return timestamp;
    }
    public Integer getSessionId() {
        return sessionId;
    }

    public boolean isExpired() {
        // Same rule as CMRegistredSessions: a null timestamp counts as one hour and never expires.
        long dif = timestamp!=null ? System.currentTimeMillis() - timestamp : CMRegistredSessions.HOUR;
        return dif > CMRegistredSessions.SESSION_EXPIRE_BOUND; 
    }
    
}
