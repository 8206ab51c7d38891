/*
 * Tests the internal services that InternalServiceClientFactory hands out, after StandIn.start()
 * runs once for the class. Each test creates its own entities with the entity helper from distinct
 * key-values, so tests stay independent even though the service state is shared. The providers are
 * static, so the schema and partition caches persist from test to test.
 */
package cern.nxcals.service.client.providers;

import static cern.nxcals.service.client.providers.StandIn.SCHEMA_ID;
import static cern.nxcals.service.client.providers.StandIn.DAY;
import static cern.nxcals.service.client.providers.StandIn.SYSTEM_ID;
import static cern.nxcals.service.client.providers.StandIn.entity;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.nxcals.common.domain.CompactionJobData;
import cern.nxcals.common.domain.EntityData;
import cern.nxcals.common.domain.PartitionData;
import cern.nxcals.service.client.api.internal.InternalEntityService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InternalServiceClientFactoryTest {
    @BeforeAll
    static void startStandIn() {
        StandIn.start();
    }

    /**
     * Every test instance gets the same shared provider object.
     */
    private final InternalEntityService entityService = InternalServiceClientFactory.createEntityService();

    @Test
    void findsSchemaById() {
        // This goes through the schema cache, so a schema already cached by an earlier test is
        // returned without a call.
        assertTrue(InternalServiceClientFactory.createSchemaService().findById(SCHEMA_ID).getSchemaJson()
                .contains("\"record\""));
    }

    @Test
    void findsPartitionOfSystemAndKeyValues() {
        EntityData entity = entity(Map.of("device", "partitioned"), Map.of("class", "partition-test"));
        PartitionData partition = InternalServiceClientFactory.createPartitionService()
                .findBySystemIdAndKeyValues(SYSTEM_ID, Map.of("class", "partition-test"));
        // The partition found by key-values must equal the one the entity was created in; equality
        // covers id, system id and map.
        assertEquals(entity.getPartitionData(), partition);
    }

    @Test
    void findOrCreateIsIdempotentAndTheIdFormMakesNothing() {
        EntityData created = entity(Map.of("device", "idempotent"), Map.of("class", "a"));
        // A second find-or-create with the same maps must return the same id.
        assertEquals(created.getId(), entity(Map.of("device", "idempotent"), Map.of("class", "a")).getId());
        assertEquals(created, entityService.findOrCreateEntityFor(SYSTEM_ID, created.getId(),
                created.getPartitionData().getId(), "ignored", SCHEMA_ID));
        // An unknown key-values id gives null, so the id form never creates an entity.
        assertNull(entityService.findOrCreateEntityFor(SYSTEM_ID, 999_999L, created.getPartitionData().getId(),
                "nothing", SCHEMA_ID));
    }

    @Test
    void findsEntitiesByIdAndIds() {
        EntityData first = entity(Map.of("device", "by-id-1"), Map.of("class", "a"));
        EntityData second = entity(Map.of("device", "by-id-2"), Map.of("class", "a"));
        assertEquals(first, entityService.findById(first.getId()));
        // Order matters: the list must come back in the order of the ids asked.
        assertEquals(Arrays.asList(first, second),
                entityService.findAllByIdIn(Arrays.asList(first.getId(), second.getId())));
        assertEquals(second, entityService.findByEntityIdAndTimeWindow(second.getId(),
                second.getValidFromStamp(), second.getValidFromStamp() + DAY));
    }

    @Test
    void extendingTheFirstHistoryBringsAnEarlierWindowIn() {
        EntityData entity = entity(Map.of("device", "extended"), Map.of("class", "a"));
        // earlier lies ten DAYs before validFromStamp, so the window [earlier, earlier + DAY] ends
        // nine DAYs before the first history and finds nothing until it is extended.
        long earlier = entity.getValidFromStamp() - 10 * DAY;
        assertNull(entityService.findByEntityIdAndTimeWindow(entity.getId(), earlier, earlier + DAY));

        assertEquals(earlier, entityService.extendEntityFirstHistoryDataFor(entity.getId(), "hash", earlier)
                .getValidFromStamp());
        // After the extension the same window finds the entity.
        assertEquals(entity.getId(), entityService.findByEntityIdAndTimeWindow(entity.getId(), earlier,
                earlier + DAY).getId());
    }

    @Test
    void compactionJobsAreLimitedToMaxJobs() {
        // The expected directory suffix, the two files and the total size of 18 come from the data
        // set up by StandIn.start().
        List<CompactionJobData> jobs = InternalServiceClientFactory.createCompactionService().getCompactionJobs(1);
        assertEquals(1, jobs.size());
        assertTrue(jobs.get(0).getSourceDir().endsWith("2026-12-01"));
        assertEquals(2, jobs.get(0).getFiles().size());
        assertEquals(18, jobs.get(0).getTotalSize());
    }
}
