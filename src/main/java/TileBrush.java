/**
 * A Motion that edits the tiles of its Budget. setPositions, advance and retreat mark or unmark
 * areas and invalidate or restore them. reset drains the world queue and, for each tile of the
 * brush rectangle, reverts marked editor tiles, removes layout objects from unmarked ones and
 * refunds unprotected creatures into the score before settling it.
 */
public final class TileBrush extends Motion {
    public Budget world;

    public TileBrush(Budget world) {
        this.world = world;
    }

    /**
     * Marks the single tile and flags the world dirty before the base class records the new
     * position.
     */
    public final void setPositions(int x, int y) {
        GameUtil.markArea(x, y, 1, 1, true, this);
        Budget target = this.world;
        target.dirty = true;
        target.invalidate(x, y, 1, 1);
        super.setPositions(x, y);
    }

    public final void reset() {
        GameLogic.drainQueue(this.world);
        // The rectangle comes from the right and bottom edges: right 10 with span 3 gives left 8.
        int right = GameLogic.rightEdge(this);
        int left = right - GameUtil.spanX(this) + 1;
        int bottom = GameUtil.bottomEdge(this);
        int top = bottom - GameLogic.spanY(this) + 1;
        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                Simulation map = GameLogic.gameState.screen.owner.grid.map;
                GridLayout layout = map.economy;
                // Tiles marked in the active world are handled in the editor's map; unmarked tiles
                // only lose any layout object there.
                if (GameLogic.isMarkedTile(GameUtil.tileAt(x, y, GameUtil.activeWorld()))) {
                    GameContext3 editor = map.stats;
                    Budget editorWorld = editor.map;
                    boolean changed = false;
                    // Only tiles with the 42496 high byte are reverted; with a unit present the
                    // cell becomes 0x2a00 plus unitType * 3 + facing, so type 2 facing 1 gives
                    // 0x2a07, otherwise the cell is cleared.
                    if ((GameUtil.tileAt(x, y, editorWorld) & 65280) == 42496) {
                        MovingUnit unit = GameUtil.unitAt(x, y, GameLogic.gameState.screen.owner.grid.map.economy);
                        if (unit != null) {
                            GameLogic.setCell((short) (0x2a00 | (byte) unit.unitType * 3 + unit.facing), x, y, true, editorWorld);
                            unit.dirty = true;
                        } else {
                            GameUtil.clearCell(x, y, true, editorWorld);
                        }
                        GameLogic.refreshArea(x, y, false, editorWorld);
                        GameUtil.redrawArea(x, y, 1, true, editorWorld);
                        editorWorld.changed = true;
                        changed = true;
                    }
                    if (changed) {
                        // After a revert, the links around the tile are collected, filtered and
                        // reapplied, routes recomputed, and counter 4 of the score lowered by 1.
                        GameLogic.applyLinks(GameLogic.filterLinks(GameUtil.collectLinks(editor.map, (byte) 1, x, y), editor), x, y, (byte) 2, editor);
                        GameLogic.computeRoutes(editor);
                        GameUtil.addToCounter(-1, (byte) 4, GameLogic.gameState.screen.owner.grid.ui.score);
                    }
                } else if (GameUtil.objectAt(x, y, layout) != null) {
                    GameUtil.removeObject(x, y, false, false, layout);
                }
                Occupant occupant = GameUtil.occupantAt(x, y, map.renderer);
                // Only creatures that are not excluded and not locked are refunded; the creature
                // is looked up again at its own coordinates, and that cell is freed, not the brush
                // tile.
                if (occupant != null && occupant.isCreature() && !GameLogic.isExcluded((Creature) occupant) && !occupant.isLocked()) {
                    short occupantY = occupant.y;
                    short occupantX = occupant.x;
                    Creature creature = (Creature) GameUtil.occupantAt(occupantX, occupantY, map.renderer);
                    if (!creature.isProtected()) {
                        // The refund goes straight into maxTimer before the creature is detached.
                        GameLogic.gameState.screen.owner.grid.ui.score.maxTimer += GameUtil.refundValue(creature);
                        GameLogic.detach(creature, false, map.renderer);
                        GameUtil.freeCell(occupantX, occupantY, map.economy);
                    }
                }
            }
        }
        // After the base reset, maxTimer minus lastTimer is computed first, lastTimer cleared,
        // then that gap passed to setScore.
        super.reset();
        ScoreCounter counter = GameLogic.gameState.screen.owner.grid.ui.score;
        int delta = counter.maxTimer - counter.lastTimer;
        counter.lastTimer = 0;
        GameLogic.setScore(delta, counter);
        GameUtil.markDirty(GameLogic.gameState.screen.owner.grid.engine.viewport);
    }

    public final void clearState() {
        super.clearState();
        // Clears lastTimer after the base state and before draining the world queue.
        GameLogic.gameState.screen.owner.grid.ui.score.lastTimer = 0;
        GameLogic.drainQueue(this.world);
    }

    /**
     * Marks the area first, then invalidates it in the world.
     */
    public final void advance(int x, int y, int width, int height) {
        GameUtil.markArea(x, y, width, height, true, this);
        this.world.invalidate(x, y, width, height);
    }

    /**
     * Restores the world area first, then unmarks it, the reverse order of advance.
     */
    public final void retreat(int x, int y, int width, int height) {
        this.world.restore(x, y, width, height);
        GameUtil.markArea(x, y, width, height, false, this);
    }
}
