/**
 * Marker that holds an AdvisorPanel built from the given root screen.
 */
public final class ContextHolder extends Marker
{
    public AdvisorPanel engine;

    public ContextHolder(BaseScreen root)
    {
        engine = new AdvisorPanel(root);
    }
}
