// Stand-in for the app server file service's byte-array out-parameter holder.
package com.ralnoro.iom.SASIOMDefs;

public class OctetSeqHolder
{
   public byte[] value = new byte[0];

   public OctetSeqHolder()
   {
   }
}
