/*
 * Writes the bean source into a fresh temporary directory and compiles it in place with the system
 * Java compiler. This happens once per JVM, and the directory is cached in root for every later
 * caller.
 */
package com.telritia.bean;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.tools.ToolProvider;

/**
 * Compiles a small bean into a temporary classpath root that is not on the test classpath, so
 * the programs can only load it through the root directory they are given.
 */
final class TestBean {
    /**
     * Matches the package and class declared in SOURCE; compiling with -d places it at
     * demo/Bean.class under the root.
     */
    static final String NAME = "demo.Bean";

    // size is read/write, id read only and word indexed with no plain getter. Title fires changes;
    // add/removePropertyChangeListener make every property count as bound.
    private static final String SOURCE = """
        package demo;
        import java.beans.PropertyChangeListener;
        import java.beans.PropertyChangeSupport;
        public class Bean {
            private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
            private int size;
            private String title = "";
            public int getSize() { return size; }
            public void setSize(int size) { this.size = size; }
            public String getId() { return "b1"; }
            public String getWord(int i) { return "w" + i; }
            public String getTitle() { return title; }
            public void setTitle(String title) {
                String old = this.title;
                this.title = title;
                pcs.firePropertyChange("title", old, title);
            }
            public void addPropertyChangeListener(PropertyChangeListener l) {
                pcs.addPropertyChangeListener(l);
            }
            public void removePropertyChangeListener(PropertyChangeListener l) {
                pcs.removePropertyChangeListener(l);
            }
        }
        """;

    private static File root;

    /**
     * Synchronized so concurrent first calls compile only once. If the compile fails, root stays
     * null, so the next call tries again.
     */
    static synchronized String root() throws IOException {
        if (root == null) {
            File dir = Files.createTempDirectory("bean-root").toFile();
            File src = new File(dir, "Bean.java");
            Files.writeString(src.toPath(), SOURCE);
            // The null arguments make the compiler use the standard input, output and error
            // streams. This needs a JDK, because getSystemJavaCompiler returns null on a runtime
            // without a compiler.
            int rc = ToolProvider.getSystemJavaCompiler().run(
                null, null, null, "-d", dir.getPath(), src.getPath());
            // A nonzero exit code fails whichever test asked for the root.
            assertEquals(0, rc);
            root = dir;
        }
        return root.getPath();
    }
}
