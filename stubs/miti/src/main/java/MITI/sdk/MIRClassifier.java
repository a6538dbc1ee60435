// Stand-in for the bridge SDK (MITI.*): plain, only what the plug-ins call.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Something with features (columns): a table, a view or a type.
 */
public abstract class MIRClassifier extends MIRNamespaceElement
{
   private final List<MIRFeature> m_features = new ArrayList<MIRFeature>();

   /** Adds a column; the column then answers this classifier from getClassifier(). */
   public void addFeature(MIRFeature feature)
   {
      m_features.add(feature);
      feature.m_classifier = this;
   }

   /** The feature with this current name, or null. */
   public MIRFeature getFeature(String name)
   {
      for (MIRFeature feature : m_features)
      {
         if (feature.getName().equals(name))
            return feature;
      }
      return null;
   }

   /** The features in the order they were added. */
   public Iterator<MIRFeature> getFeatureIterator()
   {
      return m_features.iterator();
   }

   /** The features sorted by their positions as they are now; equal positions keep their order. */
   public List<MIRFeature> getFeatureByPosition()
   {
      List<MIRFeature> sorted = new ArrayList<MIRFeature>(m_features);
      sorted.sort(Comparator.comparingInt(MIRFeature::getPosition));
      return sorted;
   }
}
