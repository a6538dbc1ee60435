// Stand-in for the host application's check-box action: a WsAbstractAction with a selected state.
package com.ralnoro.workspace;

import javax.swing.Action;

public abstract class WsAbstractToggleAction extends WsAbstractAction
{
   private static final long serialVersionUID = 1L;

   public WsAbstractToggleAction(WAdminResource resources, String keyPrefix, int flags)
   {
      super(resources, keyPrefix, flags);
      putValue(Action.SELECTED_KEY, Boolean.FALSE);
   }

   public boolean isSelected()
   {
      return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
   }

   /** Sets the state (and the check box bound to this action). */
   public void setSelected(boolean b)
   {
      putValue(Action.SELECTED_KEY, Boolean.valueOf(b));
   }
}
