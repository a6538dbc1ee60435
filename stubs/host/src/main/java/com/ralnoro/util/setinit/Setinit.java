// Stand-in for the licence library: it stays in force and grants no lease, ever.
package com.ralnoro.util.setinit;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class Setinit
{
   private Setinit()
   {
   }

   /** Reads the setinit file; the verifier it gives refuses every product. */
   public static SetinitVerifierInterface getSetinitValidator(URL url) throws IOException
   {
      try (InputStream in = url.openStream())
      {
         return getSetinitValidator(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
      }
   }

   /**
    * This stub ignores the setinit text, unlike the licence library, which leases the products the
    * text licenses.
    */
   public static SetinitVerifierInterface getSetinitValidator(String text)
   {
      return new Refusing();
   }

   private static class Refusing implements SetinitVerifierInterface
   {
      public boolean isExpired()
      {
         return false;
      }

      public int getWarningPeriod()
      {
         return 0;
      }

      public ProductLease[] leaseProducts(LeasableProduct[] products, long millis) throws ProductSetinitException
      {
         String number = products.length > 0 ? products[0].getProductNumber() : "";
         throw new ProductSetinitException("Product " + number + " is not licensed.");
      }

      public Date getProductExpirationDate(LeasableProduct product)
      {
         return null;
      }
   }
}
