public class GameCore extends Globals {
}
