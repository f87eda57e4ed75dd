// Holds a current value and the value last committed
public class TrackedValue {

	public byte kind;
	public int[] values = new int[2];

	public TrackedValue(byte kind){
		this.kind = kind;
	}

	/**
	 * Compares the current value with the last committed one. After commit, both checks are false
	 * until the value changes.
	 */
	public boolean isIncreased(){
		return (values[0] > values[1]);
	}

	public boolean isDecreased(){
		return (values[0] < values[1]);
	}

	public void setValue(int value){
		values[0] = value;
		PlayerState world;
		// kind 0 also keeps the highest value seen
		if((kind == 0) && ((world = GameCore.getWorld()) != null)){
			KeyState kRef = world.keys;
			if(value > kRef.peak){
				kRef.peak = value;
			}
		}
	}

	public int getValue(){
		return values[0];
	}

	public void assign(int value){
		setValue(value);
	}

	public void commit(){
		values[1] = values[0];
	}
}
