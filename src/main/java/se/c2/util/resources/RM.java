package se.c2.util.resources;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.c2.AirportContext;
import se.c2.business.entity.property.Property;
import se.c2.business.entity.user.Session;
import se.c2.distributed.CommandEvent;
import se.c2.distributed.CommandListener;
import se.c2.distributed.Commander;

/**
 * The ResourceManager.
 */
public class RM
{
	/**
	 * Shared by every thread; per-thread state lives in bundlesData, never in static fields.
	 */
	private static final Logger logger = LoggerFactory.getLogger( RM.class );

	public static final Map<String, Locale> engineLangToLocaleMap;

	// Set this variable to false to disable the cache of properties.
	static boolean DOCACHE = true;

	/** The constant to be setted to {@code String} properties which are enabled. */
	public static final String TRUE = "true";

	/** The constant to be setted to {@code String} properties which are disabled. */
	public static final String FALSE = "false";

	public static final String SEPARATOR = System.getProperty( "file.separator" );
	public static final String RESOURCES_FOLDER = System.getProperty( "resourcesFolder", SEPARATOR + "config" );
	public static final String SYSTEM_PATH = DynamicResourceBundle.getSystemPath();

	/** The key bound to the properties updated event. */
	public static final String PROPERTIES_UPDATED = "PropertiesUpdated";

	/**
	 * The string that defines the language to chose the system properties.
	 */
	private static final String SYSTEM_LANGUAGE = "system";

	/**
	 * Drops the first character so the folder can serve as a bundle base name without a leading
	 * separator, e.g. "/config" becomes "config". An empty folder is kept as is.
	 */
	private static final String TRUNCATED_RESOURCES_FOLDER = RESOURCES_FOLDER.length() > 0 ? RESOURCES_FOLDER.substring(
			1 ) : RESOURCES_FOLDER;

	/**
	 * The default value returned for properties which are not set.
	 */
	private static final String DEFAULT_PROPERTY = "";

	/** The client name to be used whenever no client name is given. */
	private static final String DEFAULT_CLIENT = "";

	/** The language to be used by default for properties invoking. */
	private static final String DEFAULT_LANGUAGE = Locale.getDefault().getLanguage();

	/** The country to be used by default for properties invoking. */
	private static final String DEFAULT_COUNTRY = Locale.getDefault().getCountry();

	/** The client scope that reloads the properties of all the current clients. */
	private static final String ALL = "all";

	/** The client scope that reloads the properties of the current client. */
	private static final String CLIENT = "client";

	/** The client name and scope that refer to no specific client. */
	private static final String NONE = "NONE";

	/** The message thrown when the current thread has not been registered. */
	private static final String NOT_REGISTERED = "Can't ask for information: you must register first!";

	/** A property value that must never be fetched from a file; fetching it throws a {@link RuntimeException}. */
	private static final String DUMMY_PROP_VALUE = "!DUMMY VALUE - DO NOT CHANGE!";

	/** The names of the properties and files that are read from a property file and not from the DB. */
	private static final List<String> noneDBProps = new ArrayList<>();
	/**
	 * File names whose keys are all read from property files, whatever the key. noneDBProps lists
	 * key names that are file-only in any file.
	 */
	private static final List<String> noneDBFunc = new ArrayList<>();

	/** The bundle data registered for each thread. */
	static Map<Thread, BundleData> bundlesData = new ConcurrentHashMap<>();

	/**
	 * Filled once, lazily, by getAllClients and never cleared afterwards.
	 */
	private static final List<String> clients = new ArrayList<>();

	private static final String UNKNOWN_CLIENT = null;

	/**
	 * The order matters: the lists must be filled before any listener can run a lookup that
	 * consults them.
	 */
	static
	{
		setNonDBProperties();
		setNonDBFunctions();

		registerCommandListener();

		engineLangToLocaleMap = Collections.unmodifiableMap( langToLocaleMap() );
	}

	private static void setNonDBProperties()
	{
		noneDBProps.add( "DataBase" );
		noneDBProps.add( "DataBaseUser" );
		noneDBProps.add( "DataBasePassword" );
		noneDBProps.add( "DataBaseInstance" );
		noneDBProps.add( "dbHost" );
		noneDBProps.add( "enabled" );
		noneDBProps.add( "enableQueryTimers" );
		noneDBProps.add( "anonymousUser" );
		noneDBProps.add( "anonymousPassword" );
		noneDBProps.add( "enableFileOutput" );
		noneDBProps.add( "enableDBOutput" );
		noneDBProps.add( "defaultLanguage" );
	}

	private static void setNonDBFunctions()
	{
		noneDBFunc.add( "ServiceSettings" );
		noneDBFunc.add( "photoProperties" );
		noneDBFunc.add( "EngineRouter" );
		noneDBFunc.add( "acrobatProperties" );
		noneDBFunc.add( "AdobeGraphicServer" );
		noneDBFunc.add( "AdobeGraphicServer_en" );
		noneDBFunc.add( "photoOrder" );
		noneDBFunc.add( "FilePatterns" );
		noneDBFunc.add( "QueueSettings" );
		noneDBFunc.add( "CFInternalConfiguration" );
	}

	private static void registerCommandListener()
	{
		Commander.addCommandListener( new CommandListener()
		{
			@Override
			public void commandArrived( CommandEvent e )
			{
				Object[] params = e.getParameters();

				String file = (String) params[ 0 ];
				String clientScope = (String) params[ 1 ];
				// Parameters arrive in the order file, scope, flag, as built by setNeedsReload.
				// The flag travels as the string "true" or "false", not as a boolean.
				boolean globalFolder = params[ 2 ].equals( TRUE );

				setNeedsReloadImpl( file, clientScope, globalFolder );
			}

			@Override
			public String[] getCommandsToListen()
			{
				return new String[]
					   { PROPERTIES_UPDATED };
			}
		} );
	}

	private static HashMap<String, Locale> langToLocaleMap()
	{
		HashMap<String, Locale> tmp = new HashMap<>();
		tmp.put( "sv", new Locale( "sv" ) );
		tmp.put( "en", new Locale( "en" ) );
		tmp.put( "no", new Locale( "no" ) );
		// The engine codes do not always match ISO codes: "dk" maps to Danish "da", and "fs" maps
		// to Swedish, the same as "sv".
		tmp.put( "dk", new Locale( "da" ) );
		tmp.put( "fi", new Locale( "fi" ) );
		tmp.put( "fs", new Locale( "sv" ) );
		return tmp;
	}

	/**
	 * Registers the current thread in the ResourceManager.
	 */
	public static void register()
	{
		register( UNKNOWN_CLIENT );
	}

	/**
	 * Registers the current thread in the ResourceManager.
	 *
	 * @param clientName The name of the client
	 */
	public static void register( String clientName )
	{
		register( clientName, null );
	}

	/**
	 * Registers the current thread in the ResourceManager.
	 *
	 * @param clientName The name of the client
	 * @param language The language from the application should be executed. If {@code null},
	 * the default language will be used
	 */
	public static void register( String clientName, String language )
	{
		register( clientName, language, null );
	}

	/**
	 * Registers the current thread in the ResourceManager.
	 *
	 * @param clientName The name of the client
	 * @param language The language from the application should be executed. If {@code null},
	 * the default language will be used
	 * @param country The country from the application should be executed. If {@code null},
	 * the default country will be used
	 */
	private static void register( String clientName, String language, String country )
	{
		register( clientName, language, country, null );
	}

	/**
	 * Registers the current thread in the ResourceManager. If the thread is already registered, the given
	 * non-{@code null} values replace the registered ones.
	 *
	 * @param clientName The name of the client. If {@code null}, it's defaulted to the empty {@code String}
	 * @param language The language from the application should be executed. If {@code null},
	 * the default language will be used
	 * @param country The country from the application should be executed. If {@code null},
	 * the default country will be used
	 * @param variant The variant from the application should be executed. Use {@code null} for default behavior.
	 */
	public static void register( String clientName, String language, String country, String variant )
	{
		// A thread that is not yet registered gets a BundleData built from the given values or the
		// defaults. The null checks below then overwrite fields only for non-null arguments, so
		// calling this again on a registered thread updates it in place.
		BundleData bd = getBundleData();

		// If the thread is not registered:
		if( bd == null )
		{
			// Sets the default client:
			String auxClient = (clientName != null ? clientName : DEFAULT_CLIENT);

			// Sets the default language if required:
			String auxLang = (language != null ? language : getDefaultLanguage( auxClient ));

			// Sets the default country if required:
			String auxCountry = (country != null ? country : getDefaultCountry( auxClient ));

			// Stores the new variables and register them:
			bd = new BundleData(
					auxClient,
					(variant != null ? new Locale( auxLang, auxCountry, variant ) : new Locale( auxLang, auxCountry )) );
			// Keyed by the Thread object. The entry stays until realUnregister or removeSession
			// drops it.
			bundlesData.put( Thread.currentThread(), bd );
		}

		// In case the call to register() updates the client name when it has already been registered:
		if( clientName != null )
		{
			bd.setClientName( clientName );
		}

		// Sorts out the language the ResourceBundle will use and stores it in the Map:
		if( language != null )
		{
			bd.setLanguage( language );
		}

		if( country != null )
		{
			bd.setCountry( country );
		}

		if( variant != null )
		{
			bd.setVariant( variant );
		}
	}

	/**
	 * Registers a new thread (which might be in fact an already registered thread), "bringing him/her"
	 * the properties of the current thread (that's called this method).
	 * This way, in a scenario where a new {@code Thread} object is created inside, say, a Tag Handler,
	 * the new thread will have access to the current config as the current thread does.
	 *
	 * @param newThread The new thread that is to be registered into the RM
	 */
	synchronized public static void register( Thread newThread )
	{
		// Stores the caller's own BundleData object for the new thread, not a copy. Later changes
		// made by either thread to client, locale or session are therefore seen by both. If the
		// caller is unregistered, the value is null and ConcurrentHashMap rejects it with a
		// NullPointerException.
		if( newThread == Thread.currentThread() )
		{
			throw new IllegalArgumentException(
					"This method must be invocated in the thread that creates the one passed as parameter." );
		}

		bundlesData.put( newThread, getBundleData() );
	}

/**
 * Unregisters the current thread from the ResourceManager.
 */
synchronized public static void realUnregister(){
    bundlesData.remove( Thread.currentThread() );
}

	public static boolean isRegistered()
	{
		return getBundleData() != null;
	}

	/**
	 * Obtains the default language. This will be used when to obtain a property that has not been found for a language.
	 *
	 * @param clientName The name of the client the scope is related to
	 * @return The default language for the specified client
	 */
	private static String getDefaultLanguage( String clientName )
	{
		String language = DEFAULT_LANGUAGE;

		try
		{
			// The value is read through a temporary BundleData with an English locale. This works
			// before the thread is registered, which is when register needs it. A missing key
			// yields DEFAULT_LANGUAGE.
			language = getValueFromBundle(
					"Settings",
					"defaultLanguage",
					DEFAULT_LANGUAGE,
					"",
					new BundleData( clientName, Locale.ENGLISH ) );
			if( language == null )
			{
				language = DEFAULT_LANGUAGE;
			}
		}
		catch( MissingResourceException e )
		{
			logger.debug(
					"Can't find the default language in the Settings property file. Using the internal default: " +
					DEFAULT_LANGUAGE );
		}

		return language;
	}

	/**
	 * Obtains the default country.
	 *
	 * @param clientName The name of the client the scope is related to
	 * @return The default country for the specified client
	 */
	private static String getDefaultCountry( String clientName )
	{
		String country = DEFAULT_COUNTRY;

		try
		{
			// The client's Settings file is tried first, then the shared one. If neither has
			// defaultCountry, the JVM default country is kept.
			country = ResourceBundle.getBundle( clientName + RESOURCES_FOLDER + SEPARATOR + "Settings" )
									.getString( "defaultCountry" );
		}
		catch( MissingResourceException e )
		{
			try
			{
				country = ResourceBundle.getBundle( TRUNCATED_RESOURCES_FOLDER + SEPARATOR + "Settings" )
										.getString( "defaultCountry" );
			}
			catch( MissingResourceException e1 )
			{
				// Keep the default country
			}
		}

		return country;
	}

	/**
	 * Recovers a {@code String} content of the file in the current language from the key passed.
	 *
	 * @param from The file the property will be obtained from
	 * @param key The key in the file of the property
	 * @return The value of the property
	 */
	public static String getString( String from, String key )
	{
		return getString( from, key, DEFAULT_PROPERTY );
	}

	private static String getCached( String from, String key, String lang )
	{
		// Each client and language pair has its own table, so the same file and key can hold a
		// different value per client and per language.
		Map<String, String> propTable = PropertyCache.getTable( getClientName(), lang );
		String hashKey = from + "." + key;

		// A cached null is treated as a miss. getString never stores null anyway, because it
		// replaces a missing value with the default before caching.
		if( propTable.containsKey( hashKey ) )
		{
			return propTable.get( hashKey );
		}

		// if there is no value cached for it, return null
		return null;
	}

	public static void resetCache( String lang )
	{
		PropertyCache.reset( getClientName() + lang.toLowerCase() );
	}

	private static void setCached( String from, String key, String value, String lang )
	{
		Map<String, String> propTable = PropertyCache.getTable( getClientName(), lang );
		String hashKey = from + "." + key;

		propTable.put( hashKey, value );
	}

	public static String getString( String from, String key, String defaultValue )
	{
		return getString( from, key, defaultValue, getLanguage() );
	}

	/**
	 * Recovers a {@code String} content of the system or user file
	 * in the default or specified language from the key passed.
	 *
	 * @param from The file the property will be obtained from
	 * @param key The key in the file of the property
	 * @param language The language of the property will be obtained from or {@link #SYSTEM_LANGUAGE}
	 * @return The value of the property
	 */
	public static String getString( String from, String key, String defaultValue, String language )
	{
		// Try to get the string value from the cache if can be enabled
		String cachedProp = null;
		// Lookup order: cache, then the database in the requested language, then the database in
		// the "system" language, then property files, then defaultValue.
		if( DOCACHE )
		{
			cachedProp = getCached( from, key, language );
		}
		if( cachedProp != null )
		{
			return cachedProp;
		}

		String value = getValueFromDb( from, key, language );

		// Skipped when the request already used the system language, to avoid asking for the same
		// row twice.
		if( value == null && !language.equals( SYSTEM_LANGUAGE ) )
		{
			value = getValueFromDb( from, key, SYSTEM_LANGUAGE );
		}

		if( value == null )
		{
			value = getValueFromBundle( from, key, defaultValue, language );
			// Only file values are checked. The marker exists to detect a value that should have
			// come from the database but fell through to the file.
			if( DUMMY_PROP_VALUE.equals( value ) )
			{
				String msg = String.format( "Dummy property fetched from file. from=\"%s\", key=\"%s\", lang=\"%s\"",
						from,
						key,
						language );
				throw new RuntimeException( msg );
			}
		}

		if( value == null )
		{
			value = defaultValue;
		}

		// The resolved default is cached too. A later call for the same file, key and language
		// returns the first caller's default, not its own.
		if( DOCACHE )
		{
			setCached( from, key, value, language );
		}

		return value;
	}

	/**
	 * Recovers the property value from the DataBase.
	 *
	 * @param from the file/property the param will be obtained from
	 * @param key the name of the property
	 * @param language the language of the property will be obtained from
	 * @return the value for the property in the database
	 */
	private static String getValueFromDb( String from, String key, String language )
	{
		String propValue = null;
		// Keys in noneDBProps and whole files in noneDBFunc are never looked up in the database,
		// so they can be read before the database is reachable.
		// While the context is being built its property manager may not be injected yet; the
		// files answer until it is.
		if( !isNoneDBProperty( key, from ) && AirportContext.context().getPropertyManager() != null )
		{
			Property propty = AirportContext.context().getPropertyManager().getProperty( from + "." + key, language );
			if( propty != null )
			{
				propValue = propty.getPropValue();
			}
		}
		return propValue;
	}

	/**
	 * Recovers the property value from the Bundle Data.
	 *
	 * @param from the file/property the param will be obtained from
	 * @param key the name of the property
	 * @param defaultValue default value for the property if not found
	 * @param language the language of the property will be obtained from
	 * @return the value for the property in the bundle data
	 */
	private static String getValueFromBundle( String from, String key, String defaultValue, String language )
	{
		BundleData bd = bundlesData.get( Thread.currentThread() );
		if( bd == null )
		{
			throw new IllegalStateException( NOT_REGISTERED );
		}

		return getValueFromBundle( from, key, defaultValue, language, bd );
	}

	/**
	 * Recovers the property value from the Bundle Data using a bundle data object.
	 *
	 * @param from the file/property the param will be obtained from
	 * @param key the name of the property
	 * @param defaultValue default value for the property if not found
	 * @param language the language of the property will be obtained from
	 * @return the value for the property in the bundle data
	 */
	private static String getValueFromBundle(
			String from,
			String key,
			String defaultValue,
			String language,
			BundleData bd )
	{
		String propertyValue = null;
		ResourceBundleDecorator rbd;

		// Looking for, first in the entity's folder:
		if( (rbd = getBundle( bd, from )) != null )
		{
			// The client's file is checked first. The default-folder file is consulted only when
			// the client file exists but lacks the key. When the client file itself is missing,
			// getBundle has already fallen back to the default folder.
			if( rbd.containsKey( key ) )
			{
				return getValueFromResourceBundle( from, key, language, defaultValue, rbd );
			}
			else
			{
				// It can look for the key in the default path:
				if( (rbd = getBundleFromDefaultPath( bd, from )) != null )
				{
					if( rbd.containsKey( key ) )
					{
						return getValueFromResourceBundle( from, key, language, defaultValue, rbd );
					}
					else
					{
						logger.debug( "getString() : Can't find key: " + key + " in " + from +
								" in the default config path: " + RESOURCES_FOLDER + ". Returning : " + key + " = \"" +
								propertyValue + "\"" );
					}
				}
			}
		}

		// Null here means the key is in neither file. The caller then applies defaultValue.
		return propertyValue;
	}

	/**
	 * Recover a value from the resource bundle.
	 *
	 * @param from the place from
	 * @param key the key to be used
	 * @param language the language
	 * @param defaultValue default value for the property if not found
	 * @param rbd the bundle resource
	 *
	 * @return the value from the bundle
	 */
	private static String getValueFromResourceBundle(
			String from,
			String key,
			String language,
			String defaultValue,
			ResourceBundleDecorator rbd )
	{
		String out = rbd.getString( key );
		if( isNoneDBProperty( key, from ) )
		{
		}

		return out;
	}

	public static void setString( String to, String client, String lang, String key, String value )
	{
		Properties prop = new Properties( to, client, lang );
		prop.setProperty( key, value );

		// A client name of NONE gives a scope that is neither "all" nor "client", so only the
		// global folder is marked for reload. Any other client marks the current client's copy and
		// not the global one.
		setNeedsReload( to, client.equals( NONE ) ? NONE : CLIENT, client.equals( NONE ) );
	}

	public static List<String> getKeys( String from )
	{
		// Keys from the client file and the default file are both added, so a key present in both
		// appears twice in the result.
		BundleData bd = getBundleData();
		if( bd == null )
		{
			throw new IllegalStateException( NOT_REGISTERED );
		}

		List<String> aux = new ArrayList<>();
		ResourceBundleDecorator resourceBundle = getBundle( bd, from );

		if( resourceBundle != null )
		{
			aux.addAll( resourceBundle.getKeys() );
		}

		ResourceBundleDecorator defaultResourceBundle = getBundleFromDefaultPath( bd, from );

		if( defaultResourceBundle != null )
		{
			aux.addAll( defaultResourceBundle.getKeys() );
		}

		return aux;
	}

	/**
	 * Gets the current language for the ResourceBundle in the current thread.
	 *
	 * @return a language in {@code String} format
	 */
	public static String getLanguage()
	{
		return getLocale().getLanguage();
	}

	public static Locale getLocale()
	{
		BundleData bd = getBundleData();
		if( bd == null )
		{
			throw new IllegalStateException( NOT_REGISTERED );
		}

		return bd.getLocale();
	}

	/**
	 * Returns null for any code not in engineLangToLocaleMap.
	 */
	public static Locale getLocale( String engineLangCode )
	{
		return engineLangToLocaleMap.get( engineLangCode );
	}

	public static void setSession( Session s )
	{
		if( s == null )
		{
			throw new IllegalStateException( "The session can't be null!" );
		}

		// The session is stored in SessionKeeper before the registration check, so it stays stored
		// even if the check below throws.
		SessionKeeper.addSession( s );

		BundleData bd = getBundleData();
		if( bd == null )
		{
			throw new IllegalStateException( NOT_REGISTERED );
		}

		bd.setSessionId( s.getSessionId() );
		put( "session", s );
	}

	public static void setSessionId( String id )
	{
		BundleData bd = getBundleData();
		if( bd == null )
		{
			throw new IllegalStateException( NOT_REGISTERED );
		}

		bd.setSessionId( id );

		try
		{
			// A session that is not known yet only skips the put. The id is still recorded, so a
			// later call with the same id can attach the session.
			Session s = SessionKeeper.getSession( id );

			if( s == null )
			{
				throw new IllegalStateException( "The session can't be null!" );
			}

			put( "session", s );
		}
		catch( IllegalStateException e )
		{
			/*
			 * Session not stored yet, so try again next time!
			 */
		}
	}

	public static String getSessionId()
	{
		BundleData bd = getBundleData();
		if( bd == null )
		{
			throw new IllegalStateException( NOT_REGISTERED );
		}

		return bd.getSessionId();
	}

	public static String getSystemPath()
	{
		return SYSTEM_PATH;
	}

	public static String getApplicationPath()
	{
		return SYSTEM_PATH + SEPARATOR + getClientName();
	}

	public static String getResourcesPath()
	{
		return getApplicationPath() + File.separator;
	}

	public static String getClientName()
	{
		BundleData bd = getBundleData();
		if( bd == null )
		{
			throw new IllegalStateException( NOT_REGISTERED );
		}

		return bd.getClientName();
	}

	/**
	 * Stores a resource under the key <i>name</i> for the current thread.
	 *
	 * @param name The key name
	 * @param resource The resource to store
	 */
	public static void put( String name, Object resource )
	{
		BundleData bd = getBundleData();
		if( bd == null )
		{
			throw new IllegalStateException( NOT_REGISTERED );
		}

		bd.put( name, resource );
	}

	/**
	 * Obtains the resource stored under the key <i>name</i> for the current thread.
	 *
	 * @param name The key name
	 * @return The stored resource
	 */
	public static Object get( String name )
	{
		BundleData bd = getBundleData();
		if( bd == null )
		{
			throw new IllegalStateException( NOT_REGISTERED );
		}

		return bd.get( name );
	}

	/**
	 * Removes a data under the key {@code name}.
	 *
	 * @param name The key name
	 * @return The removed resource
	 */
	public static Object remove( String name )
	{
		BundleData bd = getBundleData();
		if( bd == null )
		{
			throw new IllegalStateException( NOT_REGISTERED );
		}

		return bd.remove( name );
	}

	public static Session removeSession( String sessionId )
	{
		// ConcurrentHashMap key iteration tolerates the removals made in the loop. Every thread
		// bound to the id is dropped, and the session removed last is returned, or null if none
		// matched.
		Enumeration<Thread> keys = Collections.enumeration( bundlesData.keySet() );
		BundleData bd;
		Session s = null;
		Thread key;

		while( keys.hasMoreElements() )
		{
			key = keys.nextElement();
			bd = bundlesData.get( key );

			// Each registered thread is expected to have a session id here; the comparison is made
			// on that stored id.
			if( bd.getSessionId().equals( sessionId ) )
			{
				bundlesData.remove( key );
				s = (Session) bd.remove( "session" );
			}
		}

		return s;
	}

	/**
	 * Creates a {@link ResourceBundleDecorator} containing the locale of the bundle data and the bundle whose name is sent.
	 * The name format is {@code '/'+THE_CLIENT+RESOURCES_FOLDER+'/'+name}.
	 * The method looks for the file inside the client's {@code RESOURCES_FOLDER} first, if the file is not found,
	 * it'll search inside the default {@code RESOURCES_FOLDER}. The method returns {@code null} if the file is found in neither
	 * of the folders.
	 *
	 * @param bd The bundle data with the client and locale
	 * @param fileName The ID of the {@code .properties} file to look for
	 * @return the bundle decorator or {@code null} if not found
	 */
	private static ResourceBundleDecorator getBundle( BundleData bd, String fileName )
	{
		// The client path has the form "/" + client + RESOURCES_FOLDER + "/" + file, e.g.
		// "/acme/config/Settings" for client "acme".
		ResourceBundleDecorator rbd = DynamicResourceBundle.getBundle(
				SEPARATOR + bd.getClientName() + RESOURCES_FOLDER + SEPARATOR + fileName,
				bd.getLocale() );

		if( rbd != null )
		{
			return rbd;
		}
		else
		{
			logger.debug(
					"Can't find file: " + fileName + " in the application config path: " + bd.getClientName() +
					RESOURCES_FOLDER + "." + "\nLooking for one in the default config path: " + RESOURCES_FOLDER );

			// Looks for the file in the default client
			return getBundleFromDefaultPath( bd, fileName );
		}
	}

	/**
	 * Creates a {@link ResourceBundleDecorator} containing the locale of the bundle data and the bundle whose name is sent.
	 * The name format is {@code RESOURCES_FOLDER+'/'+name}.
	 * The method will look for the file in the default {@code RESOURCES_FOLDER} folder only, returning {@code null}
	 * if it is not found.
	 *
	 * @param bd The bundle data with the locale
	 * @param fileName The ID of the {@code .properties} file to look for
	 * @return the bundle decorator or {@code null} if not found
	 */
	private static ResourceBundleDecorator getBundleFromDefaultPath( BundleData bd, String fileName )
	{
		ResourceBundleDecorator rbd = DynamicResourceBundle.getBundle(
				RESOURCES_FOLDER + SEPARATOR + fileName,
				bd.getLocale() );

		if( rbd != null )
		{
			return rbd;
		}
		else
		{
			logger.debug( "Can't find file: " + fileName + " in the default config path: " + RESOURCES_FOLDER );
			return null;
		}
	}

	/**
	 * Brings the {@link RM} data bundle related to this thread from {@link #bundlesData}.
	 *
	 * @return The {@link RM} data bundle for this thread, or {@code null} if the thread isn't registered
	 */
	private static BundleData getBundleData()
	{
		// Recreates the map if it was cleared to null, so lookups never fail on a missing map.
		if( bundlesData == null )
		{
			bundlesData = new ConcurrentHashMap<>();
		}
		return bundlesData.get( Thread.currentThread() );
	}

	/**
	 * Look for this property passed to know if its setting is going to be done or read from a file or the DB.
	 *
	 * @param propKey The Key for the property which contains the language text.
	 * @param propFunc The File/Function where the property will be added.
	 * @return True if the property must be setted or write with the file Properties, false otherwise.
	 */
	private static boolean isNoneDBProperty( String propKey, String propFunc )
	{
		if( noneDBProps.contains( propKey ) )
		{
			return true;
		}
		else
		{
			return noneDBFunc.contains( propFunc );
		}
	}

	/**
	 * Notifies all the servers that the properties of a file have been updated, so they are reloaded.
	 * <p></p>
	 * Keys look like this:
	 * <ul>
	 *     <li>{@code <CLIENT>/config/FILE_en}: Refreshes the properties of FILE for the english language in the
	 *     specified CLIENT.</li>
	 *     <li>{@code <CLIENT>/config/FILE_sv}: Refreshes the properties of FILE for the swedish language in the
	 *     specified CLIENT.</li>
	 *     <li>{@code /config/FILE_en}: Refreshes the default properties of FILE for the english language.</li>
	 *     <li>{@code /config/FILE_sv}: Refreshes the default properties of FILE for the swedish language.</li>
	 * </ul>
	 *
	 * @param file The name of the file to be updated (this is to say the value associated to the key).
	 * @param clientScope - Can be:
	 * <ul>
	 * <li>'all' to init the properties of all current clients.</li>
	 * <li>'client' to restart the properties of the application the code is being executed in.</li>
	 * </ul>
	 * @param globalFolder If {@code true}, check and set reload if needed in the global config folder
	 */
	private static void setNeedsReload( String file, String clientScope, boolean globalFolder )
	{
		// Sent to all servers through Commander. Each receiver runs setNeedsReloadImpl in its
		// listener. The "client" scope there resolves the client name of the receiving thread, so
		// that thread must be registered.
		Commander.sendCommand(
				PROPERTIES_UPDATED,
				new String[]
				{ file, clientScope, globalFolder ? TRUE : FALSE } );
	}

	/**
	 * Secondary private implementation of the {@link #setNeedsReload} method (as a result of a command).
	 *
	 * @param file The file/properties to reload
	 * @param clientScope The scope of the clients to update the properties for: ALL/CLIENT
	 * @param globalFolder If {@code true}, check and set reload if needed in the global config folder
	 */
	private static void setNeedsReloadImpl( String file, String clientScope, boolean globalFolder )
	{
		// A scope other than "all" or "client", such as NONE, marks no client. Only the
		// globalFolder flag can then trigger a reload.
		if( clientScope.equals( ALL ) )
		{
			setAllClientsNeedsReload( file );
		}
		else if( clientScope.equals( CLIENT ) )
		{
			setClientNeedsReload( getClientName(), file );
		}

		if( globalFolder )
		{
			setParentNeedsReload( file );
		}

		// The values read before are dropped from the value cache too, so the next read sees the new ones.
		String cachedPrefix = file == null || file.isEmpty() ? "" : file + ".";
		PropertyCache.getAll().values().forEach( table -> table.keySet().removeIf( cached -> cached.startsWith( cachedPrefix ) ) );
	}

	/**
	 * Marks the updated resources of a file to be reloaded for all clients.
	 * <p></p>
	 * Keys look like this:
	 * <ul>
	 *     <li>{@code FILE_en}: Refreshes the properties of FILE for the english language.</li>
	 *     <li>{@code FILE_sv}: Refreshes the properties of FILE for the swedish language.</li>
	 * </ul>
	 *
	 * @param file The name of the file to be updated (this is to say the value associated to the key).
	 */
	private static void setAllClientsNeedsReload( String file )
	{
		for( String client : getAllClients() )
		{
			setClientNeedsReload( client, file );
		}
	}

	/**
	 * Marks the updated resources of a file to be reloaded for a specific client.
	 * If {@code file} is empty or {@code null}, the properties for all the possible files are reloaded.
	 * <p></p>
	 * Keys look like this:
	 * <ul>
	 *     <li>{@code FILE_en}: Refreshes the properties of the english {@code Locale} for
	 *     the specified CLIENT.</li>
	 *     <li>{@code FILE_sv}: Refreshes the properties of the swedish {@code Locale} for
	 *     the specified CLIENT.</li>
	 * </ul>
	 *
	 * @param client The name of the client to update
	 * @param file The {@code .properties}' name of the file to be updated
	 */
	private static void setClientNeedsReload( String client, String file )
	{
		// A null or empty file name marks every cached bundle under the client's folder.
		if( file == null || file.isEmpty() )
		{
			setAllFilesNeedsReload( SEPARATOR + client );
		}
		else
		{
			String lang;

			for( String key : DynamicResourceBundle.getKeys() )
			{
				// Retrieve language from key and truncate key
				lang = key.substring( key.length() - 2 );
				// Keys are assumed to end in a two-character language code. The key is cut at the
				// last occurrence of that code before the file-name test.
				key = key.substring( 0, key.lastIndexOf( lang ) );

				// Reloads the file for all the languages
				if( key.endsWith( file ) )
				{
					setClientNeedsReload( client, file, lang );
				}
			}
		}
	}

	/**
	 * Marks the updated global resources of a file to be reloaded.
	 * If {@code file} is empty or {@code null}, the properties for all the possible files are reloaded.
	 * <p></p>
	 * Keys look like this:
	 * <ul>
	 *     <li>{@code /config/FILE_en}: Refreshes the default properties of FILE for the english language.</li>
	 * </ul>
	 *
	 * @param file The name of the file to be updated (this is to say the value associated to the key).
	 */
	private static void setParentNeedsReload( String file )
	{
		if( file == null || file.isEmpty() )
		{
			setAllFilesNeedsReload( RESOURCES_FOLDER );
		}
		else
		{
			for( String key : DynamicResourceBundle.getKeys() )
			{
				// Retrieve language from key and truncate key
				String lang = key.substring( key.length() - 2 );
				// The same two-character language parsing as for a single client, applied to the
				// global folder.
				key = key.substring( 0, key.lastIndexOf( lang ) );

				// Reloads the file for all the languages
				if( key.endsWith( file ) )
				{
					setParentNeedsReload( file, lang );
				}
			}
		}
	}

	/**
	 * Marks the updated resources of a file to be reloaded for a specific client.
	 * If {@code file} is empty or {@code null}, the properties for all the possible files are reloaded.
	 * <p></p>
	 * Keys look like this:
	 * <ul>
	 *     <li>{@code FILE_en}: Refreshes the properties of the english {@code Locale} for
	 *     the specified CLIENT.</li>
	 * </ul>
	 *
	 * @param client The name of the client to update
	 * @param file The {@code .properties}' name of the file to be updated
	 * @param lang The language of the file to update
	 */
	private static void setClientNeedsReload( String client, String file, String lang )
	{
		if( file == null || file.isEmpty() )
		{
			setAllFilesNeedsReload( SEPARATOR + client );
		}
		else
		{
			DynamicResourceBundle.setNeedsReload( SEPARATOR + client + RESOURCES_FOLDER + SEPARATOR + file );
		}
	}

	/**
	 * Marks the updated global resources of a file to be reloaded.
	 * If {@code file} is empty or {@code null}, the properties for all the possible files are reloaded.
	 * <p></p>
	 * Keys look like this:
	 * <ul>
	 *     <li>{@code /config/FILE_en}: Refreshes the default properties of FILE for the english language.</li>
	 * </ul>
	 *
	 * @param file The name of the file to be updated (this is to say the value associated to the key).
	 * @param lang The language of the file to update
	 */
	private static void setParentNeedsReload( String file, String lang )
	{
		if( file == null || file.isEmpty() )
		{
			setAllFilesNeedsReload( RESOURCES_FOLDER );
		}
		else
		{
			DynamicResourceBundle.setNeedsReload( RESOURCES_FOLDER + SEPARATOR + file );
		}
	}

	/**
	 * Marks all files from a specified client location to be reloaded.
	 *
	 * @param client The client folder as a base to search.
	 */
	private static void setAllFilesNeedsReload( String client )
	{
		String lang;

		for( String key : DynamicResourceBundle.getKeys() )
		{
			// Matches by prefix, so the client "/a" also matches keys of a client whose name
			// starts with "a".
			if( key.startsWith( client ) )
			{
				// Retrieve language from key and truncate key
				lang = key.substring( key.length() - 2 );
				key = key.substring( 0, key.lastIndexOf( lang ) );

				DynamicResourceBundle.setNeedsReload( key );
			}
		}
	}

	/**
	 * Adds a {@code PropertyChangeListener} for a property file.
	 * It will add the listener for the local and default folder, scope for all clients included.
	 * It supposes that the file is always correct inside any folder (use the other
	 * {@code addPropertyChangeListener} method to be more specific on location).
	 *
	 * @param file The name of the file to listen
	 * @param listener The {@code PropertyChangeListener} to bind
	 */
	public static void addPropertyChangeListener( String file, PropertyChangeListener listener )
	{
		// Setting it in the global folder first:
		DynamicResourceBundle.addPropertyChangeListener( RESOURCES_FOLDER + SEPARATOR + file, listener );

		// Setting it in every client:
		for( String client : getAllClients() )
		{
			DynamicResourceBundle.addPropertyChangeListener(
					SEPARATOR + client + RESOURCES_FOLDER + SEPARATOR + file,
					listener );
		}
	}

	/**
	 * Adds a {@code PropertyChangeListener} for a property file.
	 * It will add the listener for the local and default folder,
	 * in the specified client. It supposes that the file is always correct inside any folder.
	 *
	 * @param file The name of the file to listen
	 * @param listener The {@code PropertyChangeListener} to bind
	 * @param client The client in which the listener will link to the file
	 */
	public static void addPropertyChangeListener( String file, PropertyChangeListener listener, String client )
	{
		// Setting it in the global folder first:
		DynamicResourceBundle.addPropertyChangeListener( RESOURCES_FOLDER + SEPARATOR + file, listener );

		// Setting it in the specified client:
		DynamicResourceBundle.addPropertyChangeListener(
				SEPARATOR + client + RESOURCES_FOLDER + SEPARATOR + file,
				listener );
	}

	/**
	 * Retrieves the client name that has triggered the {@code PropertyChangeEvent} object.
	 * If such {@code PropertyChanvgeEvent} is related to a global file, then {@code null} is returned.
	 *
	 * @param e The {@code PropertyChangeEvent} that has been triggered
	 * @return The name of the client.
	 */
	public static String getClient( PropertyChangeEvent e )
	{
		String aux = e.getPropertyName();
		// A position of 0 means the path starts with the global folder. Otherwise the client name
		// lies between the leading separator and the folder, e.g. "/acme/config/File" gives
		// "acme".
		int index = aux.indexOf( RESOURCES_FOLDER );

		if( index == 0 )
		{
			return null;
		}
		else
		{
			return aux.substring( 1, index );
		}
	}

	/**
	 * Obtains the clients on which this RM is working, as listed in the {@code clients} key
	 * of the {@code Settings} file.
	 */
	private static List<String> getAllClients()
	{
		// The list is loaded once from the Settings key "clients". It is split on a comma followed
		// by exactly one space. An empty result triggers another read on the next call.
		if( clients.isEmpty() )
		{
			clients.addAll( Arrays.asList( getString( "Settings", "clients" ).split( ", " ) ) );
		}

		return clients;
	}

	/**
	 * Gets the languages configured for this application.
	 *
	 * @return A {@code List} of Languages as {@code String}s.
	 */
	public static List<String> getLanguages()
	{
		List<String> languages = new ArrayList<>();

		// The bound is reread on every pass. The keys read are "language1" to "languageN", where N
		// is languageIndex; a non-numeric value throws NumberFormatException.
		for( int i = 1; i <= Integer.parseInt( getString( "Settings", "languageIndex" ) ); i ++ )
		{
			String language = getString( "Settings", "language" + i );
			languages.add( language );
		}

		return languages;
	}

	/**
	 * Obtains the name of the local host.
	 *
	 * @return The host name, or an empty {@code String} if it can't be resolved
	 */
	public static String getHostName()
	{
		String serverWhereIamRunning = "";
		try
		{
			// Resolves the name on every call; nothing is cached.
			serverWhereIamRunning = InetAddress.getLocalHost().getHostName();
			logger.debug( "serverWhereIamRunning = " + serverWhereIamRunning );
		}
		catch( UnknownHostException ex )
		{
			logger.error( "UnknownHostException: " + ex );
		}
		return serverWhereIamRunning;
	}
}
