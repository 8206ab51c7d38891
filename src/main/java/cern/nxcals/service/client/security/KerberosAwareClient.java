/*
 * Feign HTTP client that adds a Kerberos Negotiate authorization header to every request, then
 * sends it through Feign's default client configured with the given SSL socket factory and
 * hostname verifier. For each call, the service principal is built from the configured service
 * type and the host of the request URL, and a token is requested from the Kerberos context for
 * that principal. The nested builder collects the principal, keytab, login options and TLS
 * settings, and build turns the first three into a GSS-based context.
 */
package cern.nxcals.service.client.security;

import cern.nxcals.service.client.security.kerberos.GssKerberosContext;
import cern.nxcals.service.client.security.kerberos.KerberosContext;

import com.google.common.base.Preconditions;

import feign.Client;
import feign.Request;
import feign.Response;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KerberosAwareClient extends Client.Default {
    private static final Logger log = LoggerFactory.getLogger(KerberosAwareClient.class);
    private final KerberosContext kerberosContext;
    private final String serviceType;

    /**
     * Both references are checked for null here, so a missing service type fails at construction
     * with a NullPointerException rather than at the first request.
     */
    KerberosAwareClient(KerberosContext kerberosContext, //NOSONAR
            String serviceType,
            SSLSocketFactory sslContextFactory,
            HostnameVerifier hostnameVerifier) {
        super(sslContextFactory, hostnameVerifier);
        this.kerberosContext = Preconditions.checkNotNull(kerberosContext);
        this.serviceType = Preconditions.checkNotNull(serviceType);
    }

    KerberosAwareClient(String userPrincipal,
            String keytabLocation,
            Map<String, Object> loginOptions,
            String serviceType,
            SSLSocketFactory sslContextFactory,
            HostnameVerifier hostnameVerifier) {
        this(new GssKerberosContext(userPrincipal, keytabLocation, loginOptions),
                serviceType,
                sslContextFactory,
                hostnameVerifier
        );
    }

    @Override
    public Response execute(Request request, Request.Options options) throws IOException {
        // A service type of HTTP and a URL whose host is h give the principal HTTP@h; a URL
        // without a host gives the text null after the @, and a malformed URL makes URI.create
        // throw IllegalArgumentException.
        String servicePrincipal = serviceType + "@" + URI.create(request.url()).getHost();
        String token = kerberosContext.requestTokenFor(servicePrincipal);
        request.headers().put("Authorization", Collections.singletonList("Negotiate " + token));
        return superExecute(request, options);
    }

    //Separate method delegating to the default client execution
    Response superExecute(Request request, Request.Options options) throws IOException {
        // This method is package-private and non-final, so a subclass in the same package can
        // override it to replace the network call while keeping the token logic in execute.
        return super.execute(request, options);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String keytabLocation = null;
        private String userPrincipal = null;
        private String serviceType = null;
        private Map<String, Object> loginOptions = null;
        private SSLSocketFactory sslContextFactory = null;
        private HostnameVerifier hostnameVerifier = null;

        private Builder() {
        }

        public Builder setKeytabLocation(String keytabLocation) {
            this.keytabLocation = keytabLocation;
            return this;
        }

        public Builder setUserPrincipal(String userPrincipal) {
            this.userPrincipal = userPrincipal;
            return this;
        }

        public Builder setLoginOptions(Map<String, Object> loginOptions) {
            // The map is copied, so later changes by the caller do not reach the client; passing
            // null throws a NullPointerException.
            this.loginOptions = new HashMap<>(loginOptions);
            return this;
        }

        public Builder setSslContextFactory(SSLSocketFactory sslContextFactory) {
            this.sslContextFactory = sslContextFactory;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder setServiceType(String serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        /**
         * Unset fields stay null and are passed on as they are; the constructor rejects a null
         * service type.
         */
        public KerberosAwareClient build() {
            return new KerberosAwareClient(userPrincipal, //NOSONAR
                    keytabLocation,
                    loginOptions,
                    serviceType,
                    sslContextFactory,
                    hostnameVerifier);
        }
    }
}
