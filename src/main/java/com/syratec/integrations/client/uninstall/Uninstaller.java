/*
 * Drives the whole uninstall: it sets up file logging, picks the required units, asks the user to
 * confirm, then runs each unit on the main thread while pushing log lines and progress to the
 * window on the Swing event thread. After the units finish, it deletes every queued path and the
 * program folder, and schedules its own folder under APPDATA for deletion at exit. As the
 * ProgressListener handed to each unit, it turns a unit's percent into overall bar progress and
 * shows the unit's messages and questions. The frame, the unit list and the progress total are
 * static and shared between the main thread and the Swing callbacks.
 */
package com.syratec.integrations.client.uninstall;

import com.syratec.integrations.client.common.IntInstallUtils;
import com.syratec.integrations.client.common.PathUtils;
import com.syratec.integrations.client.uninstall.unit.ProgressListener;
import com.syratec.integrations.client.uninstall.unit.UninstallerUnit;
import com.syratec.integrations.client.uninstall.unit.impl.utils.UninstallerUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Collection;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Uninstaller implements ProgressListener {

    private static final Logger LOG = Logger.getLogger(Uninstaller.class);
    private static final String LOG4J_TEMPLATE_NAME = "log4j.template";
    private static final String LOG4J_FILE_PROPERTY_NAME = "log4j.appender.R.File";
    private static final String LOG4J_LOG_FILE_NAME = "uninstaller.log";
    private static final String LOG4J_LOGDIR_PROPERTY = "log4j.log.dir";
    private static MainFrame frame = null;
	/**
	 * Set once in main before any UI work; both the window and the bar's maximum are built from
	 * it.
	 */
	private static Collection<UninstallerUnit> installedUnits;
	/**
	 * Grows by 100 for each finished unit; a running unit's own percent is added on top of it to
	 * place the bar.
	 */
	private static int currentProgress = 0;
    /**
     * Carries the dialog result out of the event-thread Runnable in confirm back to the waiting
     * caller.
     */
    private boolean answer;

    public static void main(String[] args) {
        initLogger();
        initShutdownHook();

        installedUnits = InstalledUnitList.getUnits();
        Uninstaller uninstaller = new Uninstaller();
        uninstaller.doUninstall();
    }

    private void doUninstall() {
        LOG.info("Five9 Integration Components Uninstaller started");
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception ex) {
            LOG.error("Exception caught:", ex);
        }

        if (installedUnits.size() == 0) {
            try {

                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(null, "No Five9 Integration components found!", "Uninstall",
                                JOptionPane.ERROR_MESSAGE);
                    }
                });
            } catch (InterruptedException interruptedException) {
                LOG.warn("Message box interrupted!");
            } catch (InvocationTargetException invocationException) {
                LOG.error("Exception caught, during messagebox", invocationException);
            } finally {
                // Runs whether the message box closed normally or failed, so with no units the
                // process ends here with status 0.
                System.exit(0);
            }

        }

        // This is queued before the confirmation Runnable below, and the event thread runs them in
        // order, so frame is already set when the dialog uses it as its parent. The bar's maximum
        // is 100 per unit, e.g. 300 for three units.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                frame = new MainFrame(installedUnits);
                frame.center();
                frame.setVisible(true);
                frame.getProgress().setValue(0);
                frame.getProgress().setMaximum(installedUnits.size() * 100);
            }
        });


        try {

            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    JOptionPane optionPane = new JOptionPane("Do you want to uninstall all Five9 Integration Components?",
                            JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                    JDialog confirmDialog = optionPane.createDialog(frame, "Uninstall");
                    confirmDialog.setVisible(true);
                    Integer result = (Integer) optionPane.getValue();
                    // A null value means the dialog was closed without a choice; that case and No
                    // both end the process with status 1.
                    if (result == null || result != JOptionPane.YES_OPTION) {
                        System.exit(1);
                    }
                }
            }
            );
        } catch (InterruptedException e) {
            LOG.warn("dialog box was interrupted!");
            System.exit(1);
        } catch (InvocationTargetException e) {
            LOG.error("Exception caught during dialog box", e);
        }

        // Units run one at a time on this thread rather than the event thread, so the window keeps
        // repainting while each unit works.
        for (final UninstallerUnit unit : InstalledUnitList.getUnits()) {
            if(unit.isRequired()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        frame.getLog().append("Uninstalling " + unit.getName() + "...\n");
                    }
                });

                unit.doUninstall(Uninstaller.this);

                // Advanced only after the unit returns, so the next unit's percents start from the
                // next block of 100.
                currentProgress += 100;
            }
        }

		// remove installation dir
		UninstallerUtils.addPathToDelete(IntInstallUtils.getProgramFolder());
		// Deletes every path the units queued, together with the program folder added just above,
		// queuing a log line for each.
		for (final String path : UninstallerUtils.getPathsToDelete()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    frame.getLog().append("Deleting '" + path + "'...\n");
                }
            });
			UninstallerUtils.deleteDirectory(new File(path));
		}

		String selfDirPath = System.getenv("APPDATA") + "\\Five9\\Integrations\\Uninstall";
        File selfDir = new File(selfDirPath);
		// Files are registered for deletion before their folder, and the JVM deletes registered
		// entries in reverse order, so the folder is already empty when its turn comes at exit.
		for (String filePath : selfDir.list()) {
            File file = new File(selfDirPath + File.separator + filePath);
			file.deleteOnExit();
		}
        selfDir.deleteOnExit();

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                frame.getLog().append("\nFive9 Integration components were removed from your computer!");
                frame.getLog().setCaretPosition(frame.getLog().getText().length() - 1);
                frame.enableFinishButton(true);
            }
        });
	}

    @Override
    public void notifyProgress(final int percent) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                frame.getProgress().setValue(currentProgress + percent);
            }
        });
    }

    @Override
    public void addLogMessage(final String msg) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                frame.getLog().append(msg + "\n");
            }
        });
    }

    @Override
    public boolean confirm(final String question, final Object[] options) {
        // Only two-option questions show a dialog; for any other count no dialog appears and the
        // value currently in answer is returned.
        if (options.length == 2) {
            answer = false;
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        // True only when the second option, at index 1, is picked; picking the
                        // first option or closing the dialog gives false. invokeAndWait keeps the
                        // unit waiting until the user answers.
                        answer = JOptionPane.showOptionDialog(frame, question,
                                "Five9 Components Uninstall", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]) == 1;
                    }
                });
            } catch (InterruptedException e) {
                LOG.warn("confirmation interrupted");
            } catch (InvocationTargetException e) {
                LOG.error("Exception caught during confirmation dialog: ", e);
            }
        }
        return answer;

    }

    /**
     * Loads <code>log4j.template</code>, replaces logfile path (by path to logfile that resides in
     * the directory given by the {@code log4j.log.dir} environment variable, if defined, or in the
     * default logs directory otherwise), configures Log4j using resulting properties.
     */
    private static void initLogger() {
        // If the template is not on the classpath, Log4j is left unconfigured and no message is
        // printed.
        URL log4jTemplateUrl = Uninstaller.class.getClassLoader().getResource(LOG4J_TEMPLATE_NAME);
        if (log4jTemplateUrl != null) {
            InputStream is = null;
            try {
                // load template
                is = log4jTemplateUrl.openStream();
                Properties log4jProperties = new Properties();
                log4jProperties.load(is);
                // replace log4j.appender.R.File property value to real log file path
                log4jProperties.setProperty(LOG4J_FILE_PROPERTY_NAME, getLogFile());
                // configure log4j
                PropertyConfigurator.configure(log4jProperties);
            } catch (java.io.IOException e) {
                System.out.println("Can't init logger due to: " + e.getMessage()); // No logger here
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (java.io.IOException ignoredException) {
                    }
                }
            }
        }
    }

    /**
     * Builds a log file path with help of ENV property log4j.log.dir.
     */
    private static String getLogFile() {
        String envLogDir = System.getenv(LOG4J_LOGDIR_PROPERTY);
        String logDirectory = envLogDir != null ? envLogDir : PathUtils.LOG_DIR_PATH;
        return logDirectory + File.separator + LOG4J_LOG_FILE_NAME;
    }

    private static void initShutdownHook() {
        // Runs on normal JVM exit, including each System.exit call above, so the log records the
        // shutdown.
        Thread thread = new Thread("Uninstaller Shutdown Hook") {
            @Override
            public void run() {
                LOG.info("Uninstaller app is shutdown.");
            }
        };
        Runtime.getRuntime().addShutdownHook(thread);
    }
}
