// The city's game clock: turns played, the speed setting (0 slowest to 9) and the turn limit of the goal; the
// event bound to it (ProxyComponent) is its owner.
public final class DeltaTicker {
    public int turn;
    public int speed;
    public int limit;
    public ProxyComponent owner;
    // game time (ms) into the present tick, and ticks into the present turn
    public int time;
    public int ticks;

    // Runs the city for delta ms of game time (the city view calls it while the city is not paused): its buildings
    // and a disaster under way go on; every second comes a tick of its simulation (and maybe a disaster), and every
    // 10 - speed ticks a turn (a month) ends.
    public void advance(int delta) {
        GameSession session = Game.currentSession();
        Lane buildings = Codec.getWorld().snapshot.items;
        UnitNode node = buildings.head;
        // The count is read before the loop and next is taken before tick, so each building
        // present at the start is visited once.
        for (int n = buildings.size; n > 0; n--) {
            Creature building = (Creature) node.item;
            node = node.next;
            building.tick(delta);
            building.addAge(delta);
        }
        session.ui.bots.step(delta);
        this.time += delta;
        // Below a full second, only the buildings and the bots move.
        if (this.time < 1000) {
            return;
        }
        // Subtracting keeps the leftover ms: 1300 leaves 300. A delta of 2500 still gives only one
        // tick.
        this.time -= 1000;
        session.map.updateEconomy();
        session.ui.score.tickBonus();
        session.ui.audio.updateOrders();
        // the goal's end (action 13) shows the goals page, the game's end the disasters page (which says so): the
        // info menu opens on it
        if (session.ui.action.code == 13 && session.ui.engine.menu == null) {
            session.ui.action.code = 0;
            Codec.selectPage(session.finished ? 3 : 0, session.ui.engine);
            session.ui.engine.openMenu(session.ui.engine.infoMenu.adapter);
        }
        session.ui.bots.decide();
        // This walk follows the links to the end instead of using the count.
        for (node = buildings.head; node != null; node = node.next) {
            ((Creature) node.item).step();
        }
        // Speed 0 ends a turn every 10 ticks and speed 9 every tick. A speed above 9 also ends one
        // every tick.
        if (++this.ticks < 10 - this.speed) {
            return;
        }
        this.ticks = 0;
        session.map.updateTrade();
        session.ui.score.applyBonus();
        session.ui.bots.tick();
        this.turn++;
        // Progress counts turns only while the actor is locked.
        if (session.actor.locked) {
            session.actor.progress++;
        }
    }
}
