// Stand-in for the licence library's lease (never granted by this stand-in).
package com.ralnoro.util.setinit;

public interface ProductLease
{
   long getLeaseExpirationDuration();
}
