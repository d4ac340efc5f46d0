package oracle.spatial.network.apps.multimodal;

import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_CONNECT_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_ROAD_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.TYPE_TRANSFER_LINK;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_CATEGORY_DEFAULT;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_CATEGORY_MULTIMODAL;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_INDEX_LINK_TYPE;
import static oracle.spatial.network.apps.multimodal.MultimodalUserDataIO.USER_DATA_INDEX_NODE_SCHEDULE;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import oracle.spatial.network.lod.LODAnalysisInfo;
import oracle.spatial.network.lod.LogicalLink;
import oracle.spatial.network.lod.LogicalNode;
import oracle.spatial.network.lod.NodeCostCalculator;

/**
 * The Class MultimodalNodeCostCalculator.
 */
public class MultimodalNodeCostCalculator implements NodeCostCalculator {

	/** The start str. */
	private String startStr;
	
	/** The est. */
	private TimeZone est = TimeZone.getTimeZone("US/Eastern");
	
	/** The d format. */
	private SimpleDateFormat dFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss a");
	
	/** The Constant userDataCategories. */
	private static final int[] userDataCategories = {USER_DATA_CATEGORY_DEFAULT, USER_DATA_CATEGORY_MULTIMODAL};
	
	public MultimodalNodeCostCalculator() {
	}

	/**
	 * Instantiates a new multimodal node cost calculator.
	 *
	 * @param startStr the start str
	 */
	public MultimodalNodeCostCalculator(String startStr)
	{
		// The date is only parsed later, in getNodeCost.
		this.startStr = startStr;
	}
	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.NodeCostCalculator#getNodeCost(oracle.spatial.network.lod.LODAnalysisInfo)
	 */
	@Override
	public double getNodeCost(LODAnalysisInfo info) {
		long leastWaitTime = 0;
		long waitTimeInSeconds = 0;
		
		try 
		{
			LogicalNode currentNode = info.getCurrentNode();
			long currentNodeId = currentNode.getId();
			LogicalLink nextLink = info.getNextLink();
			
			double[] currentCosts = info.getCurrentCosts();
			// Returns 0.0 when there are no costs yet, so there is no wait.
			if (currentCosts == null) return 0.0;
			// category 1, index 0 of the link user data holds the link type
			int nextLinkType = (Integer)nextLink.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_MULTIMODAL).get(USER_DATA_INDEX_LINK_TYPE);
			// Only service links and unlisted types can incur a wait at this node.
			if (nextLinkType == TYPE_ROAD_LINK || nextLinkType == TYPE_CONNECT_LINK || nextLinkType == TYPE_TRANSFER_LINK) return 0.0;

			double currentCost = currentCosts[0];
			// Splits the elapsed seconds; for example, 3725 gives 1 h, 2 min, 5 s.
			int hoursElapsed = (int)currentCost/3600;
			int minutesElapsed = (int)currentCost/60 - (hoursElapsed*60);
			int secondsElapsed = (int)Math.round(currentCost - ((hoursElapsed*60*60) + (minutesElapsed*60)));
			
			Calendar currentCalendar = Calendar.getInstance(est, Locale.US);
			// startStr must match "dd MMM yyyy HH:mm:ss a" and is read as US/Eastern time. A null
			// or bad value throws, and the node cannot be left over the link.
			dFormat.setTimeZone(est);
			currentCalendar.setTime(dFormat.parse(startStr));
			currentCalendar.add(Calendar.HOUR, hoursElapsed );
			currentCalendar.add(Calendar.MINUTE, minutesElapsed );
			currentCalendar.add(Calendar.SECOND, secondsElapsed);
			
			// The day of week is taken after adding the elapsed time, so a trip past midnight uses
			// the next day's schedule.
			int nodeScheduleIndex = findNodeScheduleIndex(currentCalendar);
			// The HH:mm:ss part, in US/Eastern like the day of week.
			String currentTimeStr = String.format("%tT", currentCalendar);
			
			// category 1, index 0 of the node user data holds the schedule map
			if ( currentNode.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_MULTIMODAL) != null )
			{
				Map<Integer, Date[]> timeTableMap = (HashMap<Integer, Date[]>)  currentNode.getCategorizedUserData().getUserData(USER_DATA_CATEGORY_MULTIMODAL).get(USER_DATA_INDEX_NODE_SCHEDULE);		
				if (timeTableMap == null) return 0.0;
				
				SimpleDateFormat hFormat = new SimpleDateFormat("HH:mm:ss");
				Date[] departureTimes = timeTableMap.get(nodeScheduleIndex);
				// A missing key gives null here and throws, like an unparsable start. An empty
				// schedule returns infinity.
				if (departureTimes.length == 0) return Double.POSITIVE_INFINITY;
				
				int count = 0;
				Date[] departureTimesOfDay = new Date[departureTimes.length];
				for (int i = 0; i < departureTimes.length; i++)
				{
					if (departureTimes[i] != null)
					{
						// Keeps only the time of day so it compares with currentTimeStr. Null
						// entries are packed to the front.
						departureTimesOfDay[count] = hFormat.parse(departureTimes[i].toString().substring(11, 19));
						count++;
					}
				}
				// The search runs over the count entries packed at the front, not the trailing
				// slots left null by skipped entries. The array must be in ascending order.
				leastWaitTime = binarySearchForEarliestDep(departureTimesOfDay, 0, count-1, currentTimeStr);
				
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return Double.POSITIVE_INFINITY;
		}
		// A result of Long.MAX_VALUE from the search passes through as a very large cost.
		return leastWaitTime;
	}

	/* (non-Javadoc)
	 * @see oracle.spatial.network.lod.NodeCostCalculator#getUserDataCategories()
	 */
	@Override
	public int[] getUserDataCategories() {
		return userDataCategories;
	}


	/**
	 * Find least wait time.
	 *
	 * @param currentNodeId the current node id
	 * @param departureTimes the departure times
	 * @param currentTimeStr the current time str
	 * @return the long
	 */
	public long findLeastWaitTime(long currentNodeId, Date[] departureTimes, String currentTimeStr)
	{
		String endTimeStr = "24:00:00";
		String startTimeStr = "00:00:00";
		long leastWaitTime = 0;
		SimpleDateFormat hFormat = new SimpleDateFormat("HH:mm:ss");
		try
		{
			Date currentTime = hFormat.parse(currentTimeStr);
			Date endTime = hFormat.parse(endTimeStr);
			Date startTime = hFormat.parse(startTimeStr);
			
			int currentNodeScheduleLength = departureTimes.length;
			boolean foundNewTime = false;
			int countTimesLooped = 0;
			long newWaitTime = 0;
			for (int j = 0; j < currentNodeScheduleLength && (foundNewTime == false); j++)
			{
				// The first departure at or after the current time is used.
				if (currentTime.compareTo(departureTimes[j]) <= 0 )
				{
					newWaitTime = (departureTimes[j].getTime() - currentTime.getTime())/1000;
					foundNewTime = true;			
				}
				// A decrease between neighbours marks a wrap past midnight, so the wait runs to
				// 24:00 and then on to the next departure.
				if (j < currentNodeScheduleLength-1 && departureTimes[j].compareTo(departureTimes[j+1]) > 0 && foundNewTime == false)
				{
					newWaitTime = (endTime.getTime() - currentTime.getTime() + (departureTimes[j+1].getTime() - startTime.getTime()) )/1000;
					foundNewTime = true;
				}
				countTimesLooped++;
			}
			// no later departure today: wrap around to the first one of the next day
			if (countTimesLooped == currentNodeScheduleLength && foundNewTime == false)
			{
				// Wait to 24:00 plus the first departure after 00:00; for example, 23:50 to 00:10
				// is 1200 s.
				newWaitTime = (endTime.getTime() - currentTime.getTime() + (departureTimes[0].getTime() - startTime.getTime()) )/1000;
			}
			leastWaitTime = newWaitTime;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return leastWaitTime;
	}
	
	/**
	 * Find node schedule index.
	 *
	 * @param currentCalendar the current calendar
	 * @return the int
	 */
	public static int findNodeScheduleIndex(Calendar currentCalendar)
	{
		int currentDayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);
		// Index 2 is the fallback, used only if the day is not matched.
		int nodeScheduleIndex = 2;
		
		// Sunday maps to 5, Monday to Friday to 1, and Saturday to 4; these keys must match the
		// schedule map.
		switch(currentDayOfWeek)
		{
			case Calendar.SUNDAY:
				nodeScheduleIndex = 5;
				break;
			case Calendar.MONDAY:
			case Calendar.TUESDAY:
			case Calendar.WEDNESDAY:
			case Calendar.THURSDAY:
			case Calendar.FRIDAY:
				nodeScheduleIndex = 1;
				break;
			case Calendar.SATURDAY:
				nodeScheduleIndex = 4;
				break;
		}
		return nodeScheduleIndex;
	}
	
	/**
	 * Binary search for earliest dep.
	 *
	 * @param departureTimes the departure times
	 * @param startIndex the start index
	 * @param endIndex the end index
	 * @param currentTimeStr the current time str
	 * @return the long
	 */
	public static long binarySearchForEarliestDep(Date[] departureTimes, int startIndex, int endIndex,  String currentTimeStr)
	{
		try
		{
			SimpleDateFormat hFormat = new SimpleDateFormat("HH:mm:ss");		
			Date currentTime = hFormat.parse(currentTimeStr);
			
			boolean foundNewTime = false;
			long newWaitTime = 0;
			int leftEndIndex = startIndex;
			int rightEndIndex = endIndex;
			int length = departureTimes.length;
			Date dayStartTime = hFormat.parse("00:00:00");
			Date dayEndTime = hFormat.parse("24:00:00");
			
			// Earlier than the first departure: wait until that departure.
			if (currentTime.compareTo(departureTimes[leftEndIndex]) < 0)
			{
				newWaitTime = (departureTimes[leftEndIndex].getTime() - currentTime.getTime())/1000;
				return newWaitTime; 
			}
			// Later than the last departure: wrap to the first departure of the next day.
			if (currentTime.compareTo(departureTimes[rightEndIndex]) > 0  )
			{
				newWaitTime = (dayEndTime.getTime() - currentTime.getTime() + (departureTimes[leftEndIndex].getTime() - dayStartTime.getTime()) )/1000;
				return newWaitTime;
			}
			
			while (leftEndIndex < rightEndIndex)
			{
				int index = (leftEndIndex + rightEndIndex) / 2;
				
				int compare = currentTime.compareTo(departureTimes[index]);
				
				// A departure exactly now means a wait of 0.
				if (compare == 0) return 0;
				else if (compare < 0)
				{
					if ((index-1 >= 0) && (currentTime.compareTo(departureTimes[index-1]) > 0))
						return ((departureTimes[index].getTime() - currentTime.getTime())/1000);
					else rightEndIndex = index;
				}
				else if (compare >0 )
				{
					if ((index+1 <= length-1) && (currentTime.compareTo(departureTimes[index+1]) < 0))
						return (departureTimes[index+1].getTime() - currentTime.getTime())/1000;
					else leftEndIndex = index+1;
				}
			}
			// The loop ends on the first departure at or after the current time.
			return (departureTimes[leftEndIndex].getTime() - currentTime.getTime())/1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a parse error.
		return Long.MAX_VALUE;			
	}
	
	/**
	 * Binary search for earliest departure.
	 *
	 * @param departureTimes the departure times
	 * @param startIndex the start index
	 * @param endIndex the end index
	 * @param currentTimeStr the current time str
	 * @return the date
	 */
	public static Date binarySearchForEarliestDeparture(Date[] departureTimes, int startIndex, int endIndex,  String currentTimeStr)
	{
		try
		{
			SimpleDateFormat hFormat = new SimpleDateFormat("HH:mm:ss");
			Date currentTime = hFormat.parse(currentTimeStr);
			
			long newWaitTime = 0;
			int leftEndIndex = startIndex;
			int rightEndIndex = endIndex;
			int length = departureTimes.length;
			Date dayStartTime = hFormat.parse("00:00:00");
			Date dayEndTime = hFormat.parse("24:00:00");
			
			if (currentTime.compareTo(departureTimes[leftEndIndex]) < 0)
			{
				return departureTimes[leftEndIndex]; 
			}
			// Past the last departure, the first one is returned, for the next day.
			if (currentTime.compareTo(departureTimes[rightEndIndex]) > 0  )
			{
				return departureTimes[leftEndIndex];
			}
			
			while (leftEndIndex < rightEndIndex)
			{
				int index = (leftEndIndex + rightEndIndex) / 2;
				int compare = currentTime.compareTo(departureTimes[index]);
				
				if (compare == 0) 
				{
					return departureTimes[index];
				}
				else if (compare < 0)
				{
					if ((index-1 >= 0) && (currentTime.compareTo(departureTimes[index-1]) > 0))
					{
						return departureTimes[index];
					}
					else 
					{
						rightEndIndex = index;
					}
				}
				else if (compare >0 )
				{
					if ((index+1 <= length-1) && (currentTime.compareTo(departureTimes[index+1]) < 0))
					{
						return departureTimes[index+1];
					}
					else 
					{
						leftEndIndex = index+1;
					}
				}
			}
			// The loop ends on the first departure at or after the current time.
			return departureTimes[leftEndIndex];
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null on a parse error.
		return null;			
	}
}
