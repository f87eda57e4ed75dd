/*
 * Checks the game's library, the text and picture code built on it, and the boot steps that read
 * record stores and application properties. Some sections are loaded from the running game through
 * Globals.loadFrame. Others are built in memory with Obj and section() in the byte layout the
 * Reader expects. Both kinds are then read by object code through Globals.getObject. runBootSteps
 * runs boot steps one at a time by giving the root a small queue and letting one update use it up.
 * Tests that change record stores, system properties or the emulator put them back in finally
 * blocks, because the game keeps running between tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

// The library (sections of objects), its texts and pictures, and the boot steps that read the phone's stores and
// properties: save slots, language, More Games.
public class LibraryTest {
	/**
	 * Turns a game text into a Java string through the game's own textOf.
	 */
	static String str(ShortList text) {
		return new String(GameUtil.textOf(text));
	}

	static ShortList text(String s) {
		return Globals.toShortString(s);
	}

	@Test
	public void aSectionOfTheGamesLibraryIsReadOnceAndSharedByItsUsers() throws Exception {
		Phone.toMainMenu();
		final FrameInfo help;
		synchronized (Globals.lockObject) {
			// A section's slot is its code's low 15 bits: 0xF801F & 0x7FFF = 0x1F, which is 31.
			// The slot is empty before the load.
			assertNull(Globals.gameState.screen.owner.queueA.frameSlots[0xF801F & 0x7FFF]);
			help = Globals.loadFrame(0xF801F);
			// A second load of the same code returns the same FrameInfo. The two releases below
			// match these two loads.
			assertSame(help, Globals.loadFrame(0xF801F));
		}
		// The section is read apart from this thread, so isAvailable is polled under the lock
		// until it is in memory.
		Phone.waitFor("the help section", new Phone.Check() {
			boolean done() {
				synchronized (Globals.lockObject) {
					return Globals.isAvailable(help);
				}
			}
		});
		synchronized (Globals.lockObject) {
			Reader section = help.reader;
			assertEquals(2, section.count);
			assertTrue(str((ShortList) Globals.getObject(11, section)).startsWith("Back to the main menu"));
			MenuItem topics = (MenuItem) Globals.getObject(6, section);
			assertEquals(5, topics.itemCount);
			assertEquals(-86, ((ControlItem) topics.items[4]).value);
			assertEquals("Zoning", str(((TextBox) CityUtils.nodeAt(0, (ControlItem) topics.items[0])).label));
			// A reference to object 15 yields the very object already read as the first topic, not
			// a copy.
			assertSame(topics.items[0], Globals.getObject(15, section));
			FrameWidget background = (FrameWidget) Globals.getObject(14, section);
			assertEquals(320, background.drawable.image.getWidth());
			// The first release leaves the frame in its slot because one load still holds it. The
			// second frees the slot and takes the section out of the game's events.
			Globals.release(help);
			assertSame(help, Globals.gameState.screen.owner.queueA.frameSlots[0xF801F & 0x7FFF]);
			Globals.release(help);
			assertNull(Globals.gameState.screen.owner.queueA.frameSlots[0xF801F & 0x7FFF]);
			assertTrue(!Globals.gameState.events.contains(section));
		}
	}

	// Bytes of one object: its type code, then its values.
	static final class Obj {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		Obj(int type) throws IOException {
			out.writeByte(type);
		}

		/**
		 * b, s and i write each value as a byte, a big-endian short or a big-endian int, and
		 * return this so that calls chain.
		 */
		Obj b(int... values) throws IOException {
			for (int v : values) {
				out.writeByte(v);
			}
			return this;
		}

		Obj s(int... values) throws IOException {
			for (int v : values) {
				out.writeShort(v);
			}
			return this;
		}

		Obj i(int... values) throws IOException {
			for (int v : values) {
				out.writeInt(v);
			}
			return this;
		}

		Obj raw(byte[] data) throws IOException {
			out.write(data);
			return this;
		}
	}

	// A read section made of the objects first, first + 1, ... (the layout of StreamReader.java).
	static Reader section(int first, Obj... objects) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The header holds the first object's code, the count, and one int offset per object from
		// the section's start. The first object follows the 4-byte header and the table, so three
		// objects put it at 4 + 12 = 16.
		out.writeShort(first);
		out.writeShort(objects.length);
		int position = 4 + 4 * objects.length;
		for (Obj o : objects) {
			out.writeInt(position);
			position += o.bytes.size();
		}
		for (Obj o : objects) {
			out.write(o.bytes.toByteArray());
		}
		// The Reader is filled by hand: the bytes copied into its StreamReader's buffer, its code,
		// one empty value slot per object, and kind set to 1.
		Reader reader = new Reader();
		reader.source = new StreamReader(bytes.size());
		System.arraycopy(bytes.toByteArray(), 0, reader.source.buffer, 0, bytes.size());
		reader.code = (short) first;
		reader.values = new Object[objects.length];
		reader.kind = 1;
		return reader;
	}

	@Test
	public void objectsOfEveryTypeAreReadWithTheirReferences() throws Exception {
		// Objects take the codes 40 to 45 in order, so code 43 is the fourth object built here.
		Reader r = section(40,
				new Obj(35).s(2, 'H', 'i'),
				new Obj(38).i(3, 7, -8, 9),
				new Obj(34).s(12, 2, 1, 0, 0, 0, 1, 0, 0, 0, 100, 0, 50),
				new Obj(1).i(250).b(0).i(0x8000).i(2).s(44, 44),
				new Obj(2).b(1, 3).s(14).b(1).s(42),
				new Obj(36).s(-1).i(3).b(0, 18, 2));
		assertEquals("Hi", str((ShortList) Globals.getObject(40, r)));
		IntBuffer ints = (IntBuffer) Globals.getObject(41, r);
		assertEquals(3, ints.size);
		assertEquals(-8, ints.values[1]);
		// The group's bytes give elapsed 250, a byte 0, scale 0x8000, a count of 2, and two
		// references to object 44.
		TimerGroup group = (TimerGroup) Globals.getObject(43, r);
		assertEquals(250, group.elapsed);
		assertEquals(0x8000, group.scale);
		// a shared object is read once: both places hold the same track, and its key data is object 42
		assertSame(group.children.elementAt(0), group.children.elementAt(1));
		Tweener track = (Tweener) group.children.elementAt(0);
		assertSame(track, Globals.getObject(44, r));
		// The key data is a reference to object 42, so the track holds that same array.
		assertSame(Globals.getObject(42, r), track.keyData);
		assertEquals(3, track.channel);
		assertEquals(14, track.property);
		assertEquals(1, track.lastState);
		SlotPair font = (SlotPair) Globals.getObject(45, r);
		assertNull(font.target);
		assertEquals(18, font.handler.data[1]);
	}

	@Test
	public void textHelpersGroupDigitsFillInNumbersAndCompare() {
		// With grouping on, a comma goes every three digits from the right and the sign stays in
		// front. This holds even for Integer.MIN_VALUE, which has no positive counterpart.
		assertEquals("25,000", str(Globals.intToString(25000, true)));
		assertEquals("-1,234,567", str(Globals.intToString(-1234567, true)));
		assertEquals("-100", str(Globals.intToString(-100, true)));
		assertEquals("-2,147,483,648", str(Globals.intToString(Integer.MIN_VALUE, true)));
		// 999 is too short for a comma, and with grouping off 1000 gets none.
		assertEquals("999", str(Globals.intToString(999, true)));
		assertEquals("1000", str(Globals.intToString(1000, false)));
		ShortList loan = text("Repay # a turn");
		// append puts the number where # stands if the text has one, and otherwise adds it at the
		// end.
		Codec.append(loan, 200);
		assertEquals("Repay 200 a turn", str(loan));
		ShortList left = text("Turns left: ");
		Codec.append(left, 12);
		assertEquals("Turns left: 12", str(left));
		// formatAmount shortens 750000 to 750K but leaves 9999 whole.
		assertEquals("750K", str(Codec.formatAmount(750000)));
		assertEquals("9999", str(Codec.formatAmount(9999)));
		ShortList word = text("WapStatic");
		Codec.normalize(word);
		assertEquals("wapstatic", str(word));
		// equalArrays compares contents. A three-character view of "wapstatic" from 0 equals
		// "wap", while texts of lengths 3 and 2 differ.
		assertTrue(CityUtils.equalArrays(text("wap"), new ShortList(text("wapstatic"), 0, 3)));
		assertTrue(!CityUtils.equalArrays(text("wap"), text("wa")));
		ShortList name = text("ac");
		name.insert(1, (short) 'b');
		// copyAndAppend returns a new text and leaves name unchanged.
		assertEquals("abc1", str(name.copyAndAppend(Globals.intToString(1, false))));
		assertEquals("abc", str(name));
	}

	/**
	 * Gives the CRC-32 that PNG chunks carry, narrowed to int so it can be compared with intAt.
	 */
	static int crc(byte[] data, int from, int length) {
		CRC32 crc = new CRC32();
		crc.update(data, from, length);
		return (int) crc.getValue();
	}

	/**
	 * Reads a big-endian int, the byte order PNG uses for chunk lengths and CRCs.
	 */
	static int intAt(byte[] data, int at) {
		return (data[at] & 255) << 24 | (data[at + 1] & 255) << 16 | (data[at + 2] & 255) << 8 | data[at + 3] & 255;
	}

	// A 2x1 picture of two palette colours whose colour 0 is transparent (tRNS), stored as the library stores it,
	// and a recoloured copy of it (StateLoader).
	@Test
	public void aPictureIsRebuiltIntoAPngWithItsPaletteAndTransparencyAndRecoloured() throws Exception {
		Deflater deflater = new Deflater();
		// One scanline: filter byte 0, then a byte holding the two 4-bit palette indices 0 and 1.
		deflater.setInput(new byte[] { 0, 0x01 });
		deflater.finish();
		byte[] idat = new byte[64];
		int n = deflater.deflate(idat);
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		// IHDR's type and data: width 2, height 1, bit depth 4, colour type 3 for a palette, then
		// three zeros.
		new DataOutputStream(ihdr).write(new byte[] { 'I', 'H', 'D', 'R', 0, 0, 0, 2, 0, 0, 0, 1, 4, 3, 0, 0, 0 });
		byte[] header = ihdr.toByteArray();
		// tRNS gives palette entry 0 an alpha of 0.
		byte[] trns = { 't', 'R', 'N', 'S', 0 };
		// data holds IDAT's type and data, the bytes its CRC covers.
		byte[] data = new byte[n + 4];
		System.arraycopy(new byte[] { 'I', 'D', 'A', 'T' }, 0, data, 0, 4);
		System.arraycopy(idat, 0, data, 4, n);
		// The picture object carries the chunk bodies and CRCs without the signature, lengths or
		// IEND, and ends with a 6-byte palette, red then green. Object 23 refers to object 0 with
		// a new palette whose colour 1 is blue.
		Reader r = section(0,
				new Obj(22).i(17 + 5 + 4 + n + 4).s(2, 1).b(1).raw(Arrays.copyOfRange(header, 4, 17))
						.i(crc(header, 0, 17)).b(0).i(crc(trns, 0, 5)).i(n).raw(Arrays.copyOf(idat, n)).i(crc(data, 0, n + 4)).i(6)
						.b(0xFF, 0, 0, 0, 0xFF, 0),
				new Obj(23).s(0).i(6).b(0, 0, 0, 0, 0, 0xFF));
		PngImage picture = (PngImage) Globals.getObject(0, r);
		byte[] png = picture.data;
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, Arrays.copyOf(png, 8));
		// chunks in order, each with the CRC of its type and data
		String[] chunks = { "IHDR", "PLTE", "tRNS", "IDAT", "IEND" };
		// Each chunk is a 4-byte length, a 4-byte type, its data and a 4-byte CRC, so it takes 12
		// bytes plus its length. The walk must end exactly at the array's end.
		int at = 8;
		for (int c = 0; c < chunks.length; c++) {
			int length = intAt(png, at);
			assertEquals(chunks[c], new String(png, at + 4, 4, "ISO-8859-1"));
			assertEquals(chunks[c], crc(png, at + 4, length + 4), intAt(png, at + 8 + length));
			at += 12 + length;
		}
		assertEquals(png.length, at);
		int[] pixels = new int[2];
		picture.image.getRGB(pixels, 0, 2, 0, 0, 2, 1);
		assertEquals(2, picture.width);
		// Index 0 is fully transparent through tRNS, and index 1 is opaque green from the palette.
		assertEquals(0, pixels[0] >>> 24);
		assertEquals(0xFF00FF00, pixels[1]);
		StateLoader blue = (StateLoader) Globals.getObject(1, r);
		blue.image.getRGB(pixels, 0, 2, 0, 0, 2, 1);
		assertEquals(0xFF0000FF, pixels[1]);
	}

	// Runs boot steps of the root (MenuItem state 1) as its update does at start, then its last step (9).
	static void runBootSteps(int... steps) {
		MenuItem root = Globals.gameState.screen;
		// The queue is taken from the top index down. selected is the top, values[0] holds the
		// last step 9, and the steps are stored reversed. For example, steps 4 and 5 give values
		// {9, 5, 4} with selected 2, so 4 runs first.
		StateTable queue = new StateTable(0);
		queue.selected = steps.length;
		queue.values[0] = 9;
		for (int i = 0; i < steps.length; i++) {
			queue.values[steps.length - i] = steps[i];
		}
		root.owner.queueC = queue;
		// One update of the root uses up the queue, leaving queueC null as after start.
		root.onResize(0, 0);
		assertNull(root.owner.queueC);
	}

	/**
	 * A save slot is a record store holding an 8-byte big-endian time stamp as its first record
	 * and the city's byte as its second.
	 */
	static void writeSlot(String name, long time, int city) throws Exception {
		RecordStore store = RecordStore.openRecordStore(name, true);
		byte[] stamp = new byte[8];
		for (int i = 0; i < 8; i++) {
			stamp[i] = (byte) (time >>> 56 - 8 * i);
		}
		store.addRecord(stamp, 0, 8);
		store.addRecord(new byte[] { (byte) city }, 0, 1);
		store.closeRecordStore();
	}

	static void deleteSlots() throws Exception {
		// listRecordStores returns null when the phone has no stores. Only the two slot stores are
		// deleted.
		for (String name : RecordStore.listRecordStores() == null ? new String[0] : RecordStore.listRecordStores()) {
			if (name.equals("a1") || name.equals("a2")) {
				RecordStore.deleteRecordStore(name);
			}
		}
	}

	// Two saves: at start the newer is kept as the first slot, and Continue reads the city saved with it.
	@Test
	public void bootKeepsTheNewerOfTwoSavesAndContinueReadsItsCity() throws Exception {
		Phone.toMainMenu();
		GameState owner = Globals.gameState.screen.owner;
		GameState3 slots = owner.bufferA;
		try {
			for (int newer = 1; newer <= 2; newer++) {
				synchronized (Globals.lockObject) {
					deleteSlots();
					// Each pass makes the other store the newer one, at 2000, so keeping the same
					// store both times would fail.
					writeSlot("a1", newer == 1 ? 2000 : 1000, 1);
					writeSlot("a2", newer == 2 ? 2000 : 1000, 2);
					// A fresh GameState3 with room for two slots. After step 4 only the first slot
					// holds a save, and its depth is the newer stamp.
					owner.bufferA = new GameState3(2);
					runBootSteps(4);
					assertEquals(2000, owner.bufferA.batches[0].depth);
					assertNull(owner.bufferA.batches[1]);
					// Reading the kept slot gives the city byte written with it, which here is the
					// store's number.
					assertArrayEquals("save a" + newer, new byte[] { (byte) newer }, Game.openStream(owner.bufferA).buffer);
				}
			}
		} finally {
			synchronized (Globals.lockObject) {
				deleteSlots();
				owner.bufferA = slots;
			}
		}
	}

	// The language step takes the phone's locale when none was chosen: one of the game's languages, else none.
	@Test
	public void languageStepTakesAKnownLocale() throws Exception {
		Phone.toMainMenu();
		StateTable languages = Globals.gameState.screen.owner.queueE;
		// Locales are tried with a country, as a bare language, and unset. Each result is read
		// from queueE.count, and 2 is both the reset value and the result for an unknown or
		// missing locale.
		String[] locales = { "fr-FR", "de", "en-GB", "nl-NL", null };
		int[] chosen = { 14, 9, 2, 2, 2 };
		try {
			for (int i = 0; i < locales.length; i++) {
				synchronized (Globals.lockObject) {
					if (locales[i] == null) {
						System.clearProperty("microedition.locale");
					} else {
						System.setProperty("microedition.locale", locales[i]);
					}
					// The count is reset before each run, so one case cannot carry over into the
					// next.
					languages.count = 2;
					runBootSteps(5);
					assertEquals(locales[i], chosen[i], languages.count);
				}
			}
		} finally {
			System.clearProperty("microedition.locale");
			languages.count = 2;
		}
	}

	// More Games is offered (Sequencer.count: 1 static, 2 wap, 3 wapstatic) by MG_Impl, trimmed and in any case,
	// when MG_PRODUCTS names products (not NULL) and the "moregames" list has the game's own (class 12).
	@Test
	public void moreGamesFollowsMgImplAndMgProducts() throws Exception {
		Phone.toMainMenu();
		final String[][] cases = { { " WapStatic\t", "simcity", "3" }, { "wap", "simcity", "2" },
				{ "\nstatic ", "x", "1" }, { "NULL", "simcity", "0" }, { "web", "simcity", "0" },
				{ null, "simcity", "0" }, { "static", "NULL", "0" }, { "static", "", "0" } };
		// The real emulator is kept so that every other call can be forwarded to it, and so it can
		// be put back afterwards.
		final MicroEmulator phone = MIDletBridge.getMicroEmulator();
		final String[] props = new String[2];
		// A dynamic proxy takes the emulator's place. getAppProperty answers names starting with
		// MG_ from props: MG_Impl from slot 0 and any other, such as MG_PRODUCTS, from slot 1.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("getAppProperty") && ((String) args[0]).startsWith("MG_")) {
							String value = props[args[0].equals("MG_Impl") ? 0 : 1];
							// An empty value is returned as null, like a property that is not set,
							// so the last case goes down the same path as the one with MG_Impl
							// null.
							return value == null || value.length() > 0 ? value : null;
						}
						return method.invoke(phone, args);
					}
				}));
		Sequencer moreGames = Globals.gameState.screen.owner.timer;
		try {
			for (int i = 0; i < cases.length; i++) {
				synchronized (Globals.lockObject) {
					props[0] = cases[i][0];
					props[1] = cases[i][1];
					// The count is cleared before each run, so a step that offers nothing leaves
					// 0.
					moreGames.count = 0;
					runBootSteps(7);
					assertEquals("MG_Impl " + cases[i][0] + ", MG_PRODUCTS " + cases[i][1],
							Integer.parseInt(cases[i][2]), moreGames.count);
				}
			}
		} finally {
			MIDletBridge.setMicroEmulator(phone);
			// Puts the count back to 1, the value it holds after start.
			moreGames.count = 1;
		}
	}
}
