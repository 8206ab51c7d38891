/*
 * Builds Feign HTTP clients for the remote service from configuration read through ConfigHolder.
 * The constructor resolves the target URL and a Kerberos-aware HTTP client once. createServiceFor
 * then wraps that client in a Ribbon load balancer, adds Jackson JSON encoding, timeouts and
 * logging, and returns a proxy for the given interface. All clients built by one factory share the
 * same Kerberos delegate and target. The nested error decoder turns failed responses into
 * exceptions, and 409 and marked 404 responses get their own exception types.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.common.exceptions.NotFoundRuntimeException;
import cern.nxcals.common.utils.ConfigHolder;
import cern.nxcals.service.client.DataConflictRuntimeException;
import cern.nxcals.service.client.security.KerberosAwareClient;
import cern.nxcals.service.client.security.PropertiesKeys;

import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.google.common.io.CharStreams;
import com.typesafe.config.Config;

import feign.Feign;
import feign.Request;
import feign.Response;
import feign.codec.ErrorDecoder;
import feign.jackson.JacksonDecoder;
import feign.jackson.JacksonEncoder;
import feign.ribbon.RibbonClient;
import feign.slf4j.Slf4jLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractClientFactory {
    private static final Logger log = LoggerFactory.getLogger(AbstractClientFactory.class);
    /**
     * This is the config path whose value becomes Ribbon's server list; construction fails if it
     * is absent.
     */
    private static final String SERVICE_URL_CONFIG = "service.url";

    private final String serviceUrl;
    /**
     * A single Kerberos-aware HTTP client, used as the delegate of every Ribbon client this
     * factory builds.
     */
    private final KerberosAwareClient kerberosClientDelegate;

    /**
     * Both fields are filled here, so configuration is read once per factory. A missing
     * service.url makes construction throw IllegalStateException.
     */
    protected AbstractClientFactory() {
        serviceUrl = createServiceURL(SERVICE_URL_CONFIG);
        kerberosClientDelegate = createKerberosClientDelegate();
    }

    /**
     * The keytab path and principal default to null when they are unset, which leaves their
     * handling to KerberosAwareClient. Login options come from the kerberos.login config section.
     */
    private KerberosAwareClient createKerberosClientDelegate() {
        return KerberosAwareClient.builder()
                .setKeytabLocation(
                        (String) ConfigHolder.getProperty(PropertiesKeys.USER_KEYTAB_PATH_CONFIG.getPathInProperties(),
                                null))
                .setUserPrincipal(
                        (String) ConfigHolder.getProperty(PropertiesKeys.USER_PRINCIPAL_PATH.getPathInProperties(),
                                null))
                .setLoginOptions(getKerberosLoginOptions())
                .setServiceType("HTTPS")
                .build();
    }

    /**
     * Each call builds a new proxy for clientType. The Java time and JDK 8 Jackson modules let
     * java.time and Optional values travel as JSON. With decode404, Feign passes 404 responses on
     * methods that return a value to the JSON decoder rather than to ServiceClientErrorDecoder.
     */
    protected <T> T createServiceFor(Class<T> clientType) {
        return Feign.builder()
                .encoder(new JacksonEncoder(Arrays.asList(new JavaTimeModule(), new Jdk8Module())))
                .decoder(new JacksonDecoder(Arrays.asList(new JavaTimeModule(), new Jdk8Module())))
                .options(createOptions())
                .client(RibbonClient.builder()
                        .delegate(kerberosClientDelegate)
                        .build())
                .logger(new Slf4jLogger())
                .logLevel(feign.Logger.Level.BASIC)
                .errorDecoder(new ServiceClientErrorDecoder())
                .decode404()
                .target(clientType, serviceUrl);
    }

    /**
     * Connect and read timeouts are in milliseconds: 10 s and 60 s unless they are configured.
     */
    private Request.Options createOptions() {
        return new Request.Options(
                ConfigHolder.getInt(PropertiesKeys.SERVICE_CONNECT_TIMEOUT_CONFIG.getPathInProperties(), 10_000),
                ConfigHolder.getInt(PropertiesKeys.SERVICE_READ_TIMEOUT_CONFIG.getPathInProperties(), 60_000)
        );
    }

    /**
     * Feign throws whatever this returns for an unsuccessful response.
     */
    private static class ServiceClientErrorDecoder implements ErrorDecoder {

        @Override
        public Exception decode(String methodKey, Response response) {
            String body;
            // The body is read in full first, because both the message and the 404 prefix check
            // need it. A response with no body reads as empty text. try-with-resources closes the
            // stream.
            try (InputStreamReader bodyReader = new InputStreamReader(response.body() == null
                    ? new ByteArrayInputStream(new byte[0]) : response.body().asInputStream(),
                    StandardCharsets.UTF_8.name())) {
                body = CharStreams.toString(bodyReader);
            } catch (IOException ex) {
                log.warn("Cannot read response body for {}", methodKey, ex);
                body = "Cannot read response body for " + methodKey;
            }
            // Example: status 409 with body "duplicate" gives a DataConflictRuntimeException with
            // message "Conflict detected for method=<methodKey>, reason=duplicate, status=409".
            if (response.status() == 409) {
                return new DataConflictRuntimeException(
                        String.format("Conflict detected for method=%s, reason=%s, status=%s", methodKey, body,
                                response.status())
                );
            } else if (response.status() == 404 && body.startsWith("404 Resource Not Found.")) {
                // Only a 404 whose body begins with this marker becomes NotFoundRuntimeException.
                // A 404 with any other body, or with an unreadable one, falls through to the
                // generic exception below.
                return new NotFoundRuntimeException(body);
            }

            return new RuntimeException(
                    String.format("Unsuccessful call to a remote service for method=%s, reason=%s, body=%s, status = %s",
                            methodKey, response.reason(), body, response.status()));
        }
    }

    /**
     * Ribbon takes the client name from the host of the target URL and reads that client's servers
     * from a property named after it. Returning the logical host nxcals-service therefore routes
     * calls to the configured address.
     */
    private String createServiceURL(String key) {
        Config config = ConfigHolder.getConfig();
        if (config.hasPath(key)) {
            String url = config.getString(key);
            // This is a JVM-wide system property, so it applies to every Ribbon client named
            // nxcals-service in the process.
            System.setProperty("nxcals-service.ribbon.listOfServers", url);
            return "https://nxcals-service";
        } else {
            throw new IllegalStateException("Cannot find schema service url for " + key);
        }
    }

    /**
     * Converts each entry of the kerberos.login config section to a plain Java value, giving
     * KerberosAwareClient a simple map.
     */
    private static Map<String, Object> getKerberosLoginOptions() {
        return ConfigHolder.getConfigIfPresent("kerberos.login")
                .entrySet().stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        e -> e.getValue().unwrapped()
                ));
    }

}
