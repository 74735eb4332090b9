/*
 * Guice module that binds Broker and FolderManager to their implementations as eager singletons,
 * which are created as soon as the injector is built.
 */
package se.c2.inject;

import com.google.inject.AbstractModule;

import se.c2.business.permissionFolder.FolderManager;
import se.c2.business.permissionFolder.FolderManagerImpl;
import se.c2.data.access.Broker;
import se.c2.data.implementation.PersistenceBroker;

public class CoreModule extends AbstractModule {
    @Override protected void configure() {
        bind(Broker.class).to(PersistenceBroker.class).asEagerSingleton();
        bind(FolderManager.class).to(FolderManagerImpl.class).asEagerSingleton();
    }
}
