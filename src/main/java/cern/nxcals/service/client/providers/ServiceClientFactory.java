/*
 * Hands out one shared instance of each public service, built when the class is first initialised;
 * each provider wraps a client obtained from InternalClientFactory. Because the instances are
 * created in static initialisers, a failure while building any of them surfaces as a class
 * initialisation error on first use of the class.
 */
package cern.nxcals.service.client.providers;

import cern.nxcals.service.client.api.EntitiesResourcesService;
import cern.nxcals.service.client.api.EntityService;
import cern.nxcals.service.client.api.HierarchyService;
import cern.nxcals.service.client.api.SchemaService;
import cern.nxcals.service.client.api.SystemService;
import cern.nxcals.service.client.api.VariableService;

public final class ServiceClientFactory {
    /**
     * The static fields are initialised in the order written, so the clients are requested from
     * InternalClientFactory in this order.
     */
    private static final SystemService systemService = new SystemProvider(
            InternalClientFactory.createSystemService());
    private static final SchemaService schemaService = new SchemaProvider(
            InternalClientFactory.createSchemaSerivce());
    private static final EntityService entityService = new EntityProvider(
            InternalClientFactory.createEntityService());
    private static final EntitiesResourcesService resourceService = new EntitiesResourcesProvider(
            InternalClientFactory.createResourceService());
    private static final VariableService variableService = new VariableProvider(
            InternalClientFactory.createVariableService());
    private static final HierarchyService hierarchyService = new HierarchyProvider(
            InternalClientFactory.createHierarchyService());

    /**
     * A private constructor; the class is used only through its static methods.
     */
    private ServiceClientFactory() {
    }

    /**
     * Despite the create prefix, this and the methods below only return the stored instance, so
     * repeated calls give the same object.
     */
    public static SchemaService createSchemaService() {
        return schemaService;
    }

    public static EntityService createEntityService() {
        return entityService;
    }

    public static SystemService createSystemService() {
        return systemService;
    }

    public static EntitiesResourcesService createEntityResourceService() {
        return resourceService;
    }

    public static VariableService createVariableService() {
        return variableService;
    }

    public static HierarchyService createHierarchyService() {
        return hierarchyService;
    }

}
