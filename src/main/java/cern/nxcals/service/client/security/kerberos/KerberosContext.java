package cern.nxcals.service.client.security.kerberos;

/**
 * Source of service tokens; implementations decide how Kerberos credentials are obtained.
 */
public interface KerberosContext {
    /**
     * Requests the generation of a new token for the provided service.
     *
     * @param serviceName target service
     * @return created token in string format.
     */
    String requestTokenFor(String serviceName);
}
