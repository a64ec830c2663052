/*
 * Checks that the Firebase token callbacks end up on MDCApi's shared People. onNewToken with a
 * value sets it and with an empty string clears it; onTokenRefresh stores this install's
 * FirebaseInstanceId token.
 */
package com.solvevia.mdclib.mpmetrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvevia.mdclib.pushmessage.fcmmessage.MDCFirebaseInstanceIDService;
import com.solvevia.mdclib.pushmessage.fcmmessage.MDCFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each token callback puts the token on the current people profile. */
@RunWith(RobolectricTestRunner.class)
public class TokenRegistrationTest {

    /**
     * Read straight from the package-private field, since the test shares MDCApi's package.
     */
    private final MDCApi.People people = MDCApi.shared().getPeople();

    @Test
    public void newTokenIsSetAndAnEmptyOneClearsIt() {
        MDCFirebaseMessagingService service = Robolectric.setupService(MDCFirebaseMessagingService.class);
        service.onNewToken("token-1");
        assertEquals("token-1", people.pushRegistrationId);
        service.onNewToken("");
        assertNull(people.pushRegistrationId);
    }

    @Test
    public void refreshedTokenIsThisInstallsToken() {
        // Clearing first makes assertNotNull prove that onTokenRefresh set the token, not that a
        // value was left on the shared profile.
        people.clearPushRegistrationId();
        Robolectric.setupService(MDCFirebaseInstanceIDService.class).onTokenRefresh();
        assertNotNull(people.pushRegistrationId);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), people.pushRegistrationId);
    }
}
