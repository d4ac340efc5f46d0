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
import oracle.spatial.network.lod.XMLConfigurable;
import oracle.spatial.network.lod.util.XMLUtility;
import oracle.spatial.util.Logger;

import org.w3c.dom.Element;

/**
 * The Class MultimodalLinkCostCalculator.
 */
public class MultimodalLinkCostCalculator implements LinkCostCalculator, XMLConfigurable {

	
	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(MultimodalLinkCostCalculator.class.getName());
	
	/** The Constant userDataCategories. */
	private static final int[] userDataCategories = {USER_DATA_CATEGORY_DEFAULT, USER_DATA_CATEGORY_MULTIMODAL};
	
	/** The penalty. */
	private int penalty;
	
	/** The start time. */
	private Date startTime;
	
	/** The cal. */
	private Calendar cal;
	
	/** The est. */
	private TimeZone est = TimeZone.getTimeZone("US/Eastern");

	public MultimodalLinkCostCalculator() {
	}

	/**
	 * Instantiates a new multimodal link cost calculator.
	 *
	 * @param penalty the penalty
	 */
	public MultimodalLinkCostCalculator(int penalty)
	{
		this.penalty = penalty;
	}
	
	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.XMLConfigurable#getXMLSchema()
	 */
	@Override
	public String getXMLSchema() {
		return null;
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.XMLConfigurable#init(org.w3c.dom.Element)
	 */
	@Override
	public void init(Element settings) {
		System.out.println("init");
		// A missing or non-numeric transferPenalty element throws, and init fails.
		penalty = Integer.parseInt(XMLUtility.getFirstChildElementValue(settings, null, "transferPenalty"));
		logger.debug("Number of transfers is " + penalty);
		System.out.println("From config, penalty = " + penalty);
	
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.LinkCostCalculator#getLinkCost(oracle.spatial.network.lod.LODAnalysisInfo)
	 */
	@Override
	public double getLinkCost(LODAnalysisInfo info) {
		
		// Stays 0 if the type is not handled, so such links cost nothing.
		double nextCost = 0;
		LogicalLink nextLink = info.getNextLink();
		LogicalLink currentLink = info.getCurrentLink();
		
		long nextLinkId = nextLink.getId();
		double linkCost = nextLink.getCost();
		int nextLinkCategory = 0;
		int currentLinkType = 0;
		int nextLinkType = 0;
		
		try
		{
			int categoryCounter = nextLink.getCategorizedUserData().getNumberOfCategories();
			// category 1, index 0 holds the link type
			nextLinkType = (Integer)nextLink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_MULTIMODAL).get(USER_DATA_INDEX_LINK_TYPE);
			
			if (currentLink != null)
			{
				// The current link's type is read from category 1, the same slot as the next
				// link's type.
				currentLinkType = (Integer)currentLink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_MULTIMODAL).get(USER_DATA_INDEX_LINK_TYPE);

				// A transfer link may not follow another transfer link; infinity rules that move out.
				if (nextLinkType == TYPE_TRANSFER_LINK && currentLinkType == TYPE_TRANSFER_LINK)
					return Double.POSITIVE_INFINITY;
			}
			// speed is read from category 0, index 0
			double nextLinkSpeed = 0.0;
			switch(nextLinkType)
			{
				// If the speed is missing it stays 0.0, and the division gives Infinity or NaN
				// instead of throwing.
				case TYPE_ROAD_LINK:
					if (nextLink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT) != null)
						nextLinkSpeed = (Double)nextLink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT);
					nextCost = linkCost/nextLinkSpeed;
					break;
				case TYPE_SERVICE_LINK:
					// A service link uses the stored cost directly, without dividing by speed.
					nextCost = linkCost;
					break;
				case TYPE_CONNECT_LINK:
					if (nextLink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT) != null)
						nextLinkSpeed = (Double)nextLink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT);
					nextCost = linkCost/nextLinkSpeed;
					break;
				case TYPE_TRANSFER_LINK:
					if (nextLink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT) != null)
						nextLinkSpeed = (Double)nextLink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_DEFAULT).get(USER_DATA_INDEX_SPEED_LIMIT);
					// The penalty is multiplied by 60; for example, a penalty of 5 adds 300 to the
					// cost.
					nextCost = linkCost/nextLinkSpeed + penalty*60;
					break;
				default:
					break;
			}
		}
		catch(Exception ex)
		{
			// Any failure here, such as a bad cast or missing user data, is printed, and the link
			// cannot be taken.
			ex.printStackTrace();
			return Double.POSITIVE_INFINITY;
		}
		return nextCost;	
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.LinkCostCalculator#getUserDataCategories()
	 */
	@Override
	public int[] getUserDataCategories() {
		// The same array is returned each time, so changing it affects every caller.
		return userDataCategories;
	}

}
