// Stand-in for the host's ETL model: an undo switch and a factory of model objects.
package com.ralnoro.etl.models;

public interface IModel
{
   boolean isUndoSupported();

   void setUndoSupported(boolean supported);

   IObjectFactory getObjectFactory();
}
