/**
 * 游戏常量集中管理
 */
public final class GameConstants {

    /**
     * These flags and every primitive constant here are compile-time constants. javac copies their
     * values into each class that reads them and drops code guarded by a false flag, so a changed
     * value only takes effect once every class that reads it is recompiled.
     */
    public static final boolean DEBUG_MODE = false;
    public static final boolean ENABLE_CHEATS = false;
    public static final boolean ENABLE_LOG = false;
    public static final boolean ENABLE_DEMO = false;
    public static final boolean ENABLE_SOUND = true;
    public static final boolean ENABLE_TRIAL = false;

    public static final byte CODE_NEG2 = -2;
    public static final byte CODE_NEG3 = -3;
    public static final byte CODE_NEG4 = -4;
    public static final byte CODE_NEG5 = -5;
    public static final byte CODE_NEG6 = -6;
    public static final byte CODE_NEG7 = -7;
    public static final byte CODE_NEG8 = -8;
    public static final byte CODE_NEG12 = -12;
    public static final byte CODE_NEG9 = -9;
    public static final byte CODE_NEG13 = -13;
    public static final byte CODE_NEG1 = -1;
    public static final byte CODE_NEG11 = -11;
    public static final byte CODE_1 = 1;
    public static final byte CODE_2 = 2;
    public static final byte CODE_3 = 3;
    public static final byte CODE_4 = 4;
    public static final byte CODE_5 = 5;
    public static final byte CODE_6 = 6;
    public static final byte CODE_7 = 7;
    public static final byte CODE_8 = 8;
    public static final byte CODE_9 = 9;
    public static final byte CODE_41 = 41;

    public static final byte CODE_45 = 45;
    public static final byte CODE_46 = 46;
    public static final byte CODE_47 = 47;
    public static final byte CODE_48 = 48;
    public static final byte CODE_49 = 49;
    public static final byte CODE_50 = 50;
    public static final byte CODE_51 = 51;
    public static final byte CODE_52 = 52;
    public static final byte CODE_53 = 53;
    public static final byte CODE_54 = 54;
    public static final byte CODE_55 = 55;
    public static final byte CODE_56 = 56;
    public static final byte CODE_57 = 57;
    public static final byte CODE_58 = 58;
    public static final byte CODE_59 = 59;
    public static final byte CODE_60 = 60;
    public static final byte CODE_61 = 61;

    /**
     * Many constants in the groups below share a value under different names. Each is a separate
     * constant, so changing one leaves the others with the old value.
     */
    public static final byte CODE_0_A = 0;
    public static final byte CODE_1_A = 1;

    public static final byte CODE_3_A = 3;
    public static final byte CODE_4_A = 4;
    public static final byte CODE_5_A = 5;

    public static final byte CODE_0_B = 0;
    public static final byte CODE_1_B = 1;
    public static final byte CODE_2_A = 2;
    public static final byte CODE_3_B = 3;
    public static final byte CODE_4_B = 4;
    public static final byte CODE_5_B = 5;
    public static final byte CODE_6_A = 6;

    public static final byte CODE_0_C = 0;
    public static final byte CODE_1_C = 1;
    public static final byte CODE_2_B = 2;
    public static final byte CODE_3_C = 3;

    public static final byte CODE_0_D = 0;
    public static final byte CODE_1_D = 1;
    public static final byte CODE_2_C = 2;

    public static final byte CODE_0_E = 0;

    public static final byte CODE_0_F = 0;
    public static final byte CODE_1_E = 1;
    public static final byte CODE_2_D = 2;
    public static final byte CODE_3_D = 3;
    public static final byte CODE_4_C = 4;

    public static final byte CODE_2_E = 2;

    public static final byte CODE_8_A = 8;

    public static final byte CODE_2_F = 2;
    /**
     * The nine entries trace 0, 1, 2, 1, 0, -1, -2, -1 and back to 0. The last entry repeats the
     * first, so indices 0 through 8 are all valid and index 8 reads the same as index 0.
     */
    public static final byte[] bobOffsets = {0, 1, 2, 1, 0, -1, -2, -1, 0};

    public static final byte CODE_2_G = 2;
    public static final byte CODE_4_D = 4;
    public static final byte CODE_6_B = 6;
    public static final byte CODE_8_B = 8;
    public static final byte CODE_7_A = 7;
    public static final byte CODE_3_E = 3;
    public static final byte CODE_5_C = 5;

    public static final byte CODE_10 = 10;
    public static final byte CODE_11 = 11;
    public static final byte CODE_12 = 12;
    public static final byte CODE_13 = 13;
    public static final byte CODE_14 = 14;
    public static final byte CODE_15 = 15;
    public static final byte CODE_16 = 16;
    public static final byte CODE_17 = 17;
    public static final byte CODE_18 = 18;
    public static final byte CODE_19 = 19;

    public static final byte CODE_42 = 42;
    public static final byte CODE_35 = 35;
    public static final byte CODE_38 = 38;

    public static final byte CODE_5_D = 5;

    public static final byte CODE_1_F = 1;
    public static final byte CODE_2_H = 2;

    public static final byte CODE_1_G = 1;
    public static final byte CODE_2_I = 2;

    public static final byte CODE_0_G = 0;
    public static final byte CODE_0_H = 0;
    public static final byte CODE_1_H = 1;
    public static final byte CODE_2_J = 2;

    public static final byte CODE_3_F = 3;
    public static final byte CODE_4_E = 4;
    public static final byte CODE_5_E = 5;
    public static final byte CODE_6_C = 6;
    public static final byte CODE_7_B = 7;
    public static final byte CODE_8_C = 8;

    /**
     * Entry i equals i. Its 16 entries match the length of UNIT_CODES and animationNames.
     */
    public static final byte[] SEQUENCE_0_15 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    public static final int[] UNIT_CODES = {
        3782, 2315, 2960, 3059, 2783, 2622, 2686, 2682,
        2159, 2294, 3308, 3388, 3396, 3265, 2634, 2558
    };

    // 8种角色 x A/B = 16条动画名
    public static final String[] animationNames = {
        "player_laohuA", "player_laohuB",
        "bearA", "bearB",
        "player_wuzeiA", "player_wuzeiB",
        "houziA", "houziB",
        "qieA", "qieB",
        "daishuA", "daishuB",
        "banmaA", "banmaB",
        "waixingrenA", "waixingrenB"
    };

    /**
     * This array has eight entries, the same length as characterNames and as the furyHitFrames,
     * inkedStartTicks, strikeFrames, inked hold frame and heavy arrays.
     */
    public static final byte[] spriteAnchors = {69, 46, 44, 40, 41, 39, 40, 35};

    public static final String[] characterNames = {
        "laohu", "xiong", "wuzei", "houzi",
        "qie", "daishu", "bm", "waixing"
    };

    public static final byte CODE_15_A = 15;

    public static final String[] spriteNames = {
        "hp0", "hp2", "hp3",
        "nu", "nu_huo",
        "fury_circle", "clock",
        "ui_win", "ui_lost", "anniu",
        "xiaoguo2",
        "xiaoguo1",
        "zhadan",
        "daoju1", "daoju2",
        "star",
        "bazi", "bazi2",
        "effect_02",
        "caiquan", "caiquan_bjc",
        "deng"
    };

    public static final String[] uiImageNames = {
        "soco", "touxiang", "kuang",
        "biaoti2", "jueding"
    };

    public static final String[] uiElementNames = {
        "selectcancel", "tubiao", "xiaotouxiang", "jiantou",
        "shuxingkuang", "ui_sound"
    };

    public static final String[] textImageNames = {
        "zi011", "zi02", "zi03",
        "zi018mainmenu", "zi06",
        "zi013", "zi019howtoplay", "zi05",
        "zi020gamemode", "zi019ready",
        "zi_shuzi", "round", "timeover",
        "fight"
    };

    /**
     * The order is not numeric: "zi08" comes before "zi07" and several numbers are skipped, so a
     * position cannot be derived from a file name.
     */
    public static final String[] textImageNamesFull = {
        "zi01", "zi02", "zi03",
        "zi04", "zi05", "zi06",
        "zi08", "zi07",
        "zi09",
        "zi010", "zi012", "zi013",
        "zi015", "zi016", "zi017",
        "zi019howtoplay", "zi020gamemode"
    };

    /**
     * This array has 17 entries, the same count as textImageNamesFull. The last two, "howtoplay"
     * and "gamemode", sit at the same indices as "zi019howtoplay" and "zi020gamemode", so keep
     * both arrays in step.
     */
    public static final String[] menuLabelKeys = {
        "newgame", "settings", "help", "about", "highscore", "exit",
        "career mode", "quick play", "teambattle", "luckyhands",
        "continue", "volume", "easy", "normal", "hard",
        "howtoplay", "gamemode"
    };

    /**
     * The five entries follow the same order as the first five menuKeys: resume, settings,
     * help, mainmenu, exit.
     */
    public static final String[] menuLabelsChinese = {
        "\u8fd4\u56de\u6e38\u620f",  // 返回游戏
        "\u8bbe\u7f6e",              // 设置
        "\u5e2e\u52a9",              // 帮助
        "\u8fd4\u56de\u83dc\u5355",  // 返回菜单
        "\u9000\u51fa"               // 退出
    };

    /**
     * These 14 entries line up by index with textImageNames, e.g. index 3 "mainmenu" with
     * "zi018mainmenu" and index 6 "howtoplay" with "zi019howtoplay". Insert or remove entries in
     * both arrays together.
     */
    public static final String[] menuKeys = {
        "resume", "settings", "help", "mainmenu", "exit",
        "volume", "howtoplay", "highscore", "gamemode", "ready",
        "shuzi", "round", "timeover", "fight"
    };

    public static final int CODE_13_A = 13;
    public static final int CODE_43 = 43;

    public static final String[] itemNames = {
        "daoju_zhuan", "daoju_zhutong", "daoju_moshui", "daoju_xiangjiao",
        "daoju_bing", "daoju_daishu", "daoju_mazhang", "daoju_dian",
        "daoju_zhadan", "daoju_shui", "daoju_yao"
    };

    /**
     * Rows differ in length (3, 4, 5, 3, 4), so iterate each row by its own length. The first row
     * lists "bc0" last.
     */
    public static final String[][] backdropNames = {
        {"bc1", "bc2", "bc0"},
        {"cl1", "cl2", "cl3", "cl4"},
        {"hd1", "hd2", "hd3", "hd4", "hd5"},
        {"py1", "py2", "py3"},
        {"wx1", "wx2", "wx3", "wx4"}
    };

    /**
     * This runs parallel to glyphWidths: both have 3 entries, and "word0" appears at indices 0 and
     * 2 with the same width of 22.
     */
    public static final String[] wordNames = {"word0", "fury_circle", "word0"};

    public static final int[] glyphWidths = {22, 25, 22};

    public static final byte CODE_0_I = 0;
    public static final byte CODE_1_I = 1;
    public static final byte CODE_2_K = 2;
    public static final byte CODE_3_G = 3;

    public static final byte CODE_18_A = 18;
    public static final byte CODE_30 = 30;
    public static final byte CODE_41_A = 41;
    public static final byte CODE_26 = 26;
    public static final byte CODE_37 = 37;
    public static final byte CODE_13_B = 13;
    public static final byte CODE_19_A = 19;
    public static final byte CODE_29 = 29;

    public static final byte CODE_7_C = 7;

    public static final byte CODE_0_J = 0;
    public static final byte CODE_1_J = 1;
    public static final byte CODE_2_L = 2;
    public static final byte CODE_3_H = 3;
    public static final byte CODE_4_F = 4;
    public static final byte CODE_5_F = 5;
    public static final byte CODE_6_D = 6;
    public static final byte CODE_7_D = 7;
    public static final byte CODE_8_D = 8;
    public static final byte CODE_9_A = 9;
    public static final byte CODE_10_A = 10;
    public static final byte CODE_11_A = 11;
    public static final byte CODE_12_A = 12;
    public static final byte CODE_13_C = 13;
    public static final byte CODE_14_A = 14;
    public static final byte CODE_15_B = 15;
    public static final byte CODE_16_A = 16;
    public static final byte CODE_17_A = 17;
    public static final byte CODE_18_B = 18;
    public static final byte CODE_19_B = 19;
    public static final byte CODE_20 = 20;
    public static final byte CODE_21 = 21;

    public static final byte CODE_0_K = 0;
    public static final byte CODE_1_K = 1;
    public static final byte CODE_2_M = 2;
    public static final byte CODE_3_I = 3;
    public static final byte CODE_4_G = 4;
    public static final byte CODE_5_G = 5;
    public static final byte CODE_6_E = 6;
    public static final byte CODE_7_E = 7;

    public static final byte CODE_0_L = 0;
    public static final byte CODE_1_L = 1;
    public static final byte CODE_2_N = 2;
    public static final byte CODE_3_J = 3;

    public static final byte CODE_0_M = 0;
    public static final byte CODE_1_M = 1;
    public static final byte CODE_2_O = 2;
    public static final byte CODE_3_K = 3;
    public static final byte CODE_4_H = 4;

    /**
     * Only indices 2, 4 and 7 hold a value (2, 0 and 4); every other entry is -1. A caller that
     * uses an entry as an array index must test for -1 first.
     */
    public static final byte[] backdropTypes = {-1, -1, 2, -1, 0, -1, -1, 4};

    public static final byte CODE_0_N = 0;
    public static final byte CODE_1_N = 1;
    public static final byte CODE_2_P = 2;
    public static final byte CODE_3_L = 3;
    public static final byte CODE_4_I = 4;
    public static final byte CODE_5_H = 5;
    public static final byte CODE_6_F = 6;
    public static final byte CODE_7_F = 7;
    public static final byte CODE_8_E = 8;

    public static final byte CODE_9_B = 9;
    public static final byte CODE_10_B = 10;
    public static final byte CODE_11_B = 11;
    public static final byte CODE_9_C = 9;

    /**
     * This array has 11 entries, the same count as itemNames.
     */
    public static final String[] elementNames = {
        "brick", "bamboo", "ink", "banana",
        "ice", "roo", "mati", "thunder",
        "bomb", "water", "medicine"
    };

    public static final byte CODE_2_Q = 2;
    public static final byte CODE_3_M = 3;
    public static final byte CODE_4_J = 4;
    public static final byte CODE_5_I = 5;
    public static final byte CODE_6_G = 6;
    public static final byte CODE_9_D = 9;
    public static final byte CODE_10_C = 10;
    public static final byte CODE_11_C = 11;
    public static final byte CODE_12_B = 12;
    public static final byte CODE_13_D = 13;
    public static final byte CODE_14_B = 14;
    public static final byte CODE_15_C = 15;
    public static final byte CODE_17_B = 17;
    public static final byte CODE_18_C = 18;
    public static final byte CODE_20_A = 20;
    public static final byte CODE_21_A = 21;
    public static final byte CODE_22 = 22;
    public static final byte CODE_23 = 23;

    /**
     * Array constants are final only as references. Their contents can be overwritten at run time,
     * and every reader then sees the change.
     */
    public static final byte[] furyHitFrames = {2, 1, 3, 2, 2, 2, 2, 2};
    public static final byte[] inkedStartTicks = {2, 2, 2, 2, 2, 2, 2, 2};
    public static final byte[] strikeFrames = {4, 4, 4, 4, 4, 4, 4, 4};
    public static final byte[] strikeFramesE = {4, 4, 4, 4, 4, 4, 4, 4};

    public static final byte[] playerInkedHoldFrame = {1, 1, 1, 0, 11, 2, 11, 2};
    public static final byte[] enemyInkedHoldFrame = {1, 1, 1, 0, 17, 2, 11, 2};
    public static final boolean[] playerHeavy = {true, false, false, false, true, false, false, false};
    public static final boolean[] enemyHeavy = {true, true, true, false, false, true, true, false};
    /**
     * Each of these tables has eleven entries, three more than the 8-entry arrays above, and ends
     * in three 1s. That is the same count as itemNames and elementNames.
     */
    public static final short[] uiOffsets = {77, 83, 58, 76, 71, 87, 88, 75, 1, 1, 1};
    public static final short[] footOffsets = {33, 42, 18, 40, 31, 46, 30, 40, 1, 1, 1};
    public static final short DURATION_LIMIT = 180;
    public static final short[] pickRanges = {DURATION_LIMIT};

    public static final String[] soundNames = {
        "title", "win", "lost", "hurt",
        "hurtfury", "hurtman", "gun",
        "countdown", "bomb"
    };

    public static final byte[] FLAG_BYTES = {1, 1, 1, 0, 0, 0, 0, 0, 0};

    public static final int CODE_80 = 80;

    public static final byte[][] powerTable = {
        {13, 15, 15, 16, 16, 17},
        {13, 14, 15, 15, 16, 17, 18},
        {15, 15, 16, 16, 17, 18, 19, 20}
    };

    public static final byte[][] defenseTable = {
        {10, 10, 11, 12, 13, 15},
        {10, 10, 10, 12, 12, 13, 15},
        {10, 12, 15, 15, 15, 15, 15, 16}
    };

    /**
     * healthTable, powerTable and defenseTable must keep rows of at least 6, 7 and 8 entries.
     * statDescriptions below reads every index up to [2][7] while the class initializes, so a
     * shorter row throws there and the whole class fails to load. statDescriptions must also stay
     * after these three declarations, because Java rejects a forward reference by simple name in a
     * static initializer. The descriptions are built once, so later writes to these tables do not
     * change them.
     */
    public static final short[][] healthTable = {
        {500, 500, 500, 500, 500, 500},
        {500, 500, 500, 500, 500, 500, 500},
        {500, 500, 500, 500, 500, 500, 500, 500}
    };

    public static final byte[][] dodgeTable = {
        {45, 50, 50, 50, 55, 55},
        {45, 45, 45, 50, 50, 50, 55},
        {45, 50, 50, 50, 55, 55, 55, 60}
    };

    public static final byte[][] blockTable = {
        {40, 45, 50, 50, 50, 55},
        {40, 45, 45, 45, 50, 50, 55},
        {45, 45, 45, 50, 50, 50, 55, 60}
    };

    public static final byte[][] counterPunchTable = {
        {35, 40, 45, 50, 50, 50},
        {40, 45, 45, 45, 50, 50, 55},
        {40, 45, 45, 50, 50, 50, 55, 55}
    };

    public static final byte[][] attackTable = {
        {25, 25, 30, 35, 40, 40},
        {30, 30, 30, 35, 35, 35, 40},
        {35, 35, 35, 40, 40, 40, 40, 45}
    };

    public static final byte[] basePower = {15, 15, 15, 16, 16, 17, 18};
    /**
     * This holds the same values as defenseTable[1] but is a separate array, so editing one leaves
     * the other unchanged. basePower through baseAttack all have 7 entries, the length of
     * the middle table rows.
     */
    public static final byte[] baseDefense = {10, 10, 10, 12, 12, 13, 15};
    public static final short[] baseGauge = {500, 500, 500, 500, 500, 500, 500};
    public static final byte[] baseDodge = {55, 55, 55, 55, 55, 60, 60};
    public static final byte[] baseBlock = {50, 50, 50, 50, 50, 55, 55};
    public static final byte[] baseCounterPunch = {45, 45, 45, 45, 45, 50, 50};
    public static final byte[] baseAttack = {20, 25, 30, 30, 35, 40, 45};

    public static final byte CODE_20_B = 20;
    public static final byte CODE_10_D = 10;

    /**
     * This is an int because 250 is outside the byte range of -128 to 127; the same holds for
     * CODE_1000 and CODE_1188, and healthTable uses short for 500. A byte constant or byte array
     * entry above 127 does not compile without a cast.
     */
    public static final int CODE_250 = 250;
    public static final byte CODE_2_R = 2;

    /**
     * Each row lists 0 up to its length minus one. That gives the same 6, 7 and 8 entry shapes as
     * powerTable, defenseTable, healthTable and the four chance tables.
     */
    public static final byte[][] stageSequences = {
        {0, 1, 2, 3, 4, 5},
        {0, 1, 2, 3, 4, 5, 6},
        {0, 1, 2, 3, 4, 5, 6, 7}
    };

    // 由生命、力气、防御表生成的属性说明文字
    public static String[][] statDescriptions = {
        {
            "生命: " + healthTable[0][0] + "/n" + "力气:" + powerTable[0][0] + "/n" + "防御:" + defenseTable[0][0] + "/n",
            "生命: " + healthTable[0][1] + "/n" + "力气:" + powerTable[0][1] + "/n" + "防御:" + defenseTable[0][1] + "/n",
            "生命: " + healthTable[0][2] + "/n" + "力气:" + powerTable[0][2] + "/n" + "防御:" + defenseTable[0][2] + "/n",
            "生命: " + healthTable[0][3] + "/n" + "力气:" + powerTable[0][3] + "/n" + "防御:" + defenseTable[0][3] + "/n",
            "生命: " + healthTable[0][4] + "/n" + "力气:" + powerTable[0][4] + "/n" + "防御:" + defenseTable[0][4] + "/n",
            "生命: " + healthTable[0][5] + "/n" + "力气:" + powerTable[0][5] + "/n" + "防御:" + defenseTable[0][5] + "/n"
        },
        {
            "生命: " + healthTable[1][0] + "/n" + "力气:" + powerTable[1][0] + "/n" + "防御:" + defenseTable[1][0] + "/n",
            "生命: " + healthTable[1][1] + "/n" + "力气:" + powerTable[1][1] + "/n" + "防御:" + defenseTable[1][1] + "/n",
            "生命: " + healthTable[1][2] + "/n" + "力气:" + powerTable[1][2] + "/n" + "防御:" + defenseTable[1][2] + "/n",
            "生命: " + healthTable[1][3] + "/n" + "力气:" + powerTable[1][3] + "/n" + "防御:" + defenseTable[1][3] + "/n",
            "生命: " + healthTable[1][4] + "/n" + "力气:" + powerTable[1][4] + "/n" + "防御:" + defenseTable[1][4] + "/n",
            "生命: " + healthTable[1][5] + "/n" + "力气:" + powerTable[1][5] + "/n" + "防御:" + defenseTable[1][5] + "/n",
            "生命: " + healthTable[1][6] + "/n" + "力气:" + powerTable[1][6] + "/n" + "防御:" + defenseTable[1][6] + "/n"
        },
        {
            "生命: " + healthTable[2][0] + "/n" + "力气:" + powerTable[2][0] + "/n" + "防御:" + defenseTable[2][0] + "/n",
            "生命: " + healthTable[2][1] + "/n" + "力气:" + powerTable[2][1] + "/n" + "防御:" + defenseTable[2][1] + "/n",
            "生命: " + healthTable[2][2] + "/n" + "力气:" + powerTable[2][2] + "/n" + "防御:" + defenseTable[2][2] + "/n",
            "生命: " + healthTable[2][3] + "/n" + "力气:" + powerTable[2][3] + "/n" + "防御:" + defenseTable[2][3] + "/n",
            "生命: " + healthTable[2][4] + "/n" + "力气:" + powerTable[2][4] + "/n" + "防御:" + defenseTable[2][4] + "/n",
            "生命: " + healthTable[2][5] + "/n" + "力气:" + powerTable[2][5] + "/n" + "防御:" + defenseTable[2][5] + "/n",
            "生命: " + healthTable[2][6] + "/n" + "力气:" + powerTable[2][6] + "/n" + "防御:" + defenseTable[2][6] + "/n",
            "生命: " + healthTable[2][7] + "/n" + "力气:" + powerTable[2][7] + "/n" + "防御:" + defenseTable[2][7] + "/n"
        }
    };

    public static final byte CODE_8_F = 8;
    public static final byte CODE_9_E = 9;

    public static final byte CODE_0_O = 0;
    public static final byte CODE_1_O = 1;
    public static final byte CODE_2_S = 2;
    public static final byte CODE_3_N = 3;

    public static final int CODE_0_T = 0;
    /**
     * Colors are packed as 0xRRGGBB with the top byte zero, so no alpha component is encoded.
     */
    public static final int COLOR_RED = 0xFF0000;
    public static final int COLOR_YELLOW = 0xFFFEB5;
    public static final int COLOR_WHITE = 0xFFFFFF;
    public static final int COLOR_PINK = 0xFF7DAB;
    public static final int CODE_1000 = 1000;
    public static final byte CODE_0_P = 0;
    public static final byte CODE_1_P = 1;
    public static final byte CODE_2_T = 2;
    public static final byte CODE_100 = 100;
    public static final byte CODE_20_C = 20;
    public static final byte CODE_90 = 90;
    public static final byte CODE_50_A = 50;
    public static final byte CODE_NEG10 = -10;
    public static final byte CODE_30_A = 30;
    public static final int CODE_1188 = 1188;
    public static final byte CODE_45_A = 45;
    public static final byte CODE_45_B = 45;

    /**
     * Values step up by 30 every two indices, so entry i is 30 * (i / 2) with integer division.
     * For example, index 5 gives 60 and index 11 gives 150. There are twelve entries, so valid
     * indices are 0 to 11.
     */
    public static final int[] sweepOffsets = {0, 0, 30, 30, 60, 60, 90, 90, 120, 120, 150, 150};
    public static final byte CODE_1_Q = 1;
    public static final byte[] resetTicks = {3, 3, 3};

    public static final byte CODE_0_Q = 0;
    public static final byte CODE_1_R = 1;
    public static final byte CODE_2_U = 2;

    /**
     * The ten entries rise to a peak at index 4 (30 here, 28 in enemyStanceX), fall back
     * symmetrically, and end with a trailing 0.
     */
    public static final byte[] playerStanceX = {10, 17, 24, 28, 30, 28, 24, 17, 10, 0};

    public static final byte[] enemyStanceX = {5, 12, 18, 24, 28, 24, 18, 12, 5, 0};

    public static final byte CODE_8_G = 8;
    public static final byte CODE_60_A = 60;
    public static final byte CODE_60_B = 60;
    public static final byte CODE_4_K = 4;
    public static final byte[] stunTable = {4, 4, 4};
    public static final byte CODE_3_O = 3;
    public static final byte CODE_60_C = 60;

    public static final byte CODE_8_H = 8;
    public static final byte CODE_4_L = 4;
    public static final byte CODE_37_A = 37;
    public static final byte CODE_3_P = 3;
    public static final byte CODE_11_D = 11;

    /**
     * This holds 36 characters, each of 0-9 and a-z exactly once, with the digits interleaved
     * between letters. A character's index therefore differs from its digit or letter value: '2'
     * sits at index 5 and 'a' at index 2.
     */
    public static final char[] charSet = {
        '0','1','a','b','c','2','d','e','f','3','g','h','i','4','j','k','l',
        '5','m','n','o','6','p','q','r','s','7','t','u','v','8','w','x','y','z','9'
    };
    public static final byte CODE_10_E = 10;
    public static final byte CODE_11_E = 11;
    public static final byte CODE_12_C = 12;
    public static final byte CODE_13_E = 13;

    public static final boolean ENABLE_FAST_PATH = true;

    public static final String SMS_NUMBER_A = "5550100000";
    public static final String SMS_NUMBER_B = "5550100000";
    public static final String SMS_NUMBER_C = "5550100000";
    public static final String SMS_NUMBER_D = "5550100000";
    public static final String SMS_NUMBER_E = "5550100000";
    public static final String SMS_COMMAND_A = "YOUR_SMS_CODE";
    public static final String SMS_COMMAND_B = "YOUR_SMS_CODE";
    public static final String SMS_COMMAND_C = "YOUR_SMS_CODE";
    public static final String SMS_COMMAND_D = "YOUR_SMS_CODE";
    public static final String SMS_COMMAND_E = "YOUR_SMS_CODE";

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;

}
