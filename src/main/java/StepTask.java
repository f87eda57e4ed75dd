/**
 * On each tick advances the wrapped countdown timer, then restarts it unless its outbox reports
 * finished.
 */
public final class StepTask extends InputHandler
{
    private CountdownTimer target;

    public StepTask(CountdownTimer step)
    {
        this.target = step;
    }

    public final void onTick(int interval)
    {
        CountdownTimer step = target;
        Core.advance(step);

        if (!Game.isFinished(step.outbox))
        {
            Game.restart(step);
        }
    }
}
