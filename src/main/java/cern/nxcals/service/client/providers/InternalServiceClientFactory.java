/*
 * Wraps six internal clients in their providers when the class first initializes, in field
 * declaration order; each create method then returns that same object. The caches of
 * PartitionProvider and SchemaProvider are therefore shared by every caller in the JVM for its
 * whole run. If building any client throws, class initialization fails, and later uses of the
 * class raise NoClassDefFoundError.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.service.client.api.internal.InternalCompactionService;
import cern.nxcals.service.client.api.internal.InternalEntitiesResourcesService;
import cern.nxcals.service.client.api.internal.InternalEntityService;
import cern.nxcals.service.client.api.internal.InternalPartitionService;
import cern.nxcals.service.client.api.internal.InternalSchemaService;
import cern.nxcals.service.client.api.internal.InternalVariableService;

/**
 * Hands out one shared instance per internal service, for the service's own tools. The create
 * methods never build a new client.
 */
public final class InternalServiceClientFactory {
    /**
     * EntityProvider keeps no cache, so sharing it shares only its client.
     */
    private static final InternalEntityService entityService = new EntityProvider(
            InternalClientFactory.createEntityService());
    /**
     * This cache lives as long as the class, so a schema found once for an id is not asked for
     * again.
     */
    private static final InternalSchemaService schemaService = new SchemaProvider(
            InternalClientFactory.createSchemaSerivce());
    private static final InternalPartitionService partitionService = new PartitionProvider(
            InternalClientFactory.createPartitionService());
    private static final InternalEntitiesResourcesService resourceService = new EntitiesResourcesProvider(
            InternalClientFactory.createResourceService());
    private static final InternalVariableService variableService = new VariableProvider(
            InternalClientFactory.createVariableService());
    private static final InternalCompactionService compactionService = new CompactionProvider(
            InternalClientFactory.createCompactionService());

    private InternalServiceClientFactory() {
    }

    public static InternalEntityService createEntityService() {
        return entityService;
    }

    public static InternalSchemaService createSchemaService() {
        return schemaService;
    }

    public static InternalPartitionService createPartitionService() {
        return partitionService;
    }

    public static InternalEntitiesResourcesService createEntityResourceService() {
        return resourceService;
    }

    public static InternalVariableService createVariableService() {
        return variableService;
    }

    public static InternalCompactionService createCompactionService() {
        return compactionService;
    }
}
