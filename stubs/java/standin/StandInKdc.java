// Stand-in for the service's Kerberos KDC, for the tests and the example only: Apache Kerby's
// SimpleKdcServer on localhost, with a user principal, the service principal HTTPS/localhost,
// their keytabs and the krb5.conf that the JDK's Kerberos reads.
package standin;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;

final class StandInKdc {
    static final String REALM = "STANDIN.LOCAL";
    static final String USER = "user@" + REALM;
    static final String SERVICE = "HTTPS/localhost@" + REALM;

    final File userKeytab;
    final File serviceKeytab;
    final File krb5Conf;

    StandInKdc(Path workDir) throws Exception {
        SimpleKdcServer kdc = new SimpleKdcServer();
        kdc.setWorkDir(workDir.toFile());
        kdc.setKdcHost("localhost");
        kdc.setKdcRealm(REALM);
        // This KDC serves only TCP, on a free port picked at startup, whereas a standard Kerberos
        // KDC listens on port 88 for both UDP and TCP.
        kdc.setAllowUdp(false);
        try (ServerSocket socket = new ServerSocket(0)) {
            kdc.setKdcTcpPort(socket.getLocalPort());
        }
        kdc.init();
        kdc.start();
        userKeytab = workDir.resolve("user.keytab").toFile();
        serviceKeytab = workDir.resolve("service.keytab").toFile();
        for (File keytab : new File[] { userKeytab, serviceKeytab }) {
            Files.deleteIfExists(keytab.toPath());
        }
        kdc.createPrincipal(USER);
        kdc.createPrincipal(SERVICE);
        kdc.exportPrincipal(USER, userKeytab);
        kdc.exportPrincipal(SERVICE, serviceKeytab);
        krb5Conf = workDir.resolve("krb5.conf").toFile();
        String conf = new String(Files.readAllBytes(krb5Conf.toPath()), StandardCharsets.UTF_8);
        // The service is addressed as localhost; no DNS lookup may turn that into another name.
        Files.write(krb5Conf.toPath(), conf.replace("[libdefaults]",
                "[libdefaults]\n    dns_canonicalize_hostname = false").getBytes(StandardCharsets.UTF_8));
    }
}
