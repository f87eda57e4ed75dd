// Grid of placed units: keeps a unit list per team, merges neighbouring units of the
// same team and facing, and records each covered cell's slot in the unit table.

public final class GridLayout
{
    /**
     * One node list per team, each bound in the constructor to the lane at the same index; each
     * traversal resets its cursor to the lane head first, because the cursor is kept between
     * calls.
     */
    public NodeList[] queues;
    /**
     * Table of up to 200 placed units; the cells in distances store indexes into it.
     */
    public MovingUnit[] entries;
    /**
     * Cell grid that receives the team-and-facing codes written by placeTile and that the road
     * scan reads.
     */
    public Budget cache;
    public MoveController state;
    /**
     * Per-team lanes that hold the units; a lane's size is checked when a unit is added.
     */
    public Lane[] slots;
    public PathPlanner planner;
    public int count;
    /**
     * One short per cell in a 168 by 42 grid, holding the index into entries of the unit that
     * covers the cell, or -1 for none.
     */
    public short[] distances;

    public GridLayout()
    {
        // Both arrays have three elements, so team values used as indexes must be 0, 1 or 2.
        slots = new Lane[3];
        for (int i = 0; i < 3; i++)
            slots[i] = new Lane();

        queues = new NodeList[3];
        for (int i = 0; i < 3; i++)
            queues[i] = new NodeList();

        entries = new MovingUnit[200];

        distances = new short[168 * 42];

        state = new MoveController();

        // Queues must be bound to their lanes before any traversal, since hasNext and next walk
        // queue.lane starting from cursor.
        for (int i = 0; i < 3; ++i)
        {
            queues[i].lane = slots[i];
            queues[i].cursor = queues[i].lane.head;
            queues[i].current = null;
        }

        for (int i = 0; i < entries.length; i++)
            entries[i] = null;

        // -1 marks a cell that no unit has claimed; placeTile overwrites it with a slot index.
        for (int i = 0; i < distances.length; i++)
            distances[i] = -1;
    }

    /**
     * Updates every unit unless the camera mode is 3, then always removes units that are empty, so
     * a unit emptied by its own update is dropped in the same call.
     */
    public final void processQueues()
    {
        if (Game.gameState.screen.owner.camera.mode != 3)
        {
            for (int i = 0; i < 3; ++i)
            {
                queues[i].current = null;
                queues[i].cursor = queues[i].lane.head;

                while (Game.hasNext(queues[i]))
                {
                    MovingUnit unit = (MovingUnit) Core.next(queues[i]);
                    unit.update();
                }
            }
        }

        // The second pass walks the lists again from the head, because the update pass leaves each
        // cursor at the end.
        for (int i = 0; i < 3; ++i)
        {
            queues[i].current = null;
            queues[i].cursor = queues[i].lane.head;

            while (Game.hasNext(queues[i]))
            {
                MovingUnit unit = (MovingUnit) Core.next(queues[i]);

                // current is the node just returned by next, so unlinking it removes this unit
                // from the lane while the walk goes on.
                if (Game.isEmpty(unit))
                {
                    Core.detach(unit, this);
                    Core.release(unit, this);
                    Game.unlink(queues[i].current, queues[i].lane);
                }
            }
        }
    }

    /**
     * Stamps the unit's rectangle onto the grid, adds it to the front of its team's list, merges
     * it with neighbours, and records its slot for each cell; returns the unit, or null after
     * releasing it when it ends up empty. skipMarks skips the road scan.
     */
    public final MovingUnit placeTile(MovingUnit unit, boolean skipMarks)
    {
        int width = unit.width;
        int height = unit.height;
        int maxX = unit.maxX;
        int maxY = unit.maxY;
        // unitType serves as the team and indexes slots and queues, so it must be 0, 1 or 2.
        byte team = (byte) unit.unitType;
        byte facing = unit.facing;

        for (int dx = 0; dx < width; ++dx)
        {
            for (int dy = 0; dy < height; ++dy)
            {
                // maxX and maxY are the inclusive bottom-right cell; dx and dy walk left and up
                // across width by height cells.
                int x = maxX - dx;
                int y = maxY - dy;

                // The grid code written for a cell is team * 3 + facing; team 1 with facing 2
                // writes 5.
                if (Game.isOwnedCell(team, facing, x, y, this))
                {
                    Core.markCell(x, y, true, true, this);
                    Core.setCell(team * 3 + facing, x, y, this.cache);
                }
                else
                {
                    // On cells not owned by this team and facing, the unit's own cell bit is set,
                    // and the grid code is written only where an active, not hidden occupant
                    // stands and no unit is placed.
                    if (!Game.isUnitCell(x, y, unit))
                    {
                        Game.setUnitCell(x, y, true, unit);
                    }

                    Occupant entity = Core.occupantAt(x, y, Core.getWorld());

                    if (entity != null && entity.isActive() && !Game.isHidden((Creature) entity)
                            && Core.unitAt(x, y, this) == null)
                    {
                        Core.setCell(team * 3 + facing, x, y, this.cache);
                    }
                }

                // The scan window is the cell plus or minus 5, clamped to columns 84 to 167 and
                // rows 42 to 125; for x = 86 it runs from 84 to 91.
                if (!skipMarks)
                {
                    boolean found = false;

                    int fromX = x - 5;
                    int toX = x + 5;
                    int fromY = y - 5;
                    int toY = y + 5;
                    fromX = fromX > 84 ? fromX : 84;
                    toX = toX < 167 ? toX : 167;
                    fromY = fromY > 42 ? fromY : 42;
                    toY = toY < 125 ? toY : 125;

                    // The labelled break leaves both loops at the first road cell, since one road
                    // is enough to set the flag.
                    scan:

                    for (int scanX = fromX; scanX <= toX; ++scanX)
                    {
                        for (int scanY = fromY; scanY <= toY; ++scanY)
                        {
                            if (Game.isRoad(Core.cellAt(scanX, scanY, this.cache)))
                            {
                                found = true;
                                break scan;
                            }
                        }
                    }

                    // The flag bit sits at the cell's local index in the unit's own flags table.
                    if (found)
                    {
                        Core.setBit(Core.localIndex(x, y, unit), true, unit.flags);
                    }
                }
            }
        }

        // A unit whose cells all ended up empty is released rather than listed.
        if (!Game.isEmpty(unit))
        {
            Lane lane = slots[team];

            if (lane.size == 0)
            {
                Core.addFirst(unit, lane);
            }
            else
            {
                // the new zone goes first, so that the merges below start from it
                Core.addFirst(unit, lane);
            }

            // Merge the first unit of the team's list with an adjacent one of the same
            // facing, and start over until no more merges happen.
            boolean mergedAny;

            // Each round tries to merge only the list head with a later unit; after a merge the
            // list is walked again from the head, so merges keep growing the head until none
            // happens.
            do
            {
                NodeList list = queues[team];
                list.current = null;
                list.cursor = list.lane.head;
                mergedAny = false;

                if (Game.hasNext(list))
                {
                    MovingUnit first = (MovingUnit) Core.next(list);
                    MovingUnit second = null;
                    boolean joined = false;

                    while (!joined && Game.hasNext(list))
                    {
                        second = (MovingUnit) Core.next(list);
                        boolean adjacent = false;

                        // Candidates need the same team and facing, and a combined area of at most
                        // 150 cells; 10 by 10 plus 10 by 5 is allowed, 10 by 10 plus 10 by 6 is
                        // not.
                        if (first.unitType == second.unitType && first.facing == second.facing
                                && first.height * first.width + second.height * second.width <= 150)
                        {
                            // maxX - width is the column just left of the unit, so the tests below
                            // also accept rectangles that touch edge to edge, not only ones that
                            // overlap.
                            int firstLeft = first.maxX - first.width;
                            int secondLeft = second.maxX - second.width;

                            // Side by side: same bottom row and height, and one right edge lies
                            // between the other's left neighbour column and its right edge. With
                            // first covering columns 8 to 10 and second 11 to 13, secondLeft is 10
                            // and 10 >= 10, so they are adjacent.
                            adjacent = (first.maxX >= secondLeft && first.maxX < second.maxX
                                            || second.maxX >= firstLeft && second.maxX < first.maxX)
                                    && first.maxY == second.maxY
                                    && first.height == second.height;

                            if (!adjacent)
                            {
                                int firstTop = first.maxY - first.height;
                                int secondTop = second.maxY - second.height;

                                // Stacked: the same test on rows, requiring the same right column
                                // and width.
                                adjacent = (first.maxY >= secondTop && first.maxY < second.maxY
                                                || second.maxY >= firstTop && second.maxY < first.maxY)
                                        && first.maxX == second.maxX
                                        && first.width == second.width;
                            }
                        }

                        if (adjacent)
                        {
                            int left1 = first.maxX - first.width;
                            int left2 = second.maxX - second.width;
                            // The + 1 turns the left neighbour column back into the first covered
                            // column; in the example newLeft is 8 and newRight 13, so newWidth is
                            // 6.
                            int newLeft = (left1 < left2 ? left1 : left2) + 1;
                            int newRight = first.maxX > second.maxX ? first.maxX : second.maxX;
                            int top1 = first.maxY - first.height;
                            int top2 = second.maxY - second.height;
                            int newTop = (top1 < top2 ? top1 : top2) + 1;
                            int newBottom = first.maxY > second.maxY ? first.maxY : second.maxY;
                            int newWidth = newRight - newLeft + 1;
                            int newHeight = newBottom - newTop + 1;
                            int cells = newWidth * newHeight;
                            // New bitmaps are filled from the bottom-right cell to the top-left,
                            // which matches index 0 being the cell at newRight and newBottom.
                            HeightTable occupancy = new HeightTable(cells);
                            HeightTable flags = new HeightTable(cells);
                            first.area = 0;
                            int index = 0;

                            for (int cy = newBottom; cy >= newTop; cy--)
                            {
                                for (int cx = newRight; cx >= newLeft; cx--)
                                {
                                    boolean set;
                                    boolean flagged;

                                    // Where both units cover a cell, the cell bit is kept only if
                                    // set in both, and the flag is set if either has it.
                                    if (Game.containsCell(cx, cy, first))
                                    {
                                        set = Game.isUnitCell(cx, cy, first);
                                        flagged = Game.testBit(Core.localIndex(cx, cy, first), first.flags);

                                        if (Game.containsCell(cx, cy, second))
                                        {
                                            set &= Game.isUnitCell(cx, cy, second);
                                            flagged |= Game.testBit(Core.localIndex(cx, cy, second), second.flags);
                                        }
                                    }
                                    else
                                    {
                                        set = Game.isUnitCell(cx, cy, second);
                                        flagged = Game.testBit(Core.localIndex(cx, cy, second), second.flags);
                                    }

                                    Core.setBit(index, set, occupancy);
                                    Core.setBit(index, flagged, flags);
                                    index++;

                                    // area counts the merged cells whose bit is clear; the free
                                    // total below sums these counts.
                                    if (!set)
                                    {
                                        first.area++;
                                    }
                                }
                            }

                            first.occupancy = null;
                            first.occupancy = occupancy;
                            first.flags = null;
                            first.flags = flags;
                            first.width = newWidth;
                            first.height = newHeight;
                            first.maxX = newRight;
                            first.maxY = newBottom;

                            // Members move one at a time from second's stats to first's, so second
                            // is left with none.
                            ItemCursor cursor = new ItemCursor(second.unitStats);

                            while (Game.hasNext(cursor.cursor))
                            {
                                Occupant member = (Occupant) Core.next(cursor.cursor);
                                Game.addMember(member, first.unitStats);
                                Game.removeMember(member, second.unitStats);
                            }

                            // Only the first two counts are summed into first.
                            for (int k = 0; k < 2; k++)
                            {
                                first.counts1[k] += second.counts1[k];
                            }

                            joined = true;
                        }
                    }

                    // second is the node last returned by next, so list.current points at it when
                    // it is unlinked; first is marked dirty because its shape changed.
                    if (joined)
                    {
                        Core.detach(second, this);
                        Game.unlink(list.current, list.lane);
                        first.dirty = true;
                        mergedAny = true;
                    }
                }
            }
            while (mergedAny);

            // Sums the area of every unit left in the team after merging.
            int freeTotal = 0;
            queues[team].current = null;
            queues[team].cursor = queues[team].lane.head;

            while (Game.hasNext(queues[team]))
            {
                MovingUnit member = (MovingUnit) Core.next(queues[team]);
                freeTotal += member.area;
            }

            // 7056 is 84 by 84, the size of the clamped scan window; the event team + 17 fires
            // when the free total reaches half of it, for example 3528 cells.
            if (freeTotal * 100 / 7056 >= 50)
            {
                Core.trigger(team + 17, Codec.getNotifier().buffer);
            }

            byte slotTeam = (byte) unit.unitType;
            byte slotFacing = unit.facing;
            int slot = 0;

            // Takes the first empty slot in entries; when all 200 are taken the loop sets slot to
            // 0 and the unit is stored there.
            do
            {
                if (slot >= 200)
                {
                    slot = 0;
                    break;
                }

                if (entries[slot] == null)
                {
                    break;
                }

                ++slot;
            }
            while (true);

            int entryIndex = slot;
            entries[slot] = unit;
            // Converts maxX and maxY back to inclusive first and last covered cells.
            int left = unit.maxX - unit.width + 1;
            int right = unit.maxX;
            int top = unit.maxY - unit.height + 1;
            int bottom = unit.maxY;

            for (int cx = left; cx <= right; ++cx)
            {
                for (int cy = top; cy <= bottom; ++cy)
                {
                    // Only cells without a placed unit, or owned by this team and facing, get this
                    // slot's index.
                    if (Core.unitAt(cx, cy, this) == null
                            || Game.isOwnedCell(slotTeam, slotFacing, cx, cy, this))
                    {
                        this.distances[Core.cellIndex(cx, cy)] = (short) entryIndex;
                    }
                }
            }

            // After merging, this unit may have been absorbed into the list head, but the caller
            // still gets the unit that was passed in.
            return unit;
        }
        else
        {
            Core.release(unit, this);
            return null;
        }
    }
}
