package se.c2.util.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Data decorator of a {@link ResourceBundle}. This class permits to store a {@link ResourceBundle} value
 * and add some more functionality to it.
 */
public class ResourceBundleDecorator
{
	private final ResourceBundle resourceBundle;

	/**
	 * The whole stream is read here. Closing it is left to the caller.
	 */
	ResourceBundleDecorator( InputStream stream ) throws IOException
	{
		resourceBundle = new PropertyResourceBundle( stream );
	}

	public boolean containsKey( String key )
	{
		return resourceBundle.containsKey( key );
	}

	public String getString( String key ) throws MissingResourceException
	{
		return resourceBundle.getString( key );
	}

	/**
	 * Returns a new list on each call, so callers may change it freely.
	 */
	public List<String> getKeys()
	{
		return Collections.list( resourceBundle.getKeys() );
	}
}
