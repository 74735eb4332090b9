package se.c2.business.entity.security.implementation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.c2.business.entity.asset.family.Format;

/**
 * Formats per family name for a single role.
 */
public class FamilyFormats
{

	private final Map<String, List<Format>> familyFormats = new HashMap<String, List<Format>>();

	/**
	 * Constructor.
	 * 
	 * @param familyName
	 *            the family name.
	 * @param formats
	 *            the target formats.
	 */
	public FamilyFormats(String familyName, List<Format> formats)
	{
		// Adding a family name that already exists replaces its list rather than appending to it.
		familyFormats.put(familyName, formats);
	}

	/**
	 * Adds the formats to the family.
	 * 
	 * @param familyName
	 *            the family name.
	 * @param formats
	 *            the target formats.
	 */
	public void addFormats(String familyName, List<Format> formats)
	{
		if (familyFormats != null)
		{
			familyFormats.put(familyName, formats);
		}
	}

	/**
	 * Returns the formats for this family's name.
	 * 
	 * @param familyName
	 *            the family name.
	 * @return the formats.
	 */
	public List<Format> getFormats(String familyName)
	{
		// Returns null for an unknown family.
		return familyFormats.get(familyName);
	}

}
