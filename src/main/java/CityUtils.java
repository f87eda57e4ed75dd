public class CityUtils extends Globals {
}
