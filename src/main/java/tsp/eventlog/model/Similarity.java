/*
 * Records how similar an activity of one process is to an activity of another, together with a
 * zone number, and orders such records by score. It can be built from its parts directly or copied
 * out of a Matching.
 */
package tsp.eventlog.model;

public class Similarity implements Comparable<Similarity> {

	private Process process1;
	private Activity activity1;
	private Process process2;
	private Activity activity2;
	private int zone;
	private double similarity;
	
	public Similarity(Process process1, Activity activity1, Process process2, Activity activity2, int zone,
			double similarity) {
		this.process1 = process1;
		this.activity1 = activity1;
		this.process2 = process2;
		this.activity2 = activity2;
		this.zone = zone;
		this.similarity = similarity;
	}
	
	public Similarity(Matching matching, int zone, double similarity) {
		this.process1 = matching.getProcess1();
		this.activity1 = matching.getActivity1();
		this.process2 = matching.getProcess2();
		this.activity2 = matching.getActivity2();
		this.zone = zone;
		this.similarity = similarity;
	}

	public Process getProcess1() {
		return process1;
	}

	public void setProcess1(Process process1) {
		this.process1 = process1;
	}

	public Activity getActivity1() {
		return activity1;
	}

	public void setActivity1(Activity activity1) {
		this.activity1 = activity1;
	}

	public Process getProcess2() {
		return process2;
	}

	public void setProcess2(Process process2) {
		this.process2 = process2;
	}

	public Activity getActivity2() {
		return activity2;
	}

	public void setActivity2(Activity activity2) {
		this.activity2 = activity2;
	}

	public int getZone() {
		return zone;
	}

	public void setZone(int zone) {
		this.zone = zone;
	}

	public double getSimilarity() {
		return similarity;
	}

	public void setSimilarity(double similarity) {
		this.similarity = similarity;
	}
	
	@Override
	public String toString() {
		// Prints the process:activity ids of both sides and the score, e.g. "1:4,2:9(0.75)" plus a
		// newline; a null process or activity throws NullPointerException.
		return 
				getProcess1().getId() + ":" + 
						getActivity1().getId() + "," +
						getProcess2().getId() + ":" +
						getActivity2().getId() + "(" +
						similarity + ")" +
						"\n";
	}

	@Override
	public int compareTo(Similarity comparedSimilarity) {
	    // Orders by descending score. With this at 0.8 and the other at 0.5, diff is -0.3 and -1
	    // comes back, so this record sorts first. Equal scores, or a NaN on either side, give 0.
	    double diff = comparedSimilarity.getSimilarity() - this.getSimilarity();
	    if (diff > 0) {
	      		return 1;
	    } else if (diff < 0) {
	      		return -1;
	    }
	    return 0;
	}
}
