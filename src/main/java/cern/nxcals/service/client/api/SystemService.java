package cern.nxcals.service.client.api;

import cern.nxcals.common.domain.SystemData;

/**
 * Returns null rather than throwing, so callers must check before use.
 */
public interface SystemService {
    /**
     * Finds a system by name or return null if not found.
     *
     * @param name of the system to find
     * @return system with a given name or null if absent
     */
    SystemData findByName(String name);

}
