/**
 * Drives a menu that keeps a row of item slots and a phase byte, and reads and writes status bytes
 * in the host grid's cell buffers. Key presses pass from processKey to tryCommand, which hands the
 * action to the focused item, the slot under it or that slot's selected widget. When the handler
 * accepts a press, tryCommand calls rebuildPath to build a slide animation. onTick then moves the
 * phase on as callback codes 0, 1 or 2 arrive. tryCommand acts only in phase 2, and release or
 * construction puts the phase back to -1.
 */
public abstract class ActiveUnit extends InputHandler {
    public FrameInfo board;
    public GameScreen2 turnState;
    /**
     * Phase values: -1 after construction or release, 1 after finishTurn, 2 while input is
     * accepted, 3 or 4 after rebuildPath starts a slide, 5 before closing, and 0 once phase 5
     * completes. onTick returns at once on 0.
     */
    public byte phase;
    public int size;
    /**
     * Focused item. Its offsetX indexes slots and is compared with turnState.savedSelection.
     */
    public MenuItem current;
    /**
     * Holds size entries, one per position under the focus, and is nulled on construction and on
     * release.
     */
    public MenuItem[] slots = null;
    public BaseScreen owner;

    public abstract int getRange();

    public ActiveUnit(BaseScreen owner, int size) {
        this.slots = new MenuItem[size];
        this.size = size;
        this.owner = owner;
        // Starts released, so a scripted tryCommand swallows input until onTick reaches phase 2.
        this.phase = (byte) -1;

        for (int index = 0; index < this.slots.length; index += 0x1) {
            this.slots[index] = null;
        }
    }

    /**
     * Runs the actor at the focused item's offset if one is present, then sets phase 1 so the next
     * onTick(0) starts the opening animation. turnState is flushed before it is activated with
     * done.
     */
    public void finishTurn(boolean done) {
        Actor2 actor;

        if (CityUtils.isPresent(actor = CityUtils.getWidgetAt(current.offsetX, current))) {
            actor.run();
        }
        phase = (byte) 1;
        Codec.flush(turnState);
        turnState.activate(done);
    }

    /**
     * statusAt and setStatus are plain aliases of readCell and writeCell.
     */
    public final byte statusAt(int x, int y) { return readCell(x, y); }

    public final void setStatus(int x, int y, byte value) { writeCell(x, y, value); }

    /**
     * Reads one status byte from the host's grid: getLayer 0 selects the header array and any
     * other value selects body, with Codec.cellIndex mapping (x, y) for this unit. The host must
     * be a MenuItem or the cast throws.
     */
    public final byte readCell(int x, int y) {
        Buffers inventory = ((MenuItem) CityUtils.gameState.host).owner.grid.cells;
        byte mode = getLayer();
        int index = Codec.cellIndex(x, y, this);

        return (byte) (mode == (byte) 0 ? inventory.header[index] : inventory.body[index]);
    }

    /**
     * Picks the array and index the same way readCell does, then stores value there.
     */
    public final void writeCell(int x, int y, byte value) {
        Buffers inventory = ((MenuItem) CityUtils.gameState.host).owner.grid.cells;
        byte mode = getLayer();
        int index = Codec.cellIndex(x, y, this);

        if (mode == (byte) 0) {
            inventory.header[index] = (byte) value;
        } else
            inventory.body[index] = (byte) value;
    }

    /**
     * Layer 0 selects the header buffer for cell access and makes tryCommand refuse actions 1 and
     * 2 while the session grid is idle.
     */
    public abstract byte getLayer();

    // A press or release of a mapped action while the menu is shown; true when the menu used it.
    public boolean processKey(boolean released, int key) {
        // A press becomes a forward command and a release a backward one, so both reach the same
        // handler with different event codes.
        return tryCommand(!released, key);
    }

    // Lets go of the menu's pictures; force also forgets the selections kept for the next opening.
    public void release(boolean force) {
        // Screen resources go first, then this unit's references to the items.
        turnState.release();
        current = null;
        for (int index = 0; index < slots.length; index++) {
            slots[index] = null;
        }
        if (force) {
            for (int index = 0; index < turnState.savedSelections.length; index++) {
                turnState.savedSelections[index] = 0;
            }
            turnState.savedSelection = 0;
        }
        // Back to the constructed phase, so input is swallowed until the menu reopens.
        phase = (byte) -1;
    }

    /**
     * Reacts to a callback code. Code 0 finishes the running step, code 1 flushes, clears the HUD
     * and makes the menu idle from any phase, and code 2 skips the opening or starts the closing
     * slide. Phase 0 ignores all codes.
     */
    public final void onTick(int delta) {
        if (phase == (byte) 0) return;

        if (delta == 0) {
            GameScreen2 screen = turnState;

            // The opening animation is started on camera slot 8 while the phase stays 1; a later
            // code 1 or 2 moves it to 2.
            if (phase == (byte) 1) {
                CityUtils.refreshHud(screen);

                Tweener tweener;
                FrameWidget frame;

                CityUtils.linkListNode(screen.overlay, (tweener = screen.outPool).channel, tweener);
                CityUtils.setSlotValue(8, (byte) 1, CityUtils.gameState.screen.owner.camera);
                (frame = screen.anim).setSource(screen.bodyRes);
                Codec.setPosition((short) 45, (short) 3, frame);
                Codec.markDirty(frame);
                Codec.markDirty(screen.overlay);
                Codec.show(true, frame);
                Codec.show(true, screen.overlay);

                return;
            }

            // Phase 5 ends in phase 0 with effect 11, after which onTick does nothing until the
            // phase is set elsewhere.
            if (phase == (byte) 5) {
                phase = (byte) 0;
                CityUtils.playEffect((byte) 11, owner);
            } else if (phase == (byte) 3) {
                // End of the vertical slide from rebuildPath(true): the focus's offsetX is stored
                // as savedSelection, the value tryCommand and rebuildPath compare against, and
                // input is accepted again.
                Codec.flush(screen);
                CityUtils.refreshHud(screen);
                screen.savedSelection = screen.focus.offsetX;
                phase = (byte) 2;
            }
        } else if (delta == 1) {
            GameScreen2 screen = turnState;

            Codec.flush(turnState);
            CityUtils.clearHud(screen);
            phase = (byte) 2;
        } else if (delta == 2) {
            GameScreen2 screen = turnState;

            // Code 2 during the opening jumps straight to idle without finishing the animation.
            if (phase == (byte) 1) {
                phase = (byte) 2;
                Codec.flush(screen);

                return;
            }

            // Phase 5 hides the focused category's item row and the HUD and plays the focus-node
            // track on camera slot 6. The phase stays 5 until a code 0 arrives.
            if (phase == (byte) 5) {
                Codec.setNodeVisible(false, screen.menuItems[screen.focus.offsetX]);
                CityUtils.setHudVisible(false, screen);

                Tweener tweener;

                CityUtils.linkListNode(CityUtils.nodeAt(0, screen.focus), (tweener = screen.tempPool).channel, tweener);
                CityUtils.setSlotValue(6, (byte) 1, CityUtils.gameState.screen.owner.camera);
            } else {
                return;
            }
        }
    }

    /**
     * Forward moves the focus node vertically from its first child's position, 26 units per step
     * between savedSelection and the focus's offsetX, ending at keyframe time 80, and sets phase
     * 3. Otherwise the focused row gets per-item keyframes on camera slot 7 and phase 4, but only
     * when its offsetX differs from the selection saved for that category.
     */
    public void rebuildPath(boolean forward) {
        int result = 0;

        if (forward) {
            GameScreen2 screen = turnState;
            MenuItem view = screen.focus;
            Actor2 anchor = CityUtils.childAt(0, (LayoutNode) view);
            int[] is = new int[2];
            int[] is1;

            is1 = new int[2];
            is1[0] = is[0] = anchor.x;
            is1[1] = is[1] = anchor.y;
            int k = screen.savedSelection;

            // Example: savedSelection 3 and offsetX 1 give 26 * 2 = 52 added to the end point's y.
            if (k != view.offsetX) result = 26 * (k - view.offsetX);
            is1[1] += result;
            CityUtils.resetSlot(80, CityUtils.gameState.screen.owner.camera);
            CityUtils.setKeyframe(0, 0, is, screen.offsets);
            CityUtils.setKeyframe(1, 80, is1, screen.offsets);

            Tweener tweener;

            CityUtils.linkListNode(CityUtils.nodeAt(0, screen.focus), (tweener = screen.tempPool).channel, tweener);
            CityUtils.setSlotValue(6, (byte) 1, CityUtils.gameState.screen.owner.camera);
            phase = (byte) 3;

            return;
        }

        GameScreen2 screen = turnState;

        // result is reused as a flag: 1 when the row's current offsetX is not the one saved for
        // this category.
        if (screen.menuItems[screen.focus.offsetX].offsetX != screen.savedSelections[screen.focus.offsetX]) result = 1;
        if (result != 0) {
            int[] is = new int[2];
            int[] is1 = new int[2];
            int[] is2 = new int[2];
            int[] is3 = new int[2];
            int[] is4 = new int[2];
            int start = screen.focus.offsetX;
            int end = screen.menuItems[start].offsetX;
            int target = screen.savedSelections[start];
            short[] frames;
            TimerGroup rowTracks = CityUtils.getSlot(7, CityUtils.gameState.screen.owner.camera);
            int activeCount = screen.menuItems[start].itemCount;
            int total = rowTracks.children.size();
            // 20 units per step, negative when moving back. For example, end 2 and target 5 give
            // 20 * 3 = 60, while end 5 and target 2 give -60.
            int speed = target == end ? 0 : 20;

            if (target < end) speed = -speed;
            // a wrap slides the row past all the items between, as that many steps
            speed *= Math.abs(target - end);

            Actor2 anchor;
            int i;

            anchor = CityUtils.getWidgetAt(start, screen.focus);

            // Every track in camera slot 7 is relinked. Tracks past the row's itemCount are linked
            // to null and get no keyframes.
            for (i = 0; i < total; i += 1) {
                Tweener tweener = (Tweener) rowTracks.children.elementAt(i);
                Actor2 slot = i < activeCount ? CityUtils.getWidgetAt(i, screen.menuItems[start]) : null;

                CityUtils.linkListNode(slot, tweener.channel, tweener);
                if (slot == null) continue;

                frames = tweener.keyData;
                is[0] = slot.x;
                is[1] = slot.y;
                CityUtils.setKeyframe(0, 0, is, frames);

                int adjusted = slot.x + speed;
                // The sign of speed: -1, 0 or 1.
                int direction = speed != 0 ? (speed < 0 ? -speed / speed : speed / speed) : 0;
                // the item passes the category (anchor): it jumps over it
                boolean overlaps = Math.min(slot.x, adjusted) <= Codec.absoluteX(anchor) + anchor.width && Math.max(slot.x, adjusted) + slot.width >= Codec.absoluteX(anchor);

                if (overlaps) {
                    int step = speed;

                    if (step < 0) step = -step;

                    // duration derived from the step size in 16.16 fixed point
                    int tv = (int) (17179869184L / ((step << 16) / 80)) >> 16;

                    // Hop path: keyframe 1 at time tv is 4 units on in the travel direction,
                    // keyframe 2 one unit of time later is 30 further, and keyframe 3 at 80 adds
                    // speed, so the item ends 34 units past a plain slide. Speed 60 gives tv = 320
                    // / 60 truncated = 5.
                    is2[0] = slot.x + (direction << 2);
                    is3[0] = is2[0] + direction * 30;
                    is4[0] = is3[0] + speed;
                    is4[1] = is3[1] = is2[1] = slot.y;
                    CityUtils.setKeyframe(1, (short) tv, is2, frames);
                    CityUtils.setKeyframe(2, (short) (tv + 1), is3, frames);
                    CityUtils.setKeyframe(3, 80, is4, frames);
                } else {
                    // Without an overlap the item arrives at time 80, and keyframes 2 and 3 repeat
                    // that point so each linked track gets keyframes 0 to 3.
                    is1[0] = slot.x + speed;
                    is1[1] = slot.y;
                    CityUtils.setKeyframe(1, 80, is1, frames);
                    CityUtils.setKeyframe(2, 80, is1, frames);
                    CityUtils.setKeyframe(3, 80, is1, frames);
                }
            }

            CityUtils.setSlotValue(7, (byte) 1, CityUtils.gameState.screen.owner.camera);
        }
        if (result != 0) phase = (byte) 4;
    }

    /**
     * Actions 1 and 2 go to the focused item, 3 and 4 to the slot under it, and 5 to that slot's
     * selected widget unless its status cell reads 1. The result is false when no script is
     * active. Otherwise it is true while the phase is not 2 or when a guard blocks the action, and
     * for other cases it is the handler's answer.
     */
    public boolean tryCommand(boolean forward, int action) {
        Actor2 handler = null;
        boolean rejected;
        rejected = false;

        if (Codec.isScripted(this)) {
            if (phase != 2) return true;

            if (action == 1 || action == 2) {
                if (getLayer() == (byte) 0 && Codec.isIdle(((MenuItem) CityUtils.gameState.host).owner.grid)) {
                    rejected = true;
                } else handler = current;
            } else if (action == 3 || action == 4) {
                handler = slots[current.offsetX];
            } else if (action == 5) {
                if (readCell(current.offsetX, CityUtils.getCurrentTarget(this)) != 1) {
                    MenuItem slot = slots[current.offsetX];

                    handler = CityUtils.getWidgetAt(slot.offsetX, slot);
                } else rejected = true;
            }

            if (handler != null) {
                Actor2 target = handler;
                MenuItem host = (MenuItem) CityUtils.gameState.host;
                // Press and release use two distinct event codes for the same handler and action.
                int act = forward ? -0x77 : -0x79;

                rejected = target.handleEvent(host, act, action);
                // Only an accepted press starts a slide, and only when the selection differs from
                // the one already shown.
                if (forward && rejected) {
                    if (action == 1 || action == 2) {
                        if (current.offsetX != turnState.savedSelection) rebuildPath(true);
                    } else if (action == 3 || action == 4) {
                        int slotStart = slots[current.offsetX].offsetX;
                        GameScreen2 screen = turnState;

                        if (slotStart != screen.savedSelections[screen.focus.offsetX]) rebuildPath(false);
                    }
                }
            }
        }

        return rejected;
    }
}
