// The building table and the tile images of the city (library section 0x5800B): 12 terrain images, 127 images by
// tile kind and two edge images. Kinds 0-44 grow in zones: team (0 R, 1 C, 2 I), density 0 (abandoned) to 3,
// size 1 to density, two variants; kinds 88-126 are the buildings placed from the build menu.
public final class Grid {
    public FrameInfo resource;
    public Sprite[] headImages;
    public Sprite[] bodyImages;
    public Sprite tailImage;
    public Sprite endImage;
    // per kind: zone team (-1 none), density, side in tiles, value (residents or jobs; a placed building's price,
    // set from the build table by GameSession), power and water use
    public byte[] team;
    public byte[] density;
    public byte[] size;
    public int[] value;
    public int[] power;
    public int[] water;
    // the city overlay a placed building raises around it (Creature.setAwake; -1 none)
    public byte[] effect;

    // The overlays of the build categories (from kind 88): the plants and transport none, the fire station (99) fire
    // protection (14: every zone gains, disasters come less often, BotController), the police station (100) police
    // (13: every zone gains), education (102-106) 5, health (107-109) 8 and parks (110-114) 6 (homes gain,
    // MoveScorer), the landmarks (115-118) land value (7).
    private static final byte[] EFFECTS = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 14, 13, -1, 5, 5, 5, 5, 5, 8, 8,
            8, 6, 6, 6, 6, 6, 7, 7, 7, 7, -1, -1, -1, -1, -1, -1, -1, -1 };

    public Grid() {
        this.headImages = new Sprite[12];
        this.bodyImages = new Sprite[127];
        this.team = new byte[127];
        this.density = new byte[127];
        this.size = new byte[127];
        this.value = new int[127];
        this.power = new int[127];
        this.water = new int[127];
        this.effect = new byte[127];
        // Defaults for every kind: no team, size 1, no overlay. Density, value, power and water
        // stay 0, and kinds 45 to 87 keep these defaults.
        for (int kind = 0; kind < 127; kind++) {
            this.team[kind] = -1;
            this.size[kind] = 1;
            this.effect[kind] = -1;
        }
        // For each team there are 3 abandoned kinds (sizes 1 to 3, value 0), then densities 1 to 3
        // with sizes 1 to d in two variants, which makes 12. That is 15 kinds per team, so team 1
        // starts at 15 and team 2 at 30.
        int kind = 0;
        for (int t = 0; t < 3; t++) {
            for (int s = 1; s <= 3; s++) {
                this.team[kind] = (byte) t;
                this.size[kind] = (byte) s;
                kind++;
            }
            for (int d = 1; d <= 3; d++) {
                for (int s = 1; s <= d; s++) {
                    for (int v = 0; v < 2; v++) {
                        this.team[kind] = (byte) t;
                        this.density[kind] = (byte) d;
                        this.size[kind] = (byte) s;
                        // Density 2, size 2, variant 1 gives 2 * 2 * 2 * 3 * 10 = 240, with power
                        // and water 8 each.
                        this.value[kind] = s * s * d * (v + 2) * 10;
                        this.power[kind] = s * s * d;
                        this.water[kind] = s * s * d;
                        kind++;
                    }
                }
            }
        }
        // placed buildings: the larger plants and services take 2x2 or 3x3 tiles
        for (kind = 88; kind < 127; kind++) {
            // Kinds 88 to 92 are 3x3, kinds 93 to 103 are 2x2, and kinds 104 to 126 are 1x1.
            this.size[kind] = (byte) (kind < 93 ? 3 : kind < 104 ? 2 : 1);
            this.power[kind] = 2;
            this.water[kind] = 2;
            // EFFECTS has 39 entries, one for each kind from 88 to 126.
            this.effect[kind] = EFFECTS[kind - 88];
        }
    }
}
