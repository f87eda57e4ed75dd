public class Codec extends Globals {
}
