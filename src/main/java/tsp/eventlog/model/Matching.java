/*
 * Pairs an activity in one process with an activity in another process, together with an integer
 * maxZone. All five values are set at construction, can be replaced by setters, and are stored
 * without checks or derived state.
 */
package tsp.eventlog.model;

public class Matching {
	
	/**
	 * Process resolves to the Process class of this package, not java.lang.Process, because a type
	 * in the same package takes precedence; Activity names the same type with its full package.
	 */
	private Process process1;
	private Activity activity1;
	private Process process2;
	private Activity activity2;
	private int maxZone;
	
	public Matching(Process process1, Activity activity1, Process process2,
			Activity activity2, int maxZone) {
		super();
		this.process1 = process1;
		this.activity1 = activity1;
		this.process2 = process2;
		this.activity2 = activity2;
		this.maxZone = maxZone;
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

	public int getMaxZone() {
		return maxZone;
	}

	public void setMaxZone(int maxZone) {
		this.maxZone = maxZone;
	}
	
}
