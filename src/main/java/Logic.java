public class Logic extends Globals {
}
