/**
 * Navigator that takes its start position from the cursor and refreshes on creation. clearMode,
 * unless the mode is 5, arms a 250-unit countdown that tickTimer lowers by each interval; on
 * expiry a successful refresh returns true, otherwise the base tick runs. It always reports ready
 * and flagged, with recovery time 25.
 */
public final class Ticker extends Navigator
{
    private int remaining;

    public Ticker()
    {
        super(Core.getBudget());
        Navigator base = Codec.getCursor();
        this.x = base.getX();
        this.y = base.getY();
        Core.refresh(this);
    }

    public final boolean tickTimer(int interval)
    {
        if (remaining > 0)
        {
            remaining -= interval;

            if (remaining <= 0 && Core.refresh(this))
            {
                return true;
            }
        }

        return super.tickTimer(interval);
    }

    public final boolean isReady()
    {
        return true;
    }

    public final int getRecoveryTime()
    {
        return 25;
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    public final void clearMode()
    {
        if (mode == 5)
        {
            return;
        }

        remaining = 250;
        super.clearMode();
    }

    public final boolean isFlagSet()
    {
        return true;
    }
}
