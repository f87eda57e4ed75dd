public abstract class BaseController extends Controller {
	public Span span = new Span(2, 1);
	public int selected = -1;
}
