/*
 * Builds the reminder notification channel, silences it, and checks its id, its high importance
 * and that it has no sound.
 */
package app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyUtilsTest {
    @Test
    public void reminderChannelIsHighImportanceAndSilenced() {
        NotificationChannel channel = NotifyUtils.createReminderChannel();
        // Silencing must remove the sound without lowering the importance set when the channel was
        // created.
        NotifyUtils.silenceChannel(channel);
        assertEquals("JDReminder", channel.getId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertNull(channel.getSound());
    }
}
