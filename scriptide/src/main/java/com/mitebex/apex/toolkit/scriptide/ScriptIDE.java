/*
 * Builds and shows the main window on the Swing event thread, sized from the stored settings. Any
 * exception while building it goes to the fatal error handler.
 */
package com.mitebex.apex.toolkit.scriptide;

import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.gui.MainFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the Script IDE.
 */
public class ScriptIDE {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    final MainFrame frame = new MainFrame();
                    // Closing the window does nothing by itself, so the listener below routes
                    // every close through frame.exit().
                    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    frame.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                            frame.exit();
                        }
                    });
                    frame.setSize(Settings.getFrameSize());
                    frame.setVisible(true);
                } catch (Exception e) {
                    // Null is passed as the owner because the frame may not exist yet when the
                    // failure happens.
                    ErrorHandler.fatal(null, e);
                }
            }
        });
    }
}
