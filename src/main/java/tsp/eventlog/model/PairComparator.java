/*
 * Orders pairs by score from highest to lowest, so sorting with it puts the best-scored pair
 * first; equal scores compare as 0.
 */
package tsp.eventlog.model;

import java.util.Comparator;

public class PairComparator implements Comparator<Pair<?,?>>{

	@Override
	public int compare(Pair<?, ?> p1, Pair<?, ?> p2) {
		if(p1.getScore() == p2.getScore())
		{
			return 0;
		}
		else if(p1.getScore() > p2.getScore())
		{
			return -1;
		}
		return 1;
	}

}
