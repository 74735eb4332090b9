/*
 * Keeps a static cache of named asset operations, each with the asset formats allowed per role and
 * family, read from the "AssetOperations" resource bundle. getInstance loads every operation for
 * the current application path and locale the first time that pair is seen. Each bundle key of the
 * form operation.family.role adds the comma-separated format codes in its value to that
 * operation's FormatACL. A listener registered in the static block replaces both static maps with
 * empty ones whenever the bundle changes, so the next getInstance call reloads.
 */
package se.c2.business.entity.security.implementation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.c2.business.entity.asset.family.Format;
import se.c2.util.resources.RM;

public class AssetOperation
{
	public static final String ASSET_OPERATIONS_PROPERTIES = "AssetOperations";

	/**
	 * Operation names for getInstance; a name only resolves if some bundle key starts with it
	 * followed by a dot.
	 */
	public static final String OPEN_DOCUMENT = "openDocument";

	public static final String PREVIEW = "preview";

	public static final String INDEX = "index";

	public static final String COMMENT = "comment";

	public static final String ADD_SELECTION = "addSelection";

	public static final String SINGLE_DIRECT_DOWNLOAD = "singleDirectDownload";

	public static final String REMOVE_FROM_SELECTION = "removeFromSelection";

	public static final String SELECTION_DIRECT_DOWNLOAD = "selectionDirectDownload";

	public static final String SIMPLE_ORDER = "simpleOrder";
	
	public static final String ADVANCED_ORDER = "advancedOrder";

	public static final String PUBLICATION = "publication";
	
	public static final String PRECAUTION = "showPrecaution";

	/**
	 * Null until the first non-null format list is stored; the getters then return null.
	 */
	private FormatACL formats;

	private String name;

	/**
	 * Cache key is the application string with the operation name appended directly, with no
	 * separator.
	 */
	private static Map<String, AssetOperation> managers;

	/**
	 * Used as a set of application strings already loaded, so each one is loaded once until the
	 * listener clears it.
	 */
	private static Map<String, String> charged;

	static
	{
		// The listener is registered before the maps exist; it only replaces the maps, so it does
		// not depend on them.
		RM.addPropertyChangeListener(ASSET_OPERATIONS_PROPERTIES, new AssetOperationListener(), RM.getClientName());
		managers = new HashMap<String, AssetOperation>();
		charged = new HashMap<String, String>();
	}

	public static AssetOperation getInstance(String operationName)
	{
		if (operationName != null)
		{
			// The locale's display name is part of the key, so each locale gets its own operations
			// and format lists.
			String application = RM.getApplicationPath() + RM.SEPARATOR + RM.getLocale().getDisplayName();
			String key = application + operationName;
			if (!charged.containsKey(application))
			{
				// Loading happens before the application is marked, so the mark is set only after
				// loadOperations returns.
				loadOperations(application);
				charged.put(application, application);
			}
			// Null when no bundle key named this operation for the current application.
			return managers.get(key);
		}
		return null;
	}

	/**
	 * Constructor of the AssetOperation class.
	 */
	private AssetOperation(String name)
	{
		this.setName(name);
	}

	/**
	 * Returns the name of the operation.
	 * 
	 * @return The name of the operation.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the operation.
	 */
	public void setName(final String name)
	{
		this.name = name;
	}

	/**
	 * Sets the FormatACL of this AssetOperation. <br>
	 */
	public void setACL(final FormatACL lnkACL)
	{
		this.formats = lnkACL;
	}

	/**
	 * Sets the formats that can be used to generate the asset document according to roles and asset families. <br>
	 */
	private void setFormats(final String role, final String familyName, final List<Format> formats)
	{
		// A null list means the key's value had no format codes, and it is ignored.
		if (formats != null)
		{
			if (this.formats == null)
			{
				this.formats = new FormatACL(role, familyName, formats);
			}
			else
			{
				this.formats.setFormats(role, familyName, formats);
			}
		}
	}

	/**
	 * Returns the formats allowed for the specified role and family. <br>
	 */
	public List<Format> getFormats(final String roleName, final String familyName)
	{
		// Delegates to FormatACL, which uses the DEFAULT role's entry when the role has none.
		return formats == null ? null : formats.getFormats(roleName, familyName);
	}

	/**
	 * Returns the default format for the specified role and family. <br>
	 */
	public Format getDefaultFormat(final String roleName, final String familyName)
	{
		// The default is the first format listed in the bundle value for that role and family.
		return formats == null ? null : formats.getDefaultFormat(roleName, familyName);
	}

	/**
	 * Loads all the operations that can be performed for each family and role. <br>
	 */
	private static synchronized void loadOperations(String application)
	{
		List<String> keys = RM.getKeys(ASSET_OPERATIONS_PROPERTIES);
		if (keys != null)
		{
			Iterator<String> i = keys.iterator();
			while (i.hasNext())
			{
				String key = i.next();
				// Keys with fewer than two dots are skipped. For "preview.Image.DEFAULT" the
				// operation is "preview", the family "Image" and the role "DEFAULT"; a role may
				// itself contain dots, since it is everything after the second dot.
				if (key.indexOf('.') != -1)
				{
					String operationName = key.substring(0, key.indexOf('.'));
					String rest = key.substring(key.indexOf('.') + 1, key.length());
					if (rest.indexOf('.') != -1)
					{
						String familyName = rest.substring(0, rest.indexOf('.'));
						String roleName = rest.substring(rest.indexOf('.') + 1, rest.length());
						AssetOperation op;
						// A key whose value has no codes still creates the operation, but with no
						// formats stored.
						List<Format> formats = getFormats(key);
						if (managers.containsKey(application + operationName))
						{
							op = managers.get(application + operationName);
							op.setFormats(roleName, familyName, formats);
						}
						else
						{
							op = new AssetOperation(operationName);
							op.setFormats(roleName, familyName, formats);
							managers.put(application + operationName, op);
						}
					}
				}
			}
		}
	}

	private static List<Format> getFormats(String key)
	{
		List<Format> result = new ArrayList<Format>();
		String value = RM.getString(ASSET_OPERATIONS_PROPERTIES, key);
		if (value != null)
		{
			// For "PDF, JPG" the first pass takes "PDF" and keeps "JPG" after trimming; the second
			// pass takes "JPG" and empties the value, which ends the loop.
			while (!value.isEmpty())
			{
				String formatCode;
				if (value.indexOf(',') != -1)
				{
					formatCode = value.substring(0, value.indexOf(','));
					value = value.substring(value.indexOf(',') + 1, value.length()).trim();
				}
				else
				{
					formatCode = value.trim();
					value = "";
				}
				result.add(se.c2.business.entity.asset.family.Format.getInstance(formatCode));
			}
		}
		// Null rather than an empty list, so setFormats leaves the ACL unchanged.
		if (result.isEmpty())
		{
			result = null;
		}
		return result;
	}

	/**
	 * Whatever property changed, the whole cache is dropped.
	 */
	public static class AssetOperationListener implements PropertyChangeListener
	{
		public AssetOperationListener()
		{
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			managers = new HashMap<String, AssetOperation>();
			charged = new HashMap<String, String>();
		}
	}
}
