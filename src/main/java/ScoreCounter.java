/**
 * Holds a balance in maxTimer, a second value lastTimer, five timers and a bonus spread over
 * ticks. tickBonus passes the balance plus revenue to setScore and moves a share of the
 * outstanding counts into pendingBonus. applyBonus settles the rest and, while the game runs,
 * drains the three channels and raises channels.level every 12 turns once the balance has gone
 * negative.
 */
public final class ScoreCounter extends Counter2 {
    public int maxTimer;
    public int lastTimer;
    public int[] timers = null;
    // The same timers under the name the budget page reads.
    public int[] limits;
    public int pendingBonus;
    public int bonusInterval;
    public int bonusTimer;
    public ChannelInfo bonusState;

    public ScoreCounter() {
        // Starting balance; applyBonus checks it against lastTimer.
        this.maxTimer = 25000;
        // timers and limits are one array, so a write through either name is seen through the
        // other.
        this.timers = this.limits = new int[5];
        this.bonusInterval = 9;
        this.bonusState = new ChannelInfo();
        for (int i = 0; i < 5; i++) {
            this.timers[i] = 0;
        }
    }

    public final void tickBonus() {
        GameLogic.setScore(GameLogic.computeRevenue(this) + this.maxTimer, this);
        // The divisor is 10 minus the clock speed: with 300 outstanding at speed 8, the share is
        // 300 / 2 = 150.
        int share = (GameLogic.sumCounts(this) - this.pendingBonus) / (10 - GameLogic.gameState.screen.owner.grid.ui.clock.speed);
        this.pendingBonus += share;
        GameLogic.setScore(-share + this.maxTimer, this);
    }

    public final void applyBonus() {
        // Takes off maxTimer, through setScore, the part of sumCounts that tickBonus has not yet
        // moved, then restarts pendingBonus at 0.
        GameLogic.setScore(-(GameLogic.sumCounts(this) - this.pendingBonus) + this.maxTimer, this);
        this.pendingBonus = 0;
        if (GameLogic.isRunning(GameLogic.gameState.screen.owner.grid)) {
            ChannelInfo channels = this.bonusState;
            // balance is read once here, before the channel loop, and used only for the check at
            // the end.
            int balance = this.maxTimer - this.lastTimer;
            GameContext context = GameLogic.gameState.screen.owner.grid.ui;
            int released = 0;
            for (int channel = 0; channel < 3; channel++) {
                if (GameLogic.isChannelActive(channel, channels)) {
                    int step = 0;
                    // Each active channel drains by a fixed step: 200 for channel 0, 500 for 1 and
                    // 1000 for 2.
                    switch (channel) {
                        case 0:
                            step = 200;
                            break;
                        case 1:
                            step = 500;
                            break;
                        case 2:
                            step = 1000;
                            break;
                    }
                    channels.remaining[channel] = channels.remaining[channel] - step;
                    // Only an exact hit of 0 completes a channel; it is then set to -1 with the
                    // turn it finished and its step added to released, so a channel at 400 with
                    // step 200 completes on the second call.
                    if (channels.remaining[channel] == 0) {
                        released += step;
                        channels.remaining[channel] = -1;
                        channels.completedTurn[channel] = GameLogic.gameState.screen.owner.grid.ui.clock.turn;
                    }
                }
            }
            if (released > 0) {
                // The total released is taken off counter 4 of the score.
                GameUtil.addToCounter(-released, (byte) 4, GameLogic.gameState.screen.owner.grid.ui.score);
            }
            if (balance < 0) {
                int unset = 0;
                // The first call with a negative balance only records startTurn; the 12-turn check
                // starts on the next call.
                if (channels.startTurn == -1) {
                    unset = 1;
                    channels.startTurn = context.clock.turn;
                }
                if (unset == 0) {
                    int turn = context.clock.turn;
                    // advances every 12 turns after the start
                    if (turn > channels.startTurn && (turn - channels.startTurn) % 12 == 0) {
                        // current is set to 2 plus the old level before level rises; with
                        // startTurn 10 the check passes at turns 22, 34, 46, and reaching level 3
                        // sends event 5.
                        channels.current = 2 + channels.level;
                        channels.level++;
                        GameUtil.notifyChange();
                        int finished = 0;
                        if (channels.level == 3) {
                            finished = 1;
                        }
                        if (finished != 0) {
                            GameLogic.sendEvent(5, GameLogic.gameState.screen.owner.cache);
                        }
                    }
                }
            }
        }
    }
}
