/*
 * Drives BFFrame through Swing, one fresh frame per test. Components are located by walking the
 * container tree, and the test bean comes from TestBean. A bean is opened either directly with
 * openBean or through the first menu item and OpenBeanDlg. The tests then check the tree nodes,
 * the detail text, the frame title and the error message. Any step that raises a modal window is
 * posted with invokeLater, because it would not return until that window closed; the test thread
 * instead polls for the window with showing.
 */
package com.telritia.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BFFrameTest {
    private BFFrame frame;
    private JTree tree;

    @Before
    public void showFrame() throws Exception {
        // The frame is built on the event thread, and the tree is looked up once; later checks
        // read nodes straight from its model.
        SwingUtilities.invokeAndWait(() -> frame = new BFFrame());
        tree = find(frame.getContentPane(), JTree.class, null);
    }

    @After
    public void closeFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * A depth-first search that returns the first match in component order, or null when there is
     * none. A non-null text compares button labels, so it must only be used with button types,
     * because the match is cast to AbstractButton.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null
                    || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls up to 200 times at 50 ms intervals, roughly ten seconds, and then fails the test.
     */
    private static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // isShowing skips dialogs that an earlier step disposed but that Window.getWindows
                // still lists.
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * The root's first child holds the properties and the second holds the events, as the
     * assertions below rely on.
     */
    private TreeNode category(int index) {
        return ((TreeNode) tree.getModel().getRoot()).getChildAt(index);
    }

    private List<String> labels(int index) {
        List<String> labels = new ArrayList<>();
        TreeNode node = category(index);
        for (int i = 0; i < node.getChildCount(); i++) {
            labels.add(node.getChildAt(i).toString());
        }
        return labels;
    }

    /**
     * The detail text is read right after invokeAndWait, which assumes the selection handler fills
     * the editor pane synchronously.
     */
    private String select(int category, int child) throws Exception {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) category(category).getChildAt(child);
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node.getPath())));
        Document doc = find(frame.getContentPane(), JEditorPane.class, null).getDocument();
        return doc.getText(0, doc.getLength());
    }

    private OpenBeanDlg openDialog() throws Exception {
        // invokeLater is used because the click shows a modal dialog and would not return until
        // that dialog closed.
        SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
        return showing(OpenBeanDlg.class);
    }

    private void press(OpenBeanDlg dlg, String button, String rootdir, String classname)
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            dlg.setRootdir(rootdir);
            dlg.setClassname(classname);
            // This runs on the event thread inside the modal dialog's loop; clicking OK or Cancel
            // disposes the dialog and releases it.
            find(dlg.getContentPane(), AbstractButton.class, button).doClick();
        });
        // handleOpen goes on once the modal dialog returns; wait for it to finish.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void openBeanFillsTreeAndSelectionShowsDetails() throws Exception {
        String root = TestBean.root();
        SwingUtilities.invokeAndWait(() -> frame.openBean(root, TestBean.NAME));
        // Labels take the form name:type in alphabetical order, with no entry for getClass. Bound
        // is true for id because the bean has add/removePropertyChangeListener; read only holds
        // because there is no setter.
        assertEquals(List.of("id:java.lang.String", "size:int", "title:java.lang.String",
            "word:java.lang.String"), labels(0));
        assertEquals(List.of("propertyChange"), labels(1));

        String id = select(0, 0);
        assertTrue(id, id.contains("Name: id"));
        assertTrue(id, id.contains("Type: class java.lang.String"));
        assertTrue(id, id.contains("Read only?: true"));
        assertTrue(id, id.contains("Bound property?: true"));
        assertTrue(id, id.contains("Constrained property?: false"));
        String size = select(0, 1);
        assertTrue(size, size.contains("Type: int"));
        assertTrue(size, size.contains("Read only?: false"));

        String event = select(1, 0);
        assertTrue(event, event.contains("Name: propertyChange"));
        assertTrue(event, event.contains("Listener interface: java.beans.PropertyChangeListener"));
        // The listener's method names follow the heading on separate lines.
        assertTrue(event, event.contains("Listener interface methods:\npropertyChange"));
    }

    @Test
    public void openBeanMenuLoadsBeanAndRemembersLastValues() throws Exception {
        String root = TestBean.root();
        press(openDialog(), "OK", root, TestBean.NAME);
        // The title is "Bean Feature Viewer - " followed by the opened class name.
        assertEquals("Bean Feature Viewer - demo.Bean", frame.getTitle());
        assertEquals(4, category(0).getChildCount());

        OpenBeanDlg again = openDialog();
        // The second dialog comes up prefilled with the values from the last OK.
        assertEquals(root, again.getRootdir());
        assertEquals(TestBean.NAME, again.getClassname());
        // Opening the same bean again replaces the nodes rather than adding to them.
        press(again, "OK", root, TestBean.NAME);
        assertEquals(4, category(0).getChildCount());
        assertEquals(1, category(1).getChildCount());

        // Cancel with a different class must leave the title and the tree unchanged.
        press(openDialog(), "Cancel", root, "java.lang.Object");
        assertEquals("Bean Feature Viewer - demo.Bean", frame.getTitle());
        assertEquals(4, category(0).getChildCount());
        OpenBeanDlg last = openDialog();
        // The class typed before Cancel is not kept; the dialog shows the last value that was
        // accepted.
        assertEquals(TestBean.NAME, last.getClassname());
        // Closing this last dialog means no modal window is still open when closeFrame runs.
        press(last, "Cancel", root, TestBean.NAME);
    }

    @Test
    public void unloadableClassShowsMessageAndKeepsTree() throws Exception {
        String root = TestBean.root();
        SwingUtilities.invokeAndWait(() -> frame.openBean(root, TestBean.NAME));
        // Posted with invokeLater because the error is shown in a modal message dialog.
        SwingUtilities.invokeLater(() -> frame.openBean(root, "demo.Missing"));
        // The first showing JDialog is the message, since no other dialog is open at this point.
        JDialog message = showing(JDialog.class);
        JOptionPane pane = find(message.getContentPane(), JOptionPane.class, null);
        assertEquals("Unable to load class: demo.Missing", pane.getMessage());
        SwingUtilities.invokeAndWait(() -> message.dispose());
        // The empty task lets openBean finish after the message closes, before the tree is
        // checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(4, category(0).getChildCount());
    }
}
