/**
 * Controller base that holds a span buffer and a selected index, which starts at -1.
 */
public abstract class BaseController extends Controller {
	public IntBuffer span = new IntBuffer(2, 1);
	public int selected = -1;
}
