/*
 * Checks four things about KVStoreFactory: values persist by name across factory instances, and a
 * repeated name returns the same store. It also checks that iteration starts with the first store
 * created and that clear removes keys.
 */
package app.storage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvevik.api.module.impl.storage.IKVStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class KVStoreFactoryTest {
    @Test
    public void valuesWrittenThroughOneFactoryAreReadByAnother() {
        Context context = RuntimeEnvironment.getApplication();
        IKVStore store = new KVStoreFactory(context).getOrCreateKVStore("taro_storage_a");
        store.putString("key", "{\"v\":1}");
        store.putInt("count", 3);

        // A second factory over the same context reads what the first wrote, so the values outlive
        // the first factory object.
        IKVStore again = new KVStoreFactory(context).getOrCreateKVStore("taro_storage_a");
        assertEquals("{\"v\":1}", again.getString("key", ""));
        assertEquals(3, again.getInt("count", 0));
        // An absent key returns the caller's default, here "none".
        assertEquals("none", again.getString("missing", "none"));
    }

    @Test
    public void oneStorePerNameAndClearEmptiesIt() {
        KVStoreFactory factory = new KVStoreFactory(RuntimeEnvironment.getApplication());
        IKVStore a = factory.getOrCreateKVStore("a");
        assertSame(a, factory.getOrCreateKVStore("a"));
        factory.getOrCreateKVStore("b");

        Iterator<IKVStore> it = factory.getStoreIterator();
        // The iterator yields "a" first and then has more, and "b" was created after "a".
        assertSame(a, it.next());
        assertTrue(it.hasNext());

        a.putBoolean("flag", true);
        assertTrue(a.containKey("flag"));
        a.clear();
        assertFalse(a.containKey("flag"));
    }
}
