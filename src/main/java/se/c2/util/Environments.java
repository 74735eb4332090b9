/*
 * Lists known client installations, each with a client id, a default language and a system path
 * that starts with two separators, so on Windows it reads as a network share path. register sets
 * the system properties that RM.register reads and then registers the client. session opens a user
 * session and hands it to RM, and unregister calls RM.realUnregister. The tools in this package
 * call register before using AirportContext.
 */
package se.c2.util;

import com.google.common.base.Strings;

import java.io.File;

import se.c2.business.entity.user.Session;
import se.c2.util.resources.RM;

public enum Environments {
    CoopTest("coop", "sv", Strings.repeat(File.separator, 2) + "alpha.example" + File.separator + "webapps"),
    CoopProd("coop", "sv", Strings.repeat(File.separator, 2) + "bravo.example" + File.separator + "webapps"),
    WalleniusProd("wwl", "en", Strings.repeat(File.separator, 2) + "charlie.example" + File.separator + "webapps"),
    EntrematicProd("entrematic", "en", Strings.repeat(File.separator, 2) + "charlie.example" + File.separator + "webapps"),
    TigerOfSwedenProd("tigerofsweden", "en", Strings.repeat(File.separator, 2) + "charlie.example" + File.separator + "webapps"),
    AssaAbloyDemo("assaabloy", "en", Strings.repeat(File.separator, 2) + "delta.example" + File.separator + "webapps"),
    AssaAbloyProd("assaabloy", "en", Strings.repeat(File.separator, 2) + "charlie.example" + File.separator + "webapps"),
    MyAirportProd("MyAirport", "sv", Strings.repeat(File.separator, 2) + "echo.example" + File.separator + "projects"),
    PolarnOPyretProd("polarnopyret", "en", Strings.repeat(File.separator, 2) + "charlie.example" + File.separator + "webapps"),
    WalleniusDemo("wwl", "en", Strings.repeat(File.separator, 2) + "delta.example" + File.separator + "webapps"),
    BongDemo("bong", "en", Strings.repeat(File.separator, 2) + "delta.example" + File.separator + "webapps");

    private final String client;
    private final String language;
    private final String systemPath;

    Environments(String client, String language, String systemPath) {
        this.client = client;
        this.language = language;
        this.systemPath = systemPath;
    }

    /**
     * System properties must be set before RM.register, which reads the resources folder and
     * system path from them. The system property client (-Dclient=demo) registers that client of
     * this machine instead, under -DsystemPath or the default system path.
     */
    public void register() {
        System.setProperty("resourcesFolder", File.separator+"config");
        // When -Dclient is given, systemPath is left as passed on the command line, and
        // getProperty falls back to this entry's client id only when the property is absent.
        if (System.getProperty("client") == null) System.setProperty("systemPath", systemPath);
        RM.register(System.getProperty("client", client), language);
    }

    /**
     * The session is begun with the given credentials and set on RM before it is returned.
     */
    public Session session(String username, String password) {
        Session session = Session.begin(username, password);
        RM.setSession(session);
        return session;
    }

    public void unregister() {
        RM.realUnregister();
    }

    public String getClient() {
        return client;
    }
}
