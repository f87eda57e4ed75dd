/**
 * Panel of nine items, drawn from layout objects looked up by id and from a second frame of item
 * graphics. attach starts loading that frame, and isAttached reports ready only once it is
 * available. loadResources then binds the body, the focus, five front and five back item and icon
 * styles, nine menu items and the overlay's text fields. drawItem and layoutItem paint cells in
 * those styles, onItemChanged fills the shared overlay with the picture, price or lock for the
 * selected item, and release frees the extra frame.
 */
public final class PanelWidget extends GameScreen2 {

	private FrameInfo cursorImage;

	public PanelWidget(ActiveUnit owner){
		super(owner, 9, 5);
		this.overlay = new ComponentDef(15, 2);
	}

	public final void attach(FrameInfo frame){
		super.attach(frame);
		this.cursorImage = GameCore.loadFrame(-2144370629);
	}

	public final boolean isAttached(){
		return super.isAttached() && (cursorImage != null) && GameCore.isAvailable(cursorImage);
	}

	public final void loadResources(){
		super.loadResources();
		Reader reader = this.browser.reader;
		this.body = (LayoutNode) GameUtil.findById(33, reader);
		this.focus = (MenuItem) GameUtil.findById(34, reader);
		// Ids come in blocks of five: front items 40-44, back items 45-49, front icons 50-54 and
		// back icons 55-59; menu items take 63-71.
		for(int i = 0; i < 5; i++){
			this.frontItems[i] = (Drawable) GameUtil.findById(i + 40, reader);
			this.backItems[i] = (Drawable) GameUtil.findById(i + 45, reader);
			this.frontIcons[i] = (Sprite) GameUtil.findById(i + 50, reader);
			this.backIcons[i] = (Sprite) GameUtil.findById(i + 55, reader);
		}
		for(int i = 0; i < 9; i++){
			this.menuItems[i] = (MenuItem) GameUtil.findById(i + 63, reader);
		}
		// the overlay's title, price and badge are the section's (28-30), which have the font and size
		this.overlay.headLayer = (TextBox) GameUtil.getObject(28, reader);
		this.overlay.label = (TextBox) GameUtil.getObject(29, reader);
		this.overlay.badge = (TextBox) GameUtil.getObject(30, reader);
		GameCore.initOverlay(this.overlay);
	}

	public final void release(){
		super.release();
		if(cursorImage != null){
			GameUtil.release(cursorImage);
			cursorImage = null;
		}
	}

	public final int getSize(){
		return 9;
	}

	public final void layoutItem(ControlItem target, boolean flag){
		if(flag){
			GameUtil.drawSlot(target, this.backItems[4], this.backIcons[4]);
		} else {
			GameUtil.drawSlot(target, this.frontItems[4], this.frontIcons[4]);
		}
	}

	public final void drawItem(int tier, int index, ControlItem target, boolean flag){
		int slot;
		// Tier 0 cells take style 1, 2 or 3 by groups of three indices (index 4 gives 2); every
		// other tier uses style 0, and layoutItem uses style 4. flag picks the back set over the
		// front.
		if(tier == 0){
			if(index < 3){
				slot = 1;
			} else if(index < 6){
				slot = 2;
			} else {
				slot = 3;
			}
		} else {
			slot = 0;
		}
		if(flag){
			GameUtil.drawSlot(target, this.backItems[slot], this.backIcons[slot]);
		} else {
			GameUtil.drawSlot(target, this.frontItems[slot], this.frontIcons[slot]);
		}
		GameCore.drawLabel(target, GameUtil.labelFor(this.host.readCell(tier, index), flag), flag, false, this);
	}

	public final void onItemChanged(int kind, int index){
		byte tier;
		// Tiered items take their picture and price from the cursor frame and the current list.
		// Tier t reads list kind t + 3, and tier 2 shifts the index down by one, so tier 2 index 4
		// reads kind 5 at 3.
		if(GameUtil.isTiered(tier = (byte) kind, index)){
			int resolvedTier = tier - 1 + 4;
			ShortList list = GameUtil.currentList();
			int lookupIdx;
			if(tier == 2){
				lookupIdx = index - 1;
			} else {
				lookupIdx = index;
			}
			byte imageIdx = GameCore.kindAt(resolvedTier, lookupIdx, list);
			ComponentDef configCx = this.overlay;
			GameCore.setImage(GameUtil.graphicAt(this.cursorImage, imageIdx, 0), configCx);
			GameUtil.setLabel(GameCore.buildLabel(imageIdx, 3, false, false, list), configCx);
			Sprite graphic;
			// A cell reading 1 shows a lock graphic and hides price and badge: object 38 in
			// scenario mode when unlocked, object 621 when restricted, otherwise graphic variant
			// 2.
			if(this.host.readCell(tier, index) == 1){
				GameContext3 gameCtx;
				Sprite lockedGraphic;
				if(GameUtil.isScenarioMode(gameCtx = GameCore.currentContext()) && GameCore.isUnlocked((byte) 0, tier, index, gameCtx.unlocks)){
					lockedGraphic = (Sprite) GameUtil.getObject(38, browser.reader);
				} else {
					FrameInfo cursorImage2 = this.cursorImage;
					if(GameUtil.isRestricted(GameCore.currentContext())){
						lockedGraphic = (Sprite) GameUtil.getObject(621, cursorImage2.reader);
					} else {
						lockedGraphic = GameUtil.graphicAt(cursorImage2, imageIdx, 2);
					}
				}
				graphic = lockedGraphic;
				Codec.setNodeVisible(false, configCx.label);
				Codec.setNodeVisible(false, configCx.badge);
				GameUtil.layoutOverlay(configCx);
				GameCore.present(configCx);
			} else {
				graphic = GameUtil.graphicAt(this.cursorImage, imageIdx, 1);
				int value = GameCore.priceOf(imageIdx, list);
				configCx.label.setText(GameCore.formatNumber(value, true));
				Codec.setNodeVisible(true, configCx.label);
				GameUtil.applyStyle(list, imageIdx, (byte) 12, configCx);
				GameUtil.layoutOverlay(configCx);
				GameCore.present(configCx);
			}
			GameUtil.setIcon(graphic, configCx);
			return;
		}
		FrameInfo panelFrame;
		// Other items read fixed entries from a freshly loaded frame, which is released at the
		// end.
		Reader reader = (panelFrame = GameCore.loadFrame(-2144370629)).reader;
		int count = 0;
		int amount;
		int baseId;
		// Each item owns three ids from baseId + index * 3: its picture, its open graphic and its
		// locked graphic. Example: a tier other than 8 or 2 at index 4 has amount 20 (4 % 3 = 1)
		// and entries 554, 555 and 556.
		if(tier == 8){
			amount = 5;
			baseId = 536;
		} else if(tier == 2){
			amount = 10;
			count = 1;
			baseId = 539;
		} else {
			int remainder = index % 3;
			if(remainder == 0){
				amount = 10;
			} else if(remainder == 1){
				amount = 20;
			} else {
				amount = 40;
			}
			baseId = 542;
		}
		ComponentDef overlay = this.overlay;
		int entryId;
		GameCore.setImage((Sprite) GameUtil.getObject(entryId = baseId + index * 3, reader), overlay);
		Sprite graphic;
		if(this.host.readCell(tier, index) == 1){
			GameContext3 gameCtx2;
			if(GameUtil.isScenarioMode(gameCtx2 = GameCore.currentContext()) && GameCore.isUnlocked((byte) 0, tier, index, gameCtx2.unlocks)){
				graphic = (Sprite) GameUtil.getObject(39, browser.reader);
			} else {
				int graphicId = entryId + 1 + 1;
				if(GameUtil.isRestricted(GameCore.currentContext())){
					graphicId = 621;
				}
				graphic = (Sprite) GameUtil.getObject(graphicId, reader);
			}
			Codec.setNodeVisible(false, overlay.label);
			Codec.setNodeVisible(false, overlay.badge);
		} else {
			graphic = (Sprite) GameUtil.getObject(entryId + 1, reader);
			overlay.label.setText(GameCore.formatNumber(amount, true));
			Codec.setNodeVisible(true, overlay.label);
			// Only tier 2 shows the badge, with count 1.
			if(tier == 2){
				GameUtil.setCount(count, overlay);
			} else {
				Codec.setNodeVisible(false, overlay.badge);
			}
		}
		GameUtil.setIcon(graphic, overlay);
		GameUtil.layoutOverlay(overlay);
		GameCore.present(overlay);
		GameUtil.release(panelFrame);
	}
}
