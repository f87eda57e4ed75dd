// Quest progress: the step aimed at, how many steps remain, and which ones are done.
public final class QuestLog {
	public QuestStep goal;
	public int remaining;
	/**
	 * One flag per step, so at most 32 steps can be marked done.
	 */
	public boolean[] flags = new boolean[32];
}
