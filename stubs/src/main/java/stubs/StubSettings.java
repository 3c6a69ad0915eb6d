// Settings of the sign-in and share stand-ins (Facebook, Google sign-in, AccountKit).
package stubs;

/**
 * The outcome a stand-in gives comes from the system property "stub.<service>": success (the
 * default), cancel or error. The local account signed in comes from "stub.account" (default
 * "local-user"); its token is "<service>:<account>".
 */
public final class StubSettings {

    private StubSettings() {
    }

    public static String outcome(String service) {
        return System.getProperty("stub." + service, "success");
    }

    public static String account() {
        return System.getProperty("stub.account", "local-user");
    }

    public static String token(String service) {
        return service + ":" + account();
    }
}
