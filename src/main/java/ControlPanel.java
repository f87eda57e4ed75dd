/**
 * Panel holding five actions; the current one is released on tick once it is pending.
 */
public final class ControlPanel extends InputHandler
{
	/** Action checked on each tick. */
	public Action   current;

    public Action   tabOne;
    public Action   tabTwo;
    public Action   tabThree;
    public Action   tabFive;
    public Action   tabSix;

    public Navigator owner;

    public BaseScreen context;

    public boolean currentVisible;

    public ControlPanel( BaseScreen context, Navigator owner )
    {
    	this.context = context;
    	this.owner = owner;

    	tabOne   = new Action( this, 2 );
    	tabTwo   = new Action( this, 1 );
    	tabFive  = new Action( this, 5 );
    	tabThree = new Action( this, 3 );
    	tabSix   = new Action( this, 6 );

    	current = tabThree;
    }

    /**
     * Releases the current action if it is pending.
     */
    public final void onTick(int delta)
    {
    	Action action;

    	if((action = current).pending)
    	{
    		action.host.setNode((LayoutNode)null);

    		Codec.releaseAction(action);
    	}
    }
}
