package com.ralnoro.CWMImport;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Log is one instance a JVM: the default location is checked in a class of its own (surefire forks a JVM a class).
public class LogDirectoryTest
{
   @TempDir
   Path dir;

   @Test
   public void logFallsBackToLoggingUtilDirectory() throws Exception
   {
      System.clearProperty("metaexchange.log.dir");
      System.clearProperty("metaexchange.log.filename");
      LoggingUtil.setLogDirectory(dir.toString());

      Log log = Log.getInstance("fallback");
      assertTrue(log.getLogFileName().startsWith(dir.toString() + java.io.File.separator), log.getLogFileName());
      assertTrue(log.getLogFileName().endsWith(Log.LOG_EXTENSION));
      log.warn("kept");
      String[] lines = LoggingUtil.readFile(log.getLogFileName());
      assertArrayEquals(new String[] {"WARN  [fallback] kept"}, lines);
   }
}
