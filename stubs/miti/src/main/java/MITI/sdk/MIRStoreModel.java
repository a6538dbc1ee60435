// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The whole model: metadata origins, user-defined property types, the type pool, the design
 * packages and the data packages (schemas).
 */
public class MIRStoreModel extends MIRModel
{
   private String m_systemType = "";
   private final List<MIRMetadataOrigin> m_origins = new ArrayList<MIRMetadataOrigin>();
   private final List<MIRPropertyType> m_propertyTypes = new ArrayList<MIRPropertyType>();
   private final List<MIRType> m_types = new ArrayList<MIRType>();
   private final List<MIRDesignPackage> m_designPackages = new ArrayList<MIRDesignPackage>();
   private final List<MIRDatabaseSchema> m_dataPackages = new ArrayList<MIRDatabaseSchema>();

   public short getElementType()
   {
      return 2;
   }

   public String getSystemType()
   {
      return m_systemType;
   }

   public void setSystemType(String systemType)
   {
      m_systemType = systemType;
   }

   public void addMetadataOrigin(MIRMetadataOrigin origin)
   {
      m_origins.add(origin);
   }

   public Iterator<MIRMetadataOrigin> getMetadataOriginIterator()
   {
      return m_origins.iterator();
   }

   public void addPropertyType(MIRPropertyType type)
   {
      m_propertyTypes.add(type);
   }

   public Iterator<MIRPropertyType> getPropertyTypeIterator()
   {
      return m_propertyTypes.iterator();
   }

   public void addType(MIRType type)
   {
      m_types.add(type);
   }

   public Iterator<MIRType> getTypeIterator()
   {
      return m_types.iterator();
   }

   public void addDesignPackage(MIRDesignPackage designPackage)
   {
      m_designPackages.add(designPackage);
   }

   public Iterator<MIRDesignPackage> getDesignPackageIterator()
   {
      return m_designPackages.iterator();
   }

   public void addDataPackage(MIRDatabaseSchema schema)
   {
      m_dataPackages.add(schema);
   }

   public Iterator<MIRDatabaseSchema> getDataPackageIterator()
   {
      return m_dataPackages.iterator();
   }
}
