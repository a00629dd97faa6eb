/*
 * Shows an exception in a modal dialog: a header, the exception message and a footer above OK and
 * details buttons, with the stack trace in a scroll area that starts hidden. setException fills in
 * the message and trace and has to be called before the dialog is shown, since showing a modal
 * dialog blocks the caller. The details button toggles the trace and resizes the dialog around it.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A modal dialog that shows an exception's message between a header and a
 * footer, and its stack trace on demand.
 */
public class ErrorDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final JLabel messageLabel = new JLabel();
    private final JTextArea traceArea = new JTextArea();
    private final JScrollPane traceScroll = new JScrollPane(traceArea);

    public ErrorDialog(Component parent, String title, String header, String footer) {
        // The owner is the frame that contains parent, and true makes the dialog modal.
        super(JOptionPane.getFrameForComponent(parent), title, true);
        traceArea.setEditable(false);
        // The configured trace size gives the rows from its height and the columns from its width.
        traceArea.setRows(Settings.getExceptionTraceSize().height);
        traceArea.setColumns(Settings.getExceptionTraceSize().width);
        // Hidden at first, so pack sizes the dialog for the message alone.
        traceScroll.setVisible(false);

        JPanel text = new JPanel(new BorderLayout());
        text.add(new JLabel(header), BorderLayout.NORTH);
        text.add(messageLabel, BorderLayout.CENTER);
        text.add(new JLabel(footer), BorderLayout.SOUTH);

        final JButton details = new JButton(ErrorHandler.DETAILS);
        details.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                traceScroll.setVisible(!traceScroll.isVisible());
                details.setText(traceScroll.isVisible() ? ErrorHandler.HIDE : ErrorHandler.DETAILS);
                // Packing again makes the dialog grow or shrink with the trace.
                pack();
            }
        });
        JButton ok = new JButton(ErrorHandler.OK);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(details);

        JPanel top = new JPanel(new BorderLayout());
        top.add(text, BorderLayout.CENTER);
        top.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(traceScroll, BorderLayout.CENTER);
        setLocationRelativeTo(parent);
    }

    /** Shows the message and stack trace of the exception. */
    public void setException(Throwable e) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        messageLabel.setText(String.valueOf(e.getMessage()));
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        traceArea.setText(trace.toString());
        // Repacks so the dialog fits the new message.
        pack();
    }
}
