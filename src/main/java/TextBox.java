// Word-wrap text column owning its line-start layout
public final class TextBox extends Actor2 {
    /**
     * Character count from Engine.textLength of the label, used as the glyph count when drawing a
     * single line.
     */
    public int length;
    public short lineCount;
    /**
     * Each entry packs a line's inclusive end index in the high 16 bits and its start in the low
     * 16, e.g. 0x000A0003 is start 3, end 10, 8 characters.
     */
    public int[] lineStarts;
    /**
     * Width of each laid-out line, fed to Codec.alignOffset; entry 0 is also used for single-line
     * drawing and by Ticker3 to size a box.
     */
    public short[] lineWidths;
    public short rowHeight;
    /**
     * When set and the text has more than one line, layout draws the wrapped lines; turning it on
     * also re-runs line layout.
     */
    public boolean selected;
    /**
     * Index of the first line drawn in the multi-line path.
     */
    private short scrollOffset;
    /**
     * Passed to Codec.alignOffset as the alignment for every drawn line; the three-argument
     * constructor sets it to 1.
     */
    public byte state;
    /**
     * Text to draw; a first element of 0 means empty, and layout then draws nothing.
     */
    public ShortList label;
    /**
     * Used as the font in layout: handler.data[1] is the line height and data[2] is taken off the
     * first line's height.
     */
    public SlotPair target;

    public TextBox() {
        this.state = 0;
        this.label = new ShortList('\0');
        this.lineCount = (short) 1;
    }

    /**
     * Clears the parent, sets bounds from 0, s, 230 and 15, stores the font and text (each of
     * which lays out lines), then sets alignment 1, marking dirty only if it changed.
     */
    public TextBox(SlotPair a1, ShortList lfa, short s) {
        this.lineCount = (short) 1;
        setParent((LayoutNode) null);
        Codec.setBounds((short) 0, s, (short) 230, (short) 15, this);
        setTarget(a1);
        setLabel(lfa);
        short s2 = (short) 1;
        if (this.state != s2) {
            this.state = (byte) s2;
            Codec.markDirty((Actor2) this);
        }
    }

    public final void refresh() {
        // Only selected boxes re-run line layout, and only when rowHeight does not match the
        // current width.
        if (this.selected && this.rowHeight != this.width) {
            Codec.layoutLines(this);
        }
    }

    public final void setText(ShortList text) { setLabel(text); }

    /**
     * Replaces the text, recounts its length and re-runs line layout so lineStarts and lineWidths
     * match the new text before scrollOffset is reset and the box is marked dirty.
     */
    public final void setLabel(ShortList lfa) {
        this.label = lfa;
        this.length = Engine.textLength(this.label.data);
        Codec.layoutLines(this);
        short s = 0;
        if (this.lineCount <= s && this.lineCount > s) {
            s = (short) (this.lineCount - 1);
        }
        this.scrollOffset = s;
        Codec.markDirty((Actor2) this);
    }

    /**
     * Does nothing when the flag is unchanged; turning it on lays out lines because the multi-line
     * path reads lineStarts, while turning it off only marks dirty.
     */
    public final void setSelected(boolean z) {
        if (z != this.selected) {
            this.selected = z;
            if (this.selected) {
                Codec.layoutLines(this);
            }
            Codec.markDirty((Actor2) this);
        }
    }

    /**
     * The same target is a no-op; a null target is stored without layout or a dirty mark.
     */
    public final void setTarget(SlotPair a1) {
        if (this.target != a1) {
            this.target = a1;
            if (a1 == null) {
                return;
            }
            Codec.layoutLines(this);
            Codec.markDirty((Actor2) this);
        }
    }

    /**
     * Draws nothing for empty text or a null font; otherwise takes the multi-line path when
     * selected with more than one line, else draws the whole text as one line.
     */
    public final void layout(RenderState lcl) {
        ShortList text = this.label;
        SlotPair font = this.target;
        if (text.data[0] != 0 && font != null) {
            if (this.selected && this.lineCount > 1) {
                // multi-line: draw only the lines that reach into the clip rectangle
                short[] widths = this.lineWidths;
                byte align = this.state;
                short first = this.scrollOffset;
                short h = this.height;
                short w = this.width;
                short top = this.y;
                short left = this.x;
                short count = this.lineCount;
                int[] starts = this.lineStarts;
                if (font != null) {
                    byte lineHeight;
                    int firstHeight = (lineHeight = font.handler.data[1]) - font.handler.data[2];
                    short bx = (short) (left + lcl.limit);
                    short originY = lcl.boxY;
                    short by = (short) (top + originY);
                    boolean insideX;
                    // True only when the box's full width lies inside the clip; lines count as
                    // fully inside only if this holds as well.
                    if (bx >= lcl.clipX && (short) (bx + w - 1) <= (short) (lcl.clipX + lcl.clipWidth - 1)) {
                        insideX = true;
                    } else {
                        insideX = false;
                    }
                    short clipTop = lcl.clipY;
                    short clipBottom = (short) (lcl.clipY + lcl.clipHeight - 1);
                    short bottom = (short) (by + h - 1);
                    // Pixels of the box above the clip top; a positive value moves the first
                    // visible pixel down to the clip edge.
                    int hidden = clipTop - by;
                    int line = first;
                    int visibleTop = by;
                    if (hidden > 0) {
                        visibleTop = by + hidden;
                        if (hidden > firstHeight) {
                            line = first + 1 + (hidden - firstHeight) / lineHeight;
                            firstHeight = lineHeight;
                        }
                    }
                    // If every line lies above the clip, nothing is drawn.
                    if (line <= count - 1) {
                        short visibleBottom = bottom;
                        if (bottom > clipBottom) {
                            visibleBottom = clipBottom;
                        }
                        int skipped = (line - first) * lineHeight;
                        short drawY = (short) (by - lcl.boxY + skipped);
                        // The limits are turned back into box-local y by subtracting the origin,
                        // so they compare with lineTop, which starts from the box's own top.
                        int topLimit = visibleTop - originY;
                        int bottomLimit = visibleBottom - originY;
                        int lineTop;
                        int lineBottom = (lineTop = top + skipped) + firstHeight;
                        do {
                            boolean z;
                            // lcl.dirty is true only for a line lying wholly inside the clip on
                            // both axes; partly visible lines are drawn with it false.
                            if (insideX && lineTop >= topLimit && lineBottom - 1 <= bottomLimit) {
                                z = true;
                            } else {
                                z = false;
                            }
                            lcl.dirty = z;
                            int start;
                            // Unpacks the start and the inclusive end, hence the + 1.
                            int length = (starts[line] >> 16) - (start = starts[line] & 0xffff) + 1;
                            Engine.drawGlyphs(lcl, text, (short) (left + Codec.alignOffset(align, w, widths[line])), drawY, start, length, font);
                            drawY += lineHeight;
                            line++;
                            lineTop = lineBottom;
                            lineBottom += lineHeight;
                        } while (line < count && lineTop <= bottomLimit);
                        // Cleared so later drawing with this RenderState is not flagged.
                        lcl.dirty = false;
                        return;
                    }
                }
            } else {
                short lineWidth = this.lineWidths[0];
                int length = this.length;
                byte align = this.state;
                short h = this.height;
                short w = this.width;
                short top = this.y;
                short left = this.x;
                if (text.data[0] != 0) {
                    short bx = (short) (left + lcl.limit);
                    short by = (short) (top + lcl.boxY);
                    short clipX = lcl.clipX;
                    short clipY = lcl.clipY;
                    short clipW = lcl.clipWidth;
                    short clipH = lcl.clipHeight;
                    boolean inside;
                    // Fully inside sets lcl.dirty; partly overlapping draws without it; no overlap
                    // returns without drawing.
                    if (bx >= clipX && by >= clipY && (short) (bx + w - 1) <= (short) (clipX + clipW - 1)
                            && (short) (by + h - 1) <= (short) (clipY + clipH - 1)) {
                        inside = true;
                    } else {
                        inside = false;
                    }
                    if (inside) {
                        lcl.dirty = true;
                    } else if (!Engine.overlapsRect(clipX, clipY, clipW, clipH, bx, by, w, h)) {
                        return;
                    }
                    // Glyph positions are box-local here, as in the multi-line path, with x
                    // shifted by the alignment offset for the first line's width.
                    Engine.drawGlyphs(lcl, text, (short) (left + Codec.alignOffset(align, w, lineWidth)), top, 0, length, font);
                    lcl.dirty = false;
                }
            }
            return;
        }
    }

    public final void release() {
        // An active selected box is marked dirty before the base class releases it.
        if (isActive() && this.selected) {
            Codec.markDirty((Actor2) this);
        }
        super.release();
    }

    /**
     * Reads fields in a fixed order: base fields, text as type 35, font as type 36, alignment
     * byte, a packed short read only to advance past it, then a selected byte where nonzero means
     * true.
     */
    public final void readFrom(Reader lbt) {
        boolean z;
        GameUtil.readBase(lbt, this);
        this.label = null;
        this.label = (ShortList) Engine.readValue((byte) 35, false, lbt);
        this.length = Engine.textLength(this.label.data);
        this.target = (SlotPair) Engine.readValue((byte) 36, false, lbt);
        this.state = Engine.readByte(lbt.source);
        Engine.readPackedShort(lbt);
        if (Engine.readByte(lbt.source) == 0) {
            z = false;
        } else {
            z = true;
        }
        this.selected = z;
        // Lines are laid out last, once the text, font and selected flag are all in place.
        Codec.layoutLines(this);
    }
}
