/**
 * Drives quest steps of kind 3 or 4 each turn. advanceWork and issueAttack pass the target to
 * Game.updateWorld, issueAttack only once the engine is ready. For those kinds, updateOrders
 * advances or resets the goal actor's progress depending on whether its requirements are met, and
 * settles locked actors when the timers expire. It also turns the selection's state into a command
 * and panel, and adds or removes vehicle slots in the step's WorldState to match counts derived
 * from world stat 0. For any kind, it then runs a queued order.
 */
public final class UnitController extends Counter2 {

    public byte orderState = -1;
    /**
     * -1 means none; updateOrders resets it to -1 before passing the old value to
     * Game.executeOrder.
     */
    public byte queuedOrder = -1;
    public int lastOrderTick = -1;
    public WorldState movementPath;
    public QuestStep unitData;

    public final void advanceWork(final int target) {
        if (this.unitData.kind == 4 || unitData.kind == 3) {
            Game.updateWorld(target, unitData.target);
        }
    }
    public final void issueAttack(final int target) {
        if (unitData.kind == 4 || unitData.kind == 3) {
            if (!GameUtil.isReady(Game.gameState.screen.owner.grid.ui.engine)) return;
            Game.updateWorld(target, unitData.target);
        }
    }
    public final void tickIdle() {
    }
    public final void updateOrders() {
        final QuestStep step = unitData;
        if (step.kind == 4 || step.kind == 3) {
            final GameSession session = ((MenuItem) Game.gameState.screen).owner.grid;
            if (Codec.isValid(session)) {
                final ActorState actor = session.actor;
                final ActorState current = actor.current;
                final ScoreCounter timers = ((MenuItem) Game.gameState.screen).owner.grid.ui.score;
                final ActorState tweaks = actor.target;
                if (!Codec.isEmpty(tweaks)) {
                    final GameSession player = ((MenuItem) Game.gameState.screen).owner.grid;
                    final ActorState playerCurrent = player.actor.current;
                    boolean canAfford = true;
                    // canAfford turns false if any target cell has less in the world stats than
                    // its kind requires; the loop keeps checking the remaining cells.
                    for (int layer = 0; layer < tweaks.count; ++layer) {
                        if (Codec.amountIn(tweaks.cells[layer], Codec.getWorld().stats) < Codec.requiredBy(Game.capacityOfKind(tweaks.cells[layer]), playerCurrent)) canAfford = false;
                    }
                    // Progress grows each turn while it is below the maximum or while the timers
                    // run, and drops to 0 on any turn the requirements are unmet.
                    if (tweaks.progress < Codec.maxProgress(player.actor.current) || !Codec.isExpired(player.ui.score)) {
                        tweaks.progress++;
                    }
                    tweaks.progress = canAfford ? tweaks.progress : 0;
                }
                // A free actor is released when its goal is not complete or the timers ran out:
                // state 2 returns to 0 and state 3 moves to 4, each followed by a refresh.
                if (Game.isFree(actor)) {
                    if (!Codec.isComplete(actor) || Codec.isExpired(timers)) {
                        if (current.state == 2) {
                            current.state = 0;
                            Codec.refresh(actor);
                        }
                        else if (current.state == 3) {
                            current.state = 4;
                            Codec.refresh(actor);
                        }
                    }
                }
                else if (!Game.isBusy(actor.current) || Game.isEnabled(actor.current)) {
                    // Ready means the actor itself is complete, or in mode 3 its current state is;
                    // with expired timers, a locked actor is then unlocked and action code 13 with
                    // value 4 is raised.
                    final boolean ready = Codec.isComplete(actor)
                            || Codec.modeOf(actor.current) == 3 && Codec.isComplete(actor.current);
                    if (ready && Codec.isExpired(timers) && actor.locked) {
                        actor.locked = false;
                        ((MenuItem) Game.gameState.screen).owner.grid.ui.action.code = 13;
                        Game.gameState.screen.owner.grid.ui.action.value = 4;
                    }
                    // the turns ran out before the goal was met: it is let go as missed (state 0)
                    else if (Codec.isExpired(timers) && actor.locked) {
                        actor.locked = false;
                        current.state = 0;
                        ((MenuItem) Game.gameState.screen).owner.grid.ui.action.code = 13;
                    }
                }
            }
            if (Codec.isValid(((MenuItem) Game.gameState.screen).owner.grid)) {
                // Acts only when no command is pending: selections in mode 1 or 3 also need a free
                // selection actor, while other modes go ahead at once.
                if (!Game.isPending(step.lastTarget.command)) {
                    final ActorState lastPress = ((MenuItem) Game.gameState.screen).owner.selection;
                    final ActorState players = ((MenuItem) Game.gameState.screen).owner.selection.current;
                    final byte keyHeld = players.state;
                    final boolean secondPlayer = Codec.modeOf(players) == 1 || Codec.modeOf(players) == 3;
                    if (secondPlayer && Game.isFree(lastPress) || !secondPlayer) {
                        final Panel lastRegion = Game.gameState.screen.owner.board;
                        // States 0 and 4 issue command 7 with panel 5. A complete selection in
                        // state 2 issues 5 when busy or while the timers run, and in state 3
                        // issues 9 while the timers run, both with panel 6.
                        if (keyHeld != 0 && keyHeld != 4) {
                            if (Codec.isComplete(((MenuItem) Game.gameState.screen).owner.selection)) {
                                if (keyHeld == 2 && (Game.isBusy(players) || !Codec.isExpired(((MenuItem) Game.gameState.screen).owner.grid.ui.score))) {
                                    step.lastTarget.command.type = 5;
                                    Game.showPanel(6, lastRegion);
                                }
                                else if (keyHeld == 3 && !Codec.isExpired(((MenuItem) Game.gameState.screen).owner.grid.ui.score)) {
                                    step.lastTarget.command.type = 9;
                                    Game.showPanel(6, lastRegion);
                                }
                            }
                        } else {
                            step.lastTarget.command.type = 7;
                            Game.showPanel(5, lastRegion);
                        }
                    }
                }
            }

            final WorldState b = step.target;
            final int totalMap = Codec.getStat((byte) 0, Codec.getWorld().stats);
            int[] b2 = new int[9];
            // One vehicle per 1024 of stat 0, at most 40.
            int newCount = totalMap / 1024;
            int base        = (newCount < 40 ? newCount : 40);
            // types 6, 7 and 8 share the clamped total: about 40% (655 / 65536 per percent), then 40% of the rest
            final int first = -(-(655 * (base * 40)) >> 16 << 16) >> 16;
            final int rest = base - first;
            final int second = -(-(rest * 40 * 655) >> 16 << 16) >> 16;
            b2[ 6] = first;
            b2[ 7] = second;
            b2[ 8] = rest - second;
            // bring the slots of every type to the wanted count
            for (int i2 = 0; i2 < 9; ++i2) {
                byte type = (byte) i2;
                int a = b2[type];
                short j = Codec.getWorld().values[type];
                // The world value for each type adds 0 when it is 0 or less, 1 when 1, multiplier
                // when 2 (2 for types 0, 1 and 4, else 1), and top above that (3 for type 1). For
                // example, type 1 with value 3 adds 3.
                int multiplier = (type == 0 || type == 1 || type == 4 ? 2 : 1);
                int top = (type == 1 ? 3 : multiplier);
                b2[type] = a + (j <= 0 ? 0 : 1 == j ? 1 : 2 == j ? multiplier : top);
                final int currentlyInWorld = b.counts[type];
                // Too many: each removal finds the first layer of this type, detaches its owner's
                // store, and moves the last layer into the gap, so layer order is not kept; if no
                // such layer exists, only the count drops.
                if (b2[type] < currentlyInWorld) {
                    int def = b.counts[type];
                    while (def > b2[type]) {
                        int k = 0;
                        while (k < b.count && b.layers[k].kind != type) ++k;
                        if (k < b.count) {
                            final Effect netData;
                            (netData = b.layers[k].owner.store).sprite = null;
                            netData.setParent(null);
                            --b.count;
                            b.layers[k] = b.layers[b.count];
                            b.layers[b.count] = null;
                            --b.counts[type];
                        } else {
                            --b.counts[type];
                        }
                        --def;
                    }
                }
                else if (b2[type] > currentlyInWorld) {
                    int existing = b.counts[type];
                    boolean spawned = true;
                    while (existing < b2[type] && spawned) {
                        if (b.count < 40) {
                            Slot fresh = null;
                            for (int idx = 0; idx < b.game.positionCount && fresh == null; ++idx) {
                                final Position position = b.game.positions[idx];
                                int n = position.x;
                                int n2 = position.y;
                                byte speed = position.speed;
                                if (Codec.canSpawnAt(n, n2, speed, false, b)) {
                                    fresh = new ByteTile(type);
                                    Game.placeVehicle(n, n2, speed, (ByteTile) fresh);
                                    fresh.owner = new SceneLayer(fresh);
                                    b.layers[b.count++] = fresh;
                                    ++b.counts[type];
                                }
                            }
                            spawned = fresh != null;
                        }
                        else {
                            spawned = false;
                        }
                        ++existing;
                    }
                }
            }
        }
        if (Game.hasQueuedOrder(this)) {
            byte order = queuedOrder;
            queuedOrder = -1;
            Game.executeOrder(order, this);
        }
    }
}
