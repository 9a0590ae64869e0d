/*
 * Runs BeanFeatures.main with System.out captured in memory and compares the whole printed output.
 * The tests cover a successful listing of the compiled test bean, the usage text for a wrong
 * argument count and the message for a class that cannot be loaded.
 */
package com.telritia.bean;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BeanFeaturesTest {
    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The stream flushes automatically, and the finally block restores the real output even if
        // main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            BeanFeatures.main(args);
        } finally {
            System.setOut(out);
        }
        // Platform line separators are normalised to \n so the expected strings hold on any
        // system.
        return buf.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void printsPropertiesWithoutClassAndEventSetsOfBeanUnderRoot() throws Exception {
        assertEquals("Properties\n----------\n"
            + "id:java.lang.String\nsize:int\ntitle:java.lang.String\nword:java.lang.String\n\n"
            + "Events\n----------\npropertyChange\n",
            run(TestBean.root(), TestBean.NAME));
    }

    @Test
    public void wrongArgumentCountPrintsUsage() {
        // A single argument is enough to trigger the usage line.
        assertEquals("Usage: BeanFeatures: root-dir fully-qualified-class-name\n",
            run(TestBean.NAME));
    }

    @Test
    public void unloadableClassPrintsWhy() throws Exception {
        String root = TestBean.root();
        assertEquals("Unable to load class: demo.Missing\nRoot dir: " + root + "\n",
            run(root, "demo.Missing"));
    }
}
