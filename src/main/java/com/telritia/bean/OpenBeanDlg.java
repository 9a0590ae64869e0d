/*
 * A modal dialog that collects a classpath root directory and a class name. The caller presets
 * both fields with the setters and then calls showCentered. That call blocks until one of the
 * buttons or the window's close button disposes the dialog. The caller then reads getValue to
 * learn whether OK was pressed, and uses the getters to fetch the entered text.
 */
package com.telritia.bean;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog asking for the classpath root directory and the fully qualified class name of
 * the bean to open.
 */
public class OpenBeanDlg extends JDialog {
    /**
     * The getters read these fields directly, so the typed text is still available after the
     * dialog has been disposed.
     */
    private JTextField rootdirField = new JTextField(25);
    private JTextField classnameField = new JTextField(25);
    private JButton    okButton = new JButton("OK");
    private JButton    cancelButton = new JButton("Cancel");

    // 0 once OK is pressed; Cancel and the close button leave it at -1.
    private int value = -1;

    public OpenBeanDlg(JFrame owner) {
        // Passing true makes the dialog modal, which is what makes setVisible in showCentered wait
        // until dispose is called.
        super(owner, "Open Bean", true);

        // The two-by-two grid fills row by row, so each label sits to the left of its field.
        JPanel fields = new JPanel(new GridLayout(2, 2));
        fields.add(new JLabel("Root dir:"));
        fields.add(rootdirField);
        fields.add(new JLabel("Class name:"));
        fields.add(classnameField);

        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // The value is recorded before dispose, so it is already set when the
                        // blocked setVisible call returns to the caller.
                        value = 0;
                        dispose();
                    }
                }
        );
        cancelButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Cancel leaves value untouched, and nothing resets it, so once OK has
                        // been pressed on an instance, that instance keeps reporting 0.
                        dispose();
                    }
                }
        );

        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(fields, BorderLayout.CENTER);
        cp.add(buttons, BorderLayout.SOUTH);
        // DISPOSE_ON_CLOSE makes the window's close button end the modal wait exactly as Cancel
        // does.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // pack sizes the dialog to its components' preferred sizes, which come mainly from the
        // 25-column fields.
        pack();
    }

    public void setRootdir(String rootdir) {
        rootdirField.setText(rootdir);
    }

    public void setClassname(String classname) {
        classnameField.setText(classname);
    }

    public String getRootdir() {
        return rootdirField.getText();
    }

    public String getClassname() {
        return classnameField.getText();
    }

    /**
     * Centres the dialog over its owner and shows it; returns once the dialog is closed.
     */
    public void showCentered() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Only meaningful after showCentered has returned: it is 0 for OK and -1 otherwise.
     */
    public int getValue() {
        return value;
    }
}
