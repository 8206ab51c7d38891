/*
 * The internal view of the entity resources service, adding no operations to the public interface.
 */
package cern.nxcals.service.client.api.internal;

import cern.nxcals.service.client.api.EntitiesResourcesService;

public interface InternalEntitiesResourcesService extends EntitiesResourcesService {
}
