// Selection unit reacting to the keys 35 and 42 depending on its level.
public final class ArrowSelector extends ActiveUnit {
    public ArrowSelector(BaseScreen screen) {
        super(screen, 8);
        this.turnState = new EqualizerPanel(this);
    }

    /**
     * Clears the city reference kept for this unit before the base class releases it.
     */
    public void release(boolean force) {
        Codec.resetCityRef(this);
        super.release(force);
    }

    /**
     * Returns true when the key is handled here or by the base class. Key 5 is swallowed while the
     * unit is inactive, before any level test. Key 42 steps the selection forward and key 35 steps
     * it back. Which of these keys are accepted depends on the info page level and on the current
     * target count held in cells.
     */
    public boolean processKey(boolean released, int key) {
        if (key == 5 && !Codec.isActive(this)) {
            return true;
        }
        GameSession session = CityUtils.gameState.screen.owner.grid;
        boolean handled = false;
        boolean changed = false;
        byte level = CityUtils.infoPage(this);
        int cells = CityUtils.getCurrentTarget(this);
        if (level == 2) {
            switch (key) {
                case 35:
                case 42:
                    {
                        // On level 2, stepping is blocked only when the session is finished and
                        // exactly one target remains. The key then goes on to the base class.
                        if (Codec.isFinishedState(session) && cells == 1) {
                            break;
                        }
                        EqualizerPanel ticker = (EqualizerPanel) this.turnState;
                        boolean forward = key == 42;
                        CityUtils.moveSelection(forward, released, cells, level, ticker);
                        changed = true;
                        handled = true;
                        break;
                    }
                default:
                    break;
            }
        } else if (!released && key == 35 && level == 1 && CityUtils.getCategory(cells) != -1) {
            EqualizerPanel ticker = (EqualizerPanel) this.turnState;
            ticker.active = !ticker.active;
            changed = true;
            handled = true;
        } else if (level == 3 && cells == 0 && !Codec.isSpecialPhase(session) && !Codec.isFinishedState(session)) {
            switch (key) {
                case 35:
                case 42:
                    {
                        EqualizerPanel ticker = (EqualizerPanel) this.turnState;
                        boolean forward = key == 42;
                        CityUtils.moveSelection(forward, released, cells, level, ticker);
                        changed = true;
                        handled = true;
                        break;
                    }
                default:
                    break;
            }
        } else if (level == 5) {
            switch (key) {
                case 35:
                case 42:
                    {
                        EqualizerPanel ticker = (EqualizerPanel) this.turnState;
                        boolean forward = key == 42;
                        CityUtils.moveSelection(forward, released, cells, level, ticker);
                        changed = true;
                        handled = true;
                        break;
                    }
                default:
                    break;
            }
        }
        // The panel is refreshed once after any change, whichever branch made it.
        if (changed) {
            Codec.refresh((EqualizerPanel) this.turnState);
        }
        return handled || super.processKey(released, key);
    }

    public int getRange() {
        // The range is 8 when every unit can move, otherwise 7.
        return CityUtils.canMoveAll() ? 8 : 7;
    }

    public boolean selected;

    public void onEvent(int key, int state) {
        // While the session loads, the city reference is dropped before the base class sees the
        // event.
        if (Codec.isLoading(CityUtils.gameState.screen.owner.grid)) {
            Codec.resetCityRef(this);
        }
        super.onEvent(key, state);
    }

    public byte getLayer() {
        return 1;
    }
}
