/**
 * Panel holding five actions; the current one is released on tick once it is pending.
 */
public final class ControlPanel extends InputHandler
{
	/** Action checked on each tick. */
	public Actor2   current;

    public Actor2   tabOne;
    public Actor2   tabTwo;
    public Actor2   tabThree;
    public Actor2   tabFive;
    public Actor2   tabSix;

    public Navigator owner;

    public BaseScreen context;

    public boolean currentVisible;

    public ControlPanel( BaseScreen context, Navigator owner )
    {
    	this.context = context;
    	this.owner = owner;

    	tabOne   = new Actor2( this, 2 );
    	tabTwo   = new Actor2( this, 1 );
    	tabFive  = new Actor2( this, 5 );
    	tabThree = new Actor2( this, 3 );
    	tabSix   = new Actor2( this, 6 );

    	current = tabThree;
    }

    /**
     * Releases the current action if it is pending.
     */
    public final void onTick(int delta)
    {
    	Actor2 action;

    	if((action = current).pending)
    	{
    		action.host.setNode((LayoutNode)null);

    		Codec.releaseAction(action);
    	}
    }
}
