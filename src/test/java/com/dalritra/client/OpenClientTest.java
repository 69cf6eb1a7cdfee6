/*
 * Tests OpenClient's token flow against MeServer: a boot token fetched over a connection using a
 * PKCS#12 client key and a BKS trust store, then a sub-token the server maps back to the client
 * id. A second test covers a wrong key password, an unknown client id and expired tokens.
 * OpenClient is a singleton, so tearDown and each expected failure destroy the instance before the
 * next one is built. setUp saves the JVM-wide HTTPS defaults and tearDown restores them.
 */
package com.dalritra.client;

import com.dalritra.android.me.AppTestRunner;
import com.dalritra.ca.exception.AndoridClientException;
import com.dalritra.ca.exception.ClientIDIllegalException;
import com.dalritra.ca.model.BootToken;
import com.dalritra.ca.model.SubToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.FileInputStream;
import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.me.MeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The OpenCA client (README example): boot token, then a sub-token that the "me" stand-in accepts. */
@RunWith(AppTestRunner.class)
public class OpenClientTest {
    /**
     * Relative path, resolved against the working directory, of the key and trust stores that
     * client() opens.
     */
    static final String STORES = "stubs/stubs/me/";
    MeServer server;
    SSLSocketFactory sslFactory;
    HostnameVerifier verifier;

    @Before
    public void setUp() {
        server = MeServer.start();
        // OpenClient sets the JVM's HTTPS defaults; the other tests get them back
        sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        verifier = HttpsURLConnection.getDefaultHostnameVerifier();
    }

    @After
    public void tearDown() {
        OpenClient.destroyInstance();
        HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);
        MeServer.start();
    }

    private static OpenClient client(String clientId, String keyPassword) throws IOException {
        // Port 443 replaces whatever port the instance had; the client key store is unlocked with
        // keyPassword and the trust store always with "changeit".
        OpenClient client = OpenClient.newInstance(clientId, "app.meportal.example");
        client.setPort(443);
        client.setKsStream(new FileInputStream(STORES + "me-client.p12"));
        client.setKeyPassword(keyPassword);
        client.setTsStream(new FileInputStream(STORES + "me-trust.bks"));
        client.setTrustPassword("changeit");
        return client;
    }

    @Test
    public void bootTokenThenSubToken() throws Exception {
        OpenClient client = client("me-android", "changeit");
        BootToken boot = client.getBootToken();
        // The gap between this clock and the server's, taken from the boot token, must be under a
        // minute.
        assertTrue(Math.abs(client.refreshTimeDiff(boot)) < 60000);
        SubToken sub = client.getSubTokenInstance(boot);
        // checkSubToken returns the client id a valid code was issued to, and null for a code it
        // no longer accepts.
        assertEquals("me-android", server.checkSubToken(sub.getCode()));

        // The same boot-then-sub-token flow through HttpOpenClient on port 8080, without the key
        // and trust stores.
        HttpOpenClient http = new HttpOpenClient("me-android", "app.meportal.example", 8080);
        assertEquals("me-android", server.checkSubToken(http.getSubTokenInstance(http.getBootToken()).getCode()));
    }

    @Test
    public void wrongPasswordUnknownClientAndExpiredToken() throws Exception {
        try {
            // The wrong password fails when the key store is read, as an IOException.
            client("me-android", "wrong").getBootToken();
            fail("key store opened with a wrong password");
        } catch (IOException expected) {
            OpenClient.destroyInstance();
        }
        try {
            client("someone-else", "changeit").getBootToken();
            fail("unknown client got a boot token");
        } catch (ClientIDIllegalException expected) {
            OpenClient.destroyInstance();
        }

        OpenClient client = client("me-android", "changeit");
        BootToken boot = client.getBootToken();
        SubToken sub = client.getSubTokenInstance(boot);
        // Once the server expires its tokens, the issued sub-token is rejected and refreshing with
        // the old boot token throws.
        server.expireTokens();
        assertNull(server.checkSubToken(sub.getCode()));
        try {
            client.refreshTimeDiff(boot);
            fail("expired boot token refreshed");
        } catch (AndoridClientException expected) {
            assertEquals("refreshTimeDiff failed:bootToken expired", expected.getMessage());
        }
    }
}
