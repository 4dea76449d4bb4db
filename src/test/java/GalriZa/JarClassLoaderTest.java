/*
 * Checks that JarClassLoader defines the classes found in its jar itself and hands all other names
 * to its parent. The test copies BytePair's compiled bytes from the test classpath into a
 * temporary jar, so the parent can load the same class too.
 */
package GalriZa;

import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarClassLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void jarClassesWinOverTheParentsAndOtherNamesComeFromTheParent() throws Exception {
        File jar = folder.newFile("one.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
             InputStream in = getClass().getResourceAsStream("/GalriZa/BytePair.class")) {
            out.putNextEntry(new JarEntry("GalriZa/BytePair.class"));
            out.write(in.readAllBytes());
        }
        ClassLoader parent = getClass().getClassLoader();
        JarClassLoader loader = new JarClassLoader(jar.getPath(), parent);
        Class<?> fromJar = loader.loadClass("GalriZa.BytePair");
        // The class comes from the jar loader rather than the parent, even though the parent could
        // also load it.
        assertSame(loader, fromJar.getClassLoader());
        // A second request returns the same Class, so the loader does not define a name twice.
        assertSame(fromJar, loader.loadClass("GalriZa.BytePair"));
        // TextAppender is not in the jar, so the parent's class is returned.
        assertSame(TextAppender.class, loader.loadClass("GalriZa.TextAppender"));
        assertSame(parent, BytePair.class.getClassLoader());
    }
}
