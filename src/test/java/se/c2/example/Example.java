/*
 * Runs the business layer from the command line. It registers the resource client, builds the
 * context and logs in with the given login or admin/admin. It then prints the user and its roles,
 * runs a quick search on the given text or an empty one, and prints each hit. A refused login
 * prints the exception's code instead.
 */
package se.c2.example;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.role.Role;
import se.c2.business.results.AssetSet;
import se.c2.business.search.Search;
import se.c2.business.search.SearchFacade;
import se.c2.exceptions.login.IncorrectLoginException;
import se.c2.util.resources.RM;

/**
 * The business layer in short: register the client, build the context, log in, search.
 * Arguments: [login] [password] [search text].
 */
public class Example {

	public static void main(String[] args) {
		String login = args.length > 0 ? args[0] : "admin";
		String password = args.length > 1 ? args[1] : "admin";
		String text = args.length > 2 ? args[2] : "";

		// The client is registered and the context built before any session begins; the session is
		// then set on `RM` right after login.
		RM.register("demo", "en");
		AirportContext.context();
		try {
			Session session = Session.begin(login, password);
			RM.setSession(session);
			System.out.println("Logged in: " + session.getUser().getLogin() + " (" + session.getUser().getName() + ")");
			for (Role role : session.getUser().getRoles()) {
				System.out.println("Role: " + role.getName());
			}
			SearchFacade searchFacade = new SearchFacade(session);
			// `createQSearch` turns the text into a quick search, and `getSearchResult` runs it
			// through the facade built on this session.
			Search search = searchFacade.createQSearch(text);
			AssetSet hits = searchFacade.getSearchResult(search);
			System.out.println("Search \"" + text + "\": " + hits.size() + " hit(s)");
			for (Asset asset : hits) {
				System.out.println("  asset " + asset.getAssetId() + ": " + asset.getCorrectName());
			}
		} catch (IncorrectLoginException e) {
			System.out.println("Login refused: " + e.getCode());
		}
		// Exits with status 0 both after a search and after a refused login.
		System.exit(0);
	}
}
