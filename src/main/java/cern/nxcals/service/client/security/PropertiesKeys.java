/*
 * Each constant holds one dotted config path, returned by the Lombok getter getPathInProperties;
 * for example, SERVICE_READ_TIMEOUT_CONFIG gives service.read-timeout.
 */
package cern.nxcals.service.client.security;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Paths of the client's settings in the Typesafe config.
 */
@Getter
@AllArgsConstructor
public enum PropertiesKeys {
    USER_KEYTAB_PATH_CONFIG("kerberos.keytab"),
    USER_PRINCIPAL_PATH("kerberos.principal"),
    SERVICE_CONNECT_TIMEOUT_CONFIG("service.connect-timeout"),
    SERVICE_READ_TIMEOUT_CONFIG("service.read-timeout");

    private final String pathInProperties;
}
