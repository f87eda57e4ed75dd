public class GameLogic extends Globals {
}
