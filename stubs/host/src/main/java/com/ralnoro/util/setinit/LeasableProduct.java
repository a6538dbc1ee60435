// Stand-in for the licence library's product to lease: a product number.
package com.ralnoro.util.setinit;

public class LeasableProduct
{
   private final String m_productNumber;

   public LeasableProduct(String productNumber)
   {
      m_productNumber = productNumber;
   }

   public String getProductNumber()
   {
      return m_productNumber;
   }
}
