public class Core extends Globals {
}
