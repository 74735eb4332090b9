package se.c2.inject;

import com.google.inject.Module;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a Guice module from its class. A module whose class or libraries are not on the
 * class path (such as the servlet module outside a web container) is left out.
 */
public class ModuleLoader {

    private static final Logger logger = LoggerFactory.getLogger(ModuleLoader.class);

    public static Module of(Class<? extends Module> moduleClass) {
        try {
            return moduleClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException | LinkageError e) {
            logger.warn("Module " + moduleClass.getName() + " left out: " + e);
            // An empty module binds nothing, so the injector can still be built without it.
            return binder -> { };
        }
    }
}
