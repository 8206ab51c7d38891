/*
 * Tests the public services from ServiceClientFactory after StandIn.start() runs once for the
 * class. It covers system lookup and its cache, entity lookups, pattern searches, updates and
 * resources over a time window. It also covers variable and hierarchy register-or-update and how a
 * failed call surfaces. Distinct device names keep each test's entities apart in the shared
 * service state.
 */
package cern.nxcals.service.client.providers;

import static cern.nxcals.service.client.providers.StandIn.DAY;
import static cern.nxcals.service.client.providers.StandIn.SYSTEM_ID;
import static cern.nxcals.service.client.providers.StandIn.entity;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.nxcals.common.domain.EntityData;
import cern.nxcals.common.domain.EntityResourcesData;
import cern.nxcals.common.domain.HierarchyData;
import cern.nxcals.common.domain.SystemData;
import cern.nxcals.common.domain.VariableData;
import cern.nxcals.service.client.DataConflictRuntimeException;
import cern.nxcals.service.client.api.EntitiesResourcesService;
import cern.nxcals.service.client.api.EntityService;
import cern.nxcals.service.client.api.HierarchyService;
import cern.nxcals.service.client.api.VariableService;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServiceClientFactoryTest {
    @BeforeAll
    static void startStandIn() {
        StandIn.start();
    }

    private final EntityService entityService = ServiceClientFactory.createEntityService();

    @Test
    void findsSystemByNameOnceAndUnknownAsNull() {
        SystemData system = ServiceClientFactory.createSystemService().findByName("CMW");
        assertEquals(new SystemData(SYSTEM_ID, "CMW"), system);
        // assertSame rather than assertEquals: the second lookup must return the very object
        // cached by the first.
        assertSame(system, ServiceClientFactory.createSystemService().findByName("CMW"));
        // An unknown name gives null rather than an exception.
        assertNull(ServiceClientFactory.createSystemService().findByName("unknown"));
    }

    @Test
    void findsEntityBySystemAndKeyValuesWithAndWithoutWindow() {
        EntityData entity = entity(Map.of("device", "found"), Map.of("class", "a"));
        assertEquals(entity, entityService.findBySystemIdAndKeyValues(SYSTEM_ID, Map.of("device", "found")));
        assertEquals(entity, entityService.findBySystemIdKeyValuesAndTimeWindow(SYSTEM_ID, Map.of("device", "found"),
                entity.getValidFromStamp() - DAY, entity.getValidFromStamp() + DAY));
    }

    @Test
    void findsEntitiesByKeyValuesPattern() {
        EntityData entity = entity(Map.of("device", "pattern-1", "property", "p"), Map.of("class", "a"));
        // The pattern is matched against the key-values as JSON text: _ stands for the 1 of
        // pattern-1, and % for everything from the property key on.
        assertEquals(Collections.singletonList(entity),
                entityService.findByKeyValuesLike("{\"device\":\"pattern-_\",\"property\"%"));
    }

    @Test
    void updatesEntitiesSeenByLaterLookupsAndRefusesAClash() {
        EntityData entity = entity(Map.of("device", "before-update"), Map.of("class", "a"));
        EntityData other = entity(Map.of("device", "other"), Map.of("class", "a"));
        // The setters change only the local object; updateEntities sends it, and the lookup below
        // finds it under its new key-values.
        entity.setEntityKeyValues(Map.of("device", "after-update"));
        entity.setDescription("updated");
        assertEquals(Collections.singletonList(entity), entityService.updateEntities(Collections.singletonList(entity)));
        assertEquals("updated",
                entityService.findBySystemIdAndKeyValues(SYSTEM_ID, Map.of("device", "after-update")).getDescription());

        // other now claims key-values that entity already holds, so its update must fail.
        other.setEntityKeyValues(Map.of("device", "after-update"));
        assertThrows(DataConflictRuntimeException.class,
                () -> entityService.updateEntities(Collections.singletonList(other)));
    }

    @Test
    void findsEntitiesOfSystemByPartitionKeyValues() {
        EntityData inside = entity(Map.of("device", "in-partition"), Map.of("class", "by-partition", "site", "x"));
        // This entity shares site x but not class, so the search must not return it.
        entity(Map.of("device", "outside-partition"), Map.of("class", "elsewhere", "site", "x"));
        // The map holds only class, yet it finds an entity whose partition also has site, so
        // matching uses only the keys given.
        assertEquals(Collections.singleton(inside),
                entityService.findAllBySystemNameAndPartitionKeyValues("CMW", Map.of("class", "by-partition")));
        // The same keys under system PM find nothing, because the entity belongs to CMW.
        assertTrue(entityService.findAllBySystemNameAndPartitionKeyValues("PM", Map.of("class", "by-partition"))
                .isEmpty());
    }

    @Test
    void findsResourcesInTimeWindow() {
        EntitiesResourcesService resources = ServiceClientFactory.createEntityResourceService();
        EntityData first = entity(Map.of("device", "resources-1"), Map.of("class", "a"));
        EntityData second = entity(Map.of("device", "resources-2"), Map.of("class", "a"));
        long start = first.getValidFromStamp();
        long end = start + DAY;

        Set<EntityResourcesData> found = resources.findBySystemIdKeyValuesAndTimeWindow(SYSTEM_ID,
                first.getEntityKeyValues(), start, end);
        assertEquals(1, found.size());
        EntityResourcesData resource = found.iterator().next();
        // The expected set holds the path for the start's date and the one for the end's date;
        // equal dates would collapse into one path, and TreeSet makes the comparison ignore order.
        assertEquals(new TreeSet<>(Arrays.asList(path(first, start), path(first, end))),
                new TreeSet<>(resource.getHdfsPaths()));
        // Looking up by entity id must give the same set as looking up by key-values.
        assertEquals(found, resources.findByEntityIdAndTimeWindow(first.getId(), start, end));
        assertEquals(2, resources.findBySystemIdKeyValuesAndTimeWindow(SYSTEM_ID,
                Arrays.asList(first.getEntityKeyValues(), second.getEntityKeyValues()), start, end).size());
        // One like-pattern covers both entities, so again two entries come back.
        assertEquals(2, resources.findBySystemIdKeyValuesLikeAndTimeWindow(SYSTEM_ID,
                Collections.singletonList(Map.of("device", "resources-%")), start, end).size());
    }

    /**
     * Builds /data/<system id>/<partition id>/<schema id>/<date>; Instant.toString is ISO-8601 in
     * UTC, so the first ten characters give the UTC calendar date, not the local one.
     */
    private static String path(EntityData entity, long stamp) {
        return "/data/" + SYSTEM_ID + "/" + entity.getPartitionData().getId() + "/" + entity.getSchemaData().getId()
                + "/" + Instant.ofEpochMilli(stamp).toString().substring(0, 10);
    }

    @Test
    void registersAndFindsVariables() {
        VariableService variables = ServiceClientFactory.createVariableService();
        VariableData registered = variables.registerOrUpdateVariableFor(new VariableData(0, "CMW", "V:1", "first"));
        // Both calls pass id 0; the second, with the same system and name, must keep the first id
        // and take the new description.
        VariableData updated = variables.registerOrUpdateVariableFor(new VariableData(0, "CMW", "V:1", "current"));
        assertEquals(new VariableData(registered.getId(), "CMW", "V:1", "current"), updated);
        assertEquals(updated, variables.findBySystemNameAndVariableName("CMW", "V:1"));
        assertEquals(Collections.singleton(updated), variables.findBySystemNameAndVariableNameLike("CMW", "V:%"));
        assertEquals(Collections.singleton(updated), variables.findBySystemNameAndDescriptionLike("CMW", "curr%"));
        assertNull(variables.findBySystemNameAndVariableName("CMW", "V:2"));
    }

    @Test
    void refusesANullVariableNameBeforeAnyCallAndReportsAFailedCallsStatus() {
        VariableService variables = ServiceClientFactory.createVariableService();
        // The two nulls fail in different ways: a null variable name throws NullPointerException,
        // while a null system name fails with a RuntimeException whose message holds status = 400.
        assertThrows(NullPointerException.class, () -> variables.findBySystemNameAndVariableName("CMW", null));
        RuntimeException failure = assertThrows(RuntimeException.class,
                () -> variables.findBySystemNameAndVariableName(null, "V:1"));
        // The failure message is also the assertion message, so a mismatch shows what came back.
        assertTrue(failure.getMessage().contains("status = 400"), failure.getMessage());
    }

    @Test
    void registersAndFindsHierarchies() {
        HierarchyService hierarchies = ServiceClientFactory.createHierarchyService();
        HierarchyData node = hierarchies.registerOrUpdate(new HierarchyData(0, "/test/node", "first"));
        // Register-or-update goes by node path: the same path keeps the id and replaces the
        // description.
        HierarchyData updated = hierarchies.registerOrUpdate(new HierarchyData(0, "/test/node", "second"));
        assertEquals(new HierarchyData(node.getId(), "/test/node", "second"), updated);
        assertEquals(updated, hierarchies.findWithNodePath("/test/node"));
        assertEquals(Collections.singleton(updated), hierarchies.findWithNodePathLike("/test/%"));
    }
}
