import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

// Writes the game's library (the format is described at the top of StreamReader.java) from its text source.
// Run by the build: java lib/MakeLib.java lib/gamelib.txt target/classes/gamelib.0
//
// The source is lines of words; # starts a comment. "section ID" starts a section (ID decimal or 0x hex); then
// "INDEX TYPE VALUES..." adds its object INDEX (the first object's index is the section's first index; the
// indexes that follow go up, and those left out have no object). TYPE is a type code or its name below; VALUES are written in order:
//   b:N byte   s:N short   i:N int   @N ref to object N of the section (@- none)   "text" text (35)
//   [N N ...] bytes (33)   {N N ...} shorts (34)
// Two types are made here rather than written out: "png W H RRGGBB...", a picture of one colour, or of W-wide bands
// side by side in the colours given, so that the frames of one sprite can look apart (PngImage), and
// "recolor @N RRGGBB", a copy of picture N in another colour (StateLoader).
public final class MakeLib {
	/**
	 * Name and code pairs, read two at a time by object(). A TYPE not listed must be the code
	 * itself, because Integer.parseInt rejects any other word.
	 */
	static final String[] NAMES = { "timers", "1", "track", "2", "picture", "22", "recolor", "23", "bytes", "33",
			"shorts", "34", "text", "35", "font", "36", "sprite", "37", "ints", "38", "ref", "39", "node", "67",
			"layout", "68", "textbox", "69", "frame", "70", "list", "71", "menu", "72", "effect", "73", "item", "97" };

	/**
	 * first stays -1 until the section's first object line. Indexes skipped after it hold null in
	 * objects, so a list index is always the object index minus first.
	 */
	static final class Section {
		int id;
		int first = -1;
		List<byte[]> objects = new ArrayList<byte[]>();
	}

	public static void main(String[] args) throws IOException {
		List<Section> sections = new ArrayList<Section>();
		Section section = null;
		int lineNo = 0;
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			lineNo++;
			List<String> words = split(line);
			if (words.isEmpty()) {
				continue;
			}
			try {
				if (words.get(0).equals("section")) {
					section = new Section();
					// Long.decode takes both decimal and 0x hex, and the cast keeps the low 32
					// bits. An id such as 0x802F803B, above Integer.MAX_VALUE, is therefore
					// written as its own 32 bits.
					section.id = (int) Long.decode(words.get(1)).longValue();
					sections.add(section);
					continue;
				}
				int index = Integer.parseInt(words.get(0));
				// Later indexes must go up. A repeated or lower index throws.
				if (section.first < 0) {
					section.first = index;
				} else if (index < section.first + section.objects.size()) {
					throw new IllegalArgumentException("object " + index + " out of order");
				}
				// indexes left out have no object
				while (index > section.first + section.objects.size()) {
					section.objects.add(null);
				}
				// An object line before any "section" line fails here, since section is still
				// null.
				section.objects.add(object(words));
			} catch (RuntimeException e) {
				// Every parse failure, including a missing word, is reported with the file and
				// line number, and the cause is kept.
				throw new IllegalArgumentException(args[0] + ":" + lineNo + ": " + e.getMessage(), e);
			}
		}
		// contents: the table of sections, then the sections
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Section offsets count from the start of the body: the 4-byte count, then 12 bytes (id,
		// offset, length) per section. With two sections the first starts at 28.
		int position = 4 + 12 * sections.size();
		List<byte[]> written = new ArrayList<byte[]>();
		// The table goes straight into body. It must be complete before any section bytes follow
		// it, so the sections are only buffered in this loop.
		DataOutputStream table = new DataOutputStream(body);
		table.writeInt(sections.size());
		for (Section s : sections) {
			byte[] bytes = section(s);
			written.add(bytes);
			table.writeInt(s.id);
			table.writeInt(position);
			table.writeInt(bytes.length);
			position += bytes.length;
		}
		for (byte[] bytes : written) {
			body.write(bytes);
		}
		new java.io.File(args[1]).getAbsoluteFile().getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]));
		// The file is a leading int 0, then the body length, then the body.
		out.writeInt(0);
		out.writeInt(body.size());
		body.writeTo(out);
		out.close();
	}

	static byte[] section(Section s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// An empty section is written with first index 0 and count 0.
		out.writeShort(s.first < 0 ? 0 : s.first);
		out.writeShort(s.objects.size());
		// Object offsets count from the start of the section: 4 header bytes plus 4 per object.
		// With 3 objects the first is at 16. A left-out object gets offset 0 and no bytes, and 0
		// is never a real offset because real ones are at least 4.
		int position = 4 + 4 * s.objects.size();
		for (byte[] object : s.objects) {
			out.writeInt(object == null ? 0 : position);
			position += object == null ? 0 : object.length;
		}
		for (byte[] object : s.objects) {
			if (object != null) {
				out.write(object);
			}
		}
		return bytes.toByteArray();
	}

	static byte[] object(List<String> words) {
		String type = words.get(1);
		for (int i = 0; i < NAMES.length; i += 2) {
			if (NAMES[i].equals(type)) {
				type = NAMES[i + 1];
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Every object starts with its type code as one byte.
			out.writeByte(Integer.parseInt(type));
			if (type.equals("22")) {
				picture(Integer.parseInt(words.get(2)), Integer.parseInt(words.get(3)), words.subList(4, words.size()), out);
			} else if (type.equals("23")) {
				// recolor: the picture's index without its '@', then an int count of 3 and three
				// colour bytes, the same layout as a bytes (33) value.
				out.writeShort(Integer.parseInt(words.get(2).substring(1)));
				out.writeInt(3);
				palette(words.get(3), out);
			} else {
				for (int i = 2; i < words.size(); i++) {
					value(words.get(i), out);
				}
			}
		} catch (IOException e) {
			// Writes to a ByteArrayOutputStream don't fail, so this only turns the checked
			// exception into an unchecked one.
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	static void value(String word, DataOutputStream out) throws IOException {
		if (word.startsWith("\"")) {
			// split keeps the opening quote, which is dropped here. The text is written as a short
			// length, then one short per UTF-16 char.
			String text = word.substring(1);
			out.writeShort(text.length());
			for (int i = 0; i < text.length(); i++) {
				out.writeShort(text.charAt(i));
			}
		} else if (word.startsWith("@")) {
			out.writeShort(word.equals("@-") ? -1 : Integer.parseInt(word.substring(1)));
		} else if (word.startsWith("[") || word.startsWith("{")) {
			// An empty list, "[]" or "{ }", trims to "", which split turns into one empty item, so
			// its count is 0.
			String[] items = word.substring(1, word.length() - 1).trim().split("\\s+");
			int n = items[0].isEmpty() ? 0 : items.length;
			if (word.startsWith("[")) {
				// A byte list's count is an int, a short list's a short.
				out.writeInt(n);
			} else {
				out.writeShort(n);
			}
			for (int i = 0; i < n; i++) {
				// Integer.decode takes 0x hex and negative numbers. writeByte and writeShort keep
				// only the low 8 or 16 bits.
				int v = Integer.decode(items[i]);
				if (word.startsWith("[")) {
					out.writeByte(v);
				} else {
					out.writeShort(v);
				}
			}
		} else {
			// substring(2) skips the letter and its colon, so "b:N" is required. Through
			// Long.decode, i:0xFFFFFFFF fits and is written as -1.
			int v = (int) Long.decode(word.substring(2)).longValue();
			switch (word.charAt(0)) {
			case 'b':
				out.writeByte(v);
				break;
			case 's':
				out.writeShort(v);
				break;
			case 'i':
				out.writeInt(v);
				break;
			default:
				throw new IllegalArgumentException("unknown value " + word);
			}
		}
	}

	// PngImage's fields: int L, short colours, short tRNS length, byte keep (kept, so it can be recoloured), IHDR data and CRC, IDAT length, IDAT
	// data and CRC, then the palette (bytes, 33).
	static void picture(int band, int height, List<String> colours, DataOutputStream out) throws IOException {
		// band 4 with 3 colours gives width 12, and pixels 0..3 use palette entry 0, 4..7 entry 1,
		// 8..11 entry 2.
		int width = band * colours.size();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			// Each PNG row starts with filter byte 0 (none), then one palette index per pixel at
			// 8-bit depth. The index is a byte, so at most 256 colours.
			raw.write(0);
			for (int x = 0; x < width; x++) {
				raw.write(x / band);
			}
		}
		// Deflater with default settings writes the zlib stream that IDAT holds. The stream is
		// what one deflate call leaves in buffer.
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buffer = new byte[raw.size() + 64];
		int n = deflater.deflate(buffer);
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(ihdr);
		h.writeInt(width);
		h.writeInt(height);
		// IHDR after width and height: bit depth 8, colour type 3 (palette), compression 0, filter
		// 0, interlace 0.
		h.write(new byte[] { 8, 3, 0, 0, 0 });
		// L = IHDR data 13 + CRC 4 (the 17), IDAT length 4, n data bytes, CRC 4. With n = 20, L is
		// 45.
		out.writeInt(17 + 4 + n + 4);
		out.writeShort(colours.size());
		// No tRNS data, so the picture has no transparency.
		out.writeShort(0);
		// Keep flag set so a recolor object can copy this picture.
		out.writeByte(1);
		out.write(ihdr.toByteArray());
		// A PNG CRC covers the chunk type and its data, not the length.
		out.writeInt(crc("IHDR", ihdr.toByteArray(), ihdr.size()));
		out.writeInt(n);
		out.write(buffer, 0, n);
		out.writeInt(crc("IDAT", buffer, n));
		// The palette is laid out as a bytes (33) value: an int count, then 3 bytes per colour.
		out.writeInt(3 * colours.size());
		for (String colour : colours) {
			palette(colour, out);
		}
	}

	static void palette(String colour, DataOutputStream out) throws IOException {
		// Hex RRGGBB. FF8000 gives the bytes FF, 80, 00, because writeByte keeps each shift's low
		// 8 bits.
		int rgb = Integer.parseInt(colour, 16);
		out.writeByte(rgb >> 16);
		out.writeByte(rgb >> 8);
		out.writeByte(rgb);
	}

	static int crc(String chunk, byte[] data, int length) {
		CRC32 crc = new CRC32();
		crc.update(chunk.getBytes(StandardCharsets.US_ASCII));
		crc.update(data, 0, length);
		// The int keeps all 32 CRC bits, and writeInt writes the same 4 bytes as the unsigned
		// value would.
		return (int) crc.getValue();
	}

	// Words of a line: quoted text (kept with its opening quote), bracketed lists, and plain words.
	static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			// '#' starts a comment only between words. Inside quotes it is text, inside brackets
			// it is read as part of the list, and inside a plain word it stays in the word.
			if (c == '#') {
				break;
			} else if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				StringBuilder text = new StringBuilder("\"");
				i++;
				// A quote with no closing quote runs past the line end and throws, which main
				// reports with the line. After a backslash, 'n' gives a newline and any other char
				// is kept as it is, so \" and \\ work.
				while (line.charAt(i) != '"') {
					if (line.charAt(i) == '\\') {
						i++;
						text.append(line.charAt(i) == 'n' ? '\n' : line.charAt(i));
					} else {
						text.append(line.charAt(i));
					}
					i++;
				}
				words.add(text.toString());
				i++;
			} else if (c == '[' || c == '{') {
				// A list ends at the first closing bracket of its kind. Lists don't nest.
				int end = line.indexOf(c == '[' ? ']' : '}', i);
				words.add(line.substring(i, end + 1));
				i = end + 1;
			} else {
				int end = i;
				// A plain word ends only at whitespace, so "a#b" is one word.
				while (end < line.length() && !Character.isWhitespace(line.charAt(end))) {
					end++;
				}
				words.add(line.substring(i, end));
				i = end;
			}
		}
		return words;
	}
}
