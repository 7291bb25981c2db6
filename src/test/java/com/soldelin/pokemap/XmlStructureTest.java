/*
 * Checks that XmlStructure.read fills its layout and ad-type lists from a 200 answer and returns
 * true, and returns false with both lists empty on a 404, even though that answer carries the same
 * body.
 */
package com.soldelin.pokemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlStructureTest {

    @Test
    public void readsLayoutAndAdTypesOnlyFromAnOkAnswer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(SplashScreenTest.CONFIG));
        // Answers are handed out in order: the first read gets the 200, the second the 404.
        server.enqueue(new MockResponse().setResponseCode(404).setBody(SplashScreenTest.CONFIG));
        // No address or port given, unlike the other tests, since the URL is passed straight to
        // read.
        server.start();
        try {
            XmlStructure xml = new XmlStructure();
            assertTrue(xml.read(null, server.getUrl("/app/pokego/xmlstructure.xml").toString()));
            XmlStructure.XmlInfo layout = xml.layoutTypes().get(0);
            // The backslash-n from the configuration is kept as two characters; nothing here turns
            // it into a line break.
            assertEquals("Terms\\nEN", layout.messageEn);
            assertEquals("Terms\\nES", layout.messageEs);
            assertEquals("Nada", layout.buttonNoEs);
            // The attributes "1" and "0" come back as ints.
            assertEquals(1, layout.forceExit);
            assertEquals(1, xml.adTypes().get(0).admob);
            assertEquals(0, xml.adTypes().get(0).appnext);

            XmlStructure missing = new XmlStructure();
            // A 404 makes read return false even though the body is valid configuration.
            assertFalse(missing.read(null, server.getUrl("/app/none/xmlstructure.xml").toString()));
            assertTrue(missing.layoutTypes().isEmpty() && missing.adTypes().isEmpty());
        } finally {
            server.shutdown();
        }
    }
}
