// Key-framed animation of one property of its target, run by a timer group; values[4..7] hold the target's own value.
public final class Tweener extends Listener {
	public short mode = 1;
	public Listener target;
	public byte channel;
	public int property;
	public short[] keyData;
	public byte applied;
	public byte registered;
	public int[] values = new int[12];
	// Non-zero: the values are added to the target's own.
	public byte lastState;

	public final void seek(int time, int delta) { onResize(time, delta); }

	public final void onResize(int time, int delta) {
		if (this.mode == 1) {
			if (target != null) {
				short[] keyData = this.keyData;
				int[] values = this.values;
				int localTime = time;
				short count = keyData[1];
				// Track length: keyData[6] shifted up by keyData[4], e.g. 25 << 2 = 100; 0 means
				// the time is used as given.
				int duration = keyData[6] << keyData[4];
				int[] buffer = Engine.keyValues;
				if (duration != 0) {
					int wrapped;
					// % keeps the sign of time, so negative results are moved into 0..duration-1,
					// e.g. -30 with 100 gives 70.
					if ((wrapped = time % duration) < 0) {
						wrapped += duration;
					}
					localTime = wrapped;
				}
				int key;
				// The found key's values go into buffer[0..3]; for interpolation the next key's go
				// into buffer[4..7].
				Logic.readKey(key = Engine.findKey(localTime, keyData), buffer, 0, keyData);
				// keyData[5] of 1 turns interpolation on; otherwise the key's values hold until
				// the next key.
				if (keyData[5] == 1) {
					// interpolate between the surrounding keyframes
					Logic.readKey(key + 1, buffer, 4, keyData);
					int fromIndex;
					int fromSlot = fromIndex = Logic.keyIndex(key, keyData);
					int toIndex = Logic.keyIndex(key + 1, keyData);
					int startTime = keyData[8 + fromSlot] << keyData[4];
					int endTime = keyData[toIndex + 8] << keyData[4];
					// A next key with a lower slot means the track wraps, so times past the end
					// are shifted by one duration.
					if (fromIndex > toIndex) {
						if (localTime < endTime) {
							localTime += duration;
						}
						endTime += duration;
					}
					int span;
					if ((span = endTime - startTime) != 0) {
						int halfSpan;
						// Half the span is added so the division rounds to nearest, e.g. span 10
						// and sum 47 give 5.
						int rounding = halfSpan = span >> 1;
						if (halfSpan < 0) {
							rounding = -halfSpan;
						}
						int bias = rounding;
						for (int i = 0; i < count; i++) {
							int weighted;
							int offset;
							// Each key is weighted by the distance to the other: at startTime all
							// weight is on the first.
							if ((weighted = (endTime - localTime) * buffer[i] + (localTime - startTime) * buffer[i + 4]) < 0) {
								// Negative sums get -bias + 1 so truncation toward zero still
								// rounds, e.g. -47 over 10 gives -5.
								offset = -bias + 1;
							} else {
								offset = bias;
							}
							buffer[i] = (weighted + offset) / span;
						}
					}
				}
				// Only the first count values are copied; count comes from keyData[1].
				for (int i = 0; i < count; i++) {
					values[i] = buffer[i];
				}
				if (target != null) {
					// The target is told of the tween once, with false, before any value is
					// applied.
					if (registered == 0) {
						target.onPaint(property, false, this);
						registered = 1;
					}
					int changed;
					// values[8..11] hold what was last applied; the target is told again only when
					// one of the first four differs.
					if (applied != 0) {
						int i = 0;
						while (true) {
							if (i >= 4) {
								changed = 0;
								break;
							}
							if (this.values[i + 8] != this.values[i]) {
								changed = 1;
								break;
							}
							i++;
						}
					} else {
						changed = 1;
					}
					if (changed != 0) {
						target.onPaint(property, true, this);
						for (int i = 0; i < 4; i++) {
							this.values[i + 8] = this.values[i + 0];
						}
						applied = 1;
					}
				}
			}
			return;
		}
		// Other modes fall back to the Listener behaviour.
		super.onResize(time, delta);
	}

	// From the library: byte mode (1 keyed), byte channel (the menu move whose timer group runs it), short property
	// (14 bounds, 8 colour), byte relative, ref keyData (a short[] of the section, which tracks may share).
	public final void readFrom(Reader reader) {
		this.mode = Globals.readByte(reader.source);
		this.channel = Globals.readByte(reader.source);
		this.property = Globals.readShort(reader);
		this.lastState = Globals.readByte(reader.source);
		this.keyData = (short[]) Globals.readValue((byte) 34, true, reader);
	}

	public final void apply(Listener context) {
		// Only mode 1 interpolates; every other mode is applied directly.
		if (mode != 1) {
			Logic.applyDirect(context, this);
			return;
		}
		Engine.applyInterpolated(context, this);
	}
}
