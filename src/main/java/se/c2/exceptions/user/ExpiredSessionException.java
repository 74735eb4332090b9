/*
 * Signals an expired session. EXPIRED becomes "session.expiredSession.sessionExpired" once both
 * constructors have prefixed it. DEFAUL_CODE holds the same value.
 */
package se.c2.exceptions.user;

public class ExpiredSessionException extends SessionException {
	public static final String PREFIX= "expiredSession.";
	
	public static final String EXPIRED= "sessionExpired";

	public static final String DEFAUL_CODE= EXPIRED;
	
	public ExpiredSessionException(String code){
		super(PREFIX + code);
	}
	
	/**
	 * Returns the inherited code unchanged.
	 */
	@Override
	public String getCode(){
		return super.getCode();
	}

}
