// The static helpers' shared state. Codec, CityUtils, Game, GameUtil, Engine, GameCore, Rules, GameLogic, Logic
// and Core extend this class: one helper under several names. A member called under two or more of these names
// is declared here once.
public class Globals {
	public static simcitydeluxe game;
	public static simcitydeluxe game2;
	public static ScreenState gameState;
	public static GameCanvas canvas;
	public static GraphicsContext clockState;
	public static MenuItem currentView;
	public static final Object lockObject = new Object();
	// A repaint is needed.
	public static boolean gameOver;
}
