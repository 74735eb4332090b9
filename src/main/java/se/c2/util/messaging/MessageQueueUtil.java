/*
 * Builds a JNDI environment from a context factory class name and a provider URL, looks up one
 * named object, and closes the context before returning that object. The URL helper builds the
 * provider URL for these lookups.
 */
package se.c2.util.messaging;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class MessageQueueUtil {
    private static Object obj = null;
    
    public static Object jndiLookup (String contextFactoryImpl, String providerURL, String name) throws NamingException {
        Hashtable<String,String> env = new Hashtable<String,String>();
        env.put (
            Context.INITIAL_CONTEXT_FACTORY, 
            contextFactoryImpl
        );
        env.put (
            Context.PROVIDER_URL,
            providerURL
        );
        Context jndiContext = new InitialContext(env);
        obj = jndiContext.lookup(name);
        jndiContext.close();
        return obj;
    }
    
    public static String getActiveMQProviderURL (String host, String port) {
        return "tcp://" + host + ":" + port;
    }
}
