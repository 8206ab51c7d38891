/*
 * A public partition service type with no operations; InternalPartitionService declares the
 * lookup.
 */
package cern.nxcals.service.client.api;

public interface PartitionService {

}
