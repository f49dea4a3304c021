/*
 * Server JSON is read through the generated InAppMessageJsonAdapter. The test checks how flat
 * fields map into the message's content and redisplay stats, and that an unknown alignment makes
 * parsing fail.
 */
package ir.dorravo.notification.messages.downstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.dispatch3.MessagePosition;

import com.squareup.moshi.Moshi;

import org.junit.Test;

/** The in-app messages the SDK server sends, as the SDK reads them. */
public class InAppMessageParsingTest {
    /**
     * One adapter on a plain Moshi serves both tests.
     */
    private final InAppMessageJsonAdapter adapter = new InAppMessageJsonAdapter(new Moshi.Builder().build());

    @Test
    public void aServerMessageKeepsItsContentPlaceAndRedisplayLimits() throws Exception {
        InAppMessage message = adapter.fromJson("{\"id\":\"i1\",\"campaignId\":\"c1\",\"url\":\"https://example.org/m\","
                + "\"duration\":3000,\"alignment\":\"TOP\",\"redisplayStats\":{\"limit\":\"3\",\"delay\":\"60\"}}");
        assertEquals("i1", message.id);
        assertEquals("c1", message.campaignId);
        assertEquals("https://example.org/m", message.content.getUrl());
        assertEquals(Long.valueOf(3000), message.content.getDisplayDuration());
        assertEquals(MessagePosition.TOP_BANNER, message.content.getLayout());
        assertEquals(3, message.redisplayStats.displayLimit);
        assertEquals(60L, message.redisplayStats.displayDelay);
    }

    @Test
    public void anUnknownAlignmentIsRejected() {
        // Any RuntimeException passes, so the exact exception type is not pinned down.
        assertThrows(RuntimeException.class, () -> adapter.fromJson(
                "{\"id\":\"i1\",\"campaignId\":\"c1\",\"url\":\"u\",\"alignment\":\"LEFT\"}"));
    }
}
