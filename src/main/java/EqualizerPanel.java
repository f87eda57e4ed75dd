// Menu screen whose pages show city statistics, charts and status texts
public final class EqualizerPanel extends GameScreen2 {
    private HudPanel helper;
    private LayoutNode sliderRow;
    public boolean active;
    private Gauge state;
    private TextBox[] levelBars = null;
    private LayoutNode footer;
    private Renderer renderer;
    public int mode;
    public MenuItem detailPanel;
    private IntBuffer settings;
    
    public EqualizerPanel( ArrowSelector browser )
    {
        // Derived state is first filled by attach and loadResources; the constructor only sets
        // defaults and builds the overlay.
        super( browser, 8, 2 );
        this.state = new Gauge();
        this.levelBars = new TextBox[4];
        // -1 marks the mode as unset, so the first activate turns it into 0.
        this.mode = -1;
        this.overlay = new ComponentDef( 16, 3 );
        // The helper exists only if canMoveAll holds at construction; attach, loadResources and
        // case 0 of onItemChanged repeat that check before using it, and release checks for null
        // instead.
        if( CityUtils.canMoveAll() ) {
            this.helper = new HudPanel( (byte)0 );
        }
    }

    public final void attach( FrameInfo frame )
    {
        // The base attach runs first, then the gauge takes this frame as owner; loadResources
        // later reads the gauge's sheet through that owner's reader, so attach must come before
        // loadResources.
        super.attach( frame );

        Gauge  container = this.state;
        container.owner = frame;
        // The gauge is sized 56 by 46.
        CityUtils.setSize( (short)56, (short)46, container );
        
        if( CityUtils.canMoveAll() ) {
            this.helper.host = CityUtils.getMapState( 1736757 );
        }

    }

    public final void loadResources()
    {
        super.loadResources();
        Reader reader = this.browser.reader;
        // body and focus come from the browser's reader, unlike the gauge sheet further down,
        // which comes from the frame passed to attach.
        this.body = (LayoutNode)Codec.getObject( 75, reader );
        this.focus = (MenuItem)Codec.getObject( 76, reader );
        // outside a scenario there is no goals page: its category (the first) and its pages (0x57) are left out,
        // the other categories move up
        if( !CityUtils.canMoveAll() && this.focus.itemCount == 8 ) {
            // The first category is detached before its slot is overwritten by the shift below.
            this.focus.items[0].setParent( null );
            ((Actor2)Codec.getObject( 0x57, reader )).setParent( null );
            // Each of the 7 remaining categories moves one slot left and 26 pixels up, so a
            // category at y 60 lands at y 34; slot 7 keeps its old reference, and only itemCount
            // drops to 7.
            for( int i = 0; i < 7; i++ ) {
                Actor2 category = this.focus.items[i] = this.focus.items[i + 1];
                Codec.setPosition( category.x, (short)( category.y - 26 ), category );
            }
            this.focus.itemCount = 7;
        }
        // settings.values holds the per-category offsets that onItemChanged adds to the sub-index
        // to find a page and its title.
        this.settings = (IntBuffer)Codec.getObject( 77, reader );
        // Two style pairs are loaded: index 0 is used by drawItem and index 1 by layoutItem, the
        // front set when unfocused and the back set when focused.
        for( int i = 0; i < 2; i++ ) {
            this.frontItems[i] = (Drawable)Codec.getObject( i + 79, reader );
            this.backItems[i] = (Drawable)Codec.getObject( i + 81, reader );
            this.frontIcons[i] = (Sprite)Codec.getObject( i + 83, reader );
            this.backIcons[i] = (Sprite)Codec.getObject( i + 85, reader );
        }

        // getSize gives 8 items with the extra page and 7 without; ids start at 0x57 or 0x58, so
        // both runs end at 0x5E.
        for( int i = 0; i < this.getSize(); i++ ) {
            this.menuItems[i] = 
                (MenuItem)Codec.getObject( (CityUtils.canMoveAll())?i + 0x57:i + 0x58, 
                                reader );
        }

        // the overlay's title (the page's name) is the section's 117, over the page
        this.overlay.headLayer = (TextBox)Codec.getObject( 117, reader );
        // The title is parented to the overlay before initOverlay runs on it.
        this.overlay.headLayer.setParent( this.overlay );
        GameCore.initOverlay( this.overlay );
        if( CityUtils.canMoveAll() ) {
            this.helper.loadResources();
        }

        Gauge  box = this.state;
        // The sheet is read from the owner frame's reader; a null owner, as left by release, makes
        // this line fail until attach runs again.
        box.sheet = (Sprite)Codec.getObject( 0x98, box.owner.reader );
        this.sliderRow = (LayoutNode)Codec.getObject( 0x97, reader );
        box.attachTo( this.sliderRow );
        // The gauge sits at x 102, y 0 inside the slider row.
        Codec.setPosition( (short)102, (short)0, box );
        for( int i = 0; i < 4; i++ ) {
            // Ids 0x99 to 0x9C fill the four axis labels: index 0 is the top value and index 3 the
            // lowest.
            this.levelBars[i] = (TextBox)Codec.getObject( i + 0x99, reader );
        }
        
        this.footer = (LayoutNode)Codec.getObject( 0x9d, reader );
        Sprite sprite = (Sprite)Codec.getObject( 0x13c, reader );
        // The renderer is built only once; release sets it to null, so the next load builds it
        // from the freshly read sprite, while a second load without release keeps the first one.
        if( this.renderer == null ) {
            this.renderer = new Renderer( sprite );
        }

        this.detailPanel = (MenuItem)Codec.getObject( 0xa9, reader );
        // Both of the detail panel's first two widgets report back to this screen through their
        // parent field.
        CityUtils.configureSlots( this.detailPanel, 0, 11 );
        ((ControlItem)CityUtils.getWidgetAt( 0, this.detailPanel )).parent = this;
        ((ControlItem)CityUtils.getWidgetAt( 1, this.detailPanel )).parent = this;
    }

    public final void release()
    {
        if( this.renderer != null ) {
            // The renderer is laid out against null before the reference is dropped, so it no
            // longer sits in any page.
            this.renderer.layout( (LayoutNode)null );
            this.renderer = null;
        }

        this.settings = null;
        Gauge  box = this.state;
        // Clearing owner and sheet means attach must be called again before the next
        // loadResources.
        box.owner = null;
        box.sheet = null;
        this.state.attachTo( (LayoutNode)null );
        this.sliderRow = null;
        for( int i = 0; i < 4; i++ ) {
            this.levelBars[i] = null;
        }

        this.footer = null;
        // This class's own references are cleared before the base class releases its part.
        super.release();
        if( this.helper != null ) {
            // A null check is used here instead of canMoveAll, so release also works when no
            // helper was built.
            this.helper.reset();
        }

    }

    public final void activate( boolean flag )
    {
        // Only an unset mode is replaced, so a choice made earlier survives reactivation; case 2
        // sets it back to -1 when its panel is hidden.
        if( this.mode == -1 ) {
            this.mode = 0;
        }

        super.activate( flag );
    }

    public final int getSize()
    {
        // This count must agree with the trimming of focus and the menuItems loop in
        // loadResources.
        return CityUtils.canMoveAll() ? 8 : 7;
    }

    public final void layoutItem( ControlItem item, boolean isFocused )
    {
        if( isFocused ) {
            // layoutItem uses style pair 1, while drawItem uses pair 0.
            Codec.drawSprite( item, this.backItems[1], this.backIcons[1] );
        } else {
            Codec.drawSprite(
                item,
                this.frontItems[1],
                this.frontIcons[1] );
        }
    }

    public final void drawItem( int index, int flags, ControlItem item, 
                                boolean isFocused )
    {
        if( isFocused ) {
            Codec.drawSprite( item, this.backItems[0], this.backIcons[0] );
        } else {
            Codec.drawSprite(
                item,
                this.frontItems[0],
                this.frontIcons[0] );
        }

    }

    public final void onItemChanged( int index, int subIndex )
    {
        // The frame fetched here is released on the last line; every case ends in break, so the
        // release is reached on each normal path.
        FrameInfo menu = CityUtils.getMapState( -2144370629 );
        Reader reader = menu.reader;
        // i turns the visible index into the 8-category numbering, and j offsets the page so that
        // ids count from category 1 when the extra page is absent.
        int i = index;
        int j = 0;
        // without the extra page the first offset entry is skipped
        if( !CityUtils.canMoveAll() ) {
            i++;
            j -= this.settings.values[1];
        }
            
        // Example: with values[1]=3 and values[2]=5, visible index 1 and sub-index 2 without the
        // page give i=2, j=-3 and k=4, so the page id is 0x65; with the page, index 2 and
        // sub-index 2 give k=7 and id 0x66. k is reused for the title id at the end.
        int k = j + (this.settings.values[i] + subIndex);
        Reader reader1 = this.browser.reader;
        j = (CityUtils.canMoveAll()) ? k + 0x5f : k + 0x61;
        Codec.attachContent( (LayoutNode)Codec.getObject( j, reader1 ), (ComponentDef)this.overlay );
        LayoutNode area = ((ComponentDef)this.overlay).child;
        // The overlay's height is set to the bottom of its content plus 5, so content at y 20 with
        // a height of 100 gives an overlay 125 high.
        CityUtils.setSize( this.overlay.width,
                (short)( area.y + area.height + 5 ), this.overlay );
        // Because i was shifted by one without the page, case 0 is reached only when canMoveAll
        // holds.
        switch( i ) {
        case 0:
            if( CityUtils.canMoveAll() && subIndex == 0 ) {
                HudPanel UnitPanel;
                (UnitPanel = this.helper).detach();
                UnitPanel.attach(area);
                UnitPanel.rebuild();
           }
            break;
        case 1:
        {
            PlayerState stats = Codec.getWorld();
            GameContext city;
            ScoreCounter scoreCounter = (city = CityUtils.getVehicles()).score;
            Ledger ledger = GameCore.currentContext().finance;
            // the residents as the HUD and the charts' history count them (city stat 0)
            int zoneCount = Codec.getStat( (byte)0, stats.stats );
            // getCategory returns -1 for sub-indices without a chart or stat category; those fall
            // through every test below.
            byte category = CityUtils.getCategory( subIndex );
            // In active mode the category is drawn as a 12-point chart, scaled to a fixed maximum
            // per category: 750000 for 0, 15000 for 11 and 12, 35000 for 13, and 20000 for any
            // other.
            if( this.active && category != -1 ) {
                int max;
                if( category == 0 ) {
                    max = 750000;
                } else if( category == 11 ) {
                    max = 15000;
                } else if( category == 12 ) {
                    max = 15000;
                } else if( category == 13 ) {
                    max = 35000;
                } else {
                    max = 20000;
                }
                // Every category except 0 shows a second series as marks, and the footer is
                // visible only for those.
                boolean dual = category != 0;
                Codec.setNodeVisible( dual, this.footer );
                // The slider row is attached after the overlay height was already set from the
                // page content above.
                Codec.attachContent( this.sliderRow, (ComponentDef)this.overlay );
                Gauge gauge;
                (gauge = this.state).selected = category;
                gauge.showBorders = dual;
                gauge.frame = max;
                int limit = gauge.frame;
                KeyState history = Codec.getWorld().keys;
                // scale the twelve history values to bars of at most 40 pixels
                for( int n = 0; n < 12; n++ ) {
                    int value;
                    if( (value = history.getValue( gauge.selected, n, false )) > limit ) {
                        value = limit;
                    }
                    // Example with a limit of 20000: the value 5000 gives an amount of 10 and a
                    // level of 32, and 30000 is clamped to 20000, giving 40 and level 2; clamping
                    // keeps the product at most 750000*40, within int range.
                    gauge.amounts[n] = (short)( value * 40 / limit );
                    gauge.levels[n] = (short)( 42 - gauge.amounts[n] );
                    if( gauge.showBorders ) {
                        int other;
                        // The second series is read with the flag true, clamped and scaled the
                        // same way, and only its level is stored.
                        if( (other = history.getValue( gauge.selected, n, true )) > limit ) {
                            other = limit;
                        }
                        gauge.marks[n] = (short)( 42 - other * 40 / limit );
                    }
                }
                // The axis labels come from shifts, so they round down: a max of 15000 gives a
                // quarter of 3750, a half of 7500 and a 3/4 mark of 11250.
                int quarter = max >> 2;
                int half = max >> 1;
                TextBox[] bars;
                (bars = this.levelBars)[0].setLabel( Codec.formatAmount( max ) );
                bars[1].setLabel( Codec.formatAmount( half + quarter ) );
                bars[2].setLabel( Codec.formatAmount( half ) );
                bars[3].setLabel( Codec.formatAmount( quarter ) );
                // This break leaves the switch, so chart mode never fills the text labels below.
                break;
            }
            // Text pages keep their values in the odd-numbered child nodes of the page area.
            if( category == 0 ) {
                TextBox label0 = (TextBox)CityUtils.nodeAt( 1, area );
                TextBox label1 = (TextBox)CityUtils.nodeAt( 3, area );
                TextBox label2 = (TextBox)CityUtils.nodeAt( 5, area );
                TextBox label3 = (TextBox)CityUtils.nodeAt( 7, area );
                label0.setLabel( CityUtils.intToString( zoneCount, false ) );
                label1.setLabel( CityUtils.intToString( stats.keys.peak, false ) );
                int sum = 0;
                int weight = 0;
                NodeList cursor;
                (cursor = ledger.cursors[0]).current = null;
                cursor.cursor = cursor.lane.head;
                while( CityUtils.hasNext( cursor ) ) {
                    MovingUnit entry = (MovingUnit)Codec.next( cursor );
                    int count = entry.area;
                    // Each entry's bestScore is weighted by its area: (80, area 2) and (50, area
                    // 1) give a sum of 210 and a weight of 3, so the average is 70.
                    sum += entry.bestScore * count;
                    weight += count;
                }
                int average;
                // With no entries the weight is 0, and the average is shown as 0 instead of
                // dividing.
                if( weight != 0 ) {
                    average = sum / weight;
                } else {
                    average = 0;
                }
                ShortList text = CityUtils.intToString( average, false );
                // A one-character suffix is appended to the average's text before it is set.
                Codec.fillText( Codec.fromChar( (short)37 ), text );
                label2.setLabel( text );
                int population;
                // The population label is capped at 9999.
                if( 9999 < (population = city.network.count) ) {
                    population = 9999;
                }
                label3.setLabel( CityUtils.intToString( population, false ) );
                break;
            }
            if( category == 11 ) {
                TextBox label0 = (TextBox)CityUtils.nodeAt( 1, area );
                TextBox label1 = (TextBox)CityUtils.nodeAt( 3, area );
                TextBox label2 = (TextBox)CityUtils.nodeAt( 5, area );
                label0.setLabel( CityUtils.intToString( Codec.currentStat( (byte)0, stats ), false ) );
                label1.setLabel( CityUtils.intToString( CityUtils.averageStat( (byte)0, stats ), false ) );
                // Categories 11, 12, 13 and 8 show their limit from limits[0], [1], [2] and [3] in
                // turn.
                label2.setLabel( CityUtils.intToString( scoreCounter.limits[0], true ) );
                break;
            }
            if( category == 12 ) {
                TextBox label0 = (TextBox)CityUtils.nodeAt( 1, area );
                TextBox label1 = (TextBox)CityUtils.nodeAt( 3, area );
                TextBox label2 = (TextBox)CityUtils.nodeAt( 5, area );
                label0.setLabel( CityUtils.intToString( Codec.currentStat( (byte)1, stats ), false ) );
                label1.setLabel( CityUtils.intToString( CityUtils.averageStat( (byte)1, stats ), false ) );
                label2.setLabel( CityUtils.intToString( scoreCounter.limits[1], true ) );
                break;
            }
            if( category == 13 ) {
                TextBox label0 = (TextBox)CityUtils.nodeAt( 1, area );
                TextBox label1 = (TextBox)CityUtils.nodeAt( 3, area );
                TextBox label2 = (TextBox)CityUtils.nodeAt( 5, area );
                // Category 13 shows a value derived from the resident count, next to what the
                // ledger books for it.
                int current = Codec.zoneStat( (byte)13, zoneCount );
                int booked = CityUtils.ledgerStat( (byte)13, ledger );
                label0.setLabel( CityUtils.intToString( current, false ) );
                label1.setLabel( CityUtils.intToString( booked, false ) );
                label2.setLabel( CityUtils.intToString( scoreCounter.limits[2], true ) );
                break;
            }
            if( category == 8 ) {
                TextBox label0 = (TextBox)CityUtils.nodeAt( 1, area );
                TextBox label1 = (TextBox)CityUtils.nodeAt( 3, area );
                TextBox label2 = (TextBox)CityUtils.nodeAt( 5, area );
                int current = Codec.zoneStat( (byte)8, zoneCount );
                int booked = CityUtils.ledgerStat( (byte)8, ledger );
                int shown = 0;
                // A booked value of zero or below is shown as 0.
                if( booked > 0 ) {
                    shown = booked;
                }
                label0.setLabel( CityUtils.intToString( current, false ) );
                label1.setLabel( CityUtils.intToString( shown, false ) );
                label2.setLabel( CityUtils.intToString( scoreCounter.limits[3], true ) );
            }
            // Other categories, including -1, leave the page's labels as loaded.
            break;
        }
        case 2:
        {
            // Sub-index 0 puts the shared renderer into the area and fills three labels, with the
            // revenue multiplied by 10, so 37 shows as 370.
            if( subIndex == 0 ) {
                Renderer rendererObj = this.renderer;
                rendererObj.layout( area );
                CityUtils.layoutRenderer( (short)194, (short)18,
                    rendererObj );
                Codec.arrangeRenderer( (short)33,
                    (short)30, rendererObj );
                CityUtils.finishRender( rendererObj );
                TextBox actor = (TextBox)CityUtils.nodeAt( 1, area );
                TextBox actor1 = (TextBox)CityUtils.nodeAt( 2, area );
                TextBox actor2 = (TextBox)CityUtils.nodeAt( 3, area );
                ScoreCounter scoreCounter = CityUtils.getVehicles().score;
                ShortList mapBuffer = CityUtils.intToString(
                    scoreCounter.bonusInterval, false );
                Codec.fillText(
                    CityUtils.toShortString( "%" ),
                    mapBuffer );
                actor.setLabel( mapBuffer );
                actor1.setLabel(
                    CityUtils.intToString(
                    CityUtils.computeRevenue( scoreCounter ) * 10,
                        true ) );
                actor2.setLabel( CityUtils.intToString(
                    CityUtils.sumCounts( scoreCounter ), true ) );
            } else {
            	
            	reader1 = this.browser.reader;
                GameSession session = CityUtils.gameState.screen.owner.grid;
                LayoutNode pnl = (LayoutNode)Codec.getObject( 115, reader1);
                LayoutNode pnl2 = (LayoutNode)Codec.getObject( 116, reader1);
                // Panel 115 shows only when the session is ready and not closed, and panel 116
                // takes its place otherwise.
                boolean shown = CityUtils.isSessionReady(session) && !Codec.isSessionClosed(session);
                Codec.setNodeVisible( shown, pnl );
                Codec.setNodeVisible( !shown, pnl2 );
                if( shown ) {
                	Renderer actor = this.renderer;
                	actor.layout(pnl);
                	CityUtils.finishRender(actor);
                	
                	TextBox actor1 = (TextBox)CityUtils.nodeAt( 1, pnl);
					TextBox actor2 = (TextBox)CityUtils.nodeAt( 3, pnl);
					Codec.arrangeRenderer( (short)33, (short)45, actor);
					CityUtils.layoutRenderer( (short)194, (short)18, actor);
					// Modes 0, 1 and 2 map to 200, 500 and 1000 here and to 10000, 25000 and 50000
					// below; any other mode shows 0.
					switch( this.mode ) {
					case 0:
						i = 200;
						break;
					
					case 1:
						i = 500;
						break;
					
					case 2:
						i = 1000;
						break;
						
					default:
					
						i = 0;
					}
					actor2.setLabel( CityUtils.intToString( i, true ) );
					// The first label takes the renderer's width and sits at y 46.
					CityUtils.setSize( actor.width, actor1.height, actor1);
					Codec.setPosition( actor.x, (short)46, actor1);
					switch( this.mode ) {
					case 0: 
						i = 10000;
						break;
					
					case 1: 
						i = 25000;
						break;
					
					case 2: 
						i = 50000;
						break;
						
					default:
						
						i = 0;
					}
					actor1.setLabel( CityUtils.intToString( i, true ) );
					TextBox statusBox = (TextBox)Codec.getObject(158, reader1); 
					ChannelInfo channels = CityUtils.getVehicles().score.bonusState;
					ShortList status;
					// An active channel shows text 202; otherwise text 203 with completedTurn+1 or
					// text 204 with levels+1 is shown, depending on whether the channel was
					// repaid.
					if( GameLogic.isChannelActive( this.mode, channels) ) {
						
                        status = (ShortList)Codec.getObject(202, reader1);
                    } else {
                    	boolean flag5;
                    	i = (flag5 = CityUtils.wasRepaid( this.mode, channels)) ? 203: 204 ;
                        ShortList mapBuffer = new ShortList((ShortList)Codec.getObject(i, reader1));
                        i = flag5 ? channels.completedTurn[this.mode] + 1 : 
                        				channels.levels[this.mode] + 1;
                        Codec.append( mapBuffer, i);
                        status = mapBuffer;
                    }

                    statusBox.setLabel( status );
            	} else {
            		TextBox actor1 = (TextBox)CityUtils.nodeAt( 0, pnl2 ); 
            		// A closed session shows text 150, otherwise 205, centered vertically: an area
            		// 100 high with a label 20 high gives y 40.
            		i = (Codec.isSessionClosed(session))? 150: 205; 
            		actor1.setLabel((ShortList)Codec.getObject(i, reader1));
                	Codec.setPosition( actor1.x, (short)((area.height - actor1.height ) / 2), actor1);
                	// Resetting mode to -1 makes the next activate start again from mode 0.
                	this.mode = -1;
                }
            }
            break;
        }
            
        case 3:
        {
            GameSession session = CityUtils.gameState.screen.owner.grid;
            BotController bot = CityUtils.getVehicles().bots;
            reader1 = this.browser.reader;
            if( subIndex == 0 ) {
			    TextBox announcement = (TextBox)Codec.getObject( 78, reader1 );
			    // For a closed session the announcement switches to state 1 and is centered;
			    // markDirty runs only when the state actually changes.
			    if( Codec.isSessionClosed(session)) {
                	   announcement.setLabel((ShortList)Codec.getObject(150, reader1));
                	   if( announcement.state != 1 ) {
                		   announcement.state = 1;
                		   Codec.markDirty(announcement);
                	   }
                	   Codec.setPosition( announcement.x, (short)((area.height - announcement.height ) / 2), announcement);
                	   
                } else {
                	// Otherwise the detail panel sits at y 45 under the announcement, which is set
                	// back to state 0 at the top.
                	Codec.setPosition( (short)0, (short)45, this.detailPanel );
                    this.detailPanel.attach( area );
                    Renderer rendererObj = this.renderer;
                    rendererObj.layout( area );
                    CityUtils.layoutRenderer( (short)194, (short)18, rendererObj );
                    Codec.arrangeRenderer( (short)33, (short)45, rendererObj );
                    CityUtils.finishRender( rendererObj );
                    if( announcement.state != 0) {
                        announcement.state = 0;
                        Codec.markDirty(announcement);
                    }
                    Codec.setPosition( announcement.x, (short)0, announcement);
                    ShortList status;
                    // Without a running scenario the selection follows bot.enabled, 0 when enabled
                    // and 1 when not; during a scenario the panel goes to mode 1 with both items
                    // inactive.
                    if( !Codec.isScenarioRunning(session) ) {
                        
                        status = (ShortList)Codec.getObject(173, reader1);
                        Codec.setSelection( bot.enabled ? 0 : 1, false, this.detailPanel );
                    } else {
                    	
                        Codec.setPanelMode( 1, false, this.detailPanel );
                        CityUtils.setActive(false, this.detailPanel.activeItem );
                        CityUtils.setActive(false, this.detailPanel.nextItem );
                        status = (ShortList)Codec.getObject(172, reader1);
                    }
                    
                    announcement.setLabel( status );
                }
                
			} else {
				boolean isBusy = CityUtils.isBotBusy(bot);
				// gameStarted needs a running scenario and a current actor of kind 8; hasBots
				// holds while the bot cooldown is below the disaster interval.
				boolean gameStarted = Codec.isScenarioRunning(session) && ( (byte)session.actor.current.kind == 8 );
				boolean hasBots = bot.cooldown < Codec.disasterInterval();
				int labelId = 0;
				int textId = 0;
				switch( subIndex ) {
				case 1:
					labelId = 0x89; 
				    textId = gameStarted ? 0x8b : 0x8a;
				    break;
				case 2:
					labelId = 0x8c;
				    if( gameStarted ) {
				    	textId = hasBots ? 0x8e : 0x87;
				    } else {
				    	textId = 0x8d;
				    }
				    break;
				}
				// These overrides are applied in order, so a closed session wins over a busy bot,
				// which wins over the sub-index text.
				if( isBusy ) textId = 0x88;
				if( Codec.isSessionClosed(session)) textId = 0x96;
				TextBox actor = (TextBox)Codec.getObject( labelId, reader1 ); 
				ShortList mapBuffer = new ShortList((ShortList)Codec.getObject(textId, reader1));
				actor.setLabel(mapBuffer);
				Codec.setPosition( actor.x, (short)((area.height - actor.height ) / 2), actor);
			}
			break;
        }
                
        case 4:
        {
        	reader1 = this.browser.reader;
            boolean flag = CityUtils.isBotBusy( CityUtils.getVehicles().bots );
            // Sub-index 1 uses label 0x90 and, when neither override applies, text 0x93; a busy
            // bot shows 0x95 and a closed session shows 0x96.
            TextBox helpLabel = (TextBox)Codec.getObject( 0x8f + subIndex, reader1 );
            helpLabel.setLabel( new ShortList(
                (ShortList)Codec.getObject( flag ? 0x95 
                			: Codec.isSessionClosed(CityUtils.gameState.screen.owner.grid) ?
                					0x96 : 0x92 + subIndex, reader1)));
            // The help label is stretched over the whole page area.
            CityUtils.setBounds( (short)0, (short)0, area.width, area.height, helpLabel);
            break;
        }
        
        case 5:
        {
            // The three sub-index tests are independent; each one places the renderer in the area
            // before setting its label.
            if( subIndex == 2 ) {
            	Renderer radioStation = this.renderer;
            	radioStation.layout( area );
            	Codec.arrangeRenderer( (short)33, (short)45, radioStation );
            	CityUtils.layoutRenderer( (short)194, (short)18, radioStation );
            	CityUtils.finishRender( radioStation );
                // The selection index picks the text: index 1 gives text 123 in label 119.
                i = CityUtils.gameState.screen.owner.selection.index;
                ((TextBox)Codec.getObject( 119, this.browser.reader )).setLabel(
                    (ShortList)Codec.getObject( 122 + i, this.browser.reader ));
            }
            if( subIndex == 0 ) {
               reader1 = this.browser.reader;
               Renderer radioStation = this.renderer;
               radioStation.layout( area );
               Codec.arrangeRenderer( (short)33, (short)45, radioStation );
               CityUtils.layoutRenderer( (short)194, (short)18, radioStation );
               CityUtils.finishRender( radioStation );
               TextBox sounds = (TextBox)Codec.getObject( 125, reader1 );
               Reader radio = this.browser.reader;
               // Text 0x85 or 0x86 is chosen by whether the board is active; sub-index 1 chooses
               // between the same two by the stack's enabled flag.
               i = CityUtils.gameState.screen.owner.board.active ? 
                       		0x85 : 0x86;
               sounds.setLabel( (ShortList)Codec.getObject( i, radio ));
            }
            if( subIndex == 1 ) {
            	reader1 = this.browser.reader;
                Renderer radioStation = this.renderer;
                radioStation.layout( area );
                Codec.arrangeRenderer( (short)33, (short)45, radioStation );
                CityUtils.layoutRenderer( (short)194, (short)18, radioStation );
                CityUtils.finishRender( radioStation );
			    TextBox radio = (TextBox)Codec.getObject( 129, reader1 );
			    Reader stackReader = this.browser.reader;
			    i = CityUtils.getStack().enabled ? 0x85 : 0x86;
			    radio.setLabel( (ShortList)Codec.getObject( i, stackReader ));
            }
            break;
        }
        }
        // Every category ends by setting the overlay title from k: k=7 with the page gives 0x2A2,
        // and k=4 without it gives 0x2A1.
        i = CityUtils.canMoveAll() ? 0x29b : 0x29d;
        GameUtil.setLabel( (ShortList)Codec.getObject( i + k, reader ), this.overlay );
        // The frame fetched at the start is released only after its reader has supplied the title.
        Codec.release( menu );
    }
}
