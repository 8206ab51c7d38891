// Stand-in for the metadata service, for the tests and the example only: an in-memory service on
// the JDK's HttpsServer with a self-signed localhost certificate, behind the KDC of StandInKdc. It
// answers the calls of the client's Feign interfaces from its own store, seeded from
// stubs/seed.json; compaction jobs come from the folders under the setting stub.staging.
package standin;

import cern.nxcals.common.domain.CompactionJobData;
import cern.nxcals.common.domain.EntityData;
import cern.nxcals.common.domain.EntityResourcesData;
import cern.nxcals.common.domain.FindOrCreateEntityRequest;
import cern.nxcals.common.domain.HierarchyData;
import cern.nxcals.common.domain.PartitionData;
import cern.nxcals.common.domain.SchemaData;
import cern.nxcals.common.domain.SystemData;
import cern.nxcals.common.domain.VariableData;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivilegedExceptionAction;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;

public final class StandInService {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String PASSWORD = "stand-in";

    private final Map<Long, SystemData> systems = new TreeMap<>();
    private final Map<Long, SchemaData> schemas = new TreeMap<>();
    private final List<PartitionData> partitions = new ArrayList<>();
    private final Map<Long, EntityData> entities = new TreeMap<>();
    private final Map<List<String>, VariableData> variables = new LinkedHashMap<>();
    private final Map<String, HierarchyData> hierarchies = new TreeMap<>();
    private final Path staging = Paths.get(System.getProperty("stub.staging", "stubs/staging"));
    private final StandInKdc kdc;
    private final Path trustStore;
    private final Subject acceptor = new Subject();
    private final HttpsServer server;
    private long nextId = 100;

    /**
     * Starts the KDC and the service on free localhost ports, keeping its files in workDir.
     */
    public StandInService(Path workDir) throws Exception {
        Files.createDirectories(workDir);
        kdc = new StandInKdc(workDir);
        System.setProperty("java.security.krb5.conf", kdc.krb5Conf.getAbsolutePath());
        Map<String, String> options = new HashMap<>();
        options.put("useKeyTab", "true");
        options.put("keyTab", kdc.serviceKeytab.getAbsolutePath());
        options.put("principal", StandInKdc.SERVICE);
        options.put("storeKey", "true");
        options.put("isInitiator", "false");
        options.put("doNotPrompt", "true");
        new LoginContext("", acceptor, null, new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] { new AppConfigurationEntry(
                        "com.sun.security.auth.module.Krb5LoginModule",
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
            }
        }).login();

        JsonNode seed = JSON.readTree(Paths.get("stubs", "seed.json").toFile());
        seed.get("systems").forEach(s -> systems.put(s.get("id").asLong(), JSON.convertValue(s, SystemData.class)));
        seed.get("schemas").forEach(s -> schemas.put(s.get("id").asLong(), JSON.convertValue(s, SchemaData.class)));

        trustStore = workDir.resolve("localhost.p12").toAbsolutePath();
        Files.deleteIfExists(trustStore);
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", trustStore.toString(), "-storepass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool could not make the certificate");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore.toFile())) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The client's settings: service.url and the kerberos.* keys of its Typesafe config.
     */
    public Map<String, String> clientSettings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("service.url", "localhost:" + server.getAddress().getPort());
        settings.put("kerberos.keytab", kdc.userKeytab.getAbsolutePath());
        settings.put("kerberos.principal", StandInKdc.USER);
        return settings;
    }

    /**
     * The client's JVM flags, as system properties: the krb5.conf and the trust store.
     */
    public Map<String, String> jvmFlags() {
        Map<String, String> flags = new LinkedHashMap<>();
        flags.put("java.security.krb5.conf", kdc.krb5Conf.getAbsolutePath());
        flags.put("javax.net.ssl.trustStore", trustStore.toString());
        flags.put("javax.net.ssl.trustStorePassword", PASSWORD);
        return flags;
    }

    /**
     * Starts the stand-in in target/stand-in (or the folder given) and writes there the client's
     * settings (client.conf) and JVM flags (client.args), then serves until stopped.
     */
    public static void main(String[] args) throws Exception {
        Path workDir = Paths.get(args.length > 0 ? args[0] : "target/stand-in").toAbsolutePath();
        StandInService service = new StandInService(workDir);
        Path conf = workDir.resolve("client.conf");
        Files.write(conf, service.clientSettings().entrySet().stream()
                .map(e -> e.getKey() + " = \"" + e.getValue() + "\"").collect(Collectors.toList()));
        Map<String, String> flags = new LinkedHashMap<>(service.jvmFlags());
        flags.put("config.file", conf.toString());
        Files.write(workDir.resolve("client.args"), flags.entrySet().stream()
                .map(e -> "-D" + e.getKey() + "=" + e.getValue()).collect(Collectors.toList()));
        System.out.println("Stand-in service at https://" + service.clientSettings().get("service.url")
                + "; client settings in " + conf + ", JVM flags in " + workDir.resolve("client.args"));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        Object answer = null;
        try {
            if (!authenticated(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Negotiate");
                status = 401;
            } else {
                answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        query(exchange.getRequestURI().getRawQuery()), exchange.getRequestBody().readAllBytes());
                status = answer == null ? 404 : 200;
            }
        } catch (IllegalStateException e) {
            status = 409;
        } catch (RuntimeException | IOException e) {
            status = 400;
        }
        byte[] body = answer != null ? JSON.writeValueAsBytes(answer)
                : ("Status " + status).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", answer != null ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private boolean authenticated(String header) {
        if (header == null || !header.startsWith("Negotiate ")) {
            return false;
        }
        try {
            byte[] token = Base64.getDecoder().decode(header.substring("Negotiate ".length()).trim());
            return Subject.doAs(acceptor, (PrivilegedExceptionAction<Boolean>) () -> {
                GSSContext context = GSSManager.getInstance().createContext((GSSCredential) null);
                try {
                    // The reply token from acceptSecContext is dropped, so a 200 answer never
                    // carries the WWW-Authenticate: Negotiate token that SPNEGO over HTTP lets a
                    // server send back for mutual authentication. A context that needs more than
                    // one round trip is refused with a bare 401.
                    context.acceptSecContext(token, 0, token.length);
                    return context.isEstablished();
                } finally {
                    context.dispose();
                }
            });
        } catch (Exception e) {
            return false;
        }
    }

    private Object route(String method, String path, Map<String, String> q, byte[] body) throws IOException {
        switch (method + " " + path) {
        case "GET /systems":
            String name = text(q, "name");
            return first(systems.values(), s -> s.getName().equals(name));
        case "POST /partitions":
            return partition(number(q, "systemId"), keyValues(body));
        case "PUT /entities":
            if (q.containsKey("entityId")) {
                EntityData entity = entities.get(number(q, "entityId"));
                return entity != null && entity.getSystemId() == number(q, "systemId") ? entity : null;
            }
            return findOrCreate(number(q, "systemId"), number(q, "recordTimestamp"),
                    JSON.readValue(body, FindOrCreateEntityRequest.class));
        case "POST /entities":
            EntityData found = entity(number(q, "systemId"), keyValues(body));
            return q.containsKey("endTime") ? inWindow(found, number(q, "endTime")) : found;
        case "GET /entities":
            if (q.containsKey("keyValuesExpression")) {
                String pattern = text(q, "keyValuesExpression");
                return filter(entities.values(), e -> like(sortedJson(e.getEntityKeyValues()), pattern));
            }
            return inWindow(entities.get(number(q, "entityId")), number(q, "endTime"));
        case "PUT /entities/extendFirstHistoryData":
            EntityData extended = entities.get(number(q, "entityId"));
            if (extended != null) {
                extended.setValidFromStamp(Math.min(extended.getValidFromStamp(), number(q, "from")));
            }
            return extended;
        case "PUT /entities/update":
            return update(JSON.readValue(body, new TypeReference<List<EntityData>>() { }));
        case "POST /entities/findAllByIdIn":
            List<Long> ids = JSON.readValue(body, new TypeReference<List<Long>>() { });
            return filter(entities.values(), e -> ids.contains(e.getId()));
        case "POST /entities/findAllByPartition":
            String systemName = text(q, "systemName");
            SystemData system = first(systems.values(), s -> s.getName().equals(systemName));
            Map<String, Object> pairs = keyValues(body);
            return new LinkedHashSet<>(filter(entities.values(), e -> system != null && e.getSystemId() == system.getId()
                    && e.getPartitionData().getKeyValues().entrySet().containsAll(pairs.entrySet())));
        case "POST /resources":
            return resources(q, body);
        case "GET /resources":
            return resources(entities.get(number(q, "entityId")), number(q, "startTime"), number(q, "endTime"));
        case "GET /variables":
            return variables(q);
        case "PUT /variables/registerOrUpdateVariableFor":
            VariableData variable = JSON.readValue(body, VariableData.class);
            return register(variables, Arrays.asList(variable.getSystemName(), variable.getVariableName()), variable,
                    VariableData::setId, (stored, given) -> stored.setDescription(given.getDescription()));
        case "GET /hierarchies":
            if (q.containsKey("nodePathLike")) {
                String nodePathLike = text(q, "nodePathLike");
                return filter(hierarchies.values(), h -> like(h.getNodePath(), nodePathLike));
            }
            return hierarchies.get(text(q, "nodePath"));
        case "PUT /hierarchies/registerOrUpdate":
            HierarchyData node = JSON.readValue(body, HierarchyData.class);
            return register(hierarchies, node.getNodePath(), node, HierarchyData::setId,
                    (stored, given) -> stored.setDescription(given.getDescription()));
        case "GET /compaction/jobs":
            return compactionJobs((int) number(q, "maxJobs"));
        default:
            if (method.equals("GET") && path.startsWith("/schemas/")) {
                return schemas.get(Long.parseLong(path.substring("/schemas/".length())));
            }
            if (method.equals("GET") && path.startsWith("/entities/")) {
                return entities.get(Long.parseLong(path.substring("/entities/".length())));
            }
            return null;
        }
    }

    private PartitionData partition(long systemId, Map<String, Object> keyValues) {
        PartitionData partition = first(partitions, p -> p.getSystemId() == systemId && p.getKeyValues().equals(keyValues));
        if (partition == null && systems.containsKey(systemId)) {
            partition = new PartitionData(nextId++, systemId, keyValues);
            partitions.add(partition);
        }
        return partition;
    }

    private EntityData entity(long systemId, Map<String, Object> keyValues) {
        return first(entities.values(), e -> e.getSystemId() == systemId && e.getEntityKeyValues().equals(keyValues));
    }

    private EntityData findOrCreate(long systemId, long recordTimestamp, FindOrCreateEntityRequest request) {
        EntityData entity = entity(systemId, request.getEntityKeyValues());
        SchemaData schema = schemas.get(request.getSchemaId());
        if (entity == null && schema != null && request.getEntityKeyValues() != null) {
            PartitionData partition = partition(systemId, request.getPartitionKeyValues());
            if (partition != null) {
                entity = new EntityData(nextId++, systemId, request.getEntityKeyValues(), request.getDescription(),
                        partition, schema, recordTimestamp);
                entities.put(entity.getId(), entity);
            }
        }
        return entity;
    }

    private static EntityData inWindow(EntityData entity, long endTime) {
        return entity != null && entity.getValidFromStamp() <= endTime ? entity : null;
    }

    private List<EntityData> update(List<EntityData> changes) {
        for (EntityData change : changes) {
            EntityData stored = entities.get(change.getId());
            if (stored != null && first(entities.values(), e -> e.getId() != change.getId()
                    && e.getSystemId() == stored.getSystemId()
                    && e.getEntityKeyValues().equals(change.getEntityKeyValues())) != null) {
                throw new IllegalStateException("Key-values taken in system " + stored.getSystemId());
            }
        }
        List<EntityData> updated = new ArrayList<>();
        for (EntityData change : changes) {
            EntityData stored = entities.get(change.getId());
            if (stored != null) {
                stored.setEntityKeyValues(change.getEntityKeyValues());
                stored.setDescription(change.getDescription());
                updated.add(stored);
            }
        }
        return updated;
    }

    private Set<EntityResourcesData> resources(Map<String, String> q, byte[] body) throws IOException {
        long systemId = number(q, "systemId");
        long startTime = number(q, "startTime");
        long endTime = number(q, "endTime");
        List<Map<String, Object>> criteria = q.containsKey("batch")
                ? JSON.readValue(body, new TypeReference<List<Map<String, Object>>>() { })
                : Arrays.asList(keyValues(body));
        Set<EntityResourcesData> result = new LinkedHashSet<>();
        for (Map<String, Object> keyValues : criteria) {
            List<EntityData> matching = filter(entities.values(), e -> e.getSystemId() == systemId
                    && (q.containsKey("wildcard") ? matches(e.getEntityKeyValues(), keyValues)
                    : e.getEntityKeyValues().equals(keyValues)));
            matching.forEach(e -> result.addAll(resources(e, startTime, endTime)));
        }
        return result;
    }

    private static boolean matches(Map<String, Object> keyValues, Map<String, Object> patterns) {
        return keyValues.keySet().equals(patterns.keySet()) && patterns.entrySet().stream()
                .allMatch(p -> like(String.valueOf(keyValues.get(p.getKey())), String.valueOf(p.getValue())));
    }

    /**
     * The entity's history runs from its validFromStamp on; one path a UTC day of its overlap with
     * the window.
     */
    private static Set<EntityResourcesData> resources(EntityData entity, long startTime, long endTime) {
        Set<EntityResourcesData> result = new LinkedHashSet<>();
        if (inWindow(entity, endTime) != null) {
            Set<String> paths = new TreeSet<>();
            LocalDate last = day(endTime);
            for (LocalDate day = day(Math.max(startTime, entity.getValidFromStamp())); !day.isAfter(last);
                    day = day.plusDays(1)) {
                paths.add(String.format("/data/%d/%d/%d/%s", entity.getSystemId(), entity.getPartitionData().getId(),
                        entity.getSchemaData().getId(), day));
            }
            result.add(new EntityResourcesData(entity.getId(), entity.getEntityKeyValues(),
                    entity.getPartitionData(), entity.getSchemaData(), paths));
        }
        return result;
    }

    private Object variables(Map<String, String> q) {
        String systemName = text(q, "systemName");
        if (q.containsKey("variableName")) {
            return variables.get(Arrays.asList(systemName, text(q, "variableName")));
        }
        boolean byName = q.containsKey("nameExpression");
        String pattern = text(q, byName ? "nameExpression" : "descriptionExpression");
        return new LinkedHashSet<>(filter(variables.values(), v -> v.getSystemName().equals(systemName)
                && like(byName ? v.getVariableName() : v.getDescription(), pattern)));
    }

    private <K, D> D register(Map<K, D> store, K key, D given, BiConsumer<D, Long> setId, BiConsumer<D, D> update) {
        D stored = store.get(key);
        if (stored == null) {
            setId.accept(given, nextId++);
            store.put(key, given);
            return given;
        }
        update.accept(stored, given);
        return stored;
    }

    /**
     * One job a folder under the staging folder that holds files, in path order.
     */
    private List<CompactionJobData> compactionJobs(int maxJobs) throws IOException {
        List<CompactionJobData> jobs = new ArrayList<>();
        List<Path> folders;
        try (Stream<Path> walk = Files.walk(staging)) {
            folders = walk.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
        for (Path folder : folders) {
            List<Path> files;
            try (Stream<Path> list = Files.list(folder)) {
                files = list.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
            if (!files.isEmpty() && jobs.size() < maxJobs) {
                jobs.add(new CompactionJobData(folder.toString(),
                        files.stream().map(Path::toString).collect(Collectors.toList()),
                        files.stream().mapToLong(f -> f.toFile().length()).sum()));
            }
        }
        return jobs;
    }

    private static <T> T first(Collection<T> items, Predicate<T> test) {
        return items.stream().filter(test).findFirst().orElse(null);
    }

    private static <T> List<T> filter(Collection<T> items, Predicate<T> test) {
        return items.stream().filter(test).collect(Collectors.toList());
    }

    /**
     * SQL's LIKE: % any run of characters, _ one character.
     */
    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        // Unlike SQL's LIKE, this has no escape character, so a literal % or _ can never be
        // matched. Every other character is quoted and must match exactly.
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return text != null && Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
    }

    /**
     * The key-values as JSON text, keys sorted and no spaces.
     */
    private static String sortedJson(Map<String, Object> keyValues) {
        try {
            return JSON.writeValueAsString(new TreeMap<>(keyValues));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static LocalDate day(long stamp) {
        return Instant.ofEpochMilli(stamp).atZone(ZoneOffset.UTC).toLocalDate();
    }

    private static Map<String, Object> keyValues(byte[] body) throws IOException {
        Map<String, Object> keyValues = JSON.readValue(body, new TypeReference<Map<String, Object>>() { });
        if (keyValues == null) {
            throw new IllegalArgumentException("No key-values in the body");
        }
        return keyValues;
    }

    private static String text(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Missing query parameter " + name);
        }
        return value;
    }

    private static long number(Map<String, String> q, String name) {
        return Long.parseLong(text(q, name));
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                q.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return q;
    }
}
