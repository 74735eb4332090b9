/*
 * Pairs a User with a begin and end date, decides whether the current day falls within that
 * period, and reads a few of the user's profile fields by name as text. The end date is fixed at
 * construction, while the user and the begin date can be replaced.
 */
package se.c2.business.entity.user;

import com.google.common.base.Strings;

import se.c2.business.util.CMDate;

/**
 * The class TemporalUser allows to assign a User during a period of time, or a project. It allows
 * to configure access and other parameter information.
 * 
 */
public class TemporalUser
{

	private User user;
	private CMDate beginDate;
	private final CMDate endDate;

	public TemporalUser(User usr, CMDate beginDate, CMDate endDate)
	{
		this.user = usr;
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

	public User getUser()
	{
		return this.user;
	}

	public String getLogin()
	{
		if (this.user != null)
		{
			return this.user.getLogin();
		}
		return null;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	public CMDate getInitialDate()
	{
		return beginDate;
	}

	public void setInitialDate(CMDate initialDate)
	{
		this.beginDate = initialDate;
	}

	public CMDate getFinalDate()
	{
		return endDate;
	}

	/**
	 * Active whenever either date is null; otherwise the begin date must come before the day after
	 * now and the end date after the day before now, so a period beginning or ending today still
	 * counts.
	 */
	public boolean isActive()
	{
		boolean result = true;
		CMDate today = new CMDate(System.currentTimeMillis());
		CMDate yesterday = new CMDate(today.getDayBefore());
		CMDate tomorrow = new CMDate(today.getDayAfter());
		if ( (this.getFinalDate() != null) && (this.getInitialDate() != null))
		{
			result = (this.getInitialDate().before(tomorrow.getTime()) && this.getFinalDate().after(yesterday.getTime()));
		}
		return result;
	}

	/**
	 * Unknown field names and null values both yield an empty string; a known name needs a
	 * non-null user.
	 */
	public String getFieldValue(String fieldName)
	{
		String value = null;
		if (fieldName.equals("name"))
		{
			value = this.user.getName();
		}
		else if (fieldName.equals("address"))
		{
			value = this.user.getAddress();
		}
		else if (fieldName.equals("company"))
		{
			value = this.user.getCompany();
		}
		else if (fieldName.equals("email"))
		{
			value = this.user.getEmail();
		}
		else if (fieldName.equals("phone"))
		{
			value = this.user.getPhone();
		}
		return Strings.nullToEmpty(value);
	}
}// end TemporalUser
