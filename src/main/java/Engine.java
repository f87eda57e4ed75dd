public class Engine extends Globals {
}
