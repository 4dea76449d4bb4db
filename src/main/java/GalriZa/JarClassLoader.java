/*
 * Loads classes found in one jar file ahead of the parent loader. The constructor indexes every
 * non-directory entry name. loadClass turns the class name into an entry path; when the jar holds
 * that entry, the class is defined or reused here, and any other name goes through
 * URLClassLoader's usual parent-first delegation.
 */
package GalriZa;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

class JarClassLoader extends URLClassLoader {
    private Set jarEntryNames = null;

    public JarClassLoader(String jarPath, ClassLoader parent) throws IOException {
        super(new URL[] { new File(jarPath).toURL() }, parent);
        indexJar(jarPath);
    }

    private void indexJar(String jarPath) throws IOException {
        jarEntryNames = Collections.synchronizedSet(new HashSet());
        JarFile jf = new JarFile(jarPath);
        try {
            Enumeration entries = jf.entries();
            while (entries.hasMoreElements()) {
                JarEntry je = (JarEntry) entries.nextElement();
                if (!je.isDirectory()) {
                    jarEntryNames.add(je.getName());
                }
            }
        } finally {
            jf.close();
        }
    }

    private String toEntryName(String className) {
        // For example, a.b.C becomes a/b/C.class, which matches the entry names stored by
        // indexJar.
        return className.replace('.', '/') + ".class";
    }

    @Override
    public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!jarEntryNames.contains(toEntryName(name))) {
            return super.loadClass(name, resolve);
        }
        // A class this loader has already defined is reused, because defining the same name twice
        // in one loader throws LinkageError.
        Class clazz = findLoadedClass(name);
        if (clazz == null) {
            clazz = findClass(name);
        }
        if (clazz != null && resolve) {
            resolveClass(clazz);
        }
        return clazz;
    }
}
