/*
 * Runs a scheduled Quartz job that launches an external Java process for a data sync and watches
 * it until it exits. Before launching, execute checks whether the install directory exists and
 * whether the licensed components include the required one. It then builds a command line from a
 * class path, optional JVM options read from a class-path properties resource, a main class and
 * the install directory. While the child runs, its output streams are drained on separate threads
 * and the job polls every five seconds, posting a status message each time the timeout passes. Its
 * string constants are decoded once by the static initializer.
 */
package com.mitebex.apex.component.scheduling;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.EpicJob;
import com.mitebex.apex.services.messaging.EpicDatasyncErrorMessage;
import com.mitebex.apex.services.view.EpicJobService;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.foundation.component.communication.MessageBus;
import com.mitebex.foundation.utility.StreamGobbler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.StatefulJob;

/**
 * Implements StatefulJob, so Quartz does not run two executions of this job at the same time; the
 * setters are called before the first execute.
 */
public class ProcessEpicDatasyncJob extends AlarmPointObject implements StatefulJob
{
   /**
    * Logger for this class
    */
   private static final Logger LOGGER = Logger.getLogger(ProcessEpicDatasyncJob.class);
   private static final String EPIC_SERVER_CLASS;
   private static final String PATH_SEPARATOR;
   private static final String JAVA_OPTS_PROPERTY;
   /**
    * Multiplies timeoutInMins to get milliseconds, e.g. a 30 minute timeout gives 1,800,000 ms.
    */
   private static final long MIN_IN_MS = 60000L;
   private static final int SLEEP_TIME_IN_MS = 5000;
   private static final String HMA_DATE_FORMAT;
   /**
    * Upper bound on the length of the process output posted on the message bus after a failed
    * exit.
    */
   public static final int MAX_MESSAGE_SIZE = 2000;
   private LicenseService licenseService;
   private EpicJobService epicJobService;
   private MessageBus messageBus;
   private String epicInstallDirectory;
   private String commonDirectory;
   private String assetsDirectory;
   private int timeoutInMins;
   /**
    * Null means the install directory has not been checked yet; after the first run it holds the
    * result, so a directory created later is not noticed by this instance.
    */
   private Boolean isEpicInstalled;
   private static final String[] STRINGS;
   
   @Override
   public void execute(final JobExecutionContext context) {
      // Read once per run; the polling loop and the timeout status text below branch on whether it
      // is zero.
      final int symbol = SchedulableAPEJobs.z;
      final File directory = new File(this.epicInstallDirectory);
      // Only the first run that finds the field null checks the disk, so the error message is
      // posted once and later runs with a missing directory just log that the job is disabled.
      if (this.isEpicInstalled == null) {
         this.isEpicInstalled = directory.isDirectory();
         if (!this.isEpicInstalled) {
            final String message = ProcessEpicDatasyncJob.STRINGS[6] + this.epicInstallDirectory;
            this.logError(LogMessages.PROCESS_EPIC_DATASYNC_ERROR, new Object[0]);
            this.messageBus.post(new EpicDatasyncErrorMessage(message));
            return;
         }
      }
      if (!this.isEpicInstalled) {
         this.logInfo(LogMessages.PROCESS_EPIC_DATASYNC_DISABLED, new Object[0]);
         return;
      }
      // The component check is redone on every run, so a licence change takes effect at the next
      // scheduled execution.
      if (!this.licenseService.getAllLicensedComponents().contains(LicensedComponent.HAS_EPIC)) {
         this.logTrace(LogMessages.PROCESS_EPIC_DATASYNC_UNLICENSED, new Object[0]);
         return;
      }
      this.logInfo(LogMessages.PROCESS_EPIC_DATASYNC_START, new Object[] { new Date() });
      // Starts the timeout window; it is reset each time a timeout is reported, so reports repeat
      // once per interval rather than stopping the child.
      long startTimeInMs = System.currentTimeMillis();
      // Marks the sync as running for monitoring; it is cleared after the try/catch below, whether
      // the process succeeded or failed.
      JobMXHolder.instance.setRunningEpic(true);
      final String directoryLoc = directory.getAbsolutePath();
      final String javaDir = System.getProperty(ProcessEpicDatasyncJob.STRINGS[1]);
      // Joins the install directory, several subfolders of it, the common directory and the assets
      // directory with the platform path separator read in the static initializer.
      final String epicClasspath = this.epicInstallDirectory + ProcessEpicDatasyncJob.PATH_SEPARATOR + this.epicInstallDirectory + File.separator + ProcessEpicDatasyncJob.STRINGS[3] + ProcessEpicDatasyncJob.PATH_SEPARATOR + this.epicInstallDirectory + File.separator + ProcessEpicDatasyncJob.STRINGS[15] + ProcessEpicDatasyncJob.PATH_SEPARATOR + this.epicInstallDirectory + File.separator + ProcessEpicDatasyncJob.STRINGS[15] + File.separator + ProcessEpicDatasyncJob.STRINGS[20] + ProcessEpicDatasyncJob.PATH_SEPARATOR + this.commonDirectory + ProcessEpicDatasyncJob.PATH_SEPARATOR + this.assetsDirectory + ProcessEpicDatasyncJob.PATH_SEPARATOR + this.epicInstallDirectory + File.separator + ProcessEpicDatasyncJob.STRINGS[18] + File.separator + "";
      // A missing resource leaves apeSettings empty, so no extra JVM options are added; a load
      // failure is only logged at debug level and the stream is closed in every case.
      final InputStream stream = ((Object)this).getClass().getClassLoader().getResourceAsStream(ProcessEpicDatasyncJob.STRINGS[2]);
      final Properties apeSettings = new Properties();
      if (stream != null) {
         try {
            apeSettings.load(stream);
         }
         catch (IOException e) {
            ProcessEpicDatasyncJob.LOGGER.debug(ProcessEpicDatasyncJob.STRINGS[4], (Throwable)e);
         }
         finally {
            IOUtils.closeQuietly(stream);
         }
      }
      final List<String> commandList = new ArrayList<String>();
      // Builds the path to the java executable from the directory named by a system property plus
      // two path segments.
      commandList.add(javaDir + File.separator + ProcessEpicDatasyncJob.STRINGS[10] + File.separator + ProcessEpicDatasyncJob.STRINGS[14]);
      // Extra JVM options are inserted right after the executable so they come before the
      // class-path arguments and the main class.
      if (apeSettings.containsKey(ProcessEpicDatasyncJob.JAVA_OPTS_PROPERTY)) {
         Collections.addAll(commandList, apeSettings.getProperty(ProcessEpicDatasyncJob.JAVA_OPTS_PROPERTY).split(""));
      }
      commandList.add(ProcessEpicDatasyncJob.STRINGS[11]);
      commandList.add(ProcessEpicDatasyncJob.STRINGS[8]);
      // The class path goes in as a single list element, so separators and spaces inside it need
      // no quoting.
      commandList.add(epicClasspath);
      commandList.add(ProcessEpicDatasyncJob.EPIC_SERVER_CLASS);
      commandList.add(ProcessEpicDatasyncJob.STRINGS[7]);
      commandList.add(directoryLoc);
      try {
         final String[] fullCommand = commandList.toArray(new String[commandList.size()]);
         this.logInfo(LogMessages.PROCESS_EPIC_DATASYNC_LAUNCH_PROCESS, new Object[] { ArrayUtils.toString((Object)fullCommand) });
         final ProcessBuilder pb = new ProcessBuilder(fullCommand);
         final Process process = pb.start();
         // Both streams are drained on their own threads so the child cannot block on a full pipe
         // while this thread only polls for its exit.
         final StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), ProcessEpicDatasyncJob.STRINGS[22]);
         final StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), ProcessEpicDatasyncJob.STRINGS[12]);
         errorGobbler.start();
         outputGobbler.start();
         int exitCode = -1;
         boolean processComplete = false;
         // Poll until the process exits, reporting each time it runs past the timeout
         while (!processComplete) {
            try {
               // exitValue throws IllegalThreadStateException while the child is still running;
               // once it returns, the continue re-tests the loop condition, which is now false.
               exitCode = process.exitValue();
               processComplete = true;
               continue;
            }
            catch (IllegalThreadStateException e) {
               // The int timeout is widened to long by the multiplication, so large minute counts
               // do not overflow int arithmetic.
               if (System.currentTimeMillis() - startTimeInMs > this.timeoutInMins * MIN_IN_MS) {
                  this.logError(LogMessages.PROCESS_EPIC_DATASYNC_TIMEOUT, new Object[0]);
                  String status = null;
                  // When a job is recorded as in progress, the status message carries its id,
                  // start time, organization name and status; otherwise a fixed text is posted.
                  final EpicJob epicJob = this.epicJobService.getInProgressJob();
                  if (epicJob != null) {
                     final DateFormat sdf = new SimpleDateFormat(ProcessEpicDatasyncJob.HMA_DATE_FORMAT);
                     status = ProcessEpicDatasyncJob.STRINGS[0] + epicJob.getId() + ProcessEpicDatasyncJob.STRINGS[21] + sdf.format(epicJob.getJobStarted()) + ProcessEpicDatasyncJob.STRINGS[19] + epicJob.getOrganization().getName() + ProcessEpicDatasyncJob.STRINGS[9] + ProcessEpicDatasyncJob.STRINGS[17] + epicJob.getStatus();
                     if (symbol != 0) {
                        status = ProcessEpicDatasyncJob.STRINGS[5];
                     }
                  }
                  else {
                     status = ProcessEpicDatasyncJob.STRINGS[5];
                  }
                  this.messageBus.post(new EpicDatasyncErrorMessage(status));
                  // Restarting the window means the next report comes one full timeout later, e.g.
                  // with 30 minutes the reports arrive at about 30, 60 and 90 minutes.
                  startTimeInMs = System.currentTimeMillis();
               }
               Thread.sleep(SLEEP_TIME_IN_MS);
               // When symbol is zero the loop keeps polling; otherwise it breaks after the first
               // sleep and exitCode stays -1.
               if (symbol == 0) {
                  continue;
               }
            }
            break;
         }
         // Exit code zero posts nothing; any other code is logged, and the captured output is
         // assembled for the message.
         if (exitCode != 0) {
            final StringBuilder message = new StringBuilder();
            final boolean stdOut = outputGobbler.getResult().length() > 0;
            final boolean stdErr = errorGobbler.getResult().length() > 0;
            // Separators are added only when both streams produced output, giving standard output
            // first and standard error second.
            if (stdErr && stdOut) {
               message.append(ProcessEpicDatasyncJob.STRINGS[16]);
            }
            if (stdOut) {
               message.append(outputGobbler.getResult());
            }
            if (stdErr && stdOut) {
               message.append(ProcessEpicDatasyncJob.STRINGS[13]);
            }
            if (stdErr) {
               message.append(errorGobbler.getResult());
            }
            this.logError(LogMessages.PROCESS_EPIC_DATASYNC_ERROR, new Object[0]);
            // Only -1, which also results from leaving the loop without an exit value, and 255 are
            // posted; other nonzero codes are only logged.
            if (exitCode == -1 || 255 == exitCode) {
               // The text is cut to MAX_MESSAGE_SIZE, e.g. 3500 characters of output are posted as
               // the first 2000.
               this.messageBus.post(new EpicDatasyncErrorMessage(message.substring(0, Math.min(message.length(), MAX_MESSAGE_SIZE))));
            }
         }
      }
      catch (Exception e) {
         // Covers a failed process start and an interrupted sleep; the exception itself is posted
         // so the receiver gets its details.
         this.logThrowable(e, LogMessages.PROCESS_EPIC_DATASYNC_ERROR, new Object[0]);
         this.messageBus.post(new EpicDatasyncErrorMessage(e));
      }
      JobMXHolder.instance.setRunningEpic(false);
      this.logInfo(LogMessages.PROCESS_EPIC_DATASYNC_END, new Object[] { new Date() });
   }
   
   /**
    * Must be set before the first execute, because execute passes it to the File constructor,
    * which throws NullPointerException on null.
    */
   public void setEpicInstallDirectory(final String epicInstallDirectory) {
      this.epicInstallDirectory = epicInstallDirectory;
   }
   
   public void setCommonDirectory(final String commonDirectory) {
      this.commonDirectory = commonDirectory;
   }
   
   public void setMessageBus(final MessageBus messageBus) {
      this.messageBus = messageBus;
   }
   
   /**
    * Zero or a negative value makes every poll exceed the window, so a status message is posted
    * about every five seconds.
    */
   public void setTimeoutInMins(final int timeoutInMins) {
      this.timeoutInMins = timeoutInMins;
   }
   
   public void setLicenseService(final LicenseService licenseService) {
      this.licenseService = licenseService;
   }
   
   public void setEpicJobService(final EpicJobService epicJobService) {
      this.epicJobService = epicJobService;
   }
   
   public void setAssetsDirectory(final String assetsDirectory) {
      this.assetsDirectory = assetsDirectory;
   }
   
   // First decoding step: a single-character value has its character XOR-ed with a fixed key
   private static char[] decryptChars(final String value) {
      // Only a value of exactly one character is changed here; longer or empty values pass through
      // as their character arrays.
      final char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x54;
      }
      return chars;
   }
   
   // Second decoding step: every character is XOR-ed with a key cycling over five values
   private static String decryptString(final char[] chars) {
      // The key depends on the position modulo 5, e.g. index 7 gives 7 % 5 = 2 and key 21; XOR
      // with the same key restores the input, so the step is its own inverse.
      for (int i = 0; i < chars.length; i++) {
         final int key;
         switch (i % 5) {
            case 0: {
               key = 50;
               break;
            }
            case 1: {
               key = 84;
               break;
            }
            case 2: {
               key = 21;
               break;
            }
            case 3: {
               key = 38;
               break;
            }
            default: {
               key = 84;
               break;
            }
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning makes equal decoded values share one String instance.
      return new String(chars).intern();
   }
   
   // Decodes the string constants used by this job
   static {
      // The loop walks a fixed sequence of states: 22, 23 and 24 fill the date format, the server
      // class name and the JVM options property name, then the default branch writes index 0 and
      // states 0 to 21 fill indexes 1 to 22 in order.
      final String[] strings = new String[23];
      String dateFormat = null;
      String serverClass = null;
      String javaOpts = null;
      int index = 0;
      String encoded = "";
      int state = 22;
      while (true) {
         // Each pass decodes the value set by the previous state, applying the one-character step
         // before the position-keyed step.
         final String decoded = decryptString(decryptChars(encoded));
         switch (state) {
            case 0: {
               strings[index] = decoded;
               index = 2;
               encoded = "";
               state = 1;
               continue;
            }
            case 1: {
               strings[index] = decoded;
               index = 3;
               encoded = "";
               state = 2;
               continue;
            }
            case 2: {
               strings[index] = decoded;
               index = 4;
               encoded = "";
               state = 3;
               continue;
            }
            case 3: {
               strings[index] = decoded;
               index = 5;
               encoded = "";
               state = 4;
               continue;
            }
            case 4: {
               strings[index] = decoded;
               index = 6;
               encoded = "";
               state = 5;
               continue;
            }
            case 5: {
               strings[index] = decoded;
               index = 7;
               encoded = "";
               state = 6;
               continue;
            }
            case 6: {
               strings[index] = decoded;
               index = 8;
               encoded = "";
               state = 7;
               continue;
            }
            case 7: {
               strings[index] = decoded;
               index = 9;
               encoded = "";
               state = 8;
               continue;
            }
            case 8: {
               strings[index] = decoded;
               index = 10;
               encoded = "";
               state = 9;
               continue;
            }
            case 9: {
               strings[index] = decoded;
               index = 11;
               encoded = "";
               state = 10;
               continue;
            }
            case 10: {
               strings[index] = decoded;
               index = 12;
               encoded = "";
               state = 11;
               continue;
            }
            case 11: {
               strings[index] = decoded;
               index = 13;
               encoded = "";
               state = 12;
               continue;
            }
            case 12: {
               strings[index] = decoded;
               index = 14;
               encoded = "";
               state = 13;
               continue;
            }
            case 13: {
               strings[index] = decoded;
               index = 15;
               encoded = "";
               state = 14;
               continue;
            }
            case 14: {
               strings[index] = decoded;
               index = 16;
               encoded = "";
               state = 15;
               continue;
            }
            case 15: {
               strings[index] = decoded;
               index = 17;
               encoded = "";
               state = 16;
               continue;
            }
            case 16: {
               strings[index] = decoded;
               index = 18;
               encoded = "";
               state = 17;
               continue;
            }
            case 17: {
               strings[index] = decoded;
               index = 19;
               encoded = "";
               state = 18;
               continue;
            }
            case 18: {
               strings[index] = decoded;
               index = 20;
               encoded = "";
               state = 19;
               continue;
            }
            case 19: {
               strings[index] = decoded;
               index = 21;
               encoded = "";
               state = 20;
               continue;
            }
            case 20: {
               strings[index] = decoded;
               index = 22;
               encoded = "";
               state = 21;
               continue;
            }
            case 21: {
               strings[index] = decoded;
               // The last entry, index 22, ends the loop through the break after the switch.
               break;
            }
            case 22: {
               dateFormat = decoded;
               encoded = "";
               state = 23;
               continue;
            }
            case 23: {
               serverClass = decoded;
               encoded = "";
               state = 24;
               continue;
            }
            case 24: {
               javaOpts = decoded;
               encoded = "";
               state = -1;
               continue;
            }
            default: {
               strings[index] = decoded;
               index = 1;
               encoded = "";
               state = 0;
               continue;
            }
         }
         break;
      }
      HMA_DATE_FORMAT = dateFormat;
      EPIC_SERVER_CLASS = serverClass;
      JAVA_OPTS_PROPERTY = javaOpts;
      STRINGS = strings;
      // Assigned last, since it decodes the name of the system property that holds the separator
      // used when building the class path.
      PATH_SEPARATOR = System.getProperty(decryptString(decryptChars("")));
   }
}
