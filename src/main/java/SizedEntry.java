/**
 * Moving unit whose best-spot search also rewinds buildings on its move state and resets
 * jobsTaken; its cost is 90 per facing step plus 90, so facing 2 costs 270.
 */
public class SizedEntry extends MovingUnit
{
    public SizedEntry()
    {
    }

    public SizedEntry(int id, byte archetype, int weapon, int number, int count, int rotation)
    {
        super(id, archetype, weapon, number, count, rotation);
    }

    public final void findBestSpot(PathPlanner optimizer)
    {
        super.findBestSpot(optimizer);
        Game.rewindBuildings(this.moveState, this);
        this.jobsTaken = 0;
    }

    public final int computeCost()
    {
        return (this.facing + 1) * 90;
    }
}
