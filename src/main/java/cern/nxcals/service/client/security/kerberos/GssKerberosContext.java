/*
 * requestTokenFor creates each token inside Subject.doAs with the logged-in Subject, so GSS-API
 * uses the credentials that login stored there. It returns the first initSecContext output as
 * Base64 text. login builds the JAAS options and an inline Configuration rather than reading a
 * JAAS file, and it keeps the Subject for every later call. It is synchronized, so concurrent
 * first calls log in only once.
 */
package cern.nxcals.service.client.security.kerberos;

import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kerberos context on the JDK's own JAAS Krb5LoginModule and GSS-API. The user logs in once, from
 * the keytab when one is set, else from the ticket cache; every token comes from a fresh GSS
 * context for the host-based service name.
 */
public class GssKerberosContext implements KerberosContext {
    private static final Logger log = LoggerFactory.getLogger(GssKerberosContext.class);
    private static final String KRB5_LOGIN_MODULE = "com.sun.security.auth.module.Krb5LoginModule";
    private static final String KRB5_MECHANISM = "1.2.840.113554.1.2.2";

    private final String userPrincipal;
    private final String keytabLocation;
    private final Map<String, Object> loginOptions;
    /**
     * Stays null until a login succeeds; a failed login leaves it null, so the next call tries
     * again.
     */
    private Subject subject;

    public GssKerberosContext(String userPrincipal, String keytabLocation, Map<String, Object> loginOptions) {
        this.userPrincipal = userPrincipal;
        this.keytabLocation = keytabLocation;
        this.loginOptions = loginOptions;
    }

    @Override
    public String requestTokenFor(String serviceName) {
        try {
            byte[] token = Subject.doAs(login(), (PrivilegedExceptionAction<byte[]>) () -> {
                GSSManager manager = GSSManager.getInstance();
                GSSName name = manager.createName(serviceName, GSSName.NT_HOSTBASED_SERVICE);
                GSSContext context = manager.createContext(name, new Oid(KRB5_MECHANISM), null,
                        GSSContext.DEFAULT_LIFETIME);
                try {
                    // An empty input token starts the exchange; only this first output is
                    // returned, and the context is disposed of at once because no reply is read.
                    return context.initSecContext(new byte[0], 0, 0);
                } finally {
                    context.dispose();
                }
            });
            return Base64.getEncoder().encodeToString(token);
        } catch (Exception ex) {
            // Login and GSS failures both land here and become unchecked, with the service name in
            // the message.
            throw new IllegalStateException("Cannot create a Kerberos token for " + serviceName, ex);
        }
    }

    private synchronized Subject login() throws LoginException {
        if (subject == null) {
            Map<String, String> options = new HashMap<>();
            // doNotPrompt makes a missing credential fail the login instead of asking for a
            // password, as no callback handler is given.
            options.put("doNotPrompt", "true");
            if (keytabLocation != null) {
                options.put("useKeyTab", "true");
                options.put("keyTab", keytabLocation);
                options.put("storeKey", "true");
            } else {
                options.put("useTicketCache", "true");
            }
            if (userPrincipal != null) {
                options.put("principal", userPrincipal);
            }
            // Added last, so these options override the ones above; each value is turned into text
            // with String.valueOf.
            if (loginOptions != null) {
                loginOptions.forEach((key, value) -> options.put(key, String.valueOf(value)));
            }
            // Returns the same single entry whatever name is asked for, so the empty name given to
            // LoginContext below still finds it.
            Configuration configuration = new Configuration() {
                @Override
                public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                    return new AppConfigurationEntry[] { new AppConfigurationEntry(KRB5_LOGIN_MODULE,
                            AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
                }
            };
            Subject newSubject = new Subject();
            new LoginContext("", newSubject, null, configuration).login();
            log.info("Logged in to Kerberos as {}", new ArrayList<>(newSubject.getPrincipals()));
            subject = newSubject;
        }
        return subject;
    }
}
