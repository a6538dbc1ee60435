// Stand-in for the host application's resource access: the plug-in's bundles and images under <package>/res/.
package com.ralnoro.workspace;

import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;

public class WAdminResource
{
   private static final Map<Class<?>, WAdminResource> s_cache = new HashMap<Class<?>, WAdminResource>();
   private static final Set<String> s_warned = new HashSet<String>();

   private final ResourceBundle m_bundle;
   private final ClassLoader m_loader;
   private final String m_folder;

   /** The bundle of a class is res/<SimpleName>.properties in the package folder of the class. */
   public WAdminResource(Class<?> c)
   {
      m_loader = c.getClassLoader();
      m_folder = c.getPackageName().replace('.', '/') + "/res/";
      ResourceBundle b = null;
      try
      {
         b = ResourceBundle.getBundle(c.getPackageName() + ".res." + c.getSimpleName(), Locale.getDefault(), m_loader);
      }
      catch (MissingResourceException e)
      {
         System.err.println("WAdminResource: no bundle for " + c.getName());
      }
      m_bundle = b;
   }

   public static synchronized WAdminResource getBundle(Class<?> c)
   {
      return s_cache.computeIfAbsent(c, WAdminResource::new);
   }

   /** The string under key, or null if there is none. */
   public String findString(String key)
   {
      if (m_bundle == null || key == null || !m_bundle.containsKey(key))
      {
         return null;
      }
      return m_bundle.getString(key);
   }

   /** The string under key; a missing key reads as the key itself. */
   public String getString(String key)
   {
      String s = findString(key);
      if (s == null)
      {
         synchronized (s_warned)
         {
            if (s_warned.add(key))
            {
               System.err.println("WAdminResource: missing key " + key);
            }
         }
         return key;
      }
      return s;
   }

   public String formatString(String key, Object... args)
   {
      return MessageFormat.format(getString(key), args);
   }

   /** The image whose file name (relative to the res folder) is the value of key; null if absent. */
   public ImageIcon getImageIcon(String key)
   {
      String name = findString(key);
      URL url = (name == null || name.isEmpty()) ? null : m_loader.getResource(m_folder + name.trim());
      return url == null ? null : new ImageIcon(url);
   }
}
