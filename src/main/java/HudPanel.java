public final class HudPanel {

	public byte variant;
	public FrameInfo host;
	private LayoutNode view;

	private Renderer[] leftSlots = null;
	private Renderer[] rightSlots = null;
	public Effect[] indicators = null;

	private ShortList[] markers = null;

	private TextBox[] labels = null;

	private Effect tile;
	private TextBox icon;
	private Effect[] stripes = null;
	private TextBox badge;
	private TextBox counter;
	private TextBox caption;

	private Effect[] dots = null;
	private FrameWidget title;
	private FrameWidget subtitle;

	private Sprite[] frames = null;
	private Renderer[] topBars = null;
	private Renderer[] bottomBars = null;

	private TextBox banner;
	private LayoutNode bannerView;
	private TextBox scoreLabel;
	private LayoutNode scoreView;
	private TextBox statLabel;
	private LayoutNode statView;

	private MenuItem topPanel;
	private MenuItem midPanel;
	private MenuItem bottomPanel;

	public HudPanel(byte variant) { 
		this.variant = variant;
		this.topPanel = new MenuItem(5);
		this.bannerView = new LayoutNode();
		this.midPanel = new MenuItem(5);
		this.scoreView = new LayoutNode();
		this.bottomPanel = new MenuItem(5);
		this.statView = new LayoutNode();
		this.leftSlots = new Renderer[3];
		this.rightSlots = new Renderer[3];
		this.indicators = new Effect[3];
		this.markers = new ShortList[10];
		this.labels = new TextBox[CityUtils.labelCount(this)];
		this.stripes = new Effect[3];
		this.dots = new Effect[3];
		this.frames = new Sprite[3];
		this.topBars = new Renderer[3];
		this.bottomBars = new Renderer[3];
		for (int i = 0; i < 3; i++) {
			this.dots[i] = new Effect();
			this.indicators[i] = new Effect();
		}
	}

	public final void loadResources() {
		Reader reader = host.reader;
		for (int i = 0; i < 10; i++)
			markers[i] = (ShortList) Codec.loadResource(i + 24, reader);
		banner = (TextBox) Codec.loadResource(17, reader);
		for (int i = 0; i < CityUtils.labelCount(this); i++)
			labels[i] = (TextBox) Codec.loadResource(i + 18, reader);
		Sprite sprite = (Sprite) Codec.loadResource(3, reader);
		for (int i = 0; i < 3; i++) {
			Effect effect = (indicators[i]);
			effect.sprite = sprite;
			CityUtils.setFrame(effect.frame, effect);
		}
		FrameInfo frame;
		reader = ((frame = CityUtils.getUnitPanel(1179684)).reader);
		for (int i = 0; i < 3; i++)
			frames[i] = (Sprite) Codec.loadResource(i + 311, reader);
		for (int i = 0; i < 3; i++) {
			sprite = (Sprite) Codec.loadResource(310, reader);
			topBars[i] = new Renderer(sprite);
			bottomBars[i] = new Renderer(frames[0]);
		}
		sprite = (Sprite) Codec.loadResource(316, reader);
		for (int i = 0; i < 3; i++) {
			leftSlots[i] = new Renderer(sprite);
			rightSlots[i] = new Renderer(sprite);
		}
		Codec.release(frame);
	}

	public final void attach(LayoutNode view) {
		this.view = view;
		if (this.variant == 0)
			Codec.setPosition(this.view.x, (short) (this.view.y - 3), this.view);
		int i = 0;
		int paddingX = 0;
		int paddingY = 0;
		int slotSpacingX = 0;
		int slotSpacingY = 0;
		if (this.variant == 1) {
			i = 20;
			paddingX = 10;
			paddingY = 10;
			slotSpacingX = 27;
			slotSpacingY = 27;
		} else if (this.variant == 0) {
			slotSpacingX = 24;
			slotSpacingY = 24;
		}
		int slotLeft = paddingX;
		short rightSlotLeft = ((short) (paddingY + 27));
		for (int slotIndex = 0; slotIndex < 3; slotIndex++) {
			Renderer slot;
			CityUtils.setSize((short) 22, (short) 22, slot = (leftSlots[slotIndex]));
			Codec.setPosition((short) slotLeft, (short) (i + slotSpacingX * slotIndex), slot);
			CityUtils.setSize((short) 233, (short) 22, slot = (rightSlots[slotIndex]));
			Codec.setPosition(rightSlotLeft, (short) (i + slotSpacingY * slotIndex), slot);
		}
		LayoutNode parent = this.view;
		for (int labelIndex = 0; labelIndex < CityUtils.labelCount(this); labelIndex++)
			labels[labelIndex].setParent(parent);
		byte b;
		if ((b = CityUtils.gameState.screen.owner.grid.ui.audio.unitData.getMode()) != 4 && b != 8) {
			int offsetY = 0;
			int paddingX2 = 0;
			int slotSpacingX2 = 0;
			if (this.variant == 1) {
				offsetY = 20;
				paddingX2 = 10;
				slotSpacingX2 = 27;
			} else if (this.variant == 0)
				slotSpacingX2 = 24;
			short indicatorX = ((short) (paddingX2 + 4));
			for (int slotIndex = 0; slotIndex < 3; slotIndex++) {
				Effect indicator = indicators[slotIndex];
				Codec.setPosition(indicatorX, (short) (offsetY + 4 + slotSpacingX2 * slotIndex), indicator);
				CityUtils.setFrame(4, indicator);
				indicator.setParent(this.view);
			}
		}
	}

	public final void reset() {
		detach();
		for (int i = 0; i < 3; i++) {
			this.leftSlots[i] = null;
			this.rightSlots[i] = null;
			if (this.indicators[i] != null) {
				Effect effect = (this.indicators[i]);
				effect.sprite = null;
				CityUtils.setFrame(effect.frame, effect);
			}
			this.topBars[i] = null;
			this.bottomBars[i] = null;
		}
		for (int i = 0; i < CityUtils.labelCount(this); i++)
			labels[i] = null;
		this.tile = null;
		for (int i = 0; i < 3; i++)
			stripes[i] = null;
		for (int i = 0; i < 3; i++)
			frames[i] = null;
		for (int i = 0; i < 10; i++)
			markers[i] = null;
		this.view = null;
		if (this.host != null) {
			Codec.release(this.host);
			this.host = null;
		}
		this.banner = null;
	}

	public final void rebuild() {
		ActorState simState = CityUtils.gameState.screen.owner.grid.actor;
		ActorState actorState;
		GameContext game = CityUtils.gameState.screen.owner.grid.ui;
		int counterValue;
		switch (Codec.actorMode(actorState = simState.current)) {
			case 2:
				ScoreCounter scoreBoard = game.score;
				counterValue = scoreBoard.maxTimer - scoreBoard.lastTimer;
				break;
			case 3:
				counterValue = Codec.count(simState.members);
				break;
			default:
				// the goal the level asks for (Rules.startLevel)
				counterValue = simState.next.value;
				break;
		}

		ShortList shortList = new ShortList('\u0000');

		// Picks the banner template for the current game mode.
		int stateType = 1;
		int mode = Codec.actorMode(simState.current);
		boolean single = mode == 1;
		boolean scored = mode == 2;
		boolean grouped = mode == 3;
		switch (game.audio.unitData.getMode()) {
		case 0:
		case 6:
			if (scored)
				stateType = Codec.isComplete(game.score) ? 6 : 5;
			else if (grouped)
				stateType = Codec.count(simState.members) > 1 ? 8 : 9;
			else
				stateType = 1;
			break;
		case 4:
		case 8:
		case 11:
		case 16:
			if (scored)
				stateType = 5;
			else if (grouped)
				stateType = 8;
			else
				stateType = 0;
			break;
		case 5:
		case 9:
			stateType = (!single && !scored && !grouped) ? 4 : 7;
			break;
		case 7:
			stateType = Codec.isComplete(game.score) ? 3 : 2;
			break;
		default:
			break;
		}
		Codec.copyInto(this.markers[stateType], shortList);
		switch (stateType) {
			case 1:
			case 4: {
				int timeLeft;
				if ((timeLeft = game.clock.limit - simState.progress) >= counterValue)
					timeLeft = counterValue;
				Codec.append(shortList, timeLeft);
				Codec.append(shortList, counterValue);
				break;
			}
			case 0:
			case 5:
			case 8:
			case 9:
				Codec.append(shortList, counterValue);
				break;
		}
		this.banner.setText(new ShortList(shortList));
		TextBox text = this.banner;
		LayoutNode root;
		short width = text.lineWidths[0];

		if (width < (root = this.view).width)
			width = root.width;

		CityUtils.setSize(width, text.height, text);
		LayoutNode bannerBox = this.bannerView;
		MenuItem bannerPanel = this.topPanel;
		text.setContainer(bannerPanel);
		CityUtils.setSize(root.width, (short) 15, bannerBox);
		Codec.setupMarquee(text, bannerBox, 40, 2, 1000, bannerPanel);
		bannerPanel.setParent(bannerBox);
		Codec.setPosition((short) 0, (short) (root.height - 15), bannerBox);
		bannerBox.clipChildren = true;
		bannerBox.setParent(root);
		GameCore.register(bannerPanel);

		int slotCount = 0;
		ActorState player = CityUtils.gameState.screen.owner.selection.current;

		if (Codec.hasSlot((byte) 1, player)) {
			for (int statIndex = 0; statIndex <= 10; statIndex++) {
				int nextCount = slotCount;
				byte b = (byte) statIndex;
				ActorState selected = CityUtils.gameState.screen.owner.selection.current;

				if (CityUtils.hasStat(CityUtils.statMask(b), selected)) {
					int slotIndex = slotCount;
					ActorState owner = CityUtils.gameState.screen.owner.selection.current;
					int statId = CityUtils.statMask(b);

					Reader reader = this.host.reader;
					this.leftSlots[slotCount].setParent(this.view);
					CityUtils.refreshSlot(this.leftSlots[slotCount]);
					this.rightSlots[slotCount].setParent(this.view);
					CityUtils.refreshSlot(this.rightSlots[slotCount]);
					int statVal = Codec.getValue(statId, owner);
					int slotLeft = 0;
					int slotTop = 0;
					int slotSpacing = 0;

					if (this.variant == 1) {
						slotLeft = 20;
						slotTop = 10;
						slotSpacing = 27;
					} else if (this.variant == 0)
						slotSpacing = 24;

					if (b != 0 && b != 1 && b >= 0 && b <= 12) {
						FrameInfo ui = CityUtils.getUnitPanel(1179684);
						Sprite dotSprite = (Sprite) Codec.loadResource(309, ui.reader);
						Codec.release(ui);
						Effect dot;
						(dot = this.dots[slotIndex]).sprite = dotSprite;
						CityUtils.setFrame(dot.frame, dot);
						byte spriteIndex = b;
						if (b >= 13 && b <= 14)
							spriteIndex = 9;
						CityUtils.setFrame(spriteIndex - 5, this.dots[slotIndex]);
						this.dots[slotIndex].setParent(this.view);
						Codec.setPosition((short) (slotTop + 31), (short) (slotLeft + 4 + slotSpacing * slotIndex), this.dots[slotIndex]);
						this.topBars[slotIndex].setParent(this.view);
						this.bottomBars[slotIndex].setParent(this.view);
						boolean bool = owner.kind != 8;
						int healthBarLength = bool ? 205 : 189;
						int barOffset = bool ? 51 : 67;
						CityUtils.setSize((short) healthBarLength, (short) 13, this.topBars[slotIndex]);
						CityUtils.setSize((short) 0, (short) 13, this.bottomBars[slotIndex]);
						short barX = (short) (barOffset + slotTop);
						short barY;
						Codec.setPosition(barX, barY = (short) (slotLeft + 4 + slotSpacing * slotIndex), this.topBars[slotIndex]);
						Codec.setPosition(barX, barY, this.bottomBars[slotIndex]);
						healthBarLength = CityUtils.gameState.screen.owner.selection.current.kind != 8 ? 205 : 189;
						// Stat value 0..255 scaled to the bar length, at least 8 pixels.
						int healthBarWidth = statVal * healthBarLength / 255;
						if (healthBarWidth < 8)
							healthBarWidth = 8;
						else if (healthBarWidth > healthBarLength)
							healthBarWidth = healthBarLength;
						CityUtils.setSize((short) healthBarWidth, this.bottomBars[slotIndex].height, this.bottomBars[slotIndex]);
						int frameIndex;
						if (statVal <= 64)
							frameIndex = 0;
						else if (statVal < 191)
							frameIndex = 1;
						else
							frameIndex = 2;
						Renderer bar = this.bottomBars[slotIndex];
						bar.tiles = this.frames[frameIndex];
						Codec.refresh(bar);
						if (!bool) {
							this.title = (FrameWidget) Codec.loadResource(10, reader);
							Codec.setPosition((short) (slotTop + 51), (short) (slotLeft
									+ slotSpacing * slotIndex + (22 - this.title.height) / 2),
									this.title);
							this.title.setParent(this.view);
						}
					} else if (b == 0) {
						rebuildField2(statVal, reader, owner, slotLeft, slotTop);
					} else if (b == 1)
						rebuildField1(statVal, reader, slotIndex, slotLeft, slotTop, slotSpacing);
					Codec.registerSlot(slotIndex, (byte) 1, b, this);
					nextCount++;
				}
				slotCount = nextCount;
			}
		}
		if (Codec.hasSlot((byte) 4, player)) {
			int slotIndex = slotCount;
			this.leftSlots[slotCount].setParent(this.view);
			CityUtils.refreshSlot(this.leftSlots[slotCount]);
			this.rightSlots[slotCount].setParent(this.view);
			CityUtils.refreshSlot(this.rightSlots[slotCount]);
			int value = Codec.getValue(2048, CityUtils.gameState.screen.owner.selection.current);
			int slotLeft = 0;
			int slotTop = 0;
			int slotSpacing = 24;
			if (this.variant == 1) {
				slotLeft = 20;
				slotTop = 10;
				slotSpacing = 27;
			}
			Reader reader;
			this.counter = (TextBox) Codec.loadResource(6, reader = this.host.reader);
			this.counter.setParent(this.view);
			Codec.setPosition((short) (slotTop + 31), (short) (slotLeft + 4 + slotIndex * slotSpacing), this.counter);
			this.caption = (TextBox) Codec.loadResource(7, reader);
			this.caption.setText(CityUtils.formatValue(value, true));
			this.caption.setParent(this.view);
			Codec.setPosition((short) (slotTop + 51), (short) (slotLeft + 4 + slotIndex * slotSpacing), this.caption);
			Codec.registerSlot(slotIndex, (byte) 4, (byte) -1, this);
			slotCount++;
		}
		if (Codec.hasSlot((byte) 8, player)) {
			int slotIndex = slotCount;
			this.leftSlots[slotCount].setParent(this.view);
			CityUtils.refreshSlot(this.leftSlots[slotCount]);
			this.rightSlots[slotCount].setParent(this.view);
			CityUtils.refreshSlot(this.rightSlots[slotCount]);
			this.scoreLabel = (TextBox) Codec.loadResource(8, this.host.reader);
			byte textId = (byte) Codec.getValue(4096, CityUtils.gameState.screen.owner.selection.current);
			FrameInfo textPanel;
			ShortList scoreText = Codec.getText(textPanel = CityUtils.getUnitPanel(-2144370629), textId, 0);
			TextBox label;
			(label = this.scoreLabel).setText(new ShortList(scoreText));
			short labelWidth;
			if (225 > (labelWidth = label.lineWidths[0]))
				labelWidth = 225;
			CityUtils.setSize(labelWidth, label.height, label);
			TextBox scroller = this.scoreLabel;
			LayoutNode scoreBox = this.scoreView;
			Renderer slot = this.rightSlots[slotIndex];
			MenuItem scorePanel;
			scroller.setContainer(scorePanel = this.midPanel);
			CityUtils.setSize((short) 225, (short) 15, scoreBox);
			Codec.setupMarquee(scroller, scoreBox, 40, 2, 1000, scorePanel);
			scorePanel.setParent(scoreBox);
			Codec.setPosition((short) 4, (short) ((slot.height - 15) / 2), scoreBox);
			scoreBox.clipChildren = true;
			scoreBox.setParent(slot);
			GameCore.register(scorePanel);
			Codec.release(textPanel);
			Codec.registerSlot(slotIndex, (byte) 8, (byte) -1, this);
			slotCount++;
		}
		if (Codec.hasSlot((byte) 2, player)) {
			int slotIndex = slotCount;
			this.leftSlots[slotCount].setParent(this.view);
			CityUtils.refreshSlot(this.leftSlots[slotCount]);
			this.rightSlots[slotCount].setParent(this.view);
			CityUtils.refreshSlot(this.rightSlots[slotCount]);
			this.statLabel = (TextBox) Codec.loadResource(9, this.host.reader);
			TextBox label = this.statLabel;
			short labelWidth;
			if (225 > (labelWidth = label.lineWidths[0]))
				labelWidth = 225;
			CityUtils.setSize(labelWidth, label.height, label);
			LayoutNode statBox = this.statView;
			Renderer slot = this.rightSlots[slotIndex];
			MenuItem statPanel = this.bottomPanel;
			label.setContainer(statPanel);
			CityUtils.setSize((short) 225, (short) 15, statBox);
			Codec.setupMarquee(label, statBox, 40, 2, 1000, statPanel);
			statPanel.setParent(statBox);
			Codec.setPosition((short) 4, (short) ((slot.height - 15) / 2), statBox);
			statBox.clipChildren = true;
			statBox.setParent(slot);
			GameCore.register(statPanel);
			Codec.registerSlot(slotIndex, (byte) 2, (byte) -1, this);
		}
	}

	private void rebuildField2(int statVal, Reader reader, ActorState owner,
			int slotLeft, int slotTop) {
		Sprite tileSprite = (Sprite) Codec.loadResource(2, reader);
		this.tile = new Effect();
		Effect effect;
		(effect = this.tile).sprite = tileSprite;
		CityUtils.setFrame(effect.frame, effect);
		CityUtils.setFrame(2, this.tile);
		this.tile.setParent(this.view);
		Codec.setPosition((short) (slotTop + 31), (short) (slotLeft + 4), this.tile);
		this.icon = (TextBox) Codec.loadResource(4, reader);
		this.icon.setText(CityUtils.formatValue(statVal, false));
		this.icon.setParent(this.view);
		short iconX;
		Codec.setPosition(iconX = (short) (slotTop + 51), (short) (slotLeft + 4), this.icon);
		boolean bool = owner.kind != 8;
		if (!bool) {
			this.subtitle = (FrameWidget) Codec.loadResource(11, reader);
			Codec.setPosition((short) (iconX + 205 - this.icon.lineWidths[0] - 15 - 1),
					(short) (slotLeft + (22 - this.subtitle.height) / 2), this.subtitle);
			this.subtitle.setParent(this.view);
		}
	}

	private void rebuildField1(int statVal, Reader reader, int slotIndex,
			int slotLeft, int slotTop, int slotSpacing) {
		this.badge = (TextBox) Codec.loadResource(5, reader);
		this.badge.setParent(this.view);
		int pad_badge = 31;
		Codec.setPosition((short) (slotTop + pad_badge), (short) (slotLeft + 4 + slotSpacing * slotIndex), this.badge);
		for (int i = 0; i < 3; i++)
			this.stripes[i] = (Effect) Codec.loadResource(i + 12,
					reader);
		Sprite activeSprite = (Sprite) Codec.loadResource(15, reader);
		Sprite idleSprite = (Sprite) Codec.loadResource(16, reader);
		byte indicatorState;
		if (statVal < 85)
			indicatorState = 2;
		else if (statVal < 170)
			indicatorState = 0;
		else
			indicatorState = 1;
		for (int i = 0; i < 3; i++) {
			Effect stripe;
			(stripe = this.stripes[i]).sprite = (i != indicatorState ? idleSprite
					: activeSprite);
			CityUtils.setFrame(stripe.frame, stripe);
			this.stripes[i].setParent(this.view);
			int pad_ec = -1;

			if (i == 0)
				pad_ec = 230;
			else if (i == 1)
				pad_ec = 244;
			else if (i == 2)
				pad_ec = 216;

			Codec.setPosition((short) (pad_ec + slotTop),
					(short) (slotLeft + 4 + slotSpacing * slotIndex), this.stripes[i]);
		}
	}

	public final void detach() {
		// undoes attach's lift of the view, so that showing the page again does not lift it further
		if (this.view != null && this.variant == 0)
			Codec.setPosition(this.view.x, (short) (this.view.y + 3), this.view);
		if (this.topPanel != null) {
			this.topPanel.setParent((LayoutNode) null);
			this.topPanel.scrollX = 0;
			CityUtils.unregister((Listener) this.topPanel);
		}
		if (this.bannerView != null)
			this.bannerView.setParent((LayoutNode) null);
		if (this.midPanel != null) {
			this.midPanel.setParent((LayoutNode) null);
			this.midPanel.scrollX = 0;
			CityUtils.unregister((Listener) this.midPanel);
		}
		if (this.scoreView != null)
			this.scoreView.setParent((LayoutNode) null);
		if (this.bottomPanel != null) {
			this.bottomPanel.setParent((LayoutNode) null);
			this.bottomPanel.scrollX = 0;
			CityUtils.unregister((Listener) this.bottomPanel);
		}
		if (this.statView != null)
			this.statView.setParent((LayoutNode) null);
		for (int i = 0; i < 3; i++) {
			if (this.leftSlots[i] != null)
				this.leftSlots[i].setParent((LayoutNode) null);
			if (this.rightSlots[i] != null)
				this.rightSlots[i].setParent((LayoutNode) null);
			if (this.indicators[i] != null)
				this.indicators[i].setParent((LayoutNode) null);
			if (this.dots[i] != null) {
				this.dots[i].setParent((LayoutNode) null);
				Effect dot;
				(dot = this.dots[i]).sprite = null;
				CityUtils.setFrame(dot.frame, dot);
			}
			if (this.topBars[i] != null)
				this.topBars[i].setParent((LayoutNode) null);
			if (this.bottomBars[i] != null)
				this.bottomBars[i].setParent((LayoutNode) null);
		}
		for (int i = 0; i < CityUtils.labelCount(this); i++) {
			if (labels[i] != null)
				labels[i].setParent((LayoutNode) null);
		}
		if (this.tile != null) {
			this.tile.setParent((LayoutNode) null);
			this.tile = null;
		}
		if (this.icon != null) {
			this.icon.setParent((LayoutNode) null);
			this.icon = null;
		}
		for (int i = 0; i < 3; i++) {
			if (this.stripes[i] != null)
				this.stripes[i].setParent((LayoutNode) null);
		}
		if (this.badge != null) {
			this.badge.setParent((LayoutNode) null);
			this.badge = null;
		}
		if (this.counter != null) {
			this.counter.setParent((LayoutNode) null);
			this.counter = null;
		}
		if (this.caption != null) {
			this.caption.setParent((LayoutNode) null);
			this.caption = null;
		}
		if (this.banner != null)
			this.banner.setParent((LayoutNode) null);
		if (this.scoreLabel != null) {
			this.scoreLabel.setParent((LayoutNode) null);
			this.scoreLabel = null;
		}
		if (this.statLabel != null) {
			this.statLabel.setParent((LayoutNode) null);
			this.statLabel = null;
		}
		if (this.title != null) {
			this.title.setParent((LayoutNode) null);
			this.title = null;
		}
		if (this.subtitle != null) {
			this.subtitle.setParent((LayoutNode) null);
			this.subtitle = null;
		}
	}
}
