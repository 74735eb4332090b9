package se.c2.business.entity.security.implementation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.c2.business.entity.asset.family.Format;

/**
 * Per-operation access list from role to family to allowed formats, with the DEFAULT role as
 * fallback.
 */
public class FormatACL
{

	/**
	 * Key of the default role.
	 */
	public static final String DEFAULT_ROLE_KEY = "DEFAULT";

	/**
	 * Map between roles and their family/format rights; if a role is not set, the DEFAULT rights are used.
	 */
	private Map<String, FamilyFormats> rights = new HashMap<String, FamilyFormats>();

	/**
	 * Constructs a control list holding the formats of the given role and family. <br>
	 * Further controls can be added providing the role and the new access information. <br>
	 * 
	 * @param roleName
	 *            The name of the role.
	 * @param familyName
	 *            The name of the family.
	 * @param formats
	 *            The target formats.
	 */
	public FormatACL(String roleName, String familyName, List<Format> formats)
	{
		rights.put(roleName, new FamilyFormats(familyName, formats));
	}

	/**
	 * Sets the format for the specified role and family.
	 * 
	 * @param roleName
	 *            The name of the role
	 * @param familyName
	 *            The name of the family
	 * @param formats
	 *            The target formats
	 */
	public void setFormats(String roleName, String familyName, List<Format> formats)
	{
		if (rights == null)
		{
			rights = new HashMap<String, FamilyFormats>();
		}
		if (rights.containsKey(roleName))
		{
			FamilyFormats ff = rights.get(roleName);
			ff.addFormats(familyName, formats);
		}
		else
		{
			rights.put(roleName, new FamilyFormats(familyName, formats));
		}
	}

	/**
	 * Gets the allowed formats for the specified role.
	 * 
	 * @param roleName
	 *            The name of the role
	 * @param familyName
	 *            the name of the family
	 * @return the target formats
	 */
	public List<Format> getFormats(String roleName, String familyName)
	{
		List<Format> result = null;
		if (rights != null)
		{
			// An unknown role falls back to DEFAULT; if there is no DEFAULT entry either, no
			// formats are returned.
			if (rights.containsKey(roleName))
			{
				FamilyFormats ff = rights.get(roleName);
				result = ff.getFormats(familyName);
			}
			else
			{
				// we return the default values
				FamilyFormats ff = rights.get(DEFAULT_ROLE_KEY);
				if (ff != null)
				{
					result = ff.getFormats(familyName);
				}
			}
		}
		return result;
        }
        
        /**
	 * Gets the default format for the specified role.
	 * 
	 * @param roleName
	 *            The name of the role
	 * @param familyName
	 *            the name of the family
	 * @return the target format
	 */
        public Format getDefaultFormat(String roleName, String familyName)
        {
                Format result = null;
                List<Format> formats = getFormats(roleName, familyName);
                if(formats != null)
                {
                        result = formats.get(0);
                }
                return result;
        }
}
