// Stand-in for the host application's global DBMS naming settings ("Y"/"N", kept in the application defaults).
package com.ralnoro.workspace;

public class DBMSNamesPropertyHandler
{
   public static final String CASE_KEY = "DBMSNames.Case";
   public static final String SPECCHAR_KEY = "DBMSNames.SpecChar";

   /** "Y" when DBMS names are case sensitive by default. */
   public static String getGlobalCaseValue()
   {
      return value(CASE_KEY);
   }

   /** "Y" when DBMS names may contain special characters by default. */
   public static String getGlobalSpecCharValue()
   {
      return value(SPECCHAR_KEY);
   }

   private static String value(String key)
   {
      return "Y".equalsIgnoreCase(Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(key)) ? "Y" : "N";
   }
}
