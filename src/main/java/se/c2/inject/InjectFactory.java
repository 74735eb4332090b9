/*
 * Holds one process-wide Guice injector. It is built when the class loads, from CoreModule and the
 * result of ModuleLoader.of(ServletModule.class).
 */
package se.c2.inject;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.servlet.ServletModule;

public class InjectFactory {
    private static final Injector injector = Guice.createInjector(
            new CoreModule(),
            ModuleLoader.of(ServletModule.class)
    );

    public static Injector getInjector() {
        return injector;
    }
}
