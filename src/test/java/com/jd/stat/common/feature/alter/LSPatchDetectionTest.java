/*
 * Calls the private static hasLsPatchClass through reflection with a loader that fails only its
 * first lookup, and checks the method still reports a patch class.
 */
package com.jd.stat.common.feature.alter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LSPatchDetectionTest {

    /** The first patch class is missing from the loader and the second is there: the patch is still found. */
    @Test
    public void aMissingFirstClassStillChecksTheSecond() {
        // The loader has no parent, so it answers each lookup itself. The first call throws
        // ClassNotFoundException and every later call returns Object.class.
        ClassLoader loader = new ClassLoader(null) {
            int calls;

            @Override
            public Class<?> loadClass(String name) throws ClassNotFoundException {
                // The post-increment compares the old count, so only the very first call sees 0.
                if (calls++ == 0) {
                    throw new ClassNotFoundException(name);
                }
                return Object.class;
            }
        };
        // A true result shows that the first lookup's exception did not end the check before the
        // second class was tried.
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(LSPatchDetection.class, "hasLsPatchClass",
                ClassParameter.from(ClassLoader.class, loader)));
    }
}
