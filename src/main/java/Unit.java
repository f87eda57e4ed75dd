/**
 * Event forwarder whose behaviour is chosen by unitType, which is fixed by the constructor used.
 * The constructors set frames by kind; kind 5 also gets three selection slots and kind 6 a
 * Tweener. handleEvent then routes each event by that same type, and refresh passes on to the
 * parent's refresh.
 */
public final class Unit extends EventForwarder {

	public Effect effect;
	public MenuItem parentUnit;
	public FrameInfo image;
	public FrameInfo sprite;
	public FrameInfo icon;
	public FrameInfo overlay;
	public ComponentDef focusPoint;
	public ComponentDef secondaryFocus;
	public LayoutNode anchor;
	public LayoutNode target;
	public TextBox stateA;
	public TextBox stateB;
	public TextBox stateC;
	public int level;
	public HudPanel brain;
	public TimerGroup renderer;
	public Tweener motion;
	public int[] slots;
	public int rank;
	public int counter;
	public int timer;
	public short code;
	public LayoutNode link;
	public short unitType;
	public MenuItem owner;
	public int flags;
	public int limit;

	/**
	 * Reaches the inherited handler from inside handleEvent's switch.
	 */
	public final boolean handleBase(Actor2 actor, int event, int value){
		boolean handled;
		if(!super.handleEvent(actor, event, value)){
			handled = false;
		} else {
			handled = true;
		}
		return handled;
	}

	public Unit(int kind, byte variant){
		this.unitType = (short)kind;
		if(kind != 6){
			if(kind != 8){
				if(kind != 7){
					GameUtil.setFrames(1179684, 0, 1179684, 0, this);
					return;
				}
				GameUtil.setFrame(1769526, this);
				return;
			}
			// Kind 8 sets no frames here, only the timer value.
			this.timer = 1179684;
			return;
		}
		GameUtil.setFrame(1736757, this);
		this.motion = new Tweener();
	}

	/**
	 * Builds a type 1 unit that holds a limit, with level starting at 0.
	 */
	public Unit(int limit){
		this.unitType = 1;
		GameUtil.setFrames(1179684, 0, 1179684, 0, this);
		this.limit = limit;
		this.level = 0;
	}

	/**
	 * Every kind sets both frames; only kind 5 also gets its three slots.
	 */
	public Unit(int firstFrame, int firstIndex, int secondFrame, int secondIndex, int kind){
		this.unitType = (short)kind;
		if(kind != 5){
			if(kind != 9){
				GameUtil.setFrames(firstFrame, firstIndex, secondFrame, secondIndex, this);
				return;
			}
			GameUtil.setFrames(firstFrame, firstIndex, secondFrame, secondIndex, this);
			return;
		}
		GameUtil.setFrames(firstFrame, firstIndex, secondFrame, secondIndex, this);
		this.slots = null;
		this.slots = new int[3];
	}

	public final boolean handleEvent(Actor2 actor, int event, int value){
		boolean handled;
		switch(unitType){
		case 1:
		case 3:
		case 4:
		case 9:{
			handled = GameUtil.dispatchDefault(actor, event, value, this);
			break;
		}
		case 8:{
			// Type 8 lets its parent menu item try the event first and falls back to the base
			// handler.
			if(((parentUnit == null) || !parentUnit.dispatchEvent(actor, event, value)) && !handleBase(actor, event, value)){
				handled = false;
				break;
			}
			handled = true;
			break;
		}
		case 5:{
			boolean selected;
			// Type 5 consumes event -127 with value 1 by selecting with its slots; any other event
			// goes to the default dispatch.
			if((event == -127) && (value == 1)){
				GameCore.select(slots, this);
				selected = true;
			} else {
				selected = false;
			}
			if((selected == false) && !GameUtil.dispatchDefault(actor, event, value, this)){
				handled = false;
				break;
			}
			handled = true;
			break;
		}
		default:{
			handled = handleBase(actor, event, value);
			break;
		}
		}
		return handled;
	}

	public final void onEvent(int type, int elapsed){
	}

	public final void refresh(){
		GameCore.parentOf(this).refresh();
	}
}
