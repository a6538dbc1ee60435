/*
 * Checks that Log writes to the file named by the metaexchange.log.dir and
 * metaexchange.log.filename properties, honours metamgr.log.level, fills in {0}-style arguments,
 * and after destroy drops its log4j appender so the next getInstance writes a file of its own. The
 * system properties are set before getInstance so the instance it builds picks them up.
 */
package com.ralnoro.CWMImport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LogTest
{
   @TempDir
   Path dir;

   @Test
   public void logWritesWhereThePropertiesSayAndReadsBack() throws Exception
   {
      // an old log of the same name is cleared when the log starts
      Files.writeString(dir.resolve("run.log"), "old line\n");
      System.setProperty("metaexchange.log.dir", dir.toString());
      System.setProperty("metaexchange.log.filename", "run.log");
      // Without debug level the debug line is not written and the two-line count below fails.
      System.setProperty("metamgr.log.level", "debug");

      Log log = Log.getInstance(LogTest.class);
      assertEquals(dir.resolve("run.log").toString(), log.getLogFileName());
      assertTrue(log.isDebugEnabled());
      log.info("first message");
      log.debug("{0} of {1}", "one", "two");

      String[] lines = LoggingUtil.readFile(log.getLogFileName());
      assertEquals(2, lines.length);
      assertTrue(lines[0].endsWith("INFO  [com.ralnoro.CWMImport.LogTest] first message"), lines[0]);
      assertTrue(lines[1].endsWith("[com.ralnoro.CWMImport.LogTest] one of two"), lines[1]);
      // readFile answers null, not an empty array, for a file that does not exist.
      assertNull(LoggingUtil.readFile(new File(dir.toFile(), "none.log").getPath()));

      // destroy stops the file; the next log of the session writes a file of its own
      log.destroy();
      // After destroy the appender named com.ralnoro.services is gone from the current log4j
      // configuration.
      assertNull(((LoggerContext) LogManager.getContext(false)).getConfiguration().getAppender("com.ralnoro.services"));
      System.setProperty("metaexchange.log.filename", "next.log");
      Log next = Log.getInstance(LogTest.class);
      next.info("second message");
      assertEquals(1, LoggingUtil.readFile(next.getLogFileName()).length);
   }
}
