/*
 * Builds a map of output format settings from the "GraphicOptions" resource keys, with one
 * SerializableFileReference for each key prefix. Keys have the form root.FIELD, and
 * parseImageConfig groups them by root and copies each recognised field value into that root's
 * entry. readFormats must run before parseImageConfig because it creates the map that the parse
 * fills. getFormat rebuilds the map on every call, while the other getters build it only when it
 * is still null.
 */
package se.c2.business.entity.fileformats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.util.resources.RM;

public class PropertiesSetting {

	private static final Logger logger = LoggerFactory.getLogger(PropertiesSetting.class);

	private Map<String,SerializableFileReference> formats = null;
	private int id;

	public float setValue(String value){
		float fVal;

		if (value.equals("@SAME"))
			fVal=0;
		else
			fVal = new Float(value).floatValue();

		return fVal;
	}

	private String getFormatName(String formatId) {
        return formatId;
     }

	public SerializableFileReference getFormat(final String formatId) {
        readFormats();
		SerializableFileReference sfr = null;
		// getFormatName returns the id unchanged, so the lookup uses the raw root and an unknown
		// id gives null.
		sfr = formats.get(getFormatName(formatId));
		return sfr;
	}

	public void readFormats() {
		formats = new HashMap<String,SerializableFileReference>();
        parseImageConfig();
    }

    public Map<String,SerializableFileReference> getFormatsInMap() {
        if (formats == null) {
        	readFormats();
		}
		return formats;
	}

	public List<SerializableFileReference> getFormatsCollection() {
		if(formats==null){
			readFormats();
		}
        return new ArrayList<SerializableFileReference>(formats.values());
	}

	public void parseImageConfig()
	{
		try
		{
			// Counts the roots created during this parse.
			id = 0;

			for (String key : RM.getKeys("GraphicOptions"))
			{
				// Every key must contain a '.', or substring throws. For "thumb.QUALITY" the root
				// is "thumb" and the field is "QUALITY".
				String keyRoot = key.substring(0, key.lastIndexOf('.'));
				String realKey = key.substring(key.lastIndexOf('.')+1, key.length());
				String value = RM.getString("GraphicOptions", key);

				if (!formats.containsKey(keyRoot))
				{
					SerializableFileReference sfr =  new SerializableFileReference();
					id++;

					sfr.setType (keyRoot);
					formats.put(keyRoot, sfr);
				}

				try
				{
					if (realKey.equals("FORMAT")	) {
						formats.get(keyRoot).setFormat(value);
					}
					else if (realKey.equals("QUALITY")) {
					    short sVal = new Short(value).shortValue();
						formats.get(keyRoot).setQuality( sVal);
					}
					else if (realKey.equals("SHARPEN")) {
					    short sVal = new Short(value).shortValue();
						// Only the amount comes from the property; radius and threshold are reset
						// to 0.
						formats.get(keyRoot).setSharpen( sVal, 0.0, 0);
					}
					else if (realKey.equals("MODE"))	{
						formats.get(keyRoot).setLocationMode(value);
					}
					else if (realKey.equals("HEIGHT"))
					{
						float fVal = setValue(value);
						formats.get(keyRoot).setHeight(fVal);
					}
					else if (realKey.equals("WIDTH"))
					{
						float fVal = setValue(value);
						formats.get(keyRoot).setWidth(fVal);
					}
					else if (realKey.equals("RESOLUTION") && value.indexOf('/') < 0)
					{
						float fVal = setValue(value);
						formats.get(keyRoot).setResolution(fVal);
					}
					else if (realKey.equals("RESOLUTION") && value.indexOf('/') > 0)
					{
						float lvalue;
						float rvalue;

						// A value like "4/3" stores a ratio of about 1.333. A zero divisor leaves
						// the ratio as it was, and a value that starts with '/' matches neither
						// RESOLUTION branch.
						lvalue = new Float(value.substring(0, value.indexOf('/'))).floatValue();
						rvalue = new Float(value.substring(value.indexOf('/')+1, value.length())).floatValue();

						if (rvalue != 0f) {
							formats.get(keyRoot).setRatio(lvalue / rvalue);
						}
					}

				}
				catch (NumberFormatException nfe)
				{
					if(value== null){
						logger.warn("Property" + keyRoot + "." + realKey + " is null." );
					}else{
						logger.warn("Property" + keyRoot + "." + realKey + " has invalid value." + value );
					}
				}
			}

		}
		catch (MissingResourceException mre)
		{
			logger.warn("Error loading GraphicOptions..", mre);
		}
	}

    /**
     * Raw map that stays null until readFormats has run.
     */
    public Map getFormats() {
        return formats;
    }
}
