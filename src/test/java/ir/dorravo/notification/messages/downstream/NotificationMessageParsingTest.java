/*
 * A Moshi with BuiltInAdapterFactory(3) supplies the NotificationMessage adapter. The test checks
 * field mapping, a default value and a JSON round trip. It also checks that a missing messageId
 * fails with JsonDataException.
 */
package ir.dorravo.notification.messages.downstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import ir.dorravo.internal.BuiltInAdapterFactory;

import org.junit.Test;

/** Push notification messages as the SDK's notification adapters (BuiltInAdapterFactory kind 3) read them. */
public class NotificationMessageParsingTest {
    private final JsonAdapter<NotificationMessage> adapter =
            new Moshi.Builder().add(new BuiltInAdapterFactory(3)).build().adapter(NotificationMessage.class);

    @Test
    public void aServerNotificationKeepsItsTextsSettingsAndButtons() throws Exception {
        NotificationMessage message = adapter.fromJson("{\"messageId\":\"m1\",\"title\":\"Hi\",\"text\":\"Paid\","
                + "\"priority\":1.0,\"badgeCount\":3,\"buttons\":[{\"id\":\"b1\",\"title\":\"Open\"}]}");
        assertEquals("m1", message.messageId);
        assertEquals("Hi", message.title);
        assertEquals("Paid", message.text);
        assertEquals(1, message.priority);
        assertEquals(Long.valueOf(3), message.badgeCount);
        // ledOnTime is absent from the JSON, so 1000 is the value the adapter fills in by default.
        assertEquals(1000, message.ledOnTime);
        assertEquals("Open", message.buttons.get(0).title);
        // Only messageId is compared after the toJson and fromJson round trip.
        assertEquals(message.messageId, adapter.fromJson(adapter.toJson(message)).messageId);
    }

    @Test
    public void aNotificationWithoutMessageIdIsRejected() {
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"title\":\"Hi\"}"));
    }
}
