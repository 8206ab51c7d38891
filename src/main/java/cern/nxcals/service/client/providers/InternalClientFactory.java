/*
 * Creates a typed client for each group of backend endpoints by passing the interface class to
 * createServiceFor, always through the single private INSTANCE. These methods keep no reference to
 * what they return, so caching, if any, is the caller's to do. InternalServiceClientFactory keeps
 * six of them in its static fields.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.service.client.providers.feign.CompactionClient;
import cern.nxcals.service.client.providers.feign.EntitiyResourcesClient;
import cern.nxcals.service.client.providers.feign.EntityClient;
import cern.nxcals.service.client.providers.feign.HierarchyClient;
import cern.nxcals.service.client.providers.feign.PartitionClient;
import cern.nxcals.service.client.providers.feign.SchemaClient;
import cern.nxcals.service.client.providers.feign.SystemClient;
import cern.nxcals.service.client.providers.feign.VariableClient;

/**
 * Builds the Feign clients of the service, all through one factory instance.
 */
public class InternalClientFactory extends AbstractClientFactory {
    /**
     * Built during class initialization, so the first call to any create method constructs it
     * before that call runs.
     */
    private static final InternalClientFactory INSTANCE = new InternalClientFactory();

    private InternalClientFactory() {
    }

    public static SystemClient createSystemService() {
        return INSTANCE.createServiceFor(SystemClient.class);
    }

    public static SchemaClient createSchemaSerivce() {
        return INSTANCE.createServiceFor(SchemaClient.class);
    }

    public static EntityClient createEntityService() {
        return INSTANCE.createServiceFor(EntityClient.class);
    }

    /**
     * InternalServiceClientFactory calls this once, at its own class initialization.
     */
    public static EntitiyResourcesClient createResourceService() {
        return INSTANCE.createServiceFor(EntitiyResourcesClient.class);
    }

    public static VariableClient createVariableService() {
        return INSTANCE.createServiceFor(VariableClient.class);
    }

    public static HierarchyClient createHierarchyService() {
        return INSTANCE.createServiceFor(HierarchyClient.class);
    }

    public static PartitionClient createPartitionService() {
        return INSTANCE.createServiceFor(PartitionClient.class);
    }

    public static CompactionClient createCompactionService() {
        return INSTANCE.createServiceFor(CompactionClient.class);
    }
}
