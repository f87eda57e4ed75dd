/**
 * Charges the treasury for a zoning drag: advance and retreat count the cells placed or cleared in
 * a rectangle on the Budget source and add or refund their price, reset places the saved cells as
 * blocks and settles the score, and clearState drops the drag.
 */
public final class MoveController extends Motion {

    public GridLayout arm;
    public Budget source;
    public byte groupIndex;
    public byte direction;

    public MoveController() {
        // -1 means no group or direction is chosen; that direction prices every cell at 0.
        this.groupIndex = -1;
        this.direction = -1;
    }

    public final void advance(int x1, int y1, int x2, int y2) {
        // The kind passed is direction plus three per group, so group 1 with direction 2 asks for
        // kind 5.
        int row = this.source.countPlaced(this.direction + this.groupIndex * 3, x1, y1, x2, y2);
        ScoreCounter scoreCounter = CityUtils.gameState.screen.owner.grid.ui.score;
        int cost;
        switch (this.direction) {
            case 0: {
                cost = 10;
                break;
            }
            case 1: {
                cost = 20;
                break;
            }
            case 2: {
                cost = 40;
                break;
            }
            default: {
                cost = 0;
                break;
            }
        }
        // Example: direction 1 with 5 cells counted adds 100.
        CityUtils.advanceCounter(cost * row, scoreCounter);
    }

    public final void retreat(int x1, int y1, int x2, int y2) {
        int row = this.source.countCleared(x1, y1, x2, y2);
        ScoreCounter scoreCounter = CityUtils.gameState.screen.owner.grid.ui.score;
        int cost;
        switch (this.direction) {
            case 0: {
                cost = 10;
                break;
            }
            case 1: {
                cost = 20;
                break;
            }
            case 2: {
                cost = 40;
                break;
            }
            default: {
                cost = 0;
                break;
            }
        }
        // The same rate is subtracted, so retreating over those 5 cells takes 100 back.
        CityUtils.advanceCounter(-cost * row, scoreCounter);
    }

    // The drag is put down: each cell it zoned becomes a zone (merged with its neighbours), and the cost is paid.
    public final void reset() {
        for (int i = 0; i < this.source.saved.length; i++) {
            if (this.source.saved[i] != -1) {
                // A saved entry of -1 is an untouched cell; index i maps to column i % columns and
                // row i / columns, so with 84 columns index 170 is cell (2, 2).
                Rules.placeBlock(this.direction, this.groupIndex, i % this.source.columns, i / this.source.columns, 1, 1, this.arm);
            }
        }
        super.reset();
        ScoreCounter treasury = CityUtils.gameState.screen.owner.grid.ui.score;
        // Sets the score to maxTimer less the running lastTimer, then zeroes lastTimer for the
        // next drag.
        GameLogic.setScore(treasury.maxTimer - treasury.lastTimer, treasury);
        treasury.lastTimer = 0;
    }

    // The drag is called off: the cells get their tiles back and nothing is paid.
    public final void clearState() {
        super.clearState();
        CityUtils.gameState.screen.owner.grid.ui.score.lastTimer = 0;
        GameLogic.drainQueue(this.source);
    }
}
