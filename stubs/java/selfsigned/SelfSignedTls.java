// The TLS of the HTTPS stand-in servers (privacy, sign-in and remote config): a self-signed certificate that keytool
// makes at start, an HTTPS server on 127.0.0.1 that presents it, and the client context and trust manager that trust it.
package selfsigned;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SelfSignedTls {
    public final HttpsServer server;
    public final SSLContext clientContext;
    public final X509TrustManager trustManager;

    private SelfSignedTls(HttpsServer server, SSLContext clientContext, X509TrustManager trustManager) {
        this.server = server;
        this.clientContext = clientContext;
        this.trustManager = trustManager;
    }

    /** An HTTPS server (not yet started) on 127.0.0.1 at port (0: a free one), its certificate for dname and the names in san. */
    public static SelfSignedTls create(String alias, String dname, String san, int port) throws Exception {
        char[] password = alias.toCharArray();
        File store = File.createTempFile(alias, ".p12");
        store.delete();
        Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-alias", alias, "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", dname, "-ext", san,
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", alias,
                "-keypass", alias).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        return new SelfSignedTls(https, clientContext, (X509TrustManager) trust.getTrustManagers()[0]);
    }
}
