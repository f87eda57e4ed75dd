// Quest step that clears its host's counter when its state is applied.

public final class CounterStep extends QuestStep
{
    public CounterStep()
    {
        super(1);
    }

    public final int getStatusCode()
    {
        return 649;
    }

    public final byte getDisplayCode()
    {
        return 0;
    }

    public final int getTitleId()
    {
        return 648;
    }

    public final byte getCode()
    {
        return 25;
    }

    public final byte getIconId()
    {
        return 0;
    }

    /**
     * Resets only the count; every other field of the host's state keeps its value.
     */
    public final void applyState()
    {
        host.state.count = 0;
    }

    public final int getFlagCode()
    {
        return -2144370629;
    }

    /**
     * Returns the same constant as getFlagCode, so the two match only as long as both are changed
     * together.
     */
    public final int getMessageId()
    {
        return -2144370629;
    }
}
