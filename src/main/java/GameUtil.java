public class GameUtil extends Globals {
}
