/*
 * Tests the command handler end to end on a Robolectric device. Discovery (command 1) answers with
 * the authenticators it found, and the test caches them in the static DeviceHashes.cachedParams. A
 * register command (2) then runs on a client thread, blocked on the finger screen, while the test
 * thread starts that screen. A separate test seeds the authentication table through the handler's
 * own database and checks that deregister (command 7) deletes the matching row.
 */
package app.fido;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import app.device.DeviceHashes;
import app.fido.command.CallerInfo;
import app.fido.command.CommandRequest;
import app.fido.command.CommandResponse;
import app.fido.command.DeregisterRequest;
import app.fido.command.KeyCollection;
import app.fido.state.DeviceInfo2;

import cn.com.union.fido.ui.finger.FingerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Registering for fingerprint pay on a device without a fingerprint sensor: the handler discovers the
 * built-in authenticator, the finger screen finds no hardware, and the register command answers
 * "not supported" (authenticator code 23, status 19).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FidoCommandHandlerTest {

    @Test
    public void registerOnADeviceWithoutSensorAnswersNotSupported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granting the fingerprint permission on the application's shadow leaves the missing
        // sensor as the only obstacle to registering.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.USE_FINGERPRINT");
        final FidoCommandHandler handler = new FidoCommandHandler(activity);

        CommandRequest discover = new CommandRequest();
        discover.code = 1;
        // Command code 1 asks for discovery, and status 0 means it succeeded. The payload is a
        // KeyCollection.
        CommandResponse found = handler.handleRequest(discover);
        assertEquals(0, found.status);
        // The discovered authenticators go into a static that the register step runs against. It
        // is reset to null once the client finishes.
        DeviceHashes.cachedParams = ((KeyCollection) found.payload).authenticators;
        // Exactly one authenticator is expected: the built-in one the class comment describes.
        assertEquals(1, DeviceHashes.cachedParams.size());

        CallerInfo caller = new CallerInfo();
        caller.appId = "https://pay.example/facets";
        caller.unlockKey = "challenge";
        caller.userName = "buyer";
        final CommandRequest register = new CommandRequest();
        register.code = 2;
        register.threshold = 0;
        register.payload = caller;
        // A one-element array lets the lambda hand its result back from the client thread.
        final CommandResponse[] answer = new CommandResponse[1];
        // handleRequest for a register waits on the finger screen's result, so it must run off the
        // test thread, which is the thread that starts that screen.
        Thread client = new Thread(() -> answer[0] = handler.handleRequest(register));
        client.start();

        // The codec hands its session to the finger screen it starts, then waits for its result.
        long deadline = SystemClock.uptimeMillis() + 10_000;
        // Polls every 10 ms for up to 10 s until the session is published. If it never appears,
        // the loop simply ends at the deadline and the test goes on.
        while (DeviceInfo2.cachedValue == null && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Building and setting up the finger screen on this thread runs its lifecycle. There it
        // finds no sensor and sends the result that releases the client.
        Robolectric.buildActivity(FingerActivity.class).setup();
        // If the client is still blocked after 10 s, answer[0] stays null and the assertion below
        // fails with a NullPointerException.
        client.join(10_000);

        // The static is cleared before asserting, so a failed assertion cannot leave cached
        // authenticators behind for later tests.
        DeviceHashes.cachedParams = null;
        assertEquals(19, answer[0].status);
    }

    @Test
    public void deregisterRemovesTheNamedKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FidoCommandHandler handler = new FidoCommandHandler(activity);
        // The helper's handler field is the live SQLiteDatabase, so rows written here are the ones
        // the handler will later query.
        SQLiteDatabase database = (SQLiteDatabase) handler.dbHelper.handler;
        // Seeds one key row identified by the same aaid and keyID pair that the deregister request
        // below names.
        database.execSQL("INSERT INTO authentication (aaid, keyID) VALUES('001B#0001', 'key-1')");

        DeregisterRequest deregister = new DeregisterRequest();
        deregister.aaid = "001B#0001";
        deregister.keyID = "key-1";
        CommandRequest request = new CommandRequest();
        request.code = 7;
        request.payload = deregister;

        assertEquals(0, handler.handleRequest(request).status);
        // Status 0 alone would not prove anything was removed. The table must also be empty
        // afterwards.
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "authentication"));
    }
}
