/*
 * Checks the splash screen with and without a configuration answer from the server. Without one,
 * the layout's own texts stay and both buttons open MainActivity. With one, served over TLS on
 * port 443 of this machine, the texts follow the default locale's language and the "no" button
 * closes the splash. The default locale is saved when the test object is made and restored after
 * each test, since one test changes it.
 */
package com.soldelin.pokemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The message attributes hold a backslash and an "n", not a line break; the splash shows them
     * as a real line break, while XmlStructureTest reads them as they stand.
     */
    static final String CONFIG = "<structure><layout messageEn=\"Terms\\nEN\" messageEs=\"Terms\\nES\""
            + " buttonYesEn=\"Sure\" buttonNoEn=\"Nope\" buttonYesEs=\"Vale\" buttonNoEs=\"Nada\""
            + " forceExit=\"1\"/><adtype admob=\"1\" appnext=\"0\"/></structure>";

    Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Idling the main looper lets the configuration answer be applied before the texts are read.
     */
    SplashScreen start() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    static String text(SplashScreen splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so the start posted by the click has happened before it is read.
     */
    static void assertOpensMain(SplashScreen splash, int button) {
        splash.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutConfigTheLayoutTextsStayAndBothButtonsOpenMain() {
        // Tapped before the interstitial has loaded, "yes" opens MainActivity at once.
        assertOpensMain(Robolectric.buildActivity(SplashScreen.class).create().get(), R.id.yesButton);
        SplashScreen splash = start();
        assertEquals(splash.getString(R.string.eula), text(splash, R.id.eulaText));
        assertEquals("Yes", text(splash, R.id.yesButton));
        assertEquals("No", text(splash, R.id.noButton));
        assertOpensMain(splash, R.id.yesButton);
        assertOpensMain(splash, R.id.noButton);
        // Without configuration, "no" opens MainActivity and does not close the splash.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void configGivesTextsByLanguageAdMobAndForcedExit() throws Exception {
        // The server's TLS key comes from the PKCS12 store at stubs/stub.p12.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        keys.load(new FileInputStream("stubs/stub.p12"), password);
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(factory.getKeyManagers(), null, null);
        MockWebServer server = new MockWebServer();
        // false turns off protocol negotiation, so the server speaks plain HTTP/1.1 over TLS.
        server.useHttps(tls.getSocketFactory(), false);
        // One answer for each of the three splash screens the test starts; a missing one would
        // leave a screen with no configuration.
        server.enqueue(new MockResponse().setBody(CONFIG));
        server.enqueue(new MockResponse().setBody(CONFIG));
        server.enqueue(new MockResponse().setBody(CONFIG));
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        try {
            SplashScreen splash = start();
            assertEquals("/app/pokego/xmlstructure.xml", server.takeRequest().getPath());
            assertEquals("Terms\nEN", text(splash, R.id.eulaText));
            assertEquals("Sure", text(splash, R.id.yesButton));
            assertEquals("Nope", text(splash, R.id.noButton));
            assertOpensMain(splash, R.id.yesButton);
            // A second splash, only created, opens MainActivity at once too.
            assertOpensMain(Robolectric.buildActivity(SplashScreen.class).create().get(), R.id.yesButton);
            splash.findViewById(R.id.noButton).performClick();
            // forceExit="1" makes "no" close the splash itself.
            assertTrue(splash.isFinishing());

            // With a Spanish default locale the Es attributes are used.
            Locale.setDefault(new Locale("es"));
            splash = start();
            assertEquals("Terms\nES", text(splash, R.id.eulaText));
            assertEquals("Vale", text(splash, R.id.yesButton));
            assertEquals("Nada", text(splash, R.id.noButton));
        } finally {
            server.shutdown();
        }
    }
}
