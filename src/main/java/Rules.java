public class Rules extends Globals {
}
