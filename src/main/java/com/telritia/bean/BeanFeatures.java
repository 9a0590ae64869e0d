/*
 * Command-line tool that loads the class named in the second argument from the directory given in
 * the first, introspects it, and prints its properties as name:type, skipping class, and then its
 * event set names. It also provides typeName, which the viewer window uses to label property nodes
 * in the same name:type form.
 */
package com.telritia.bean;

import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Driver class for viewing a bean's features.
 */
public class BeanFeatures {
    public static void main(String[] args) {
        // Exactly two arguments are needed: the class directory and the fully qualified class
        // name.
        if (args.length != 2) {
            System.out.println(
                "Usage: BeanFeatures: root-dir fully-qualified-class-name");
            return;
        }

        String root = args[0];
        String className = args[1];
        Class cls = null;
        try {
            File file = new File(root);
            URL url = file.toURL();
            URL[] urls = {url};
            // Loads the class the same way as BFFrame.loadClass, but on an error it prints a
            // message and ends the program instead of showing a dialog.
            ClassLoader cl = new URLClassLoader(urls);
            cls = cl.loadClass(className);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return;
        } catch (ClassNotFoundException e1) {
            System.out.println("Unable to load class: " +
                e1.getMessage());
            System.out.println("Root dir: " + root);
            return;
        }
        try {
            BeanInfo bi = Introspector.getBeanInfo(cls);
            PropertyDescriptor[] pds = bi.getPropertyDescriptors();
            System.out.println("Properties");
            System.out.println("----------");
            // Prints each property on its own line; a bean with int getCount() prints count:int.
            for (int i=0; i < pds.length; ++i) {
                String propName = pds[i].getName();
                if (propName.equals("class")) {
                    continue;
                }
                System.out.print(propName);
                System.out.print(":");
                System.out.println(typeName(pds[i]));
            }
            System.out.println();

            EventSetDescriptor[] evds = bi.getEventSetDescriptors();
            System.out.println("Events");
            System.out.println("----------");
            for (int i=0; i < evds.length; ++i) {
                String eventName = evds[i].getName();
                System.out.println(eventName);
            }

        } catch (IntrospectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name of the property's type. An indexed property with only indexed accessors has no
     * plain type, so its element type is named instead.
     */
    static String typeName(PropertyDescriptor pd) {
        Class<?> type = pd.getPropertyType();
        // For an indexed property with only getItem(int), the element type is named instead, for
        // example int. Array types use the JVM form, so a String[] property prints as
        // [Ljava.lang.String;.
        if (type == null) {
            type = ((IndexedPropertyDescriptor)pd).getIndexedPropertyType();
        }
        return type.getName();
    }
}
