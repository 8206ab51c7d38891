package cern.nxcals.service.client.providers;

import cern.nxcals.common.domain.EntityData;
import cern.nxcals.service.client.domain.KeyValues;

import java.nio.file.Paths;
import java.util.Map;

import standin.StandInService;

/**
 * Starts the stand-in of stubs/ once per JVM and points the client's settings at it, before any
 * factory reads them.
 */
final class StandIn {
    static final long SYSTEM_ID = 1;
    static final long SCHEMA_ID = 1;
    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
     */
    static final long DAY = 24 * 3600 * 1000L;

    static {
        try {
            StandInService service = new StandInService(Paths.get("target/stand-in-test"));
            service.jvmFlags().forEach(System::setProperty);
            service.clientSettings().forEach(System::setProperty);
        } catch (Exception e) {
            // After this failure, any later use of StandIn in the same JVM throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    private StandIn() {
    }

    static void start() {
        // the static initializer does the work
    }

    static EntityData entity(Map<String, Object> keyValues, Map<String, Object> partitionKeyValues) {
        return InternalServiceClientFactory.createEntityService().findOrCreateEntityFor(SYSTEM_ID,
                keyValues(keyValues), keyValues(partitionKeyValues), "made by a test", SCHEMA_ID);
    }

    static KeyValues keyValues(Map<String, Object> keyValues) {
        return new KeyValues() {
            @Override
            public String getId() {
                // Maps with equal entries in the same iteration order give the same id.
                return keyValues.toString();
            }

            @Override
            public Map<String, Object> getKeyValues() {
                return keyValues;
            }
        };
    }
}
