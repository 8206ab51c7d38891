/*
 * Walks through the client once and prints each result. It finds the CMW system, then finds or
 * creates two power-converter entities in one shared partition and looks them up again by
 * key-values and by id. It lists their resources over a window of a day either side of now,
 * registers a variable and a hierarchy node, and reads at most ten compaction jobs. Every entity
 * step needs the system's id, so a null answer from findByName would end the run at the first
 * getId call.
 */
import cern.nxcals.common.domain.CompactionJobData;
import cern.nxcals.common.domain.EntityData;
import cern.nxcals.common.domain.EntityResourcesData;
import cern.nxcals.common.domain.HierarchyData;
import cern.nxcals.common.domain.SystemData;
import cern.nxcals.common.domain.VariableData;
import cern.nxcals.service.client.api.internal.InternalEntityService;
import cern.nxcals.service.client.domain.KeyValues;
import cern.nxcals.service.client.providers.InternalServiceClientFactory;
import cern.nxcals.service.client.providers.ServiceClientFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Goes through the library as a user's program does, against the service of the settings.
 */
public class Example {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    public static void main(String[] args) {
        SystemData system = ServiceClientFactory.createSystemService().findByName("CMW");
        System.out.println("System: " + system);

        InternalEntityService entityService = InternalServiceClientFactory.createEntityService();
        // Both entities are created with this same partition map.
        KeyValues partition = keyValues(Map.of("class", "PowerConverter"));
        EntityData first = entityService.findOrCreateEntityFor(system.getId(),
                keyValues(Map.of("device", "RPMBB", "property", "Acquisition")), partition, "first converter", 1);
        EntityData second = entityService.findOrCreateEntityFor(system.getId(),
                keyValues(Map.of("device", "RPMBC", "property", "Acquisition")), partition, "second converter", 1);
        System.out.println("Entities: " + first + ", " + second);
        System.out.println("Found again: "
                + ServiceClientFactory.createEntityService().findBySystemIdAndKeyValues(system.getId(),
                first.getEntityKeyValues()) + ", " + entityService.findById(second.getId()));

        long now = System.currentTimeMillis();
        // Both entities go in one call over the window [now − DAY, now + DAY], 48 hours wide; each
        // element of the answer names one entity and its paths.
        Set<EntityResourcesData> resources = ServiceClientFactory.createEntityResourceService()
                .findBySystemIdKeyValuesAndTimeWindow(system.getId(),
                        Arrays.asList(first.getEntityKeyValues(), second.getEntityKeyValues()), now - DAY, now + DAY);
        resources.forEach(r -> System.out.println("Resources of entity " + r.getEntityId() + ": " + r.getHdfsPaths()));

        // Id 0 is sent for a new variable; the tests show that a second registration of the same
        // name keeps the first id.
        VariableData variable = ServiceClientFactory.createVariableService()
                .registerOrUpdateVariableFor(new VariableData(0, "CMW", "RPMBB:I_MEAS", "measured current"));
        System.out.println("Variable: " + variable);
        HierarchyData node = ServiceClientFactory.createHierarchyService()
                .registerOrUpdate(new HierarchyData(0, "/example/power-converters", "the converters"));
        System.out.println("Hierarchy node: " + node);
        List<CompactionJobData> jobs = InternalServiceClientFactory.createCompactionService().getCompactionJobs(10);
        System.out.println("Compaction jobs: " + jobs);
    }

    /**
     * Wraps a map as KeyValues whose id is the map's toString, e.g. {class=PowerConverter}.
     */
    private static KeyValues keyValues(Map<String, Object> keyValues) {
        return new KeyValues() {
            @Override
            public String getId() {
                return keyValues.toString();
            }

            @Override
            public Map<String, Object> getKeyValues() {
                return keyValues;
            }
        };
    }
}
