/*
 * Exposes one shared translator built at class load with version 2, passed to the parent
 * constructor; the private constructor means getPartitionBlobTranslator always returns that
 * instance.
 */
package oracle.spatial.network.apps.traffic;

import oracle.spatial.network.lod.PartitionBlobTranslator;

public class TemporalPartitionBlobTranslator12g 
                    extends TemporalPartitionBlobTranslator 
                    implements PartitionBlobTranslator
{
  private static PartitionBlobTranslator instance = 
    new TemporalPartitionBlobTranslator12g(2);
  
  private TemporalPartitionBlobTranslator12g(int version)
  {
    super(version);
  }
  
  public static PartitionBlobTranslator getPartitionBlobTranslator()
  {
    return(instance);
  }
}
