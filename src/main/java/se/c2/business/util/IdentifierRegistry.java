/*
 * Hands out integer identifiers: getNextIdentificator reads the next value of a named registry row
 * through the application broker, holding one class-wide lock, and returns null whenever that
 * lookup fails, comes back empty or isn't numeric; the seed helpers either increment or draw a
 * random non-negative int.
 */
package se.c2.business.util;

import java.sql.SQLException;
import java.util.Random;

import se.c2.AirportContext;

@SuppressWarnings("deprecation")
public class IdentifierRegistry {
	public static final String STATISTICS_ID = "statisticsIdRoot";
	public static final String DEDICATED_SESSION = "-2";
	
	private static final Random random = new Random();
	
	private IdentifierRegistry() {
	}
	
	public static Integer nextSeed(Integer seed) {
		// At Integer.MAX_VALUE this wraps to Integer.MIN_VALUE, and a null seed throws
		// NullPointerException on unboxing.
		return seed + 1;
	}
	
	public static Integer nextRandomSeed() {
		return random.nextInt(Integer.MAX_VALUE);
	}

	public static synchronized Integer getNextIdentificator(String rowId) {
		try {
			String id = AirportContext.context().getBroker().getIdFromRegistry(rowId);
			if(id==null || id.isEmpty()) {
				throw new Exception("Could not retrieve id for registry field: "+rowId);
			}
			return new Integer(id);
		} catch (SQLException sqlE) {
			sqlE.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
