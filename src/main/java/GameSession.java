public final class GameSession extends InputHandler {
    public byte phase;
    public Simulation map;
    public Grid grid;
    public boolean locked;
    public boolean changed;
    public Actor host;
    public ActorState actor;
    public GameContext ui;
    public byte stage;
    public WorldScreen engine;
    public int seed;
    public Budget generator;
    public boolean paused;
    public boolean finished;
    public Buffers cells;
    public boolean firstRun;
    public EventForwarder panel;
    // the build tool in hand: values[0] is the kind of building it places
    public IntBuffer tool;
    // what a scenario adds to the city
    public SessionData data;

    public GameSession(Actor actor) {
        // Stage 5 means no city is being made: onEvent does nothing until start sets stage 0.
        this.phase = (byte) -1;
        this.stage = (byte) 5;
        this.host = actor;
        this.cells = new Buffers();
        this.firstRun = true;
        this.panel = new EventForwarder();
        this.panel.handler = this;
        this.tool = new IntBuffer(1, 0);
        this.data = new SessionData();
    }

    // Starts making a city: mode -1 free play, 11 scenario or 22 challenge (level: which one); saved: the city of
    // the save slot goes on. The stages below run on the game's clock; the city is ready at stage 5 (event -85).
    public final void start(byte mode, int level, boolean saved) {
        this.actor.type = mode;
        this.actor.current.index = (byte) level;
        this.locked = saved;
        // no city starts with its game over (a saved one's may be: Rules.loadSaved)
        this.finished = false;
        // a new city starts its level afresh (stage 3); a saved one goes on with its own
        this.changed = saved;
        this.stage = 0;
        GameCore.register(this.panel);
    }

    public final void reset() {
        this.ui = null;
        Game.releaseMapState(this);
        Rules.refreshTiles(this);
        Rules.refreshSprites(this);
        Game.unloadLevel(this.actor);
        this.phase = -1;
    }

    public final void onEvent(int x, int y) {
        // Every stage waits until the zone resource and the grid resource, when present, have
        // loaded. In level mode it also waits for the level data, except at stage 0, which
        // requests it.
        boolean ok = ((this.map == null)
                || (this.map.stats.zones != null && Game.isLoaded(this.map.stats.zones)))
                && ((this.grid == null)
                || Game.isGridLoaded(this.grid));
        ok = ok && (!Rules.isLevelMode(this) || (this.stage == 0)
                || Rules.hasLoaded(this.actor));
        if (!ok) {
            return;
        }
        // Stage 0 only requests resources; the later stages read them once loaded.
        if ((this.stage == 0)) {
            Game.releaseMapState(this);
            this.grid = new Grid();
            if (this.grid.resource == null) {
                this.grid.resource = Game.loadResource(360459);
            }

            Rules.refreshSprites(this);
            this.generator = new Budget();
            if (Rules.isLevelMode(this)) {
                ActorState generatorRef = this.actor.current;
                generatorRef.resource =
                        Game.loadFrame(Game.blendColor(557073, generatorRef.index));
                generatorRef.reader = generatorRef.resource.reader;
            }
            this.stage = 1;
            return;
        } else if ((this.stage == 1)) {
            Grid g = this.grid;
            Reader loader = g.resource.reader;
            // Entries 0..11 are heads, 12..138 fill bodyImages 0..126, 139 is the tail and 140 the
            // end.
            for (int i = 0; i < 12; i++) {
                g.headImages[i] =
                        (Sprite) Rules.getObject(i, loader);
            }
            for (int i = 12; i < 139; i++) {
                g.bodyImages[i - 12] =
                        (Sprite) Rules
                                .readEntry(i, loader);
            }
            g.tailImage =
                    (Sprite) Rules.getObject(139, loader);
            g.endImage =
                    (Sprite) Rules.getObject(140, loader);
            Rules.refreshTiles(this);
            this.map = new Simulation(this.generator);
            this.map.stats.zones = Game.loadResource(491535);
            this.ui = null;
            this.ui = new GameContext();
            this.stage = 2;
            return;
        } else if ((this.stage == 2)) {
            GameContext3 mapStats = this.map.stats;
            mapStats.menu =
                    (Sprite) Rules
                            .readEntry(0, mapStats.zones.reader);
            // a placed building is worth its price in the build table (the bulldozer gives back half)
            ShortList table = (ShortList) Rules.getObject(1, mapStats.zones.reader);
            // Building kinds start at 88; the loop stops at the first kind whose record lies past
            // the end of the table.
            for (byte kind = 88; GameUtil.recordOf(kind, table) < table.data.length; kind++) {
                this.grid.value[kind] = GameCore.priceOf(kind, table);
            }
            this.stage = 3;
            return;
        } else if ((this.stage == 4)) {
            Codec.setNodeVisible(true, this.panel);
            Game.setVisible(false, Rules.mainView());
            Game.sendEvent(-85, Game.gameState.screen.owner.cache);
            this.stage = 5;
            return;
        } else if ((this.stage != 3)) {
            return;
        }
        StreamReader stream =
                Game.openStream(Game.gameState.screen.owner.bufferA);
        if (this.locked) {
            Rules.loadSaved(stream, this);
        } else {
            // A new city starts from empty cells; a saved one is read whole from the stream.
            Rules.clear(this.cells);

            byte[] boardData = null;
            int ball = -1;
            if (Rules.isLevelMode(this)) {
                ActorState data = this.actor.current;
                boardData =
                        ((Reference) Rules
                                .readEntry(1, data.reader)).data;
                ball = (22 + data.index);
            }
            byte[] data = boardData;
            Budget genRef = this.generator;
            // A level always gets the same seed, e.g. level 3 gives 25, so its map repeats; free
            // play gets a random one.
            genRef.seed = ((ball == -1) ? Rules.random(0, 100)
                    : ball);
            genRef
                    .init(genRef.seed, (data != null));
            Rules.prepare(this.map);
            if ((data != null)) {
                byte[] _data = data;
                Simulation mapRef = Game.currentSimulation();
                GameSession panel = Game.currentSession();
                GridLayout boardRef = mapRef.economy;

                GameContext3 frameRef = mapRef.stats;

                // Decode the 32x32 level layout into markers, creatures and blocks
                {
                    // The layout holds one byte per cell, row by row (offset = y * 32 + x), so it
                    // needs at least 1024 bytes. It covers cells 110..141 by 68..99.
                    int _ofs = 0;
                    for (int _y = 0; (_y < 32); _y++) {
                        for (int _x = 0; (_x < 32); _x++) {
                            byte _d = (_data[_ofs]);
                            int _abs_x = 110 + _x;
                            int _abs_y = 68 + _y;

                            if ((_d == 2)) {
                                Game.placeMarker(_abs_x,
                                        _abs_y,
                                        frameRef);
                            } else if ((_d >= 6)
                                    && (_d <= 45)) {
                                Rules
                                        .spawnCreature((byte) (88 + _d - 6),
                                                _abs_x, _abs_y,
                                                false, panel);
                            } else {
                                byte _brickNum = -1;
                                byte _brickTeam = -1;

                                // Codes 3..5 are blocks 0..2 of team 2, 46..48 of team 0 and
                                // 49..51 of team 1; other codes leave the cell empty.
                                switch (_d) {
                                case 3:
                                case 4:
                                case 5: {
                                    _brickNum =
                                            (byte) (_d - 3);
                                    _brickTeam = 2;
                                    break;
                                }
                                case 46:
                                case 47:
                                case 48: {
                                    _brickNum =
                                            (byte) (_d - 46);
                                    _brickTeam = 0;
                                    break;
                                }
                                case 49:
                                case 50:
                                case 51: {
                                    _brickNum =
                                            (byte) (_d - 49);
                                    _brickTeam = 1;
                                    break;
                                }
                                }

                                if ((_brickNum != -1)) {
                                    Rules.placeBlock(_brickNum,
                                            _brickTeam, _abs_x,
                                            _abs_y, 1, 1, boardRef);
                                }
                            }

                            _ofs++;
                        }
                    }

                    Game.finishLayer(frameRef);
                }

                // Each of the three queues is walked from its head, so the cursor is reset first.
                for (int j = 0; (j < 3); j++) {
                    NodeList l = boardRef.queues[j];
                    l.current = null;
                    l.cursor = l.lane.head;
                    int i = 0;
                    // k is 1 only on level 7.
                    int k =
                            (Rules.currentLevel().current.index == 7) ? 1
                                    : 0;
                    while (Game.hasNext(l)) {
                        MovingUnit qRef = (MovingUnit) Rules
                                .next(l);
                        Game.enter(Game.ownerOf(qRef), qRef);
                        // Cells are visited from the unit's far corner back towards its origin.
                        for (int zx = qRef.maxX; (zx > (qRef.maxX - qRef.width)); zx--) {
                            for (int zy = qRef.maxY; (zy > (qRef.maxY - qRef.height)); zy--) {
                                if (Codec
                                        .fits(zx, zy, 1, qRef)) {
                                    byte qualifier =
                                            (byte) qRef.unitType;
                                    byte face =
                                            (byte) (qRef.facing + 1);
                                    int targetID = qRef.facing + 1;

                                    // label is the smaller distance from the unit's origin edges,
                                    // capped by facing + 1. E.g. maxX 10, width 4, zx 10 gives 4;
                                    // with zy 2 in from its edge and facing 0 it ends at 1.
                                    int label =
                                            ((zx - (qRef.maxX - qRef.width)) < (zy - (qRef.maxY - qRef.height))) ? zx
                                                    - (qRef.maxX - qRef.width)
                                                    : zy
                                                            - (qRef.maxY - qRef.height);

                                    label =
                                            ((targetID < label) ? targetID
                                                    : label);

                                    int locating = label;
                                    // A random size from 1 to label is tried and shrunk until it
                                    // fits; 1 is used without a check.
                                    for (locating = Rules
                                            .random(1, label); ((locating > 1) && !Rules
                                            .fits(zx, zy, locating, qRef)); locating--) {
                                    }
                                    label = locating;

                                    Grid g = Rules.currentGrid();

                                    final byte value =
                                            Game
                                                    .chooseTile(qualifier,
                                                            face, label,
                                                            Game.tileVariant,
                                                            qRef.isBorder(zx,
                                                                    zy),
                                                            g);
                                    // chooseTile returns -1 when there is no tile, and the cell
                                    // stays empty.
                                    if ((value != -1)) {
                                        Codec
                                                .build(zx, zy,
                                                        value, false,
                                                        qRef);
                                    }
                                }
                            }
                        }

                        // k > 0 is tested first, so i % k never divides by zero.
                        if ((k > 0)
                                && ((i % k) == 0)) {
                            Game
                                    .leave(Game.ownerOf(qRef),
                                            qRef);
                            NodeList buildings = qRef.moveState.cursor;
                            buildings.current = null;
                            buildings.cursor = buildings.lane.head;
                            while (Game.hasNext(qRef.moveState.cursor)) {
                                Creature qRef1 =
                                        (Creature) (Occupant) Rules
                                                .next(qRef.moveState.cursor);
                                // Buildings at least 300 old take the tile chosen in
                                // updateState(true).
                                if ((Codec
                                        .ageOf(qRef1) >= 300)) {
                                    qRef1.updateState(true);
                                }
                            }
                        }

                        i++;
                    }
                }
            }
        }

        Simulation mapRef = this.map;
        Budget genRef = this.generator;
        short stains =
                Game
                        .randomShort((short) 3,
                                (short) 8, genRef.random);
        // a continued city has its own trees (Rules.loadSaved)
        if (this.locked) {
            stains = 0;
        }
        for (int i = 0; (i < stains); i++) {
            // Patch corners lie 84 + 0..78 across and 42 + 0..78 down.
            int cx = (84 + Game.randomShort((short) 0,
                    (short) 78, genRef.random));
            int cy = (42 + Game.randomShort((short) 0,
                    (short) 78, genRef.random));

            short sx = Game
                    .randomShort((short) 5,
                            (short) 25, genRef.random);
            short sy = Game
                    .randomShort((short) 5,
                            (short) 25, genRef.random);

            // Sizes are cut so a patch ends by 168 across and 126 down; e.g. cx 160 with sx 20
            // gives sx 8.
            sx = ((sx < (168 - cx)) ? sx
                    : (short) (168 - cx));
            sy = ((sy < (126 - cy)) ? sy
                    : (short) (126 - cy));

            byte stainKind = 0;

            GridLayout board = Game.currentSimulation().economy;
            final int c1 = cx + sx / 2;
            final int c2 = cy + sy / 2;
            // E.g. a 20 by 20 patch gives 10, so a cell gets a stain when its draw is below 5.
            final int nicety =
                    (sx + sy) / 4;

            Budget gen = genRef;

            for (int xx = 0; (xx < sx); xx++) {
                for (int yy = 0; (yy < sy); yy++) {
                    final int _x = xx + cx;
                    final int _y = yy + cy;

                    if (Rules.isReserved(_x, _y)) {
                        continue;
                    }

                    // The draw grows with distance from the patch centre, so cells near it get
                    // stains more often. At the centre the draw is at most 2 and always below a
                    // threshold of 5.
                    final int tmp =
                            Game
                                    .randomShort((short) 0,
                                            (short) (Game
                                                    .distance(_x, _y,
                                                            c1,
                                                            c2) + 2),
                                            gen.random);
                    if (tmp < (nicety / 2)) {
                        stainKind =
                                (byte) Game
                                        .randomShort((short) 0,
                                                (short) 3,
                                                genRef.random);
                        int fx = _x;
                        int fy = _y;
                        byte fr = stainKind;
                        // Stains go only on open cells with no object on them.
                        if (Game
                                .isOpen(fx, fy, genRef)
                                && (GameUtil.objectAt(fx, fy,
                                        board) == null)) {
                            ItemPool pool =
                                    mapRef.items;
                            Stain stain =
                                    new Stain(fr, fx,
                                            fy);
                            Rules
                                    .addItem(stain, pool);
                        }
                    }
                }
            }
        }

        if (Rules.isLevelMode(this)) {
            ActorState envRef = this.actor;
            // changed is true only for a saved city, which keeps its level progress.
            boolean cleared = !this.changed;

            ActorState nowRef = envRef.current;
            ActorState nextRef = envRef.next;
            envRef.index = nowRef.index;

            if (cleared) {
                Rules
                        .resetLevel(nextRef);
            }

            Rules
                    .copyLevel(envRef.next, nowRef);
            envRef.loaded = true;

            byte classCode =
                    (byte) envRef.current.index;

            nextRef.kind = classCode;
            if (cleared) {
                Rules.startLevel(nextRef);
                // Levels 3, 6 and 7 start with the next level active.
                switch (classCode) {
                case 3:
                case 7: {
                    Rules.setActive(true,
                            nextRef);
                    break;
                }
                case 6: {
                    Rules.setActive(true, nextRef);
                    break;
                }
                }
            }

            if (cleared) {
                envRef.counters[envRef.current.index] = 0;
                ScoreCounter score = Game
                        .getHud().score;
                GameLogic
                        .setScore(Game.scoreFor(4, envRef.current),
                                score);
                envRef.progress = 0;
                // the goal is under way (state 3), held until its turns are over (UnitController)
                nowRef.state = 3;
                envRef.locked = true;
                Toolbox tlb = Game
                        .getHud().toolbox;
                Game.refresh(tlb);
                Rules.arrange(tlb);
                Game
                        .applyLevel(nextRef);
                Game.refresh(tlb);
                Rules.arrange(tlb);
                Game.refresh(tlb);
                Rules.arrange(tlb);
            }
        }

        // Later passes must not treat this city as continued.
        this.changed = false;

        {
            Map gen = this.generator.layout;

            Budget setVar = gen.world;

            Rules.applyLayout(setVar.columns, setVar.rows, gen);
        }

        GameContext gui = this.ui;

        gui.header.setParent(Game.getVehicles().toolbox.content);
        Room room = gui.room;

        // Find the first open rows on the left and right edges and the first open columns on the top and bottom edges
        {
            GameContext3 layer = Game.currentSimulation().stats;
            Budget dims = Rules.getBudget();

            int pos =
                    42;

            boolean done = false;

            // Rows 42..125 of columns 0 and 251 are searched; only sides still at -1 are set, and
            // the search stops once both are found.
            while ((pos < (126)) && !done) {
                if ((room.westRow == -1)
                        && Game.isPassable(Rules
                                .cellAt(0, pos, dims))) {
                    done =
                            (room.eastRow != -1);
                    // The west row is stored one past the open row; eastRow is the row itself.
                    room.westRow = pos + 1;
                }
                if ((room.eastRow == -1)
                        && Game.isPassable(Rules
                                .cellAt(251, pos, dims))) {
                    done =
                            (room.westRow != -1);
                    room.eastRow = pos;
                }

                pos++;
            }

            pos = 84;
            done = false;
            // Columns 84..167 of rows 0 and 167 are searched the same way; the south column is
            // stored one past.
            while ((pos < (168)) && !done) {
                if ((room.northColumn == -1)
                        && Game.isPassable(Rules
                                .cellAt(pos, 0, dims))) {
                    done =
                            (room.southColumn != -1);
                    room.northColumn = pos;
                }
                if ((room.southColumn == -1)
                        && Game.isPassable(Rules
                                .cellAt(pos, 167, dims))) {
                    done =
                            (room.northColumn != -1);
                    room.southColumn = pos + 1;
                }

                pos++;
            }

            room.layer = layer;
        }

        // A saved city keeps the mode of its map layer; otherwise challenge is 22 and level 11.
        byte mapClass = -1;
        GameSession session = Game.currentSession();
        if ((session.locked)) {
            mapClass = -1;
        } else if (Rules.isChallengeMode(session)) {
            mapClass = 22;
        } else if (Rules.isLevelMode(session)) {
            mapClass = 11;
        }

        gui.selector.room = gui.room;
        Game.selectMode((mapClass != -1 ? mapClass
                : gui.room.layer.mode), gui.selector);
        gui.footer.setParent(
                gui.container.content);
        gui.selector.setParent(gui.container.content);

        // The next event shows the city.
        this.stage = 4;
        return;
    }

}
