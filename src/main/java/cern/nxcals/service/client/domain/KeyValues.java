/*
 * An identifier together with the key-value map it stands for.
 */
package cern.nxcals.service.client.domain;

import java.util.Map;

public interface KeyValues {
    String getId();

    Map<String, Object> getKeyValues();
}
