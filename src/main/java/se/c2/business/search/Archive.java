package se.c2.business.search;

import com.google.common.base.Strings;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.user.Session;
import se.c2.business.results.AssetSet;
import se.c2.business.results.SearchResultSet;
import se.c2.business.util.IdentifierRegistry;
import se.c2.data.access.RowSet;
import se.c2.exceptions.search.SearchException;
import se.c2.exceptions.user.ExpiredSessionException;
import se.c2.exceptions.user.FatalSessionException;
import se.c2.exceptions.user.SessionException;

/**
 * @clase Archive
 * @descripcion
 * 	Representa a un archivo de búsquedas.
 */

public class Archive {

	private static final Logger logger = LoggerFactory.getLogger(Archive.class);

	/**
	 * @nombre getNewSearchContext
	 * @param  String
	 * @param  Session
	 * @return Search
	 * @descripcion
	 *   Devuelve un nuevo objeto Search
	 */
	Search getNewSearchContext(String searchType, Session session) {

		Search search;
		// Draws a random id and retries up to four times while the broker reports it as taken; -2
		// means no free id was found or the lookup failed.
		int nextSearchId = getNextSearchId();

		try {
			// Make sure SessionId is valid
			int sess = Integer.parseInt(session.getSessionId());
			// Generate search
			search = new Search(Integer.valueOf(sess), "" + nextSearchId);
			if (searchType != null) {
				search.setSearchDomain(searchType);
			}
			// Only positive session ids store the search in the session, so a search made for -1
			// is never kept.
			if (sess > 0) {
				Session.put("Search" + search.getSearchDomain(), search);
			}
			return search;
		} catch (ExpiredSessionException | FatalSessionException ex) {
			logger.error("", ex);
			// On a session failure the caller still gets a Search, tied to session -1 so it is
			// never stored.
			return new Search(new Integer("-1"), "" + nextSearchId);
		}

	}




	/**
	 * @nombre updateSearchContext
	 * @param  Search
	 * @param  Integer
	 * @return void
	 * @descripcion
	 *   Actualiza el contexto de búsqueda.
	 */

	void updateSearchContext(Search search, Integer sessionId) {

		// Non-positive session ids skip both steps. The old entry for the domain is removed before
		// the new search is stored under the same key.
		if (sessionId > 0) {

			removePreviousSearch(sessionId, search.getSearchDomain());
			storeSearch(search);
		}
	}


	/**
	 * @nombre getMatchingItems
	 * @param  Search
	 * @return AssetSet
	 * @descripcion
	 *   Devuelve el conjunto de l atotalidad de los items que superen una búsqueda.
	 */

	AssetSet getMatchingItems(Search search) {

		// Asks for rows 1 to Integer.MAX_VALUE, which takes every matching item.
		return getMatchingItems(search, 1, Integer.MAX_VALUE);
	}


	/**
	 * @nombre getMatchingItems
	 * @param  Search
	 * @param  int
	 * @param  int
	 * @return AssetSet
	 * @descripcion
	 *   Devuelve los items que superan una búsqueda en un intervalo
	 */

	AssetSet getMatchingItems(Search search, int first, int last) {

		SearchResultSet result = new SearchResultSet();
		result.setSearchDomain(search.getSearchDomain());

		try {
			RowSet rowset = AirportContext.context().getBroker().processCriteria(search, first, last);
			// The offset is always 0 and the length is last - first. For example, first=1 and
			// last=11 gives a length of 10.
			result.setRowSetParams(rowset, 0, last - first);
		} catch (SQLException sqlexception) {
			// On a database error the result set comes back with only its search domain set.
			sqlexception.printStackTrace();

		}

		return result;
	}


	/**
	 * Removes the previous search.
	 *
	 * @param sid the Session ID of the previous search to remove
	 */
	public void removePreviousSearch(Integer sid) {
		// A null domain becomes "", so this removes the resource stored under plain "Search".
		removePreviousSearch(sid, null);
	}

	/**
	 * Removes the previous search.
	 *
	 * @param sid          the Session ID of the previous search to remove
	 * @param searchDomain the search domain.
	 */
	private void removePreviousSearch(Integer sid, String searchDomain) {
		try {
			Session s = Session.loadSessionFromDatabase("" + sid);
			s.removeResource("Search" + Strings.nullToEmpty(searchDomain));
		} catch (SessionException ex) {
			logger.error("", ex);
		}
	}


	/**
	 * @nombre removePreviousSearch
	 * @param  Session
	 * @return void
	 * @descripcion
	 *   Remueve el contexto de búsqueda de una sesión.
	 */

	public void removePreviousSearch(Session s, String searchDomain) {
		try {
			s.removeResource("Search" + Strings.nullToEmpty(searchDomain));
		} catch (SessionException ex) {
			logger.error("", ex);
		}
	}


	/**
	 * @nombre loadInformation
	 * @param  Search
	 * @return void
	 * @descripcion
	 *   Carga información en el objeto Search
	 */

	void loadInformation(Search search) throws SearchException {
		try {
			// This only reassigns the local parameter, so the caller's object is not the one that
			// gets cleared.
			search = (Search) Session.get("Search" + search.getSearchDomain());

			search.setResultSet(null);
			search.setStatement(null);
		}catch(SessionException ex)  {
			logger.error("", ex);
		}

	}

	/**
	 * @nombre getSearch
	 * @param  String
	 * @return Search
	 */

	public Search getSearch(String familyName) {

		return Search.getCurrentSearch(familyName);
	}


	/**
	 * @nombre storeSearch
	 * @param  Search
	 * @return void
	 * @descripcion
	 *   Almacena el objeto Search dado.
	 */
	private void storeSearch(Search search) {
		try {
			Session.put("Search" + search.getSearchDomain(), search);
		} catch (SessionException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @nombre getNextSearchId
	 * @param  None
	 * @return int
	 * @descripcion
	 *   Devuelve un identificador de búsqueda.
	 */
	private static synchronized int getNextSearchId() {

		Integer result = null;
		int searchid = -2;
		boolean repeated = true;

		try {
			// Ids are random, not sequential, so each candidate is checked against the broker for
			// a clash.
			searchid = IdentifierRegistry.nextRandomSeed();

			int times = 4;
			for (int i = 0; repeated && i < times; i++) {
				repeated = AirportContext.context().getBroker().repeatedId(new Search(), searchid);

				if (repeated) {
					searchid = IdentifierRegistry.nextRandomSeed();
				}
			}

			if (!repeated) {
				return searchid;
			} else {
				return -2;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// Reached only when an exception was thrown; -2 is the same failure value used when every
		// retry clashed.
		return -2;

	}


	/**
	 * @nombre getMatchingItems2
	 * @param  Search
	 * @param  int
	 * @param  int
	 * @return AssetSet
	 * @descripcion
	 *   Devuelve los items que superan una búsqueda en un intervalo
	 */

	AssetSet getMatchingItems2(Search search, int first, int last) {

		SearchResultSet result = new SearchResultSet();
		result.setSearchDomain(search.getSearchDomain());

		try {
			RowSet rowset = AirportContext.context().getBroker().processCriteria2(search, first, last);
			// Same as getMatchingItems, but the rows come from processCriteria2.
			result.setRowSetParams(rowset, 0, last - first);
		  } catch (SQLException sqlexception) {
			sqlexception.printStackTrace();

		}

		return result;
	}

}
