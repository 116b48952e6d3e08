/*
 * Plain JUnit, without Robolectric, checks that createFromUnzipPath returns a template only for an
 * existing folder that holds a file. It also checks that the template keeps the given path, module
 * and id.
 */
package app.taro.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.taronative.api.interfaces.template.Template;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class TNPerfImpTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void templateOnlyFromAnUnzippedFolderWithFiles() throws Exception {
        TNPerfImp manager = new TNPerfImp();
        File empty = tmp.newFolder("empty");
        // A null path, a path that does not exist and an empty folder each give null rather than
        // an exception.
        assertNull(manager.createFromUnzipPath(null, "m", "t"));
        assertNull(manager.createFromUnzipPath(new File(tmp.getRoot(), "missing").getPath(), "m", "t"));
        assertNull(manager.createFromUnzipPath(empty.getPath(), "m", "t"));

        File unzipped = tmp.newFolder("unzipped");
        assertTrue(new File(unzipped, "index.json").createNewFile());
        Template template = manager.createFromUnzipPath(unzipped.getPath(), "home", "floor@1.0.0");
        // The template keeps the path string exactly as passed, along with the module and id
        // unchanged.
        assertEquals(unzipped.getPath(), template.unzipPath);
        assertEquals("home", template.module);
        assertEquals("floor@1.0.0", template.templateId);
    }
}
