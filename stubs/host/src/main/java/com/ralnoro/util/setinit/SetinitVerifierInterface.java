// Stand-in for the licence library's verifier: what the plug-ins call.
package com.ralnoro.util.setinit;

import java.util.Date;

public interface SetinitVerifierInterface
{
   boolean isExpired();

   int getWarningPeriod();

   ProductLease[] leaseProducts(LeasableProduct[] products, long millis) throws ProductSetinitException;

   Date getProductExpirationDate(LeasableProduct product);
}
