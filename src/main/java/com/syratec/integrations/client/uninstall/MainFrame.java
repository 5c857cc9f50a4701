/*
 * Builds the uninstall window, with the units to be removed listed at the top, a read-only
 * scrolling log in the middle, and a progress bar with a Finish button at the bottom. The driver
 * writes to the log and moves the bar through getLog and getProgress, then turns on Finish once
 * all work is done. Pressing Finish and closing the window both end the process with status 0.
 */
package com.syratec.integrations.client.uninstall;

import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class MainFrame extends JFrame {

    private final static String ICON_BRIDGE = "resources/icon/bridge.png";
    private final JTextArea logTextArea;
    private final JProgressBar processProgressBar;
    private final JButton finishButton;

    /**
     * Places the frame in the middle of the screen, so it must be called after pack has set the
     * size. For a 1920x1080 screen and a 450x300 frame, the top-left corner lands at (735, 390).
     */
    public void center() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();
        int screenHeight = screenSize.height;
        int screenWidth = screenSize.width;
        setLocation((screenWidth - getWidth()) / 2, (screenHeight - getHeight()) / 2);        
    }
    
    public JTextArea getLog() {
        return logTextArea;
    }

    public JProgressBar getProgress() {
        return processProgressBar;
    }

    public void enableFinishButton(boolean enable) {
        finishButton.setEnabled(enable);
    }

    /**
     * Only each unit's name is read here; the collection is walked once and not kept.
     */
    public MainFrame(Collection<UninstallerUnit> installedUnits) {
        JPanel mainPanel = new JPanel(new BorderLayout());

        // Zero rows and one column, so the grid grows by one row per unit name.
        JPanel productsInstalledPanel = new JPanel(new GridLayout(0, 1));

        javax.swing.border.Border border = BorderFactory.createTitledBorder("Components Installed");
        productsInstalledPanel.setBorder(border);
        for (UninstallerUnit unit : installedUnits) {
            productsInstalledPanel.add(new JLabel(unit.getName()));
        }

        JPanel logPanel = new JPanel(new GridLayout(0, 1));

        Border border2 = BorderFactory.createTitledBorder("Uninstall Process Log");
        logPanel.setBorder(border2);

        logTextArea = new JTextArea();
        logTextArea.setEditable(false);
        logTextArea.setFont(new Font("Tahoma", Font.PLAIN, 11));
        JScrollPane logScrollPane = new JScrollPane(logTextArea);
        logPanel.add(logScrollPane);

        JPanel progressPanel = new JPanel(new GridBagLayout());

        processProgressBar = new JProgressBar();

        // The bar spans two grid columns and stretches horizontally to fill the width.
        progressPanel.add(processProgressBar, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        progressPanel.setBounds(0, 0, 400, 20);
        finishButton = new JButton("Finish");
        // Stays disabled until enableFinishButton(true) is called, so Finish cannot be pressed
        // while units are still being removed.
        finishButton.setEnabled(false);
        finishButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        progressPanel.add(finishButton);
        mainPanel.add(productsInstalledPanel, BorderLayout.NORTH);
        mainPanel.add(logPanel, BorderLayout.CENTER);
        mainPanel.add(progressPanel, BorderLayout.SOUTH);

        // The icon is looked up on the classpath through the driver class's loader.
        ImageIcon icon = new ImageIcon(Uninstaller.class.getClassLoader().getResource(ICON_BRIDGE));
        setIconImage(icon.getImage());

        setTitle("Five9 Integrations Components Uninstall");

        // The preferred size must be set before pack, which then sizes the frame to it.
        setPreferredSize(new Dimension(450, 300));

        setDefaultCloseOperation(EXIT_ON_CLOSE);

        setContentPane(mainPanel);
        pack();

        setResizable(false);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }
}
