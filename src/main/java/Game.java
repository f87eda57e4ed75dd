public class Game extends Globals {
}
