package oracle.spatial.network.apps.multimodal;

import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_CONNECT_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_ROAD_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_SERVICE_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_TRANSFER_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_CATEGORY_DEFAULT;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_CATEGORY_MULTIMODAL;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_INDEX_LINK_TYPE;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_INDEX_SPEED_LIMIT;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import oracle.spatial.network.lod.LODAnalysisInfo;
import oracle.spatial.network.lod.LinkCostCalculator;
import oracle.spatial.network.lod.LogicalLink;

/**
 * Link costs for the multimodal network. The link type comes from the multimodal category and the
 * speed limit from the default category.
 */
public class MultimodalRevLinkCostCalculator implements LinkCostCalculator
{
   /**
    * Both categories must be loaded, because getLinkCost reads from each of them.
    */
   private static final int[] userDataCategories = { USER_DATA_CATEGORY_DEFAULT, USER_DATA_CATEGORY_MULTIMODAL };
   private Date startTime;
   private Calendar cal;
   private java.util.TimeZone est = TimeZone.getTimeZone("US/Eastern"); 

   public MultimodalRevLinkCostCalculator()
   {
   }

  /**
    * Retrieves the cost for the next link.
    *
    * @param  analysisInfo Shortest Path Information which contains required
    * information including current link,  next link commodity etc.
    *
    */
    public double getLinkCost( LODAnalysisInfo analysisInfo )
   {
       LogicalLink nlink      = analysisInfo.getNextLink();
       LogicalLink clink      = analysisInfo.getCurrentLink();
       double cost,linkCost   = 0;
       double speedLimit      = 0;
       int type               = 0;

       cost       = nlink.getCost();
       try
       {
           // The result is unused. A link with no categorized user data throws here, and the catch
           // below then rules the link out.
           nlink.getCategorizedUserData().getNumberOfCategories();
           type    = ((Integer)nlink.getCategorizedUserData().getUserData(
                   USER_DATA_CATEGORY_MULTIMODAL).get(
                   USER_DATA_INDEX_LINK_TYPE)).intValue();
           // The transfer-after-transfer rule needs a current link. Without one, only the next
           // link's type is checked.
           if (clink != null)
           {
             int currentLinkType = ((Integer)clink.getCategorizedUserData().getUserData(
                    USER_DATA_CATEGORY_MULTIMODAL).get(
                    USER_DATA_INDEX_LINK_TYPE)).intValue();

             //Walk-Walk not allowed !
             if ((type == TYPE_TRANSFER_LINK) && (currentLinkType == TYPE_TRANSFER_LINK))
                return Double.POSITIVE_INFINITY;
           }

           // Road, connect and transfer links turn the stored cost into time by dividing it by the
           // speed limit, e.g. cost 1000 at speed 10 gives 100. Service links use the stored cost
           // as is. An unlisted type leaves the cost at 0.
           switch (type)
           {
            case TYPE_ROAD_LINK:
              {
                speedLimit= 0;
                if(nlink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT) != null)
                    speedLimit = ((Double)(nlink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT))).doubleValue();
                linkCost = (cost/speedLimit);
                break;

              }
            case TYPE_SERVICE_LINK:
              {
                 // boarding costs negligible !
                 linkCost = cost;
                 break;

              }
            case TYPE_CONNECT_LINK:
              {
                speedLimit = 0;
                if(nlink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT) != null)
                    speedLimit = ((Double)(nlink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT))).doubleValue();
                linkCost = (cost/speedLimit);
                break;
              }
            // Adds a fixed 480 to each transfer, e.g. cost 200 at speed 2 gives 100 + 480 = 580.
            case TYPE_TRANSFER_LINK:
              {
                 speedLimit = 0;
                 if(nlink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT) != null)
                     speedLimit = ((Double)(nlink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT))).doubleValue();
                 // travel time plus a fixed transfer penalty
                   linkCost = (cost/speedLimit) + 480;
              }
           }
       }
       catch ( Exception e )
       {
           // Any exception (missing user data, value of another class) is printed, and the link
           // cannot be taken.
           e.printStackTrace();
           return Double.POSITIVE_INFINITY;
       }

      return linkCost;
   }

  /**
    * Retrieves the user data categories for which the calculator is expecting
    * data in the <code>LODAnalysisInfo</code> object passed onto the
    * <code>getLinkCost</code> method.
    * @return an integer array containing the expected user data categories.
    * null return value indicates that no user data is expected for link.
    * @see #getLinkCost
    *  @see
  oracle.spatial.network.lod.LODAnalysisInfo#getCurrentLink
    */
  public int[] getUserDataCategories()
  {
      return userDataCategories;
  }


}
