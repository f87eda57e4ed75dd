// Scrolling ticker: a ring of text boxes that move left across the screen and
// get a new upper-cased entry once they are free again
public final class Ticker3 extends EventForwarder {
    public SlotPair sequence;
    public LayoutNode timer;
    /**
     * Number of boxes in the ring; lines must hold at least this many.
     */
    public int lineCount;
    public TextBox[] lines = null;
    /**
     * Step total at the previous update; the difference from the new total is how many pixels
     * boxes move this time.
     */
    public int lastSteps;
    public boolean enabled;
    /**
     * Running sum of capped elapsed milliseconds, e.g. 100 ms gives 100 * 30 >> 10 = 2 steps.
     */
    public int accumulated;
    /**
     * Its reader supplies the text for each new entry.
     */
    public FrameInfo owner;

    /**
     * Ignores the event id; each call turns elapsed time into a pixel step count, refills free
     * boxes with new entries and scrolls or re-parks every box in the ring.
     */
    public final void onGameEvent(int id, int elapsed) {
        if (!this.enabled) {
            return;
        }

        // cap the elapsed time at 500 ms; 30 steps per 1024 ms

        this.accumulated += elapsed <= 500 ? elapsed : 500;
        int total;
        int diff;
        // With no new step since the last call, nothing moves or refills.
        if ((diff = (total = (this.accumulated * 30) >> 10) - this.lastSteps) == 0) {
            return;
        }
        this.lastSteps = total;
        Reader reader = this.owner.reader;
        SpriteState state = Engine.getVehicles().physics;
        for (int i = 0; i < this.lineCount; i++) {
            TextBox ldl = this.lines[i];
            // The ring wraps, so box 0's predecessor is the last box.
            Actor2 previous = this.lines[i == 0 ? this.lineCount - 1 : i - 1];
            // Only an inactive box at x 320 or less gets a new entry.
            if (!ldl.isActive() && ldl.x <= 320) {
                IntBuffer ldm = state.recent;
                byte entry;
                // Phases 0 and 1 each yield one fixed entry, any other phase yields -1, and phase
                // is then forced to 3 so later refills use the normal picks.
                if (state.phase != 3) {
                    switch (state.phase) {
                        case 0:
                            entry = 98;
                            break;
                        case 1:
                            entry = 99;
                            break;
                        default:
                            entry = -1;
                            break;
                    }
                    state.phase = 3;
                } else if (!Engine.getVehicles().useEvents) {
                    // random entry in 0..14, avoiding recent ones
                    int attempts = 0;
                    int pick;
                    do {
                        pick = Engine.randomBetween((short) 0, (short) 14);
                        attempts++;
                    } while (Engine.isRecent((byte) pick, state) && attempts < 20);
                    // After 20 draws, whether or not the last one was recent, it steps forward
                    // from pick + 1, wrapping mod 15 (14 goes to 0), for at most 15 steps until an
                    // entry is not recent.
                    if (attempts >= 20) {
                        int next;
                        if ((next = (pick + 1) % 15) < 0) {
                            next += 15;
                        }
                        pick = next;
                        for (int k = 0; k < 15 && Engine.isRecent((byte) pick, state); k++) {
                            if ((pick = (pick + 1) % 15) < 0) {
                                pick += 15;
                            }
                        }
                    }
                    entry = (byte) pick;
                } else {
                    // Offers each kind from 2 to 10 as a candidate; kind 9 instead offers the
                    // types of 13 and 14, and kinds 2 to 4 derive theirs from a rating.
                    IntBuffer candidates = new IntBuffer();
                    boolean random = false;
                    byte best = -1;
                    for (int kind = 2; kind <= 10; kind++) {
                        if (kind == 9) {
                            for (int sub = 13; sub <= 14; sub++) {
                                byte candidate = Engine.typeFor((byte) sub);
                                // When offerCandidate returns true the offered value becomes the
                                // current best.
                                if (Engine.offerCandidate(best, candidate, candidates, state)) {
                                    best = candidate;
                                }
                            }
                        } else {
                            byte kindByte;
                            boolean rated;
                            if ((kindByte = (byte) kind) != 2 && kindByte != 3 && kindByte != 4) {
                                rated = false;
                            } else {
                                rated = true;
                            }
                            byte candidate;
                            if (rated) {
                                // kinds 2..4 pick an entry from the player's rating
                                byte ratedKind = (byte) kind;
                                PlayerState player;
                                int rating = Codec.ratingOf(ratedKind, player = Codec.getWorld());
                                int index = ratedKind - 2;
                                byte picked;
                                // Above 75 gives index + 64 and below 25 gives index + 67, e.g.
                                // kind 3 at rating 80 gives 1 + 64 = 65; between them it is 49
                                // only when all three ratings lie in 40 to 60, else -1.
                                if (rating > 75) {
                                    picked = (byte) (index + 64);
                                } else if (rating < 25) {
                                    picked = (byte) (index + 67);
                                } else {
                                    boolean balanced = true;
                                    for (int other = 2; other <= 4; other++) {
                                        int otherRating = Codec.ratingOf((byte) other, player);
                                        boolean inRange;
                                        if (otherRating >= 40 && otherRating <= 60) {
                                            inRange = true;
                                        } else {
                                            inRange = false;
                                        }
                                        balanced &= inRange;
                                    }
                                    if (balanced) {
                                        picked = 49;
                                    } else {
                                        picked = -1;
                                    }
                                }
                                candidate = picked;
                            } else {
                                candidate = Engine.typeFor((byte) kind);
                            }
                            if (Engine.offerCandidate(best, candidate, candidates, state)) {
                                best = candidate;
                            }
                        }
                    }
                    if (best != -1) {
                        // With other candidates collected, best joins them and one is chosen
                        // uniformly, then the list is emptied.
                        if (!Engine.isEmpty(candidates)) {
                            Codec.pushTo(best, candidates);
                            int index = Engine.randomBetween(0, candidates.size - 1);
                            best = (byte) candidates.values[index];
                            candidates.size = 0;
                        }
                        // A best in bucket 0 is swapped for a random entry half the time; no best
                        // at all always goes random.
                        if (Engine.bucketOf(best) == 0) {
                            random = Engine.chance(50);
                        }
                    } else {
                        random = true;
                    }
                    if (random) {
                        // Draws from 15 to 34 again and again until Engine.isRecent reports the
                        // pick as not recent.
                        while (Engine.isRecent(best = (byte) Engine.randomBetween((short) 15, (short) 34), state)) {}
                    }
                    entry = best;
                }
                // The new entry goes into the recent history; once it reaches 5 the oldest is
                // dropped, so 4 remain after each refill.
                Codec.pushTo(entry, ldm);
                if (Engine.bucketOf(entry) == 3) {
                    // specialCount tracks bucket-3 entries in the history and drops by one when a
                    // bucket-3 entry falls out, never going below zero.
                    state.specialCount++;
                }
                if (ldm.size == 5) {
                    if (Engine.bucketOf((byte) state.recent.values[0]) == 3 && state.specialCount > 0) {
                        state.specialCount--;
                    }
                    GameUtil.removeAt(0, ldm);
                }

                // The entry's text is read at index entry + 3 from the owner's reader.
                ShortList lfa = new ShortList((ShortList) Codec.readEntry(entry + 3, reader));

                // upper-case ASCII and Latin-1 letters

                int length = Engine.textLength(lfa.data);
                for (int k = 0; k < length; k++) {
                    short ch;
                    // Maps a to z to A to Z, 224 to 246 to 192 to 214, and 248 to 254 to 216 to
                    // 222; 247 is skipped because in Latin-1 it is the division sign, not a
                    // letter.
                    if ((ch = lfa.data[k]) >= 97 && ch <= 122) {
                        lfa.data[k] = (short) (ch - 97 + 65);
                    } else if (ch >= 224 && ch <= 246) {
                        lfa.data[k] = (short) (ch - 224 + 192);
                    } else if (ch >= 248 && ch <= 254) {
                        lfa.data[k] = (short) (ch - 248 + 216);
                    }
                }
                // setLabel lays the text out first, so lineWidths[0] is current when the box is
                // sized to its first line's width and its current height.
                ldl.setLabel(lfa);
                Codec.setActive(true, ldl);
                Engine.markDirty(ldl);
                Engine.setSize(ldl.lineWidths[0], ldl.height, ldl);
            }

            // A box scrolls only while active with an inactive predecessor, moving left by the
            // step count at y 2.
            if (!previous.isActive() && ldl.isActive()) {
                // scroll left; once off screen and the next one runs, free this slot
                Codec.scheduleMove((short) (ldl.x - diff), (short) 2, ldl);
                short sx = ldl.x;
                Actor2 next = this.lines[i == this.lineCount - 1 ? 0 : i + 1];
                // Once its right edge is past the screen's left edge and the next box is running,
                // the box is freed and parked 100 pixels after its predecessor's right edge.
                if (sx <= 0 - ldl.width && next.isActive()) {
                    Codec.setActive(false, ldl);
                    Codec.setPosition((short) (previous.x + previous.width + 100), (short) 2, ldl);
                }
            } else {
                // Every other box is kept 100 pixels after its predecessor, e.g. a predecessor at
                // x 200 with width 80 puts it at 380.
                Codec.setPosition((short) (previous.x + previous.width + 100), (short) 2, ldl);
            }
        }
    }
}
