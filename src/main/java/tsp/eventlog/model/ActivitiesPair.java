/*
 * Holds an ordered pair of activities whose equality, hashing and text form all go by the two
 * activity names rather than by activity ids. Two pairs built from different Activity objects with
 * matching names are therefore equal and hash alike, while A-B and B-A are different pairs.
 */
package tsp.eventlog.model;

import java.util.Objects;

public class ActivitiesPair {

	private Activity activity1;
	private Activity activity2;
	
	public ActivitiesPair(Activity activity1, Activity activity2) {
		super();
		this.activity1 = activity1;
		this.activity2 = activity2;
	}

	public Activity getActivity1() {
		return activity1;
	}

	public void setActivity1(Activity activity1) {
		this.activity1 = activity1;
	}

	public Activity getActivity2() {
		return activity2;
	}

	public void setActivity2(Activity activity2) {
		this.activity2 = activity2;
	}

	@Override
	public boolean equals(Object object) {
		// Comparing exact classes means an instance of a subclass never equals an ActivitiesPair,
		// even with the same names.
		if(object == null || !(object.getClass() == this.getClass())) return false;
		
		ActivitiesPair other = (ActivitiesPair)object;
		// Compares names, not Activity.equals, which uses ids; a null activity on either side, or
		// a null name in the other pair, throws NullPointerException.
		if(other.getActivity1().getName().equals(this.activity1.getName()) &&
				other.getActivity2().getName().equals(this.activity2.getName()))
			return true;
		return false; 
	}

	@Override
	public int hashCode() {
		return Objects.hash(activity1.getName(), activity2.getName());
	}
	
	public String toString() {
		return getActivity1().getName() + "-" + getActivity2().getName();
	}
}
