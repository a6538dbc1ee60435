// Stand-in for the host's light description of a metadata object.
package com.ralnoro.workspace.models;

public interface SimpleObject
{
   String getID();

   String getName();

   String getMetadataType();
}
