/*
 * Stores named asset selections per user in the UserSelections table through the broker in
 * AirportContext. insert writes login plus name as the login_name key that getUserSelection and
 * delete look up; the list reads filter on the login column or take every row. Every read goes
 * through parseRowSet, which keeps only asset ids the current session can find by search, so the
 * same row can yield different assets for different sessions. deleteExpiredUserSelections removes
 * a user's rows whose expire date lies before the current day.
 */
package se.c2.airport.bong.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import se.c2.AirportContext;
import se.c2.business.entity.asset.Asset;
import se.c2.business.entity.user.Session;
import se.c2.business.entity.user.role.Role;
import se.c2.business.results.AssetSet;
import se.c2.business.search.FoldersCriteria;
import se.c2.business.search.Search;
import se.c2.business.search.SearchFacade;
import se.c2.business.util.SWDate;
import se.c2.data.access.RowSet;
import se.c2.data.access.StatementBundle;
import se.c2.exceptions.search.SearchException;
import se.c2.web.permissionFolder.util.FolderUtil;

public class UserSelectionsManager {
	
	public UserSelections getUserSelection(String key) {
		StatementBundle query = new StatementBundle("SELECT * FROM UserSelections WHERE login_name = ?;");
		query.addValue(key);

		List<UserSelections> list = parseRowSet(AirportContext.context().getBroker().executeRetrieveQuery(query));
		
		// Only an exact single match is returned; zero or several matching rows give null.
		if (list.size() == 1)
			return list.get(0);
		
		return null;
 	}
	
	/**
	 * Matches the login column rather than the login_name key, so it returns all of one user's
	 * selections.
	 */
	public List<UserSelections> getUserSelections(String login) {
		StatementBundle query = new StatementBundle("SELECT * FROM UserSelections WHERE login = ?");
		query.addValue(login);

		return parseRowSet(AirportContext.context().getBroker().executeRetrieveQuery(query));
 	}
  
	public List<UserSelections> getUserSelections() {
		StatementBundle query = new StatementBundle("SELECT * FROM UserSelections");

		return parseRowSet(AirportContext.context().getBroker().executeRetrieveQuery(query));
 	}
	
	private List<UserSelections> parseRowSet(RowSet rs) {
		List<UserSelections> list = new ArrayList<UserSelections>();
		
		// A null RowSet gives an empty list. Each pass reads the row the RowSet is on and calls
		// next() only after the object has been added.
		if (rs != null){	
			UserSelections userSelections = null;
			Object login = null;
			Object name = null;
			Object created = null;
			Object expire = null;	
			Object assets = null;

			while (rs.hasNext()) {
				userSelections = new UserSelections();

				login = rs.getElement("login");
				if (login != null)
					userSelections.setLogin(login.toString().trim());

				name = rs.getElement("name");
				if(name != null)
					userSelections.setName(name.toString().trim());

				created = rs.getElement("created");
				if(created != null)
					userSelections.setCreatedBy(created.toString().trim());

				Long value = null;
				expire = rs.getElement("expireDate");
				if (expire != null) {
					if (expire instanceof Long) {
						value = (Long) expire;
						userSelections.setExpireDate(new SWDate(value));
					} else {
						userSelections.setExpireDate(new SWDate((Long) expire));
					}
					
				}
				
				assets = rs.getElement("assets");
				if(assets != null) {
					
					// Only keep assets that the current session can find
					Collection<Asset> assetCol;

					// The visible set comes from an empty quick search over the root folder and
					// its subfolders. When the permission folder tree is on, the search is limited
					// to the restricted child nodes of the role's root folder. The search runs
					// again for each row that has assets, and a SearchException leaves the set
					// empty, so every stored id is dropped.
					try {
						SearchFacade searchFacade = new SearchFacade(Session.getSession());
						FoldersCriteria folders = new FoldersCriteria();
						if(FolderUtil.enablePermissionFolderTree()) {
							Role role = Session.getSession().getUser().getRole();
			        int rootFolder = AirportContext.context().getRoleManager().getFolderRoot(role.getId());
			        String[] lookNodes = AirportContext.context().getFolderManager().getRestrictedChildNodes(role.getId(), rootFolder);
			        folders.setLookNode(lookNodes);
						}
		        folders.setSubFolders(true);
		        folders.addFolders(FoldersCriteria.getRootFolder());
		        Search search = searchFacade.createQSearch("", folders);
		        AssetSet assetSet = search.getAssets();
			    	assetCol = assetSet.getAssets();
					} catch (SearchException e) {
						assetCol = new ArrayList<Asset>();
					}

					String assetValues = assets.toString().trim();
					List<Integer> values = new ArrayList<Integer>();	
					
					// The column holds comma-separated ids such as "12,40,7". An id is kept only
					// when its asset loads and is in the visible set under Asset equality. A token
					// that is not a plain integer, such as " 40", makes Integer.valueOf throw
					// NumberFormatException out of the method.
					StringTokenizer st = new StringTokenizer(assetValues, ",");

					while (st.hasMoreTokens()) {
						String asset = st.nextToken();
						Integer assetId = Integer.valueOf(asset);
						Asset assetObj = AirportContext.context().getAssetManager().getAsset(assetId);
						if (assetObj != null && assetCol.contains(assetObj)) {
							values.add(assetId);
						}
					}
					userSelections.setAssets(values);
				}

				list.add(userSelections);
				rs.next();
			}
		}
	
		return list;
	}
	
	public void insert(UserSelections data) throws Exception {
		StatementBundle query = new StatementBundle("INSERT INTO UserSelections (login, name, created, expireDate, assets, login_name) VALUES (?,?,?,?,?,?);");
		query.addValue(data.getLogin());
		query.addValue(data.getName());
		query.addValue(data.getCreatedBy());
		query.addValue(data.getExpireDate().getJavaSqlDate());
		query.addValue(data.getAssetsAsString());
		// The key joins login and name with no separator, so login "u1" and name "fall" give
		// "u1fall", the value that getUserSelection and delete match.
		query.addValue(data.getLogin()+data.getName());
		
		AirportContext.context().getBroker().executeQuery(query);
	}
	
	public void delete(String key) throws Exception {
		StatementBundle query = new StatementBundle("DELETE UserSelections WHERE login_name = ?");
		query.addValue(key);

		AirportContext.context().getBroker().executeQuery(query);
	}
	
	public void deleteExpiredUserSelections(String login) throws Exception{
		// Rows are compared against the current day with its time set by withTime(0, 0, 0), using
		// a strict less-than, so a selection expiring today is kept and one that expired yesterday
		// is deleted.
		SWDate now = new SWDate(new Long(System.currentTimeMillis())).withTime(0, 0, 0);

		StatementBundle query = new StatementBundle(
				"DELETE FROM UserSelections WHERE login = ? AND expireDate < ?");
		
		query.addValue(login);
		query.addValue(now.getJavaSqlDate());
		
		AirportContext.context().getBroker().executeQuery(query);
	}

}
