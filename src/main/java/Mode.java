/**
 * Per-id table of how a game mode looks and behaves: the id chosen at construction selects base
 * and effective styles, icons, primary and secondary colours, and the value applyStyle writes into
 * context.view.style. Several answers read live game state, such as the current item entry, the
 * player's options variant or the profile stats. activate acts only for id 11. Subclasses such as
 * TransferMode override these answers for their own id.
 */
public class Mode {
	public short id;
	public Anchor anchor;
	public ModeContext context = new ModeContext();

	/**
	 * Only the id is stored; every case returns without doing anything more.
	 */
	public Mode(int modeId) {
		id = (short) modeId;
		switch (modeId) {
			case 0:
				return;
			case 1:
				return;
			case 2:
				return;
			case 3:
				return;
			case 4:
				return;
			case 6:
				return;
			case 7:
				return;
			case 8:
				return;
			case 9:
				return;
			case 10:
				return;
			case 11:
				return;
			case 12:
				return;
			case 13:
				return;
			case 14:
				return;
			case 15:
				return;
			case 16:
				return;
			case 17:
				return;
			case 18:
				return;
			case 19:
				return;
			case 20:
				return;
			case 21:
				return;
			case 22:
				return;
			case 23:
				return;
			case 24:
				return;
			case 25:
				return;
			default:
				return;
		}
	}

	/**
	 * Ids without a case, including 1, 4 and 25, map to 26.
	 */
	public byte baseStyle() {
		switch (id) {
			case 0:
				return 2;
			case 2:
				return 24;
			case 3:
				return 0;
			case 5:
				return 1;
			case 6:
				return 4;
			case 7:
				return 5;
			case 8:
				return 6;
			case 9:
				return 7;
			case 10:
				return 14;
			case 11:
				return 15;
			case 12:
				return 10;
			case 13:
				return 11;
			case 14:
				return 12;
			case 15:
				return 13;
			case 16:
				return 19;
			case 17:
				return 20;
			case 18:
				return 21;
			case 19:
				return 8;
			case 20:
				return 9;
			case 21:
				return 22;
			case 22:
				return 3;
			case 23:
				return 17;
			case 24:
				return 23;
			default:
				return 26;
		}
	}

	/**
	 * Ids 25, 23, 0, 14, 13, 15 and 5 have fixed icons, 22 depends on the options variant, 12
	 * depends on the current entry, and every other id gives -1.
	 */
	public int iconId() {
		short id;
		if ((id = this.id) != 25) {
			if (id != 23) {
				if (id != 0) {
					if (id != 12) {
						if (id != 22) {
							if (id != 14) {
								if (id != 13) {
									if (id != 15) {
										if (id != 5) {
											return -1;
										}
										return 13;
									}
									return 574;
								}
								return 0;
							}
							return 1;
						}
						byte variant;
						int icon;
						if ((variant = Engine.gameState.screen.owner.player.state.options.variant) == 0) {
							icon = 724;
						} else if (variant == 1) {
							icon = 726;
						} else {
							icon = -1;
						}
						return icon;
					}
					Entry current;
					int icon;
					// For id 12, an empty current entry gives 575, an active entry of kind 4 gives
					// 5, and any other entry gives 2.
					if (!Logic.isEmpty(current = Engine.gameState.screen.owner.items.current)) {
						if (Engine.isActive(current) && current.kind == 4) {
							icon = 5;
						} else {
							icon = 2;
						}
					} else {
						icon = 575;
					}
					return icon;
				}
				return 666;
			}
			return 4;
		}
		return 651;
	}

	/**
	 * Id 5 has its own colour; 13, 14, 23 and a non-empty 12 blend a base colour with an entry
	 * index; 0, 15, 22, 25 and an empty 12 share one fixed colour; all other ids return 70.
	 */
	public int primaryColor() {
		short id;
		if ((id = this.id) != 5) {
			if (id != 13 && id != 14) {
				if (id != 0 && id != 15 && id != 22 && id != 25) {
					if (id != 12) {
						if (id != 23) {
							return 70;
						}
						return Engine.blendColor(-2144174020, Logic.activeEntry().current.index);
					}
					Entry current;
					int color;
					if (!Logic.isEmpty(current = Engine.gameState.screen.owner.items.current)) {
						color = Engine.blendColor(-2144174020, current.index);
					} else {
						color = -2144370629;
					}
					return color;
				}
				return -2144370629;
			}
			return Engine.blendColor(-2144174020, Engine.gameState.screen.owner.items.current.index);
		}
		return -2144763847;
	}

	/**
	 * For id 0, style 19 needs the selected item's state to be 1 and the profile goal to be
	 * available, while zero remaining stats give 23, which overrides 19.
	 */
	public byte style() {
		switch (id) {
			case 0:
				{
					int style = 0;
					Entry items;
					if (Logic.hasSelection(items = Engine.gameState.screen.owner.items)) {
						int selected;
						if (items.states[items.current.index] == 1) {
							selected = 1;
						} else {
							selected = 0;
						}
						if (selected != 0 && Engine.isAvailable(Logic.profile().stats.goal.id)) {
							style = 19;
						}
					}
					if (Logic.profile().stats.remaining == 0) {
						style = 23;
					}
					return (byte) style;
				}
			case 1:
			case 3:
			case 4:
			case 9:
			case 20:
			case 21:
				return -1;
			case 7:
				return 12;
			case 10:
				return 15;
			case 11:
				{
					Entry current;
					int style;
					// Id 11 gives 16 only for an active selection of kind 2 whose index is not 7.
					if (Engine.isActive(current = Engine.gameState.screen.owner.player.selection.current) && current.kind == 2 && current.index != 7) {
						style = 16;
					} else {
						style = 0;
					}
					return (byte) style;
				}
			case 12:
				return 20;
			case 13:
				return 4;
			case 14:
			case 23:
				return 14;
			case 17:
			case 18:
				return 11;
			default:
				return 0;
		}
	}

	/**
	 * Uses the same grouping as primaryColor, except that 12, 13, 14 and 23 get the shared fixed
	 * colour instead of a blend.
	 */
	public int secondaryColor() {
		short id;
		if ((id = this.id) != 5) {
			if (id != 0 && id != 12 && id != 13 && id != 14 && id != 15 && id != 22 && id != 23 && id != 25) {
				return 70;
			}
			return -2144370629;
		}
		return -2144763847;
	}

	/**
	 * As in iconId, id 22 depends on the options variant; 12, 14 and 23 share 572, and ids without
	 * a case give -1.
	 */
	public int altIconId() {
		short id;
		if ((id = this.id) != 25) {
			if (id != 13) {
				if (id != 0) {
					if (id != 22) {
						if (id != 15) {
							if (id != 5) {
								if (id != 12 && id != 14 && id != 23) {
									return -1;
								}
								return 572;
							}
							return 13;
						}
						return 573;
					}
					byte variant;
					int icon;
					if ((variant = Engine.gameState.screen.owner.player.state.options.variant) == 0) {
						icon = 723;
					} else if (variant == 1) {
						icon = 725;
					} else {
						icon = -1;
					}
					return icon;
				}
				return 665;
			}
			return 571;
		}
		return 650;
	}

	/**
	 * Ids 2, 5, 16, 18, 22, 24 and 25 give 0, and every other id defers to baseStyle, so overrides
	 * apply; TransferMode, with id 1, yields 16.
	 */
	public byte effectiveStyle() {
		short id;
		if ((id = this.id) != 18) {
			if (id != 2 && id != 5 && id != 16 && id != 22 && id != 24 && id != 25) {
				return baseStyle();
			}
			return 0;
		}
		return 0;
	}

	// Writes the style for this mode into the shared view state.
	public void applyStyle() {
		// Cases 0 and 11 reuse style(), id 3 leaves the view style unchanged, and unlisted ids
		// reset it to 0.
		switch (id) {
			case 0:
				{
					byte value = style();
					context.view.style = value;
					return;
				}
			case 3:
				return;
			case 7:
				context.view.style = 12;
				return;
			case 9:
				context.view.style = 10;
				return;
			case 10:
				context.view.style = 15;
				return;
			case 11:
				{
					byte value = style();
					context.view.style = value;
					if (value == 16) {
						// Style 16 also puts the overlay layer into state 4.
						Engine.overlay().layer.state = 4;
					}
					return;
				}
			case 12:
				context.view.style = 20;
				return;
			case 13:
				context.view.style = 4;
				return;
			case 14:
			case 23:
				context.view.style = 14;
				return;
			case 16:
				context.view.style = 0;
				// Id 16 also sets the current item's kind to 5.
				Engine.gameState.screen.owner.items.current.kind = 5;
				return;
			case 17:
			case 18:
				context.view.style = 11;
				return;
			case 20:
				context.view.style = 17;
				return;
			case 21:
				{
					int value = 0;
					// Id 21 writes 23 only when the profile's first flag is set and the focus code
					// is 24, and writes 0 otherwise.
					if (Logic.profile().stats.flags[0]) {
						int focused;
						if (Engine.focus().code == 24) {
							focused = 1;
						} else {
							focused = 0;
						}
						if (focused != 0) {
							value = 23;
						}
					}
					context.view.style = (byte) value;
					return;
				}
			default:
				context.view.style = 0;
				return;
		}
	}

	public void activate() {
		short id;
		// Ids other than 11, including 3 and 4, do nothing.
		if ((id = this.id) != 11) {
			if (id != 4 && id != 3) {
				return;
			}
			return;
		}
		Player player = Engine.gameState.screen.owner.player;
		byte code = (byte) Engine.codeOf(Logic.activeEntry().current);
		int[] values;
		(values = player.store.values)[0] = code;
		Request request;
		(request = player.outbox.pending).payload = null;
		request.type = 8;
		Logic.submit(request);
	}
}
