/*
 * A public schema service type with no operations; InternalSchemaService adds lookup by id.
 */
package cern.nxcals.service.client.api;

public interface SchemaService {

}
