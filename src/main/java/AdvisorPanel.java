/**
 * Tallies the city after each event and decides, for every item of every slot, whether the advisor
 * is shown for it. When the grid is live, onEvent does four things in order. It counts creatures
 * of kinds 88 to 119 into buildingCounts. It reads population from stat 0 and jobs and demand from
 * the economy layout. It adds every developed cell of a fixed 84 by 84 region to workers. It then
 * walks the slot items and moves each one through status codes 0 to 3. Items left at 2 or 3 are
 * skipped on later events. rebuildPath turns a 2 at the current target into 3 before the base
 * rebuild.
 */
public final class AdvisorPanel extends ActiveUnit {

    public AdvisorPanel(BaseScreen adpt) {
        super(adpt, 9);
        // One entry per kind from 88 to 119, at index kind - 88.
        buildingCounts = new int[32];
        turnState = new PanelWidget(this);
        Globals.resetTallies(this);
    }

    // number of buildings per kind 88..119
    public int[] buildingCounts = null;    
    public int population;
    public int jobs;
    public int demand;
    public int workers;
    //
    // Method for AdvisorPanel.
    //
    public int getRange() {
        return 9;
    } 
    public byte getLayer() {
        return 0;
    } 
    /**
     * A target still at status 2 is settled to 3, the same code a never-advised item gets, before
     * the base rebuild runs.
     */
    public void rebuildPath(boolean force) {
        int x = current.offsetX;
        int y = CityUtils.getCurrentTarget(this);
        if (statusAt(x, y) == 2) {
            setStatus(x, y, (byte) 3);
        }
        super.rebuildPath(force);
    }

    public void onEvent(int evt, int value) {
        if (Codec.isLive(Globals.gameState.screen.owner.grid)) {
            Globals.resetTallies(this);
            // count the buildings of each kind
            ItemCursor it = new ItemCursor(Codec.getWorld().snapshot);
            while (Globals.isValidIndex(it.cursor)) {
                Occupant item;
                byte kind;
                if ((item = (Occupant) Codec.next(it.cursor)).isCreature()
                        && (kind = ((Creature) item).type) >= 88 && kind <= 119) {
                    // Kind 95 lands at index 7, which is the count case 96 below checks.
                    buildingCounts[kind - 88]++;
                }
            }
            population = Codec.getStat((byte) 0, Codec.getWorld().stats);
            GridLayout layout;
            jobs = Globals.measure((byte) 1, (byte) 2,
                    layout = Globals.gameState.screen.owner.grid.map.economy);
            demand = Globals.measure((byte) 2, (byte) 1, layout);
            Budget pollutionMap = Codec.getBudget();
            // Covers z from 84 to 167 and j from 42 to 125, which is 84 × 84 = 7056 cells, so
            // workers can grow by at most 7056 per pass.
            for (int z = 84; z < 168; z++) {
                for (int j = 42; j < 126; j++) {
                    if (Globals.isDeveloped(Codec.cellAt(z, j, pollutionMap))) {
                        workers++;
                    }
                }
            }
            int particleCount = current.itemCount;
            IntBuffer trigger = Codec.getNotifier().buffer;
            ActorState render = Globals.gameState.screen.owner.grid.actor;
            for (int ii = 0; ii < particleCount; ii++) {
                byte s = (byte)ii;
                int stepSize = slots[ii].itemCount;
                for (int si=0; si < stepSize; si++) {
                    byte status = statusAt(s, si);

                    // Only statuses 0 (never advised) and 1 (advisor shown) are re-evaluated; 2
                    // and 3 are final.
                    if (status == 2 || status == 3){
                        continue;
                    }
					int col = si;
					boolean useAdvisor;
					// On a locked grid, no item calls the advisor.
					if (!Globals.gameState.screen.owner.grid.locked) {
						boolean triggered = false;
						if (Rules.isLevelMode(Globals.gameState.screen.owner.grid)) {
							// In level mode, a matching unlock entry turns the advisor on without
							// the kind checks below.
							triggered = GameCore.isUnlocked((byte) 0, s, si, GameCore.currentContext().unlocks);
						}
						if (triggered) {
							useAdvisor = true;
						} else if (GameUtil.isTiered(s, col)) {
							// Slot 2 looks one column to the left. The kind table row is s + 3.
							if (s == 2) {
								col--;
							}
							int pop = population;
							// a tile kind calls the advisor until its needs are met
							switch (GameCore.kindAt(s - 1 + 4, col,
									GameUtil.currentList())) {
							// Each case keeps the advisor on until population passes its bar and
							// the listed counts are met. For example, with case 96, population
							// 40000, workers 150 and buildingCounts[7] = 2 make the condition
							// true, so useAdvisor is false.
							case 93:
								useAdvisor = !(pop > 60000 && buildingCounts[2] >= 6);
								break;
							case 94:
								// This case depends on population alone: the advisor is on at
								// 100000 and off at 100001.
								useAdvisor = pop <= 100000;
								break;
							case 96:
								useAdvisor = !(pop > 35000 && workers >= 150 && buildingCounts[7] >= 2);
								break;
							case 97:
								useAdvisor = !(pop > 75000 && demand >= 100);
								break;
							case 98:
								useAdvisor = !(pop > 100000 && jobs >= 100);
								break;
							case 104:
								useAdvisor = !(pop > 35000 && buildingCounts[14] >= 2
										&& buildingCounts[15] > 0);
								break;
							case 105:
								useAdvisor = !(pop > 50000 && buildingCounts[15] >= 2
										&& buildingCounts[16] > 0);
								break;
							case 106:
								useAdvisor = !(pop > 75000 && buildingCounts[16] >= 2
										&& buildingCounts[17] > 0);
								break;
							case 108:
								useAdvisor = !(pop > 40000 && buildingCounts[19] >= 3);
								break;
							case 109:
								useAdvisor = !(pop > 60000 && buildingCounts[20] >= 2);
								break;
							case 112:
								useAdvisor = !(pop > 25000 && buildingCounts[1] >= 3);
								break;
							case 113:
								useAdvisor = !(pop > 20000 && buildingCounts[23] > 0);
								break;
							case 114:
								useAdvisor = !(pop > 40000 && buildingCounts[22] >= 3);
								break;
							case 118:
								useAdvisor = !(pop > 75000 && buildingCounts[27] > 0
										&& buildingCounts[29] > 0);
								break;
							default:
								// Kinds without a case never call the advisor.
								useAdvisor = false;
								break;
							}
						} else {
							useAdvisor = false;
						}
					} else {
						useAdvisor = false;
					}
					// Status 1 stays 1 while needed. A 1 that is no longer needed becomes 2, fires
					// trigger 8 unless render flag 1 is set, and plays effect 12. A 0 that was
					// never needed becomes 3.
					if (useAdvisor) {
						setStatus(s, si, (byte) 1);
					} else if (status == 1) {
						setStatus(s, si, (byte) 2);
						if (!Globals.isFlagSet((byte) 1, render)){
							Codec.trigger(8, trigger);
						}
						CityUtils.playEffect((byte) 12, owner);
					} else if (status == 0) {
						setStatus(s, si, (byte) 3);
					}
                }
            }
        }
        // Dispatch event to the base triggers.
        super.onEvent(evt, value);
    } 
}
