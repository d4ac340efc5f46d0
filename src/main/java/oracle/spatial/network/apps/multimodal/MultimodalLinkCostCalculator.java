package oracle.spatial.network.apps.multimodal;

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
	private static final int[] userDataCategories = {0, 1};
	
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
		int currentLinkCategory = 0;
		int nextLinkType = 0;
		
		try
		{
			int categoryCounter = nextLink.getCategorizedUserData().getNumberOfCategories();
			// category 1, index 0 holds the link type
			nextLinkType = (Integer)nextLink.getCategorizedUserData().getUserData(1).get(0);
			
			if (currentLink != null)
			{
				// The current link's type is read from category 1, the same slot as the next
				// link's type.
				currentLinkCategory = (Integer)currentLink.getCategorizedUserData().getUserData(1).get(0);

				// A type-3 link may not follow another type-3 link; infinity rules that move out.
				if (nextLinkType == 3 && currentLinkCategory == 3)
					return Double.POSITIVE_INFINITY;
			}
			// speed is read from category 0, index 0
			double nextLinkSpeed = 0.0;
			switch(nextLinkType)
			{
				// If the speed is missing it stays 0.0, and the division gives Infinity or NaN
				// instead of throwing.
				case 0:
					if (nextLink.getCategorizedUserData().getUserData(0).get(0) != null)
						nextLinkSpeed = (Double)nextLink.getCategorizedUserData().getUserData(0).get(0);
					nextCost = linkCost/nextLinkSpeed;
					break;
				case 1:
					// Type 1 uses the stored cost directly, without dividing by speed.
					nextCost = linkCost;
					break;
				case 2:
					if (nextLink.getCategorizedUserData().getUserData(0).get(0) != null)
						nextLinkSpeed = (Double)nextLink.getCategorizedUserData().getUserData(0).get(0);
					nextCost = linkCost/nextLinkSpeed;
					break;
				case 3:
					if (nextLink.getCategorizedUserData().getUserData(0).get(0) != null)
						nextLinkSpeed = (Double)nextLink.getCategorizedUserData().getUserData(0).get(0);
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
