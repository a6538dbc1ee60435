// Stand-in for the host application's resource-driven action: name, mnemonic and tooltip from <prefix>.txt/.tip.
package com.ralnoro.workspace;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.ralnoro.swing.visuals.util.Util;

public abstract class WsAbstractAction extends AbstractAction
{
   private static final long serialVersionUID = 1L;

   /** flags are accepted as the callers pass them; the texts come from the bundle. */
   public WsAbstractAction(WAdminResource resources, String keyPrefix, int flags)
   {
      String text = resources.getString(keyPrefix + ".txt");
      putValue(Action.NAME, Util.getLabelWithoutMnemonic(text));
      int index = Util.getDisplayedMnemonicIndex(text);
      if (index >= 0)
      {
         putValue(Action.MNEMONIC_KEY, Util.getDisplayedMnemonic(text));
         putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, index);
      }
      String tip = resources.findString(keyPrefix + ".tip");
      if (tip != null)
      {
         putValue(Action.SHORT_DESCRIPTION, tip);
      }
   }
}
