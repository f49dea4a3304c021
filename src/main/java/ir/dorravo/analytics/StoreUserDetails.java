package ir.dorravo.analytics;

import ir.dorravo.CoreInitializer;
import ir.dorravo.UserIdProvider_Provider;
import ir.dorravo.analytics.messaging.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stores one user profile field. The field numbers follow MetrixAnalytics.User's setters: 0 city,
 * 1 country, 2 custom id, 3 email, 4 FCM token, 5 first name, 6 hashed email, 7 hashed phone
 * number, 8 last name, 9 locality, 10 phone number, 11 region; 16 resets the user id (a new custom
 * id starts a new user) and asks the server for the new one. A change emits on the holder's change signal.
 */
public final class StoreUserDetails implements Function0<Unit> {
    private final String value;
    private final int field;

    public StoreUserDetails(String value, int field) {
        this.value = value;
        this.field = field;
    }

    @Override
    public Unit invoke() {
        if (field == 16) {
            UserIdProvider_Provider.INSTANCE.get().setUserId(null);
            CoreInitializer.captureUserId();
            return Unit.INSTANCE;
        }
        UserAttributesHolder holder = UserAttributesHolder_Provider.INSTANCE.get();
        User user = holder.user.getValue();
        String old;
        switch (field) {
            case 0: old = user.getCity(); user.setCity(value); break;
            case 1: old = user.getCountry(); user.setCountry(value); break;
            case 2: old = user.getCustomId(); user.setCustomId(value); break;
            case 3: old = user.getEmail(); user.setEmail(value); break;
            case 4: old = user.getFcmToken(); user.setFcmToken(value); break;
            case 5: old = user.getFirstName(); user.setFirstName(value); break;
            case 6: old = user.getHashedEmail(); user.setHashedEmail(value); break;
            case 7: old = user.getHashedPhoneNumber(); user.setHashedPhoneNumber(value); break;
            case 8: old = user.getLastName(); user.setLastName(value); break;
            case 9: old = user.getLocality(); user.setLocality(value); break;
            case 10: old = user.getPhoneNumber(); user.setPhoneNumber(value); break;
            case 11: old = user.getRegion(); user.setRegion(value); break;
            default: throw new IllegalArgumentException("Unknown user field " + field);
        }
        if (old == null ? value != null : !old.equals(value)) {
            holder.changeSignal.emit(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
