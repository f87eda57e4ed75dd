public final class TileBrush extends Motion {
    public Budget world;

    public TileBrush(Budget world) {
        this.world = world;
    }

    public final void setPositions(int x, int y) {
        GameUtil.markArea(x, y, 1, 1, true, this);
        Budget target = this.world;
        target.dirty = true;
        target.invalidate(x, y, 1, 1);
        super.setPositions(x, y);
    }

    public final void reset() {
        GameLogic.drainQueue(this.world);
        int right = GameLogic.rightEdge(this);
        int left = right - GameUtil.spanX(this) + 1;
        int bottom = GameUtil.bottomEdge(this);
        int top = bottom - GameLogic.spanY(this) + 1;
        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                MapState map = ((MenuItem) GameLogic.app.screen).game.session.map;
                GridLayout layout = map.layout;
                if (GameLogic.isMarkedTile(GameUtil.tileAt(x, y, GameUtil.activeWorld()))) {
                    TileEditor editor = map.editor;
                    Budget editorWorld = editor.world;
                    boolean changed = false;
                    if ((GameUtil.tileAt(x, y, editorWorld) & 65280) == 42496) {
                        MovingUnit unit = GameUtil.unitAt(x, y, ((MenuItem) GameLogic.app.screen).game.session.map.layout);
                        if (unit != null) {
                            GameLogic.setCell((short) (0x2a00 | (byte) unit.category * 3 + unit.variant), x, y, true, editorWorld);
                            unit.restored = true;
                        } else {
                            GameUtil.clearCell(x, y, true, editorWorld);
                        }
                        GameLogic.refreshArea(x, y, false, editorWorld);
                        GameUtil.redrawArea(x, y, 1, true, editorWorld);
                        editorWorld.changed = true;
                        changed = true;
                    }
                    if (changed) {
                        GameLogic.applyLinks(GameLogic.filterLinks(GameUtil.collectLinks(editor.world, (byte) 1, x, y), editor), x, y, (byte) 2, editor);
                        GameLogic.computeRoutes(editor);
                        GameUtil.addToCounter(-1, (byte) 4, editor.counter);
                    }
                } else if (GameUtil.objectAt(x, y, layout) != null) {
                    GameUtil.removeObject(x, y, false, false, layout);
                }
                Occupant occupant = GameUtil.occupantAt(x, y, map.occupants);
                if (occupant != null && occupant.isCreature() && !GameLogic.isExcluded((Creature) occupant) && !occupant.isLocked()) {
                    short occupantY = occupant.y;
                    short occupantX = occupant.x;
                    Creature creature = (Creature) GameUtil.occupantAt(occupantX, occupantY, map.occupants);
                    if (!creature.isProtected()) {
                        map.funds += GameUtil.refundValue(creature);
                        GameLogic.detach(creature, false, map.occupants);
                        GameUtil.freeCell(occupantX, occupantY, map.occupants.parent.layout);
                    }
                }
            }
        }
        super.reset();
        ScoreCounter counter = ((MenuItem) GameLogic.app.screen).game.session.context.counter;
        int delta = counter.maxTimer - counter.lastTimer;
        counter.lastTimer = 0;
        GameLogic.setScore(delta, counter);
        GameUtil.refresh(((MenuItem) GameLogic.app.screen).game.session.display.view);
    }

    public final void clearState() {
        super.clearState();
        ((MenuItem) GameLogic.app.screen).game.session.context.counter.lastTimer = 0;
        GameLogic.drainQueue(this.world);
    }

    public final void advance(int x, int y, int width, int height) {
        GameUtil.markArea(x, y, width, height, true, this);
        this.world.invalidate(x, y, width, height);
    }

    public final void retreat(int x, int y, int width, int height) {
        this.world.restore(x, y, width, height);
        GameUtil.markArea(x, y, width, height, false, this);
    }
}
