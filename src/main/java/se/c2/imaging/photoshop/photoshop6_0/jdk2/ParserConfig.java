/*
 * Reads a resource bundle whose keys have the form ROOT.SUFFIX and groups them into one
 * ApliProperties per root. The path comes from the APPPATH suffix and the flag from VISIBLE.
 * Callers run parseApliConfig first and then read the grouped result through getFormats.
 */
package se.c2.imaging.photoshop.photoshop6_0.jdk2;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import se.c2.imaging.interfaces.XMPicture;

class ParserConfig
{
    private ResourceBundle rb;

    /**
     * Keyed by the part of each bundle key before its last dot. getFormats hands out this same
     * map, so callers see and can change the live contents.
     */
    private final Map<String, ApliProperties> formats = new HashMap<String, ApliProperties>();

    public Map<String, ApliProperties> getFormats()
    {
        return formats;
    }

    public ParserConfig()
    {
    }

    /**
     * Repeated calls add to the same map: existing roots are kept, and their values are
     * overwritten when a later bundle has the same key.
     */
    void parseApliConfig(final String bundleFile) throws UtilitiesException
    {
        try
        {
            rb = ResourceBundle.getBundle(bundleFile);
            Enumeration<String> keys = rb.getKeys();

            while (keys.hasMoreElements())
            {
                final String key = keys.nextElement();
                // Keys with no dot are skipped entirely.
                if (key.lastIndexOf('.') > -1)
                {
                    // The split is at the last dot, so "a.b.VISIBLE" gives root "a.b" and suffix
                    // "VISIBLE".
                    final String keyRoot = key.substring(0, key.lastIndexOf('.'));
                    final String realKey = key.substring(key.lastIndexOf('.') + 1, key.length());
                    final String value = rb.getString(key);

                    // An entry is created for any root that has a dotted key, even when the suffix
                    // is neither APPPATH nor VISIBLE. Such an entry keeps a null path and a false
                    // flag.
                    if (!formats.containsKey(keyRoot))
                    {
                        formats.put(keyRoot, new ApliProperties());
                    }
                    try
                    {
                        if (realKey.equals("APPPATH"))
                        {
                            formats.get(keyRoot).setApliPath(value);
                        }
                        else if (realKey.equals("VISIBLE"))
                        {
                            // Boolean.valueOf is true only for "true" in any letter case; "yes" or
                            // "1" give false.
                            Boolean bol = Boolean.valueOf(value);
                            formats.get(keyRoot).setVisibility(bol.booleanValue());
                        }
                    }
                    catch (final NumberFormatException nfe)
                    {
                        if (value == null)
                        {
                            System.out.println("Property " + keyRoot + "." + realKey + " is null.");
                        }
                        else
                        {
                            System.out.println("Property " + keyRoot + "." + realKey + " has invalid value " + value);
                        }

                    }
                }
            }
        }
        catch (MissingResourceException mre)
        {
            // ResourceBundle.getBundle throws MissingResourceException when no bundle of that name
            // is found; it is rethrown as a UtilitiesException naming the bundle.
            throw new UtilitiesException("Couldn´t find " + bundleFile + " :" + mre);
        }
    }

    /**
     * XMPicture.SAME_VALUE maps to 0; any other text is parsed, so "2.5" gives 2.5f, "abc" throws
     * NumberFormatException and null throws NullPointerException at the equals call.
     */
    private float setValue(String value)
    {
        float fVal = 0;
        if (value.equals(XMPicture.SAME_VALUE))
        {
            fVal = 0;
        }
        else
        {
            // throws NumberFormatException
            fVal = new Float(value).floatValue();
        }
        return fVal;
    }
}
