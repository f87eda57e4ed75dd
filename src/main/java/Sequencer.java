// How "More Games" is offered (MG_Impl): 0 not at all, 1 static, 2 wap, 3 wap and static.
public final class Sequencer {
	/**
	 * Odd values include static; 2 and 3 include wap.
	 */
	public int count;
}
