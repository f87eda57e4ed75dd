/**
 * Panel holding five actions; the current one is released on tick once it is pending.
 */
public final class ControlPanel extends InputHandler
{
	/** Action checked on each tick. */
	public Ticker2  current;

    public Ticker2  tabOne;
    public Ticker2  tabTwo;
    public Ticker2  tabThree;
    public Ticker2  tabFive;
    public Ticker2  tabSix;

    public Navigator owner;

    public BaseScreen context;

    public boolean currentVisible;

    public ControlPanel( BaseScreen context, Navigator owner )
    {
    	this.context = context;
    	this.owner = owner;

    	// The numbers passed do not follow the field names: tabOne gets 2, tabTwo gets 1, while
    	// tabThree, tabFive and tabSix match.
    	tabOne   = new Ticker2( this, 2 );
    	tabTwo   = new Ticker2( this, 1 );
    	tabFive  = new Ticker2( this, 5 );
    	tabThree = new Ticker2( this, 3 );
    	tabSix   = new Ticker2( this, 6 );

    	// tabThree is the action onTick checks until current is reassigned.
    	current = tabThree;
    }

    /**
     * Releases the current action if it is pending.
     */
    public final void onTick(int delta)
    {
    	Ticker2 action;

    	if((action = current).active)
    	{
    		// The entity is detached from its parent before the action is handed to releaseAction.
    		action.entity.setParent((LayoutNode)null);

    		Codec.releaseAction(action);
    	}
    }
}
