/**
 * Component built on a Slot parent that adds nothing to BaseComponent.
 */
public final class SceneLayer extends BaseComponent {

	public SceneLayer(Slot parent) {
		super(parent);
	}

}
