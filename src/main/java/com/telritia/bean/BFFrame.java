/*
 * Loads a class from a chosen directory, introspects it as a JavaBean and lists its properties and
 * event sets in a tree, with details of the selected node shown as HTML in a read-only pane below.
 * The Open menu item runs handleOpen, which shows the dialog and then calls openBean. openBean
 * loads the class through a new URLClassLoader, asks the Introspector for descriptors and has
 * populate rebuild the children of the fixed Properties and Events nodes. Each new node carries a
 * Property or Event wrapper as its user object, which selectionChanged reads back to build the
 * details. The last confirmed directory and class name are kept to prefill the next dialog.
 */
package com.telritia.bean;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Display the properties and events of a JavaBean.
 */
public class BFFrame extends JFrame {
    private JMenu      fileMenu = new JMenu("File");
    private JMenuItem  openMenuItem = new JMenuItem("Open Bean");
    private JMenuItem  exitMenuItem = new JMenuItem("Exit");

    /**
     * The root always holds two children, Properties then Events, and populate finds them by that
     * position.
     */
    private JTree      featureTree;
    /**
     * Shows the details of the selected node, and is emptied whenever a new bean is opened.
     */
    private JEditorPane jep = new JEditorPane();

    /**
     * Saved after each confirmed Open so the next dialog is prefilled.
     */
    private String lastRootDir, lastClassName;

    /**
     * User object for an event node: toString gives the label the tree shows, and selectionChanged
     * tells events from properties by this type.
     */
    private static class Event {
        public EventSetDescriptor ed;

        public String toString() {
            return ed.getName();
        }
    }

    /**
     * User object for a property node, labelled as name:type; for example, a String property named
     * title shows as title:java.lang.String.
     */
    private static class Property {
        public PropertyDescriptor pd;

        public String toString() {
            String propName = pd.getName();
            String propType = BeanFeatures.typeName(pd);
            return propName + ":" + propType;
        }
    }


    /**
     * Builds the empty tree, styles the pane, wires the menu and shows the frame, so constructing
     * it is enough to start the viewer; closing the window exits the JVM.
     */
    public BFFrame() {
        super("Bean Feature Viewer");

        // create Property and Event nodes
        DefaultMutableTreeNode features = new DefaultMutableTreeNode("Features");
        DefaultMutableTreeNode props = new DefaultMutableTreeNode("Properties");
        DefaultMutableTreeNode events = new DefaultMutableTreeNode("Events");

        // Properties must be added before Events, because populate takes the first child as the
        // property node and the second as the event node.
        features.add(props);
        features.add(events);

        // create tree
        featureTree = new JTree(features);
        // configure selection model for a single selection
        TreeSelectionModel tsm = featureTree.getSelectionModel();
        // With single selection each change has one lead path, which selectionChanged uses as the
        // node to describe.
        tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // add a listener for selection changes
        featureTree.addTreeSelectionListener(
                new TreeSelectionListener() {
                    public void valueChanged(TreeSelectionEvent e) {
                        selectionChanged(e);
                    }
                }
        );


        jep.setEditable(false);
        // The HTML content type makes setText in selectionChanged render the markup instead of
        // showing the tags.
        jep.setContentType("text/html");

        // set styles
        HTMLEditorKit kit = (HTMLEditorKit)jep.getEditorKit();
        StyleSheet ss = kit.getStyleSheet();
        ss.addRule("body {font-size:14;}");
        ss.addRule("p {font-size:14;}");
        ss.addRule("code {font-size:14;}");
        ss.addRule("h1 {font-size:24;}");
        ss.addRule("h2 {font-size:28;}");
        ss.addRule("h3 {font-size:18;}");
        ss.setBaseFontSize(14);
        kit.setStyleSheet(ss);
        // Setting the kit again makes the pane create a new document that uses the updated style
        // sheet.
        jep.setEditorKit(kit);
        jep.repaint();


        // layout
        JScrollPane jsp = new JScrollPane(featureTree);
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(jsp, BorderLayout.CENTER);
        // In SOUTH the pane gets only its preferred height, while the scrolled tree takes the rest
        // of the frame.
        cp.add(jep, BorderLayout.SOUTH);

        // initialize and add menu
        JMenuBar menu = new JMenuBar();
        menu.add(fileMenu);
        fileMenu.add(openMenuItem);
        fileMenu.add(exitMenuItem);
        setJMenuBar(menu);
        openMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        handleOpen();
                    }
                }
        );
        exitMenuItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        handleExit();
                    }
                }
        );

        // handle Close button
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // set size, display
        setSize(400, 600);
        setVisible(true);
    }

    /**
     * If the load fails the method returns and the tree keeps its old contents; an
     * IntrospectionException is only printed to the console.
     */
    public void openBean(String rootDir, String fullyQClassName) {
        Class cls = loadClass(rootDir, fullyQClassName);
        if (cls == null) return;

        try {
            BeanInfo bi = Introspector.getBeanInfo(cls);
            PropertyDescriptor[] pds = bi.getPropertyDescriptors();
            EventSetDescriptor[] evds = bi.getEventSetDescriptors();
            // No method descriptors are passed, so only properties and events are listed.
            populate(pds, evds, null);
        } catch (IntrospectionException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Changes go through the DefaultTreeModel so that the JTree is notified of each insert and
     * removal and repaints.
     */
    private void populate(PropertyDescriptor[] pds, EventSetDescriptor[] evds,
                          MethodDescriptor[] mds) {

        DefaultTreeModel dtm = (DefaultTreeModel)featureTree.getModel();
        DefaultMutableTreeNode root =
            (DefaultMutableTreeNode)dtm.getRoot();
        
        // The first child is taken as Properties and the second as Events, matching the order set
        // up in the constructor.
        Enumeration nodes = root.children();
        DefaultMutableTreeNode dmtnProps = 
            (DefaultMutableTreeNode)nodes.nextElement();
        DefaultMutableTreeNode dmtnEvents = 
            (DefaultMutableTreeNode)nodes.nextElement();

        // delete all existing subnodes of properties
        int count = dmtnProps.getChildCount();
        // Removing from the last index down keeps the indexes still to be visited valid while the
        // remaining children shift.
        for (int i=count-1; i >= 0; --i) {
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)dmtnProps.getChildAt(i);
            dtm.removeNodeFromParent(node);
            System.out.println("removing event node: " + node);
        }

        // insert nodes for properties
        for (int i=0; i < pds.length; i++) {
            String propName = pds[i].getName();
            // The class property comes from Object.getClass, which every bean has, so it is
            // skipped here as it is in BeanFeatures.
            if ( propName.equals("class") ) {
                continue;
            }
            String propType = BeanFeatures.typeName(pds[i]);
            String s = propName + ":" + propType;
            DefaultMutableTreeNode newNode =
                new DefaultMutableTreeNode(s);
            // Appending at the current child count keeps the descriptor order: for properties a
            // and b, a goes in at 0 and b at 1.
            int index = dmtnProps.getChildCount();
            dtm.insertNodeInto(newNode, dmtnProps, index);
            System.out.println("added property node: " + newNode 
                + " at index: " + index);
            Property p = new Property();
            p.pd = pds[i];
            // Replacing the string with a Property keeps the same label, since Property.toString
            // builds the same name:type text, and lets selectionChanged get the descriptor back.
            newNode.setUserObject(p);
        }

        // delete all existing subnodes of events
        count = dmtnEvents.getChildCount();
        // Same reverse-order removal as for the property nodes.
        for (int i=count-1; i >= 0; --i) {
            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)dmtnEvents.getChildAt(i);
            dtm.removeNodeFromParent(node);
            System.out.println("removing event node: " + node);
        }

        // insert nodes for events
        for (int i=0; i < evds.length; i++) {
            String eventName = evds[i].getName();
            DefaultMutableTreeNode newNode =
                new DefaultMutableTreeNode(eventName);
            dtm.insertNodeInto(newNode, dmtnEvents, 
                               dmtnEvents.getChildCount());
            System.out.println("added event node: " + newNode);
            Event e = new Event();
            e.ed = evds[i];
            // Event.toString returns the event name, so the label stays as it was inserted.
            newNode.setUserObject(e);
        }

        // expand the properties and events nodes
        TreeNode[] na = dtm.getPathToRoot(dmtnProps);
        TreePath path = new TreePath(na);
        featureTree.expandPath(path);

        na = dtm.getPathToRoot(dmtnEvents);
        path = new TreePath(na);
        featureTree.expandPath(path);
    }

    /**
     * The three fixed nodes hold plain strings, so selecting one matches neither branch and the
     * pane keeps its previous text.
     */
    private void selectionChanged(TreeSelectionEvent e) {
        TreePath tp = e.getNewLeadSelectionPath();
        // The lead path is null when the selection is cleared.
        if (tp == null) {
            return;
        }
        DefaultMutableTreeNode node = 
            (DefaultMutableTreeNode)tp.getLastPathComponent();
        Object o = node.getUserObject();
        if (o == null) {
            return;
        }

        if (o instanceof Property) {
            Property p = (Property)o;
            PropertyDescriptor pd = p.pd;
            StringBuffer sb = new StringBuffer();
            sb.append("<center><h3>Property</h3></center>");
            sb.append("<b>Name</b>: " + pd.getName() + "<br>");
            sb.append("<b>Type</b>: " + pd.getPropertyType() + "<br>");
            Method m = pd.getWriteMethod();
            // A property with no setter is reported as read-only; a property with only a setter
            // reports false.
            sb.append("<b>Read only?:</b> " + (m == null)  + "<br>");
            sb.append("<b>Bound property?:</b> " + pd.isBound() + "<br>");
            sb.append("<b>Constrained property?:</b> " + 
                      pd.isConstrained() + "<br>");
            jep.setText(sb.toString());
        } else if (o instanceof Event) {
            Event ev = (Event)o;
            EventSetDescriptor ed = ev.ed;
            StringBuffer sb = new StringBuffer();
            sb.append("<center><h3>Event</h3></center>");
            sb.append("<b>Name:</b> " + ed.getName() + "<br>");
            sb.append("<b>Listener interface:</b> " +   
                      ed.getListenerType().getName() + "<br>");
            sb.append("<b>Listener interface methods:</b>");
            sb.append("<ul>");
            Method[] ma = ed.getListenerMethods();
            // Lists each method of the listener interface; for example, a propertyChange event set
            // lists propertyChange.
            for (int i=0; i < ma.length; ++i) {
                sb.append("<li>" + ma[i].getName() + "</li>");
            }
            sb.append("</ul>");
            jep.setText(sb.toString());
        }
    }


    /**
     * Fills the dialog with the last confirmed values, shows it, and acts only on a confirmed
     * result.
     */
    private void handleOpen() {
        OpenBeanDlg dlg = new OpenBeanDlg(this);
        if (lastClassName != null) {
            dlg.setClassname(lastClassName);
        }
        if (lastRootDir != null) {
            dlg.setRootdir(lastRootDir);
        }
        dlg.showCentered();
        int ret = dlg.getValue();
        // 0 means the dialog was confirmed
        if (ret == 0) {
            String rootdir = dlg.getRootdir();
            String classname = dlg.getClassname();
            System.out.println("Opening bean: " + classname);
            openBean(rootdir, classname);
            // These values are saved and the title is set even when openBean could not load the
            // class.
            lastRootDir = rootdir;
            lastClassName = classname;
            // A new document clears the details of the previous bean, whose tree nodes populate
            // has replaced.
            jep.setDocument(jep.getEditorKit().createDefaultDocument());
            String s = "Bean Feature Viewer - " + classname;
            setTitle(s);
        }
    }

    private void handleExit() {
        System.exit(0);
    }

    /**
     * Returns null on failure: a bad path is only printed, while a missing class also brings up a
     * message dialog.
     */
    private Class loadClass(String rootDir, String fullyQClassName) {
        try {
            File file = new File(rootDir);
            // File.toURL ends the URL with a slash when the path is an existing directory, and
            // URLClassLoader needs that slash to treat the URL as a class directory rather than a
            // JAR.
            URL url = file.toURL();
            URL[] urls = {url};
            // Each call makes a new loader, so reopening reads the class file again from disk.
            // Because loading first goes through the parent loader, a copy of the class on the
            // application classpath takes precedence.
            ClassLoader cl = new URLClassLoader(urls);
            // The name must be fully qualified, for example com.example.MyBean, which is looked up
            // as com/example/MyBean.class under rootDir.
            return cl.loadClass(fullyQClassName);
        } catch (MalformedURLException e1) {
            System.out.println(e1.getMessage());
            return null;
        } catch (ClassNotFoundException e1) {
            JOptionPane.showMessageDialog(this,
                "Unable to load class: " + e1.getMessage());
            System.out.println("Unable to load class: " + e1.getMessage());
            return null;
        }
    }
}
