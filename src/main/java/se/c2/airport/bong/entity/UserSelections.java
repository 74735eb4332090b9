package se.c2.airport.bong.entity;

import java.util.ArrayList;
import java.util.List;

import com.google.common.base.Joiner;

import se.c2.business.util.SWDate;

/**
 * A selection saved under a name by a user, with the date it expires (a row of UserSelections).
 */
public class UserSelections {

	private String login;
	private String name;
	private String createdBy;
	private SWDate expireDate;
	private List<Integer> assets = new ArrayList<Integer>();

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public SWDate getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(SWDate expireDate) {
		this.expireDate = expireDate;
	}

	public void setAssets(List<Integer> assetIds) {
		// The list is kept as passed, not copied, so later changes by the caller show up in
		// getAssetsAsString.
		this.assets = assetIds;
	}

	/**
	 * The asset ids separated by commas, as the assets column keeps them.
	 */
	public String getAssetsAsString() {
		// Ids 3, 7 and 12 give "3,7,12"; a null id makes Joiner throw NullPointerException.
		return Joiner.on(',').join(assets);
	}
}
