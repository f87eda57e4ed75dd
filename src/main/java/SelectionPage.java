/**
 * Screen that pairs a list with a preview text item: build looks both up from resources, show lays
 * them out and sets text 7, and selecting a list entry shows text 7 plus the list's offsetX.
 */
public final class SelectionPage extends BaseScreen {
	private MenuItem list;
	private MenuItem preview;

	public SelectionPage() {
		super(15, 1015839, 8, (byte) 0);
	}

	public final void build() {
		super.build();
		list = (MenuItem) Logic.getObject(6, resources);
		preview = (MenuItem) Logic.getObject(4, resources);
	}

	public final void show() {
		super.show();
		list.setLayout(headerLayout);
		preview.setLayout(bodyLayout);
		Engine.setSpacing(list, 0, 4);
		Logic.setPadding((short) 5, (short) 5, list);
		ShortList text = (ShortList) Logic.getObject(7, resources);
		Engine.setText(preview, text);
	}

	public final boolean handleEvent(Actor2 source, int event, int arg) {
		int handled = 0;
		if (event == -127) {
			handled = 0;
			int index = list.offsetX;
			// show the text belonging to the newly selected list entry
			if (Engine.isSame(source, list) && arg == 1) {
				ShortList text = (ShortList) Logic.getObject(index + 7, resources);
				Engine.setText(preview, text);
				handled = 1;
			}
		}
		boolean result;
		// Other events go first to the preview, except for -125, and then to the base screen; a
		// handled selection skips both.
		if (handled == 0 && (event == -125 || preview == null || !preview.handleEvent(source, event, arg)) && !super.handleEvent(source, event, arg)) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	public final void hide() {
		super.hide();
		list.release();
	}
}
