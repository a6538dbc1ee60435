// Stand-in for the host application's message boxes: JOptionPane, or recorded answers in non-interactive mode.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import com.ralnoro.metadata.remote.MdException;

public class MessageUtil
{
   private static Boolean s_nonInteractive;
   private static int s_defaultAnswer = JOptionPane.YES_OPTION;
   private static final List<String> s_messages = new ArrayList<String>();

   /** True when no dialog may be shown: set by setNonInteractive, -Dmessageutil.noninteractive=true, or a headless JVM. */
   public static synchronized boolean isNonInteractive()
   {
      if (s_nonInteractive == null)
      {
         return Boolean.getBoolean("messageutil.noninteractive") || GraphicsEnvironment.isHeadless();
      }
      return s_nonInteractive.booleanValue();
   }

   public static synchronized void setNonInteractive(boolean b)
   {
      s_nonInteractive = Boolean.valueOf(b);
   }

   /** The answer given to questions in non-interactive mode (a JOptionPane option value). */
   public static synchronized void setDefaultAnswer(int answer)
   {
      s_defaultAnswer = answer;
   }

   /** Messages shown so far in non-interactive mode, as "title: message". */
   public static synchronized List<String> getMessages()
   {
      return new ArrayList<String>(s_messages);
   }

   public static synchronized void clearMessages()
   {
      s_messages.clear();
   }

   public static void displayMessage(String message, int messageType)
   {
      displayMessage(message, "Workspace", messageType);
   }

   public static void displayMessage(String message, String title, int messageType)
   {
      if (record(message, title))
      {
         return;
      }
      JOptionPane.showMessageDialog(parent(), message, title, messageType);
   }

   /** Asks a question; returns the JOptionPane option chosen (YES_OPTION = 0). */
   public static int displayMessage(String message, String title, int messageType, int optionType)
   {
      if (record(message, title))
      {
         synchronized (MessageUtil.class)
         {
            return s_defaultAnswer;
         }
      }
      return JOptionPane.showConfirmDialog(parent(), message, title, optionType, messageType);
   }

   /** operation is "Reading", "Writing" or "Accessing". */
   public static void displayMetadataExceptionMessage(MdException e, String operation)
   {
      displayMessage("Error " + operation.toLowerCase() + " metadata:\n" + e.getLocalizedMessage(),
                     "Metadata Server Error", JOptionPane.ERROR_MESSAGE);
   }

   public static void displayRemoteExceptionMessage(RemoteException e)
   {
      displayMessage("The connection to the server failed:\n" + e.getLocalizedMessage(),
                     "Remote Error", JOptionPane.ERROR_MESSAGE);
   }

   private static boolean record(String message, String title)
   {
      if (!isNonInteractive())
      {
         return false;
      }
      synchronized (MessageUtil.class)
      {
         s_messages.add(title + ": " + message);
      }
      System.err.println("[message] " + title + ": " + message);
      return true;
   }

   private static Component parent()
   {
      Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
      return c != null ? c : Workspace.getWorkspace().getMainFrame();
   }
}
