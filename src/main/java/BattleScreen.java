/*
 * Runs one boxing match as a state machine over byte codes. The field state holds the requested
 * state and pendingState the one that is running; enterState runs the entry action for a new
 * request, and then tick, paintState and handleKey dispatch on pendingState. A match starts in
 * loading state 53, where loadAssets loads one resource per tick. It moves to the intro 52, or
 * straight to the duel 49 in mode 3, and then to the fight 41, whose update, checkPlayerAttack,
 * checkEnemyAttack and moveAim change the fighters' gauges. From the fight it branches to the
 * sweep 48, knockdown 50, team swap 54, knockback 55, item effect 56 and hints 61, and it ends
 * through result loading 59 and the result 51 to the score 46 and continue prompt 58. The timer
 * field is shared by several states that each set and read it their own way, and many painters
 * advance sprites, counters and states, so painting is part of the game loop.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScreen {
   /**
    * Screen size and centre come from initLayout; the 240x320 profile gives centerX 120 and
    * centerY 160, which many drawing positions below are relative to.
    */
   private int screenWidth;
   private int screenHeight;
   private int centerX;
   private int centerY;
   /**
    * Sprite sheet holding the fighters' animation entries. resetBattle builds it with one entry id
    * per fighter, linkSprites reloads it after a team swap and prepareBattleMap rebuilds it for
    * the result animation.
    */
   private SpriteSheet battleMap;
   private BoxingCanvas game;
   /**
    * Requested state code. Writing it only takes effect at the next enterState, which runs that
    * state's entry action and then copies the code into pendingState.
    */
   byte state;
   private byte timeOutCount;
   /**
    * State whose tick, paint and key handlers are running. Its start value of -1 makes the first
    * enterState treat 53 as new and run resetBattle. Assigning pendingState together with state
    * switches without running any entry action.
    */
   byte pendingState;
   /**
    * Shared tick counter whose meaning depends on the running state: fight ticks in update
    * (wrapping to 1 after 60000), a countdown in steps of 2 in the intro and round restart, the
    * burst counter in the sweep (-1 for none), and elapsed ticks in knockback, duel and item
    * effect.
    */
   int timer;
   /**
    * Round clock in ticks. update and updateDuel take one off every second tick and paintHud shows
    * roundTimer / 12 as seconds, so the starting value 1188 shows 99 and lasts 2376 fight ticks.
    */
   private int roundTimer;
   /**
    * tapCount and lastKey drive handleRecoveryKey; lastKey is also written by handleFightKey, so
    * the last fight key counts as the previous tap when a knockdown starts.
    */
   private byte tapCount;
   private int lastKey;
   /**
    * Set by enterResult only when the player's gauge is strictly higher, so a tie counts as a
    * loss. The round-end, score and continue handlers branch on it.
    */
   private boolean playerWinning;
   /**
    * Mode 2 only: set when a team member is replaced by the reserve, and read by the knockback
    * checks that decide whether the match is over.
    */
   private boolean playerOut;
   private boolean enemyOut;
   /**
    * Index into Strings.controlHelpTexts for hint state 61. Index 3 belongs to the sweep, so
    * handleHintKey returns to state 48 for it and to the fight for the others.
    */
   byte hintIndex;
   /**
    * Crosshair phase for moveAim: 0 hidden, 1 drifting, 3 blinking before it strikes. paintBattle
    * draws the crosshair only in phases 1 and 3.
    */
   private byte aimState;
   /**
    * Heading in degrees; moveAim derives aimDx and aimDy from it and keeps it within 0 to 359.
    */
   private int aimAngle;
   private int aimTimer;
   /**
    * Crosshair position, started at the screen centre by initLayout and later placed at random
    * inside the aim bounds.
    */
   private int aimX;
   private int aimY;
   private int aimDx;
   private int aimDy;
   /**
    * Box the crosshair stays in. initLayout sets aimMaxX to screenWidth - aimMinX, 191 on the
    * 240-wide layout, so the box runs x 49 to 191 and y 79 to 176.
    */
   private int aimMinX = 49;
   private int aimMaxX;
   private int aimMinY = 79;
   private int aimMaxY = 176;
   private static final byte CODE_5A = 5;
   private static final byte CODE_0 = 0;
   private static final byte CODE_1 = 1;
   private static final byte CODE_2 = 2;
   private static final byte CODE_3 = 3;
   private static final byte CODE_5B = 5;
   private static final byte CODE_20 = 20;
   /**
    * Animation objects per team slot (0 and 1), paired by index with playerFighters and
    * enemyFighters; outside mode 2 only slot 0 is filled.
    */
   private Sprite[] playerSprites;
   private Sprite[] enemySprites;
   /**
    * Two result animations, both built on the player's result entry in prepareBattleMap; only the
    * one at playerIndex is drawn.
    */
   private Sprite[] resultSprites;
   /**
    * Animations built during loadAssets from shared or loaded images; some are only built in
    * particular modes, so sparkFrames is checked for null before drawing bursts.
    */
   private SpriteAnimation faceFrames;
   private SpriteAnimation itemFrames;
   private SpriteAnimation gaugeIcons;
   private SpriteAnimation energyFullIcons;
   private SpriteAnimation thunderFrames;
   private SpriteAnimation sideBanners;
   private SpriteAnimation roundFrames;
   private SpriteAnimation hitFlashes;
   private SpriteAnimation burstFrames;
   private SpriteAnimation sparkFrames;
   /**
    * Text images from GameConstants.textImageNames; index 10 is used as a strip of 25-pixel frames
    * chosen by a number, for the round number and the count banner.
    */
   Image[] textImages;
   private Image[] stageImages;
   private Image[] spriteImages;
   private Image[] itemImages;
   /**
    * Fighter state per team slot; playerIndex and enemyIndex select the active ones. Both arrays
    * have length 2 once loadAssets allocates them.
    */
   Fighter[] playerFighters;
   Fighter[] enemyFighters;
   byte playerIndex;
   byte enemyIndex;
   /**
    * Baseline y of each fighter, set by placeFighters; the intro also slides playerY up from below
    * the screen to the same value.
    */
   private int playerY;
   private int enemyY;
   /**
    * Burst at the end of a fighter's health bar: -1 means none, otherwise drawEnergyBar advances
    * it each paint, showing frame value / 3, until it passes sparkFrames.frameCount * 3 and
    * returns to -1.
    */
   byte playerFlash = -1;
   byte enemyFlash = -1;
   /**
    * Backdrop painter choice from GameConstants.backdropTypes, set in loadBackdropImages before
    * start runs; start turns on the falling white sparks only for type 0.
    */
   private byte backdropType = 0;
   /**
    * Mode 0 difficulty row in the GameConstants base tables, advanced modulo 7 after each continue
    * in modes 0 and 3 and reset to 0 when the player quits.
    */
   private byte pickCounter;
   /**
    * Screen shake for applyShake: on or off, which axes move, the frame counter (1 to 4 while
    * active) and the amplitude in pixels.
    */
   private boolean shaking;
   private boolean shakeHoriz;
   private boolean shakeVert;
   private int shakeFrame;
   private int shakeAmp;
   /**
    * Clouds as x, y and variant. paintBackdropC moves only the first half (9 / 2 = 4 entries);
    * variant 0 shows a 5x5 window of the cloud image and variant 1 a 12x12 one.
    */
   private short[][] cloudPos = new short[][]{{20, 31, 0}, {23, 20, 1}, {52, 24, 1}, {101, 37, 1}, {130, 89, 0}, {161, 84, 1}, {18, 68, 1}, {148, 23, 0}, {76, 105, 1}};
   /**
    * Vertical bob per floating decoration in paintBackdropE; each offset moves by 1 between -4 and
    * 4, and floatDir holds whether it is currently moving up.
    */
   private byte[] floatOffsets = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
   private boolean[] floatDir = new boolean[]{false, true, false, true, true, false, true, false};
   /**
    * How knockback state 55 ends: 0 after a sweep strike that left the defender standing, which
    * returns to the fight after 20 ticks; 1 for a finishing blow or a time-out, which may end the
    * match.
    */
   private byte endState;
   /**
    * Whether the last hit used the heavy reaction (state 7). paintKnockback slides the loser and
    * the speed lines right when set and left otherwise.
    */
   private boolean heavyHit;
   /**
    * True when the enemy made the last strike or sweep, or won at a match end; the player's
    * strikes, sweeps and wins set it false.
    */
   private boolean enemyLeading;
   /**
    * Spark overlay: 1 draws white falling sparks during play (backdrop 0), 2 draws coloured ones
    * over the winning result animation, 0 draws none.
    */
   private int effectMode;
   /**
    * Three layers of 30 sparks, each x, y and colour, with positions in hundredths of a pixel.
    */
   private int[][][] sparks;
   /**
    * Per-paint spark motion in hundredths of a pixel: sparkSpeed moves sparks left and is rerolled
    * by randomizeSparks, and sparkDrift is added to every layer's fall.
    */
   private int sparkSpeed = 30;
   private int sparkDrift = 100;
   /**
    * Glow frames that cycle 0, 1, 2 while the fighter's energy is exactly 60.
    */
   private byte playerGlowFrame;
   private byte enemyGlowFrame;
   /**
    * Index of the next arrow's first slot in the current sweepTable row; it moves in steps of 2 as
    * arrows are cleared.
    */
   private short sweepIndex;
   /**
    * x of the sweep's arrow row, to which each arrow's GameConstants.sweepOffsets entry is added;
    * it starts at 225 and falls by sweepSpeed each tick.
    */
   private short sweepPos;
   /**
    * Whose special sweep is running: true for the player, whose arrows are shown and keys
    * accepted, false for the enemy's automatic one.
    */
   private boolean playerTurn = true;
   /**
    * Sweep stage: 0 while the arrows move, 1 once the attacker has started its strike in state 8.
    */
   byte sweepStage;
   /**
    * Pickup lanes: index 0 is drawn on the enemy's line and index 1 on the player's. laneCooldown
    * counts a pickup's 37 ticks down to 0, laneSpecial picks the special image and laneFlip puts
    * it left of centre.
    */
   byte[] laneCooldown = new byte[]{0, 0};
   boolean[] laneSpecial = new boolean[]{false, false};
   boolean[] laneFlip = new boolean[]{false, false};
   /**
    * In knockdown state 50, true when the player is the one down and false when the enemy is.
    */
   private boolean playerDying;
   /**
    * Runs the 20-paint white flash that opens state 50.
    */
   private boolean flashActive;
   /**
    * Set when that side gets up from a mode 1 knockdown; a later drop to zero then counts as the
    * end of the match in the knockback checks.
    */
   boolean enemyRoundEnd;
   boolean playerRoundEnd;
   /**
    * Ticks spent in state 50; once past 90, updateKnockdown restores the gauges and starts the
    * round-restart count.
    */
   private short roundEventTimer;
   /**
    * True while paintRound plays the round-restart count; it also stops recovery taps and the
    * downed enemy's regeneration.
    */
   private boolean inRoundEnd;
   /**
    * Round number shown at the restart, raised by each knockdown.
    */
   private byte roundNum = 1;
   private boolean enemyDown;
   /**
    * Mode 2 swap bookkeeping: whether the player's side lost a member and that member's slot, so
    * paintSlideIn can slide the beaten sprite out.
    */
   private boolean playerLost;
   private int lostIndex;
   /**
    * Frames of the swap slide, from 0 up to twice slideOffsets.length.
    */
   private int slideCount;
   /**
    * Slide direction in paintSlideIn: true draws the sliding fighter at centre minus the offset,
    * false at centre plus it.
    */
   private boolean facingRight = true;
   /**
    * y of the timer image and of its number text in paintHud.
    */
   private byte timerY = 3;
   private int timerTextY = 13;
   /**
    * x of the enemy's energy icon, 218 on the 240-wide layout (screenWidth - 6 - 16).
    */
   private int enemyBarX;
   /**
    * Counts five ticks after a landed hit; the strike checks set hitPause and update clears it.
    */
   byte hitPauseTicks;
   boolean hitPause;
   /**
    * Rolling counter for the enemy's item use, taken modulo 11 after each increment, so an item
    * can go out only on the pass where it reaches 10, one in every 11 counted decisions.
    */
   byte aiCounter;
   /**
    * Set in the duel when exactly one side picked 3; the winner then spends its item instead of
    * punching, and applyThrownItem skips the shieldable damage.
    */
   boolean shielded;
   /**
    * Sweep key pairs per stage, two slots per arrow, giving 3, 5 and 6 arrows. startSweep
    * overwrites the current stage's row with random arrows each time a sweep begins.
    */
   private byte[][] sweepTable = new byte[][]{{2, 12, 8, 18, 4, 14}, {2, 12, 8, 18, 4, 14, 6, 16, 8, 18}, {2, 12, 8, 18, 4, 14, 8, 18, 8, 18, 6, 16}};
   /**
    * Pixels per tick the arrows move: 3, 4 or 5 by stage.
    */
   byte sweepSpeed;
   /**
    * flashCount counts the 20 flash paints; bannerX, bannerFrame and bannerTick drive the count
    * banner that crosses the screen while a fighter is down.
    */
   byte flashCount;
   int bannerX;
   byte bannerFrame = 1;
   byte bannerTick;
   /**
    * y of the titles drawn during the intro and round restart; enterIntro sets it to centerY.
    */
   public int titleY;
   /**
    * Duel outcome: true when the player's pick beat the enemy's.
    */
   private boolean playerAttacks;
   /**
    * Duel step: 0 idle waiting for the start key, 1 fast spin, 2 slowing spin, 3 strike, 4 waiting
    * for both fighters to return to state 0.
    */
   private byte duelPhase;
   /**
    * Duel picks 0 to 3; each of 0 to 2 beats one of the others, and 3, the item pick, beats all
    * three.
    */
   private byte playerPick;
   private byte enemyPick;
   /**
    * Pixel offsets per slide frame, built by startSwap; read forwards while the beaten fighter
    * leaves and backwards while the next one enters.
    */
   public int[] slideOffsets;
   public static final byte DEFAULT_COUNT = 1;
   /**
    * Speed lines for state 55 as x, y and length, drawn one pixel high.
    */
   public int[][] streaks;
   public static final byte PANEL_TOP = 15;
   public static final int PANEL_Y = 15;
   public static final int PANEL_X = 10;
   /**
    * Per-level tables filled by start: widthsA and widthsB set how far the hit marker sits beside
    * the enemy's and player's heads, heights how far above the uiOffsets top it is drawn.
    */
   public int[] widthsA;
   public int[] widthsB;
   public int[] heights;
   /**
    * Layout of the score and tier panels: panelWidth is 240 - 2 * 10 = 220, and text rows are
    * lineSpacing apart.
    */
   public short panelX = 10;
   public short panelY = 15;
   public short lineSpacing = 20;
   public int panelWidth = 240 - panelX * 2;
   public short panelHeight = 267;
   public short textPad = 10;
   /**
    * Hint box layout: 136 wide, placed at menuX = (240 - 136) / 2 = 52, with text 126 wide after
    * padding; initHintLayout recomputes menuHeight from the text.
    */
   private int menuHeight = 80;
   public int menuWidth = 136;
   public int menuX = (240 - menuWidth) / 2;
   public int menuPad = 5;
   public int menuInnerWidth = menuWidth - menuPad * 2;
   public int menuRowHeight = 10;
   /**
    * Mode 1 rematches taken after losses; when it is 3, handleRoundEndKey skips the prompt and
    * leaves the game.
    */
   byte retryCount;

   /**
    * Lays out the screen and requests the loading state 53; pendingState -1 makes the first
    * enterState treat it as new.
    */
   public BattleScreen(BoxingCanvas game) {
      this.game = game;
      this.initLayout();
      this.pendingState = -1;
      this.state = 53;
   }

   // The layout profile is fixed to the 240x320 screen.
   private void initLayout() {
      switch(5) {
      case 0:
         this.screenWidth = 176;
         this.screenHeight = 208;
         this.centerX = this.screenWidth / 2;
         this.centerY = this.screenHeight / 2;
         this.aimX = this.centerX;
         this.aimY = this.centerY;
         this.aimMaxX = this.screenWidth - this.aimMinX;
         this.enemyBarX = this.screenWidth - 6 - 16;
         break;
      case 1:
         this.screenWidth = 176;
         this.screenHeight = 220;
         this.centerX = this.screenWidth / 2;
         this.centerY = this.screenHeight / 2;
         break;
      // Centre 120,160, crosshair starting at the centre, aimMaxX 191 and enemyBarX 218.
      case 5:
         this.screenWidth = 240;
         this.screenHeight = 320;
         this.centerX = this.screenWidth / 2;
         this.centerY = this.screenHeight / 2;
         this.aimX = this.centerX;
         this.aimY = this.centerY;
         this.aimMaxX = this.screenWidth - this.aimMinX;
         this.enemyBarX = this.screenWidth - 6 - 16;
         break;
      default:
         break;
      }
   }

   /**
    * Releases each owned sprite sheet, sprite, animation and fighter and drops every reference.
    * The game reference is cleared too, so any later call that reaches game throws.
    */
   public void release() {
      this.widthsA = null;
      this.widthsB = null;
      this.heights = null;
      this.streaks = null;
      this.slideOffsets = null;
      // Owned objects are released before their references are dropped, and arrays are emptied
      // slot by slot so each element is let go.
      if(this.battleMap != null) {
         this.battleMap.release();
      }

      this.battleMap = null;
      if(this.playerSprites != null) {
         int length = this.playerSprites.length;
         for(int i = 0; i < length; i++) {
            if(this.playerSprites[i] != null) {
               this.playerSprites[i].release();
            }
            this.playerSprites[i] = null;
         }
      }

      this.playerSprites = null;
      if(this.enemySprites != null) {
         int length = this.enemySprites.length;
         for(int i = 0; i < length; i++) {
            if(this.enemySprites[i] != null) {
               this.enemySprites[i].release();
            }
            this.enemySprites[i] = null;
         }
      }

      this.enemySprites = null;
      if(this.resultSprites != null) {
         int length = this.resultSprites.length;
         for(int i = 0; i < length; i++) {
            if(this.resultSprites[i] != null) {
               this.resultSprites[i].release();
            }
            this.resultSprites[i] = null;
         }
      }

      this.resultSprites = null;
      if(this.faceFrames != null) {
         this.faceFrames.release();
      }

      this.faceFrames = null;
      if(this.itemFrames != null) {
         this.itemFrames.release();
      }

      this.itemFrames = null;
      if(this.gaugeIcons != null) {
         this.gaugeIcons.release();
      }

      this.gaugeIcons = null;
      if(this.energyFullIcons != null) {
         this.energyFullIcons.release();
      }

      this.energyFullIcons = null;
      if(this.thunderFrames != null) {
         this.thunderFrames.release();
      }

      this.thunderFrames = null;
      if(this.sideBanners != null) {
         this.sideBanners.release();
      }

      this.sideBanners = null;
      if(this.roundFrames != null) {
         this.roundFrames.release();
      }

      this.roundFrames = null;
      if(this.hitFlashes != null) {
         this.hitFlashes.release();
      }

      this.hitFlashes = null;
      if(this.burstFrames != null) {
         this.burstFrames.release();
      }

      this.burstFrames = null;
      if(this.sparkFrames != null) {
         this.sparkFrames.release();
         this.sparkFrames = null;
      }

      // Image arrays hold plain images, which are only dropped.
      if(this.spriteImages != null) {
         int length = this.spriteImages.length;
         for(int i = 0; i < length; i++) {
            this.spriteImages[i] = null;
         }
         this.spriteImages = null;
      }

      if(this.itemImages != null) {
         int length = this.itemImages.length;
         for(int i = 0; i < length; i++) {
            this.itemImages[i] = null;
         }
         this.itemImages = null;
      }

      if(this.stageImages != null) {
         int length = this.stageImages.length;
         for(int i = 0; i < length; i++) {
            this.stageImages[i] = null;
         }
         this.stageImages = null;
      }

      this.textImages = null;
      if(this.enemyFighters != null) {
         int length = this.enemyFighters.length;
         for(int i = 0; i < length; i++) {
            if(this.enemyFighters[i] != null) {
               this.enemyFighters[i].release();
            }
            this.enemyFighters[i] = null;
         }
         this.enemyFighters = null;
      }

      if(this.playerFighters != null) {
         int length = this.playerFighters.length;
         for(int i = 0; i < length; i++) {
            if(this.playerFighters[i] != null) {
               this.playerFighters[i].release();
            }
            this.playerFighters[i] = null;
         }
         this.playerFighters = null;
      }

      this.sparks = null;
      this.game = null;
      this.playerSprites = null;
      this.enemySprites = null;
      this.resultSprites = null;
      this.faceFrames = null;
      this.itemFrames = null;
      this.gaugeIcons = null;
      this.energyFullIcons = null;
      this.thunderFrames = null;
      this.sideBanners = null;
      this.roundFrames = null;
      this.hitFlashes = null;
      this.burstFrames = null;
      this.sparkFrames = null;
      this.textImages = null;
      this.stageImages = null;
      this.spriteImages = null;
      this.itemImages = null;
      this.playerFighters = null;
      this.enemyFighters = null;
      this.cloudPos = null;
      this.floatOffsets = null;
      this.floatDir = null;
      this.sparks = null;
      this.sweepTable = null;
      this.laneCooldown = null;
      this.laneSpecial = null;
      this.laneFlip = null;
   }

   /**
    * Sets up the fighters for a new match; it runs on entry to state 52 through enterIntro. Mode
    * 2 sets up both team members, other modes index 0 only. Mode 3 sends the match straight to the
    * duel state 49.
    */
   public void start() {
      this.game.fontImage = BoxingCanvas.loader.load("/word0");
      // 1188 ticks show as 99 seconds in paintHud.
      this.roundTimer = 1188;
      this.widthsA = null;
      this.widthsB = null;
      this.heights = null;
      // Per-level offsets for the head hit marker in paintEnemy and paintPlayer, indexed by
      // Fighter.level.
      this.widthsA = new int[]{7, 3, 8, 35, 25, 25, 35, 18, 18};
      this.widthsB = new int[]{7, 35, 8, 25, 35, 18, 35, 20, 18};
      this.heights = new int[]{28, 22, 20, 30, 36, 23, 25, 27, 23, 23};
      this.game.frameDelay = 70;
      this.playerWinning = false;
      this.playerDying = false;
      this.roundEventTimer = 0;
      this.laneCooldown[1] = 0;
      this.laneCooldown[0] = 0;
      this.playerFlash = -1;
      this.enemyFlash = -1;
      this.flashActive = false;
      // Only mode 2 sets up both team slots; other modes touch slot 0 only.
      int count = 1;
      if(this.game.mode == 2) {
         count = this.playerFighters.length;
      }

      // pick and lastPick both start at 0, so in mode 2 the loop redraws the first member's
      // profile until it is non-zero, and each later member gets a profile other than the one
      // before.
      int pick = 0;
      int lastPick = 0;

      for(int i = 0; i < count; ++i) {
         // Player stats are fixed at gauge 250, power 20 and defense 10; the level is the chosen
         // fighter.
         this.playerFighters[i].reset();
         this.playerFighters[i].maxGauge = 250;
         this.playerFighters[i].gauge = 250;
         this.playerFighters[i].isPlayer = true;
         this.playerFighters[i].level = this.game.pickedFighters[i];
         this.playerFighters[i].power = 20;
         this.playerFighters[i].defense = 10;
         this.playerFighters[i].setStateQuiet((byte)0);
         this.enemyFighters[i].reset();
         switch(this.game.mode) {
         case 0:
            // Mode 0 takes the whole enemy profile from the base tables at pickCounter.
            this.enemyFighters[i].gauge = this.enemyFighters[i].maxGauge = GameConstants.baseGauge[this.pickCounter];
            this.enemyFighters[i].power = GameConstants.basePower[this.pickCounter];
            this.enemyFighters[i].defense = GameConstants.baseDefense[this.pickCounter];
            this.enemyFighters[i].dodgeChance = GameConstants.baseDodge[this.pickCounter];
            this.enemyFighters[i].blockChance = GameConstants.baseBlock[this.pickCounter];
            this.enemyFighters[i].counterPunchChance = GameConstants.baseCounterPunch[this.pickCounter];
            this.enemyFighters[i].attackChance = GameConstants.baseAttack[this.pickCounter];
            // Until unlocks 0 to 2 are all set, mode 0 is softened. The player's power and defense
            // halve (20 and 10 become 10 and 5). The enemy's are halved after adding 3 and 5
            // (power 17 becomes 10), its dodge, block and counter-punch chances rise by 10 and its
            // attack chance by 8.
            if(UnlockMenu.unlocked[1] && UnlockMenu.unlocked[2] && UnlockMenu.unlocked[0]) {
               break;
            }

            this.playerFighters[i].power /= 2;
            this.playerFighters[i].defense /= 2;
            this.enemyFighters[i].power = (short)((this.enemyFighters[i].power + 3) / 2);
            this.enemyFighters[i].defense = (short)((this.enemyFighters[i].defense + 5) / 2);
            this.enemyFighters[i].dodgeChance += 10;
            this.enemyFighters[i].blockChance += 10;
            this.enemyFighters[i].counterPunchChance += 10;
            this.enemyFighters[i].attackChance += 8;
            break;
         case 1:
            // Mode 1 reads the enemy profile from the stage-by-round tables.
            this.enemyFighters[i].gauge = this.enemyFighters[i].maxGauge = GameConstants.healthTable[this.game.stage][this.game.roundIndex];
            this.enemyFighters[i].power = GameConstants.powerTable[this.game.stage][this.game.roundIndex];
            this.enemyFighters[i].defense = GameConstants.defenseTable[this.game.stage][this.game.roundIndex];
            this.enemyFighters[i].dodgeChance = GameConstants.dodgeTable[this.game.stage][this.game.roundIndex];
            this.enemyFighters[i].blockChance = GameConstants.blockTable[this.game.stage][this.game.roundIndex];
            this.enemyFighters[i].counterPunchChance = GameConstants.counterPunchTable[this.game.stage][this.game.roundIndex];
            this.enemyFighters[i].attackChance = GameConstants.attackTable[this.game.stage][this.game.roundIndex];
            break;
         case 2:
            // Each team member gets a different strength profile from the previous one.
            while(pick == lastPick) {
               pick = BoxingCanvas.randomInt(3);
            }

            lastPick = pick;
            this.enemyFighters[i].gauge = this.enemyFighters[i].maxGauge = GameConstants.baseGauge[lastPick];
            this.enemyFighters[i].power = GameConstants.basePower[lastPick];
            this.enemyFighters[i].defense = GameConstants.baseDefense[lastPick];
            this.enemyFighters[i].dodgeChance = GameConstants.baseDodge[lastPick];
            this.enemyFighters[i].blockChance = GameConstants.baseBlock[lastPick];
            this.enemyFighters[i].counterPunchChance = GameConstants.baseCounterPunch[lastPick];
            this.enemyFighters[i].attackChance = GameConstants.baseAttack[lastPick];
            break;
         case 3:
            // Mode 3 only sets both gauges to 500.
            this.playerFighters[0].maxGauge = 500;
            this.playerFighters[0].gauge = 500;
            this.enemyFighters[0].maxGauge = 500;
            this.enemyFighters[0].gauge = 500;
            break;
         default:
            break;
         }

         this.enemyFighters[i].isPlayer = false;
         // The enemy's level is its match order entry, which loadBackdropImages also uses to pick
         // the backdrop.
         this.enemyFighters[i].level = this.game.matchOrder[i];
         this.enemyFighters[i].setStateQuiet((byte)0);
      }

      // Spark buffers are recreated for each match; randomizeSparks scatters them only when the
      // effect is on.
      this.sparks = new int[3][30][3];
      if(this.backdropType == 0) {
         this.effectMode = 1;
         this.randomizeSparks();
      } else {
         this.effectMode = 0;
      }

      this.sweepIndex = 0;
      // start runs inside enterIntro during enterState, which copies state into pendingState
      // afterwards; setting 49 here therefore skips the intro and enters the duel directly.
      if(this.game.mode == 3) {
         this.state = 49;
         this.duelPhase = 0;
      }

      // placeFighters reads the levels just assigned, so it has to come after them.
      this.placeFighters();
   }

   /**
    * Fight tick for state 41: spawns pickups, moves both fighters, resolves strikes, the crosshair
    * and each mode's end conditions, then runs the round clock. Branches only request a new state,
    * so the rest of the tick still runs before enterState switches.
    */
   private void update() {
      ++this.timer;
      // Wrapping to 1 keeps timer positive for the modulo tests in the painters.
      if(this.timer > 60000) {
         this.timer = 1;
      }

      this.game.frameDelay = 70;
      // unlocked[3] works as a one-shot flag here: the enemy's gauge is zeroed, the flag cleared
      // and the records saved. The same check runs again after the fighters update.
      if(UnlockMenu.unlocked[3]) {
         this.enemyFighters[this.enemyIndex].gauge = 0;
         UnlockMenu.unlocked[3] = false;
         this.game.saveRecords();
      }

      // Pickups are rarer once every unlock is set: the spawn threshold on randomInt(1000) is 10
      // then and 60 otherwise.
      int laneChance = 10;
      if(!UnlockMenu.unlocked[1] || !UnlockMenu.unlocked[2] || !UnlockMenu.unlocked[0] || !UnlockMenu.unlocked[3]) {
         laneChance = 60;
      }

      for(int lane = 0; lane < 2; ++lane) {
         // A lane with a pickup counts down; only an empty lane can spawn, and each new pickup
         // lasts 37 ticks.
         if(this.laneCooldown[lane] > 0) {
            --this.laneCooldown[lane];
         } else if(BoxingCanvas.randomInt(1000) <= laneChance) {
            this.laneCooldown[lane] = 37;
            // roll is 8 plus randomInt(7); the pickup is special only when the draw is 2 (roll
            // 10).
            int roll = BoxingCanvas.randomInt(7);
            roll += 8;
            if(roll == 10) {
               this.laneSpecial[lane] = true;
            } else {
               this.laneSpecial[lane] = false;
            }

            if(BoxingCanvas.randomInt(100) > 50) {
               this.laneFlip[lane] = true;
            } else {
               this.laneFlip[lane] = false;
            }
         }
      }

      // Each hint shows once per game flag: hint 1 the first time a player-side pickup is present,
      // otherwise hint 0 on the first fight tick.
      if(!this.game.enabledFlags[1] && this.laneCooldown[1] > 0) {
         this.state = 61;
         this.hintIndex = 1;
         this.game.enabledFlags[1] = true;
      } else if(!this.game.enabledFlags[0]) {
         this.state = 61;
         this.hintIndex = 0;
         this.game.enabledFlags[0] = true;
      }

      this.playerFighters[this.playerIndex].update();
      this.enemyFighters[this.enemyIndex].update();
      if(UnlockMenu.unlocked[3]) {
         this.enemyFighters[this.enemyIndex].gauge = 0;
         UnlockMenu.unlocked[3] = false;
      }

      // The player leaves its hit pause and returns to state 0 once its sprite reports STATE_DONE.
      if(this.playerSprites[this.playerIndex].state == Sprite.STATE_DONE) {
         this.playerFighters[this.playerIndex].paused = false;
         this.playerFighters[this.playerIndex].setStateQuiet((byte)0);
      }

      // Fighting logic only runs once the transition counter has dropped below -11; handleFightKey
      // and handleRoundEndKey use the same threshold for input.
      if(this.game.transition < -11) {
         this.checkPlayerAttack();
         this.checkEnemyAttack();
         this.moveAim();
         // hitPause is set on each landed hit; after five ticks it clears and frameDelay is put
         // back to 70.
         if(this.hitPause) {
            ++this.hitPauseTicks;
            if(this.hitPauseTicks == 5) {
               this.hitPause = false;
               this.hitPauseTicks = 0;
               this.game.frameDelay = 70;
            }
         }

         switch(this.game.mode) {
         // Mode 0 ends at the first gauge below 1; the player is tested first, so a double
         // knockout counts as an enemy win.
         case 0:
            if(this.playerFighters[this.playerIndex].gauge < 1) {
               this.enemyLeading = true;
               this.endState = 1;
               this.state = 55;
            } else if(this.enemyFighters[this.enemyIndex].gauge < 1) {
               this.enemyLeading = false;
               this.endState = 1;
               this.state = 55;
            }
            break;
         // Mode 1: a fighter at zero gauge with knockdowns 0 is knocked down (state 50, flash and
         // count banner). After an earlier knockdown, the end sequence starts straight away.
         case 1:
            if(this.playerFighters[this.playerIndex].gauge < 1) {
               if(this.playerFighters[this.playerIndex].knockdowns == 0) {
                  // Both fighters are reset to idle and updated before the downed one enters state
                  // 9, so any attack in progress is dropped; the knockdown runs at frameDelay 20.
                  this.enemyFighters[this.enemyIndex].setStateQuiet((byte)0);
                  this.enemyFighters[this.enemyIndex].update();
                  this.playerFighters[this.playerIndex].setStateQuiet((byte)0);
                  this.playerFighters[this.playerIndex].update();
                  this.playerFighters[this.playerIndex].setStateQuiet((byte)9);
                  this.playerDying = true;
                  this.playerFighters[this.playerIndex].gauge = 0;
                  this.roundEventTimer = 0;
                  this.state = 50;
                  this.flashActive = true;
                  this.flashCount = 0;
                  this.bannerX = 0;
                  this.bannerFrame = 1;
                  this.bannerTick = 0;
                  this.game.frameDelay = 20;
               } else {
                  this.enemyLeading = true;
                  this.endState = 1;
                  this.state = 55;
               }
            }

            if(this.enemyFighters[this.enemyIndex].gauge < 1) {
               if(this.enemyFighters[this.enemyIndex].knockdowns == 0) {
                  this.enemyFighters[this.enemyIndex].setStateQuiet((byte)0);
                  this.enemyFighters[this.enemyIndex].update();
                  this.playerFighters[this.playerIndex].setStateQuiet((byte)0);
                  this.playerFighters[this.playerIndex].update();
                  this.enemyFighters[this.enemyIndex].setStateQuiet((byte)9);
                  this.playerDying = false;
                  this.enemyFighters[this.enemyIndex].gauge = 0;
                  this.state = 50;
                  this.enemyDown = true;
                  this.flashActive = true;
                  this.flashCount = 0;
                  this.bannerX = 0;
                  this.bannerFrame = 1;
                  this.bannerTick = 0;
                  this.game.frameDelay = 20;
               } else {
                  this.enemyLeading = false;
                  this.endState = 1;
                  this.state = 55;
               }
            }
            break;
         case 2:
            // Mode 2 replaces a beaten member with the next slot (1 wraps to 0) through swap state
            // 54, and the match ends only when that slot is at zero too.
            int idx = this.playerIndex;
            if(this.playerFighters[idx].gauge < 1) {
               this.playerFighters[idx].gauge = 0;
               this.playerLost = true;
               this.lostIndex = idx;
               ++idx;
               if(idx >= this.playerFighters.length) {
                  idx = 0;
               }

               if(this.playerFighters[idx].gauge < 1) {
                  this.enemyLeading = true;
                  this.endState = 1;
                  this.state = 55;
               } else {
                  this.playerOut = true;
                  this.state = 54;
               }
            } else if(this.enemyFighters[this.enemyIndex].gauge < 1) {
               int nextIdx = this.enemyIndex;
               this.enemyFighters[nextIdx].gauge = 0;
               this.playerLost = false;
               this.lostIndex = nextIdx;
               ++nextIdx;
               if(nextIdx >= this.playerFighters.length) {
                  nextIdx = 0;
               }

               if(this.enemyFighters[nextIdx].gauge < 1) {
                  this.enemyLeading = false;
                  this.endState = 1;
                  this.state = 55;
               } else {
                  this.enemyOut = true;
                  this.state = 54;
               }
            }
            break;
         default:
            break;
         }
      }

      // A positive transition counts down here and requests result state 51 when it reaches 0;
      // negative values are left untouched.
      if(this.game.transition > 0) {
         --this.game.transition;
      } else if(this.game.transition == 0) {
         this.state = 51;
      }

      // The clock loses one tick every second fight tick.
      if(this.timer % 2 == 0) {
         --this.roundTimer;
      }

      // Running out of time increments timeOutCount, which makes paintKnockback and
      // updateKnockback take the time-out path instead of the knockout path.
      if(this.roundTimer < 1) {
         this.endState = 1;
         ++this.timeOutCount;
         this.state = 55;
      }
   }

   /**
    * Resolves the player's strike on the tick its sprite is at the level's strike frame, provided
    * the fighters share a phase or the enemy's phaseTicks is below 1. It applies damage, energy,
    * reactions and hit pause, and handles an enemy block.
    */
   private void checkPlayerAttack() {
      Fighter player = this.playerFighters[this.playerIndex];
      Fighter enemy = this.enemyFighters[this.enemyIndex];
      if((player.state == 4 || player.state == 5 || player.state == 8) && (player.phase == enemy.phase || enemy.phaseTicks < 1) && this.playerSprites[this.playerIndex].frameTick == GameConstants.strikeFrames[player.level]) {
         // subStep counts the player's strikes that reached the frame; once the player is idle
         // again with more than 4, it is put in state 14 below.
         ++player.subStep;
         this.enemyLeading = false;
         if(enemy.state != 1) {
            // Damage is power minus the defender's defense, floored at 0; for example, power 20
            // against defense 12 deals 8. State 8 doubles the raw difference (16 here) and shakes
            // the screen.
            int damage = player.power - enemy.defense;
            if(damage < 0) {
               damage = 0;
            }

            if(player.state == 8) {
               damage = (player.power - enemy.defense) * 2;
               this.startShake(true, true, 4);
            }

            // The gauge may go below zero here; the end checks test for less than 1.
            enemy.gauge = enemy.gauge - damage;
            // Energy goes to both sides through addEnergy: 6 to a defender still standing and 3 to
            // the attacker.
            if(enemy.gauge > 0) {
               enemy.addEnergy(6);
            }

            if(player.gauge > 0) {
               player.addEnergy(3);
            }

            enemy.paused = true;
            // Attack 4 makes the enemy recoil in state 7, drawn 15 px right, and the others in
            // state 6, drawn 15 px left.
            if(player.state == 4) {
               this.playerSprites[this.playerIndex].startShake(true, true, 3, 3);
               enemy.setStateQuiet((byte)7);
               this.heavyHit = true;
            } else {
               this.playerSprites[this.playerIndex].startShake(true, true, 3, 3);
               this.heavyHit = false;
               enemy.setStateQuiet((byte)6);
            }

            this.game.frameDelay = 20;
            this.hitPause = true;
         } else {
            // Against a block (enemy state 1) the enemy's sprite shakes, and only the special
            // attack 8 gets through, at half the floored damage, so 20 against 12 takes 4, after
            // which the enemy is stunned.
            this.enemySprites[this.enemyIndex].startShake(true, true, 3, 3);
            if(player.state == 8) {
               int damage = player.power - enemy.defense;
               if(damage < 0) {
                  damage = 0;
               }

               enemy.gauge -= damage / 2;
               enemy.paused = true;
               enemy.setState((byte)0, GameConstants.stunTable[0]);
            } else {
               // Other blocked attacks deal nothing and put the enemy in mode 34.
               enemy.setMode((byte)34);
            }
         }
      } else if(player.state == 0 && player.subStep > 4) {
         player.setStateQuiet((byte)14);
      }

      // While energy sits at 60 the glow frame cycles 0, 1, 2.
      if(player.energy == 60) {
         ++this.playerGlowFrame;
         if(this.playerGlowFrame >= 3) {
            this.playerGlowFrame = 0;
         }
      }
   }

   /**
    * Runs the enemy's side of the fight: reactions to the player's attacks, its own decisions when
    * idle, and the landing of its strikes. Modes 31 and 32 suspend all of this except the glow
    * counter.
    */
   private void checkEnemyAttack() {
      Fighter player = this.playerFighters[this.playerIndex];
      Fighter enemy = this.enemyFighters[this.enemyIndex];
      if(enemy.mode != 31 && enemy.mode != 32) {
         // When the player attacks while the enemy is idle, there is a dodgeChance percent chance
         // the enemy answers. It takes state 3 against a state-5 attack or state 2 against state
         // 4. Failing that, there is a blockChance percent chance of state 1.
         if(enemy.state == 0 && (player.state == 4 || player.state == 5)) {
            if(BoxingCanvas.randomInt(100) < enemy.dodgeChance) {
               if(player.state == 5) {
                  enemy.setStateQuiet((byte)3);
               } else if(player.state == 4) {
                  enemy.setStateQuiet((byte)2);
               }
            } else if(BoxingCanvas.randomInt(100) < enemy.blockChance) {
               enemy.setStateQuiet((byte)1);
            }
         } else if(enemy.state == 1) {
            if(BoxingCanvas.randomInt(100) < enemy.counterPunchChance) {
               if(player.state == 5) {
                  enemy.setStateQuiet((byte)5);
               } else if(player.state == 4) {
                  enemy.setStateQuiet((byte)4);
               }
            }
         } else if(enemy.state == 0 && enemy.waitTimer == 0) {
            enemy.paused = false;
            // The enemy acts on its own once waitTimer is 0, and full energy (60) is always spent
            // first on its sweep. Above 30% gauge the order is: attack (attackChance percent), react
            // to lane 0, use an item, react to lane 0 later on. At 30% or below it attacks or reacts,
            // and still tries the item.
            int roll = BoxingCanvas.randomInt(100);
            // Full energy is spent at once on an enemy sweep: playerTurn goes false and state 48
            // is requested.
            if(enemy.energy == 60) {
               enemy.energy = 0;
               this.playerTurn = false;
               this.state = 48;
            } else if(enemy.gauge * 100 / enemy.maxGauge > 30) {
               if(roll < enemy.attackChance) {
                  if(BoxingCanvas.randomInt(100) < 50) {
                     enemy.setStateQuiet((byte)4);
                  } else {
                     enemy.setStateQuiet((byte)5);
                  }

                  if(BoxingCanvas.randomInt(100) < -10) {
                     enemy.cooldown = 30;
                  }
               } else if(enemy.item < 0 && this.laneCooldown[0] > 0 && this.laneCooldown[0] < 27) {
                  if(BoxingCanvas.randomInt(100) < 50) {
                     enemy.setStateQuiet((byte)2);
                  } else {
                     enemy.setStateQuiet((byte)3);
                  }
               } else if(BoxingCanvas.randomInt(100) < 90 && enemy.item > -1) {
                  // The counter only moves on this branch, when the enemy holds an item and wins
                  // the 90-in-100 roll.
                  this.aiCounter = (byte)(++this.aiCounter % 11);
                  if(this.aiCounter == 10) {
                     this.throwItem(false);
                  }
               } else if(this.laneCooldown[0] > 0 && this.laneCooldown[0] < 18) {
                  if(BoxingCanvas.randomInt(100) < 50) {
                     enemy.setStateQuiet((byte)2);
                  } else {
                     enemy.setStateQuiet((byte)3);
                  }
               }
            } else if(roll < enemy.attackChance) {
               if(BoxingCanvas.randomInt(100) < 50) {
                  enemy.setStateQuiet((byte)4);
               } else {
                  enemy.setStateQuiet((byte)5);
               }

               if(BoxingCanvas.randomInt(100) < -10) {
                  enemy.cooldown = 30;
               }
            } else {
               if(this.laneCooldown[0] > 0 && this.laneCooldown[0] < 27) {
                  if(BoxingCanvas.randomInt(100) < 50) {
                     enemy.setStateQuiet((byte)2);
                  } else {
                     enemy.setStateQuiet((byte)3);
                  }
               }

               // On low health the counter moves on every non-attack decision, whether or not an
               // item is held.
               this.aiCounter = (byte)(++this.aiCounter % 11);
               if(enemy.item >= 0 && this.aiCounter == 10) {
                  this.throwItem(false);
               }
            }
         } else if((enemy.state == 4 || enemy.state == 5) && player.phase == enemy.phase && this.enemySprites[this.enemyIndex].frameTick == GameConstants.strikeFramesE[enemy.level]) {
            ++enemy.subStep;
            this.enemyLeading = true;
            if(player.state != 1) {
               if(BoxingCanvas.randomInt(100) < -10) {
                  enemy.cooldown = 30;
                  if(enemy.gauge > 0) {
                     enemy.addEnergy(5);
                  }
               }

               // Damage is the enemy's power minus the player's defense, for example 18 against 10
               // takes 8.
               int damage = enemy.power - player.defense;
               player.gauge -= damage;
               player.paused = true;
               if(enemy.gauge > 0) {
                  enemy.addEnergy(3);
               }

               if(player.gauge > 0) {
                  // A player still standing gets 6 energy and the enemy 3, mirroring the player's
                  // strike.
                  player.addEnergy(6);
               }

               if(BoxingCanvas.soundOn) {
                  this.game.soundPlayer.play(5);
                  this.game.soundPlayer.setRepeat(1);
               }

               if(enemy.state == 4) {
                  this.enemySprites[this.enemyIndex].startShake(true, true, 3, 3);
                  this.heavyHit = true;
                  player.setStateQuiet((byte)7);
               } else {
                  this.enemySprites[this.enemyIndex].startShake(true, true, 3, 3);
                  this.heavyHit = false;
                  player.setStateQuiet((byte)6);
               }

               this.game.frameDelay = 20;
               this.hitPause = true;
            } else {
               player.setMode((byte)34);
               this.playerSprites[this.playerIndex].startShake(true, true, 3, 3);
            }
         }
      }

      if(enemy.energy == 60) {
         ++this.enemyGlowFrame;
         if(this.enemyGlowFrame >= 3) {
            this.enemyGlowFrame = 0;
         }
      }
   }

   /**
    * Spends the user's item once, which needs an item (item >= 0) and both stateTimer and
    * waitTimer at 0 or below. The item moves into user.prevItem and target.incomingItem, and item
    * becomes -1. The target's incomingItemTimer of 6 drives drawThrownItem. Item 7 also requests
    * state 56 for its full-screen effect.
    */
   private void throwItem(boolean player) {
      Fighter user;
      Fighter target;
      if(player) {
         user = this.playerFighters[this.playerIndex];
         target = this.enemyFighters[this.enemyIndex];
      } else {
         user = this.enemyFighters[this.enemyIndex];
         target = this.playerFighters[this.playerIndex];
      }

      if(user.item < 0) {
         return;
      }

      // The throw only happens when the user has no timed state or wait pending; otherwise the
      // item stays held.
      if(user.stateTimer <= 0 && user.waitTimer <= 0) {
         user.setState((byte)17, 10);
         if(user.item == 5) {
            target.incomingItemTimer = 6;
         } else {
            target.incomingItemTimer = 6;
         }

         // prevItem tells applyThrownItem what to apply, and incomingItem tells drawThrownItem and
         // paintItemEffect what the target faces.
         user.prevItem = user.item;
         target.incomingItem = user.prevItem;
         user.item = -1;
         if(user.prevItem == 7) {
            this.state = 56;
         }
      }
   }

   /**
    * Applies the effect of user.prevItem, the item last spent through throwItem. Most items
    * deal 10 to a target in state 1 and 30 otherwise, with no damage while shielded; items 8 and 9
    * ignore the shield. Item 6 also restarts timer at 1.
    */
   void applyThrownItem(boolean enemyUser) {
      Fighter user;
      Fighter target;
      Sprite sprite;
      if(enemyUser) {
         user = this.enemyFighters[this.enemyIndex];
         target = this.playerFighters[this.playerIndex];
         sprite = this.enemySprites[this.enemyIndex];
      } else {
         user = this.playerFighters[this.playerIndex];
         target = this.enemyFighters[this.enemyIndex];
         sprite = this.playerSprites[this.playerIndex];
      }

      // Each case below except 8 and 9 skips its damage while shielded but still applies its side
      // effect.
      switch(user.prevItem) {
      case 0:
         if(!this.shielded) {
            if(target.state == 1) {
               target.gauge -= 10;
            } else {
               target.gauge -= 30;
            }
         }

         // waitTimer is set to stunTable[0], which holds off the user's next throw and, for the
         // enemy, its next idle decision.
         user.waitTimer = GameConstants.stunTable[0];
         target.setStateQuiet((byte)6);
         break;
      case 1:
         if(!this.shielded) {
            if(target.state == 1) {
               target.gauge -= 10;
            } else {
               target.gauge -= 30;
            }
         }

         // Item 1 also takes away any item the target holds.
         target.item = -1;
         target.setStateQuiet((byte)6);
         break;
      case 2:
         if(!this.shielded) {
            if(target.state == 1) {
               target.gauge -= 10;
               // Item 2 puts the target in mode 31 with length 1 when blocking and 3 otherwise;
               // for the player that mode draws the ink overlay and can hold its sprite, for the
               // enemy it stops checkEnemyAttack.
               target.setTimedMode((byte)31, 1);
            } else {
               target.gauge -= 30;
               target.setTimedMode((byte)31, 3);
            }
         }

         target.setStateQuiet((byte)12);
         break;
      case 3:
         if(!this.shielded) {
            if(target.state == 1) {
               target.gauge -= 10;
            } else {
               target.gauge -= 30;
            }
         }

         // Item 3 sets mode 33; for the player, handleFightKey ignores the move and throw keys in
         // that mode.
         target.setMode((byte)33);
         break;
      case 4:
         if(!this.shielded) {
            if(target.state == 1) {
               target.gauge -= 10;
               // Item 4 also drains energy, 10 when blocking and 20 otherwise, floored at 0 after
               // the branch.
               target.energy -= 10;
               target.setStateQuiet((byte)0);
            } else {
               target.gauge -= 30;
               target.energy -= 20;
               target.setStateQuiet((byte)7);
            }
         }

         if(target.energy < 0) {
            target.energy = 0;
         }
         break;
      case 5:
         if(!this.shielded) {
            if(target.state == 1) {
               target.gauge -= 10;
            } else {
               target.gauge -= 30;
            }
         }

         user.waitTimer = GameConstants.stunTable[0];
         target.setStateQuiet((byte)6);
         break;
      case 6:
         if(!this.shielded) {
            if(target.state == 1) {
               target.gauge -= 10;
            } else {
               target.gauge -= 30;
            }
         }

         user.waitTimer = GameConstants.stunTable[0];
         // Item 6 puts the target in state 35, which also locks the player's move keys, and
         // restarts timer at 1.
         target.setStateQuiet((byte)35);
         this.timer = 1;
         break;
      case 8:
         // Item 8 is not stopped by the shield; animFrame 0 starts the four hit-flash frames over
         // the target's head, and the user's sprite and the screen both shake.
         if(target.state == 1) {
            target.gauge -= 10;
         } else {
            target.gauge -= 30;
         }

         target.animFrame = 0;
         target.setStateQuiet((byte)10);
         sprite.startShake(true, true, 3, 3);
         this.startShake(true, true, 4);
         break;
      case 9:
         // Item 9 empties the target's energy without damage, shield or not.
         target.energy = 0;
         target.setStateQuiet((byte)11);
         break;
      // Item 7 has no case here; state 56 shows it.
      default:
         break;
      }
   }

   /**
    * Entry action of state 48: resets the sweep, sets the arrow speed by stage and refills the
    * current stage's sweepTable row with random arrows.
    */
   private void startSweep() {
      this.sweepIndex = 0;
      // Arrows start from x 225 and move left toward the 109-to-131 window that cueSweep accepts.
      this.sweepPos = 225;
      this.sweepStage = 0;
      this.game.frameDelay = 70;
      if(this.game.stage == 0) {
         this.sweepSpeed = 3;
      } else if(this.game.stage == 1) {
         this.sweepSpeed = 4;
      } else if(this.game.stage == 2) {
         this.sweepSpeed = 5;
      }

      // -1 means no hit burst is playing.
      this.timer = -1;
      int arrow = 0;

      // The row keeps its length, so stage 0 has 3 arrows, stage 1 five and stage 2 six; later
      // stages draw from more arrow kinds.
      for(int i = 0; i < this.sweepTable[this.game.stage].length; ++i) {
         if(this.game.stage == 0) {
            arrow = BoxingCanvas.randomInt(3);
         } else if(this.game.stage == 1) {
            arrow = BoxingCanvas.randomInt(5);
         } else if(this.game.stage == 2) {
            arrow = BoxingCanvas.randomInt(6);
         }

         // Each arrow occupies two slots: the direction key and its alternate key.
         switch(arrow) {
         case 0:
            this.sweepTable[this.game.stage][i] = 2;
            ++i;
            this.sweepTable[this.game.stage][i] = 12;
            break;
         case 1:
            this.sweepTable[this.game.stage][i] = 8;
            ++i;
            this.sweepTable[this.game.stage][i] = 18;
            break;
         case 2:
            this.sweepTable[this.game.stage][i] = 4;
            ++i;
            this.sweepTable[this.game.stage][i] = 14;
            break;
         case 3:
            this.sweepTable[this.game.stage][i] = 6;
            ++i;
            this.sweepTable[this.game.stage][i] = 16;
            break;
         // Kinds 4 and 5 repeat the keys of kinds 1 and 3, making those directions more frequent
         // on later stages.
         case 4:
            this.sweepTable[this.game.stage][i] = 8;
            ++i;
            this.sweepTable[this.game.stage][i] = 18;
            break;
         case 5:
            this.sweepTable[this.game.stage][i] = 6;
            ++i;
            this.sweepTable[this.game.stage][i] = 16;
            break;
         default:
            break;
         }
      }
   }

   /**
    * Sweep tick for state 48, for either side. In stage 0 the arrows move and the player's sweep
    * fails when an uncleared arrow drifts past the window; in stage 1 the strike lands on the
    * attacker's fury hit frame and knockback state 55 follows.
    */
   private void updateSweep() {
      Fighter attacker = this.playerFighters[this.playerIndex];
      Fighter defender = this.enemyFighters[this.enemyIndex];
      Sprite sprite = this.playerSprites[this.playerIndex];
      if(!this.playerTurn) {
         attacker = this.enemyFighters[this.enemyIndex];
         sprite = this.enemySprites[this.enemyIndex];
         defender = this.playerFighters[this.playerIndex];
         this.enemyLeading = true;
      } else {
         this.enemyLeading = false;
      }

      // Hint 3 shows before the first player sweep. handleHintKey then requests 48 again, whose
      // entry action startSweep restarts the sweep from x 225.
      if(this.playerTurn && !this.game.enabledFlags[3]) {
         this.state = 61;
         this.hintIndex = 3;
         this.game.enabledFlags[3] = true;
      }

      // The enemy's sweep has no arrows: it starts its strike once sweepPos is 200 or less, about
      // nine ticks at speed 3 (225 - 27 = 198).
      if(!this.playerTurn && this.sweepStage == 0 && this.sweepPos <= 200) {
         this.sweepStage = 1;
         this.enemyFighters[this.enemyIndex].setStateQuiet((byte)8);
      }

      if(this.sweepStage == 0) {
         this.sweepPos -= this.sweepSpeed;
         if(this.playerTurn) {
            // An arrow counts as missed when its x is at most 108, just past the window's left
            // edge of 109, and its first slot is at or beyond sweepIndex; with sweepIndex 2, arrow
            // 0 is already cleared and only arrows 2 and 4 can fail.
            for(int i = 0; i < this.sweepTable[this.game.stage].length; i += 2) {
               if(Math.abs(this.sweepPos + GameConstants.sweepOffsets[i]) <= 108 && this.sweepIndex < i + 1) {
                  this.state = 41;
                  this.pendingState = 41;
                  return;
               }
            }

            return;
         }
      } else if(this.sweepStage == 1) {
         // Damage is checked on the tick the attacker's sprite is at its level's fury hit frame.
         byte hitFrame = GameConstants.furyHitFrames[attacker.level];
         if(sprite.frameTick == hitFrame) {
            // A defender outside phase 0 takes no damage and the fight resumes.
            if(defender.phase == 0) {
               this.startShake(true, true, 4);
               int damage;
               // The sweep deals 10 through a block (state 1) and 30 otherwise.
               if(defender.state == 1) {
                  damage = 10;
               } else {
                  damage = 30;
               }

               defender.gauge -= damage;
               defender.paused = true;
               if(this.playerTurn) {
                  if(BoxingCanvas.soundOn) {
                     this.game.soundPlayer.play(4);
                     this.game.soundPlayer.setRepeat(1);
                  }

                  // The attacker's level decides the heavy reaction, through playerHeavy or
                  // enemyHeavy.
                  if(GameConstants.playerHeavy[this.playerFighters[this.playerIndex].level]) {
                     defender.setStateQuiet((byte)7);
                     this.heavyHit = true;
                  } else {
                     defender.setStateQuiet((byte)6);
                     this.heavyHit = false;
                  }
               } else {
                  if(BoxingCanvas.soundOn) {
                     this.game.soundPlayer.play(4);
                     this.game.soundPlayer.setRepeat(1);
                  }

                  if(GameConstants.enemyHeavy[this.enemyFighters[this.enemyIndex].level]) {
                     this.heavyHit = true;
                     defender.setStateQuiet((byte)7);
                  } else {
                     defender.setStateQuiet((byte)6);
                     this.heavyHit = false;
                  }
               }

               this.state = 55;
               // endState 1 marks a strike that ended the match. In mode 1 that also needs the
               // defender to be down before; otherwise the fight resumes and update handles the
               // zero gauge.
               if(this.game.mode == 1) {
                  if(defender.gauge < 1 && defender.knockdowns > 0) {
                     this.endState = 1;
                  } else {
                     this.endState = 0;
                  }
               } else if(defender.gauge < 1) {
                  this.endState = 1;
               } else {
                  this.endState = 0;
               }
            } else {
               this.state = 41;
               this.pendingState = 41;
            }
         }
      }
   }

   /**
    * Finds the first arrow whose x (sweepPos plus its offset) lies within 11 pixels of 120, that
    * is x 109 to 131. The sweep fails during stage 0 if no arrow is in that window, if the arrow
    * is not the next one in order, or if the key is wrong. Each arrow accepts either of its two
    * table keys. Setting timer to 0 starts the burst that paintSweepArrows draws.
    */
   private void cueSweep(int key) {
      int slot;
      for(slot = 0; slot < this.sweepTable[this.game.stage].length && Math.abs(this.sweepPos + GameConstants.sweepOffsets[slot] - 120) >= 12; slot += 2) {
         ;
      }

      // A press with no arrow in the window ends the sweep in either stage.
      if(slot >= this.sweepTable[this.game.stage].length) {
         this.state = 41;
         this.pendingState = 41;
         return;
      }

      if(this.sweepIndex == slot && (key == this.sweepTable[this.game.stage][this.sweepIndex] || key == this.sweepTable[this.game.stage][this.sweepIndex + 1])) {
         this.timer = 0;
         this.sweepIndex += 2;
      } else if(this.sweepStage == 0) {
         this.state = 41;
         this.pendingState = 41;
         return;
      }

      // Clearing every arrow counts a fury strike for the score and moves the player into the strike
      // stage.
      if(this.sweepIndex >= this.sweepTable[this.game.stage].length && this.sweepStage == 0) {
         ++this.playerFighters[this.playerIndex].furyCount;
         this.sweepStage = 1;
         this.playerFighters[this.playerIndex].setStateQuiet((byte)8);
      }
   }

   /**
    * Draws the sweep on black, without the backdrop; only the player's sweep shows arrows.
    */
   public void paintSweep(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      this.paintEnemy(graphics);
      this.paintPlayer(graphics);
      this.paintHud(graphics);
      if(this.playerTurn) {
         this.paintSweepArrows(graphics);
      }
   }

   private void paintSweepArrows(Graphics graphics) {
      // Each arrow's first key picks a frame of the shared arrow strip: 2/12 frame 0, 8/18 frame
      // 1, 6/16 frame 2, 4/14 frame 3.
      int arrow = 3;
      long now = System.currentTimeMillis();
      int bob = 2;
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(GameConstants.COLOR_RED);

      for(int i = 0; i < this.sweepTable[this.game.stage].length; i += 2) {
         switch(this.sweepTable[this.game.stage][i]) {
         case 2:
         case 12:
            arrow = 0;
            break;
         case 4:
         case 14:
            arrow = 3;
            break;
         case 6:
         case 16:
            arrow = 2;
            break;
         case 8:
         case 18:
            arrow = 1;
            break;
         default:
            break;
         }

         // Arrows bob 2 px up or down, switching every 250 ms of clock time; anchor 3 centres them
         // on the point.
         if(now / 250L % 2L == 0L) {
            BoxingCanvas.arrowSprite.drawFrame(arrow, graphics, this.sweepPos + GameConstants.sweepOffsets[i], 47 - bob, 3);
         } else {
            BoxingCanvas.arrowSprite.drawFrame(arrow, graphics, this.sweepPos + GameConstants.sweepOffsets[i], 47 + bob, 3);
         }
      }

      if(this.spriteImages[5] != null) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         // Drawn at x 112 and y 37 on the 240-wide layout, next to the window centred on x 120
         // that cueSweep checks.
         graphics.drawImage(this.spriteImages[5], this.centerX - 8, 37, 0);
      }

      // timer, set to 0 by cueSweep on a correct key, plays the burst at the just-cleared arrow's
      // second slot offset (sweepIndex - 1), one frame every 3 paints, then returns to -1.
      if(this.timer > -1) {
         if(this.sparkFrames != null) {
            this.drawBurst(graphics, this.sweepPos + GameConstants.sweepOffsets[this.sweepIndex - 1], 45 - bob, this.timer / 3);
         }

         ++this.timer;
         if(this.timer > this.sparkFrames.frameCount * 3) {
            this.timer = -1;
         }
      }
   }

   /**
    * Tick for knockdown state 50. While the enemy is down it may regain health; after 90 ticks
    * both gauges are set for the next round, the restart count begins and the round clock is
    * refilled.
    */
   private void updateKnockdown() {
      if(!this.playerDying && this.enemyDown && !this.inRoundEnd) {
         BoxingCanvas.randomInt(100);
         // Each tick there is a 35-in-100 chance the downed enemy regains 10, capped at 80% of its
         // maximum, 200 of 250.
         if(BoxingCanvas.randomInt(100) < 35) {
            this.enemyFighters[this.enemyIndex].gauge += 10;
            if(this.enemyFighters[this.enemyIndex].gauge > this.enemyFighters[this.enemyIndex].maxGauge * 80 / 100) {
               this.enemyFighters[this.enemyIndex].gauge = this.enemyFighters[this.enemyIndex].maxGauge * 80 / 100;
            }
         }
      }

      ++this.roundEventTimer;
      if(this.roundEventTimer > 90 && !this.inRoundEnd) {
         this.roundEventTimer = 0;
         // The downed player's gauge, raised by recovery taps, is clamped between half and four
         // fifths of the maximum, 125 to 200 for 250.
         if(this.playerDying) {
            if(this.playerFighters[this.playerIndex].gauge >= this.playerFighters[this.playerIndex].maxGauge - this.playerFighters[this.playerIndex].maxGauge / 5) {
               this.playerFighters[this.playerIndex].gauge = this.playerFighters[this.playerIndex].maxGauge - this.playerFighters[this.playerIndex].maxGauge / 5;
            } else if(this.playerFighters[this.playerIndex].gauge <= this.playerFighters[this.playerIndex].maxGauge / 2) {
               this.playerFighters[this.playerIndex].gauge = this.playerFighters[this.playerIndex].maxGauge / 2;
            }
         } else {
            if(this.enemyFighters[this.enemyIndex].gauge >= this.enemyFighters[this.enemyIndex].maxGauge) {
               this.enemyFighters[this.enemyIndex].gauge = this.enemyFighters[this.enemyIndex].maxGauge;
            }

            // On stages 0 to 2 the enemy's gauge is overwritten with a share of its maximum: 65 or
            // 75% on stage 0, 80 or 70% on stage 1, 85 or 75% on stage 2; with maximum 300 on
            // stage 1 and a roll above 50 that is 240.
            int roll = BoxingCanvas.randomInt(100);
            if(this.game.stage == 0) {
               if(roll > 50) {
                  this.enemyFighters[this.enemyIndex].gauge = this.enemyFighters[this.enemyIndex].maxGauge * 65 / 100;
               } else {
                  this.enemyFighters[this.enemyIndex].gauge = this.enemyFighters[this.enemyIndex].maxGauge * 75 / 100;
               }
            } else if(this.game.stage == 1) {
               if(roll > 50) {
                  this.enemyFighters[this.enemyIndex].gauge = this.enemyFighters[this.enemyIndex].maxGauge * 80 / 100;
               } else {
                  this.enemyFighters[this.enemyIndex].gauge = this.enemyFighters[this.enemyIndex].maxGauge * 70 / 100;
               }
            } else if(this.game.stage == 2) {
               if(roll > 50) {
                  this.enemyFighters[this.enemyIndex].gauge = this.enemyFighters[this.enemyIndex].maxGauge * 85 / 100;
               } else {
                  this.enemyFighters[this.enemyIndex].gauge = this.enemyFighters[this.enemyIndex].maxGauge * 75 / 100;
               }
            }
         }

         this.game.frameDelay = 70;
         // paintRound plays the restart count starting from timer 90.
         this.inRoundEnd = true;
         ++this.roundNum;
         this.timer = 90;
         if(this.playerDying) {
            // The round-end flags mark the side that went down, so in mode 1 its next drop to zero
            // ends the match.
            this.playerFighters[this.playerIndex].setStateQuiet((byte)16);
            this.playerRoundEnd = true;
         }

         if(this.enemyDown) {
            this.enemyFighters[this.enemyIndex].setStateQuiet((byte)16);
            this.enemyRoundEnd = true;
         }

         // Neither side resumes below 100.
         if(this.playerFighters[this.playerIndex].gauge <= 100) {
            this.playerFighters[this.playerIndex].gauge = 100;
         }

         if(this.enemyFighters[this.enemyIndex].gauge <= 100) {
            this.enemyFighters[this.enemyIndex].gauge = 100;
         }

         if(this.roundTimer < 1188) {
            this.roundTimer = 1188;
         }
      }
   }

   /**
    * Painter for state 50 in three stages: a 20-paint flash, then the count banner while a fighter
    * is down, then, after updateKnockdown sets inRoundEnd, the restart count that returns to the
    * fight.
    */
   private void paintRound(Graphics graphics) {
      if(!this.flashActive) {
         if(this.inRoundEnd) {
            this.paintBackdrop(graphics);
            this.paintEnemy(graphics);
            this.paintPlayer(graphics);
            this.paintHud(graphics);
            // timer falls by 2 a paint from 90. Nothing shows until 58, where the round title and
            // number appear and timer jumps to 30 with a sound; titles continue down to 12, the
            // second title shows from 10 to -4, and at -6 the fighters reset and the fight
            // resumes.
            this.timer -= 2;
            if(this.timer < 60) {
               if(this.timer <= 11) {
                  if(this.timer > -5) {
                     this.game.drawPlainText(graphics, 0, "\u5f00\u59cb", this.centerX, this.titleY, 33, 1);
                  } else {
                     // Both fighters go idle and their sprites are drawn and advanced once, so the
                     // fight resumes from a fresh frame.
                     this.playerFighters[this.playerIndex].setStateQuiet((byte)0);
                     this.playerFighters[this.playerIndex].update();
                     this.enemyFighters[this.enemyIndex].setStateQuiet((byte)0);
                     this.enemyFighters[this.enemyIndex].update();
                     this.enemySprites[this.enemyIndex].draw(graphics, this.centerX, this.enemyY);
                     this.enemySprites[this.enemyIndex].advance();
                     this.playerSprites[this.playerIndex].draw(graphics, this.centerX, this.playerY);
                     this.playerSprites[this.playerIndex].advance();
                     this.state = 41;
                     this.inRoundEnd = false;
                     if(this.enemyDown) {
                        this.enemyDown = false;
                     }
                  }
               } else if(this.timer > 0) {
                  graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                  if(this.timer % 80 > 2 && this.timer > 11) {
                     if(this.playerDying) {
                        this.playerFighters[this.playerIndex].setStateQuiet((byte)16);
                     }

                     if(this.enemyDown) {
                        this.enemyFighters[this.enemyIndex].setStateQuiet((byte)16);
                     }

                     this.game.drawPlainText(graphics, 0, "\u56de\u5408", this.centerX, this.titleY, 33, 1);
                     this.drawFrame(graphics, this.textImages[10], this.roundNum, 25, this.centerX - 10, this.titleY + 30);
                     if(this.timer == 58) {
                        this.timer = 30;
                        if(BoxingCanvas.soundOn) {
                           this.game.soundPlayer.play(7);
                           this.game.soundPlayer.setRepeat(1);
                        }
                     }
                  }
               }
            }
         } else {
            long now = System.currentTimeMillis();
            // arrowY evaluates to 40 + 15 + 25 = 80 and burstY to 105.
            int arrowY = (new int[]{this.enemyY + 10, 40})[1] + 15 + 25;
            int burstY = arrowY + 25;
            this.paintBackdrop(graphics);
            if(this.playerDying) {
               this.paintPlayer(graphics);
            } else {
               this.paintEnemy(graphics);
            }

            this.paintHud(graphics);
            // The count banner slides right 25 px a paint from 0 to 125, holds there for six
            // paints, jumps to 212 and slides on; past 290 it restarts at 0 with the next number.
            this.drawFrame(graphics, this.textImages[10], this.bannerFrame, 25, this.bannerX, 212);
            if(this.bannerX != 125) {
               this.bannerX += 25;
            } else {
               if(this.bannerTick == 5) {
                  this.bannerX = 212;
               }

               ++this.bannerTick;
            }

            if(this.bannerX >= 290) {
               this.bannerX = 0;
               ++this.bannerFrame;
               this.bannerTick = 0;
            }

            // While the player is down, a bobbing arrow and a two-frame burst switch every 300 ms;
            // this is the stretch in which handleRecoveryKey accepts taps.
            if(this.playerDying) {
               if(this.spriteImages[9] == null) {
                  return;
               }

               graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
               if(now / 300L % 2L == 0L) {
                  BoxingCanvas.arrowSprite.drawFrame(1, graphics, this.centerX, arrowY - 3, 33);
               } else {
                  BoxingCanvas.arrowSprite.drawFrame(1, graphics, this.centerX, arrowY + 3, 33);
               }

               if(now / 300L % 2L == 0L) {
                  this.burstFrames.drawFrame(0, graphics, this.centerX, burstY, 33);
               } else {
                  this.burstFrames.drawFrame(1, graphics, this.centerX, burstY, 33);
               }
            }
         }
      } else {
         // Even counts paint on white and odd ones on the backdrop, alternating for 20 paints.
         if(this.flashCount % 2 == 0) {
            graphics.setColor(GameConstants.COLOR_WHITE);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            this.paintEnemy(graphics);
            this.paintPlayer(graphics);
            this.paintHud(graphics);
         } else {
            this.paintBackdrop(graphics);
            this.paintEnemy(graphics);
            this.paintPlayer(graphics);
            this.paintHud(graphics);
         }

         ++this.flashCount;
         if(this.flashCount == 20) {
            this.flashActive = false;
         }
      }

      this.game.drawSoftKey(graphics, "\u83dc\u5355", 1);
   }

   /**
    * Drops the backdrop images and the sheet's images; enterScore calls it when the score screen
    * opens.
    */
   public void releaseImages() {
      if(this.stageImages != null) {
         int length = this.stageImages.length;
         for(int i = 0; i < length; ++i) {
            this.stageImages[i] = null;
         }

         this.stageImages = null;
      }

      this.battleMap.unloadImages();
   }

   private void releaseDuelImages() {
      if(this.game.mode != 3) {
         this.spriteImages[19] = null;
         this.spriteImages[21] = null;
         this.spriteImages[20] = null;
      }
   }

   /**
    * Entry action of state 53: clears the round and swap flags, frees the result animations and
    * rebuilds the sprite sheet for the chosen fighters before loadAssets runs its steps.
    */
   private void resetBattle() {
      this.game.frameDelay = 70;
      BoxingCanvas.loader.active = true;
      this.state = 53;
      this.playerDying = false;
      this.enemyRoundEnd = false;
      this.playerRoundEnd = false;
      this.inRoundEnd = false;
      this.roundNum = 1;
      this.timeOutCount = 0;
      this.enemyDown = false;
      this.playerOut = false;
      this.enemyOut = false;
      this.game.battleCounter = 0;
      this.game.cursor = 0;
      this.game.pickCount = 0;
      this.game.bonusOffset = 0;
      // Sound keeps playing for gameKind 3 and 4 and stops otherwise.
      if(this.game.gameKind != 3 && this.game.gameKind != 4) {
         this.game.soundPlayer.stop();
      }

      this.playerPick = 0;
      this.enemyPick = 0;
      if(this.resultSprites != null) {
         int length = this.resultSprites.length;
         for(int i = 0; i < length; i++) {
            if(this.resultSprites[i] != null) {
               this.resultSprites[i].release();
            }
            this.resultSprites[i] = null;
         }
      }

      this.resultSprites = null;
      this.playerIndex = 0;
      this.enemyIndex = 0;
      if(this.battleMap == null) {
         this.battleMap = new SpriteSheet();
      }

      this.game.loadProgress = 0;
      int count = 2;
      short[] ids = new short[4];
      // Sheet entry ids: player fighters use level * 2 + 1 and enemies level * 2, and loadAssets
      // builds the sprites with the same ids; player level 3 is entry 7 and enemy level 3 entry 6.
      ids[0] = (short)(this.game.pickedFighters[0] * 2 + 0 + 1);
      ids[1] = (short)(this.game.matchOrder[0] * 2 + 0);
      if(this.game.mode == 2) {
         ids[2] = (short)(this.game.pickedFighters[1] * 2 + 0 + 1);
         ids[3] = (short)(this.game.matchOrder[1] * 2 + 0);
         count = 4;
      }

      this.battleMap.init(count, ids);

      // Every entry is loaded here at once; loadAssets then goes over the entries again, one per
      // tick.
      for(int i = 1; i <= this.battleMap.count(); ++i) {
         this.battleMap.loadEntry(i - 1);
      }
   }

   // Loads one resource per tick so the loading bar can advance.
   private void loadAssets() {
      int step = this.game.loadProgress;
      int entries = this.battleMap.count();
      if(step != 0) {
         if(step <= entries) {
            this.battleMap.loadEntry(step - 1);
            if(this.spriteImages == null) {
               this.spriteImages = new Image[GameConstants.spriteNames.length];
            }

            if(this.itemImages == null) {
               this.itemImages = new Image[GameConstants.itemNames.length];
            }

            if(this.textImages == null) {
               this.textImages = new Image[GameConstants.textImageNames.length];

               for(int i = 0; i < GameConstants.textImageNames.length; ++i) {
                  this.textImages[i] = BoxingCanvas.loader.load(GameConstants.textImageNames[i]);
               }
            }

            if(this.resultSprites == null) {
               this.resultSprites = new Sprite[2];
            }

            if(this.faceFrames == null) {
               this.faceFrames = new SpriteAnimation(BoxingCanvas.sharedImages[2], 19);
            }

            if(this.playerSprites == null && this.enemySprites == null) {
               this.playerSprites = new Sprite[2];
               this.enemySprites = new Sprite[2];
            }

            if(this.playerFighters == null && this.enemyFighters == null) {
               this.playerFighters = new Fighter[2];
               this.enemyFighters = new Fighter[2];
            }
         } else if(step == entries + 1) {
            this.battleMap.finish();
            this.loadBackdropImages();
         } else {
            // Each step loads the first sprite image still null and counts the step itself before
            // returning, so the increment at the end is skipped.
            if(step <= entries + 1 + GameConstants.spriteNames.length) {
               int length = GameConstants.spriteNames.length;
               for(int i = 0; i < length; ++i) {
                  if(this.spriteImages[i] == null) {
                     this.spriteImages[i] = BoxingCanvas.loader.load(GameConstants.spriteNames[i]);
                     ++this.game.loadProgress;
                     return;
                  }
               }

               ++this.game.loadProgress;
               return;
            }

            if(step <= entries + 1 + GameConstants.spriteNames.length + GameConstants.itemNames.length) {
               int length = GameConstants.itemNames.length;
               for(int i = 0; i < length; ++i) {
                  if(this.itemImages[i] == null) {
                     this.itemImages[i] = BoxingCanvas.loader.load(GameConstants.itemNames[i]);
                     ++this.game.loadProgress;
                     return;
                  }
               }

               ++this.game.loadProgress;
               return;
            }

            if(step == entries + 2 + GameConstants.spriteNames.length + GameConstants.itemNames.length) {
               if(BoxingCanvas.sharedImages[1] == null) {
                  BoxingCanvas.sharedImages[1] = BoxingCanvas.loader.load(GameConstants.uiElementNames[1]);
               }

               if(this.itemFrames == null) {
                  this.itemFrames = new SpriteAnimation(BoxingCanvas.sharedImages[1], 13);
               }

               // spriteImages 19 to 21 are dropped outside mode 3; only mode 3 draws them, in
               // paintDuel.
               this.releaseDuelImages();
            } else if(step == entries + 3 + GameConstants.spriteNames.length + GameConstants.itemNames.length) {
               if(this.game.mode == 3) {
                  if(this.sideBanners == null) {
                     this.sideBanners = new SpriteAnimation(this.spriteImages[19], 41);
                  }

                  if(this.roundFrames == null) {
                     this.roundFrames = new SpriteAnimation(this.spriteImages[20], 26);
                  }
               }

               if(this.gaugeIcons == null) {
                  this.gaugeIcons = new SpriteAnimation(this.spriteImages[3], 18);
               }

               if(this.energyFullIcons == null) {
                  this.energyFullIcons = new SpriteAnimation(this.spriteImages[4], 30);
               }

               if(this.hitFlashes == null) {
                  this.hitFlashes = new SpriteAnimation(this.spriteImages[12], 37);
               }

               if(this.burstFrames == null) {
                  this.burstFrames = new SpriteAnimation(this.spriteImages[9], 19);
               }

               if(this.thunderFrames == null) {
                  this.thunderFrames = new SpriteAnimation(this.itemImages[7], 43);
               }

               if(this.sparkFrames == null) {
                  this.sparkFrames = new SpriteAnimation(this.spriteImages[15], 15);
               }
            } else if(step > entries + 3 + GameConstants.spriteNames.length + GameConstants.itemNames.length) {
               int count = 1;
               if(this.game.mode == 2) {
                  count = 2;
               }

               // Sprites are rebuilt every match and bound to the sheet; fighters are created only
               // once, reused, and given the new sprites.
               for(int i = 0; i < count; ++i) {
                  this.playerSprites[i] = null;
                  this.playerSprites[i] = new Sprite((short)(this.game.pickedFighters[i] * 2 + 0 + 1));
                  this.enemySprites[i] = null;
                  this.enemySprites[i] = new Sprite((short)(this.game.matchOrder[i] * 2 + 0));
                  this.playerSprites[i].bind(this.battleMap);
                  this.enemySprites[i].bind(this.battleMap);
               }

               for(int i = 0; i < count; ++i) {
                  if(this.playerFighters[i] == null) {
                     this.playerFighters[i] = new Fighter(this.game, this);
                  }

                  if(this.enemyFighters[i] == null) {
                     this.enemyFighters[i] = new Fighter(this.game, this);
                  }

                  this.playerFighters[i].sprite = this.playerSprites[i];
                  this.enemyFighters[i].sprite = this.enemySprites[i];
               }

               // Requests the intro, whose entry action enterIntro calls start to set up the
               // fighters.
               this.state = 52;
            }
         }
      }

      ++this.game.loadProgress;
   }

   private void paintLoading(Graphics graphics) {
      int textY = this.centerY - 19;
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(GameConstants.COLOR_YELLOW);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      this.drawText(graphics, GameConstants.COLOR_RED, "\u6b63\u5728\u52a0\u8f7d...", this.centerX, textY, 33, 0);
      int barX = (this.screenWidth - 152) / 2;
      int barY = textY + 20;
      // The bar image shows through a clip loadProgress * 152 / 45 wide, full at step 45; step 15
      // shows 50 px.
      graphics.setClip(barX, barY, this.game.loadProgress * 152 / 45, 19);
      graphics.drawImage(BoxingCanvas.sharedImages[2], barX, barY, 20);
   }

   private void loadBackdropImages() {
      this.backdropType = GameConstants.backdropTypes[this.game.matchOrder[0]];
      // A negative table entry means a random pick between backdrops 1 and 3; values past the name
      // table are clamped to its last entry.
      if(this.backdropType < 0) {
         if(BoxingCanvas.randomInt(100) < 50) {
            this.backdropType = 1;
         } else {
            this.backdropType = 3;
         }
      }

      if(this.backdropType >= GameConstants.backdropNames.length) {
         this.backdropType = (byte)(GameConstants.backdropNames.length - 1);
      }

      if(this.stageImages != null) {
         int length = this.stageImages.length;
         for(int i = 0; i < length; ++i) {
            this.stageImages[i] = null;
         }

         this.stageImages = null;
      }

      this.stageImages = new Image[GameConstants.backdropNames[this.backdropType].length];
      int length = GameConstants.backdropNames[this.backdropType].length;

      for(int i = 0; i < length; ++i) {
         this.stageImages[i] = BoxingCanvas.loader.load(GameConstants.backdropNames[this.backdropType][i]);
      }
   }

   /**
    * Nothing is drawn until loadBackdropImages has loaded stageImages; types outside 0 to 4 use
    * painter C.
    */
   public void paintBackdrop(Graphics graphics) {
      if(this.stageImages != null) {
         switch(this.backdropType) {
         case 0:
            this.paintBackdropA(graphics);
            break;
         case 1:
            this.paintBackdropB(graphics);
            break;
         case 2:
            this.paintBackdropC(graphics);
            break;
         case 3:
            this.paintBackdropD(graphics);
            break;
         case 4:
            this.paintBackdropE(graphics);
            break;
         default:
            this.paintBackdropC(graphics);
            break;
         }
      }
   }

   /**
    * Fills the floor by drawing stageImages[2] once per row from y 110 to the bottom, then the top
    * image and three copies of stageImages[1], the first cut to the left 23 px.
    */
   private void paintBackdropA(Graphics graphics) {
      int floorTop = 110;
      int edgeWidth = 23;
      int edgeY = 144;
      int rightY = 125;
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

      for(int y = floorTop; y < this.screenHeight; ++y) {
         graphics.drawImage(this.stageImages[2], 0, y, 0);
      }

      graphics.drawImage(this.stageImages[0], 0, 0, 0);
      graphics.setClip(0, edgeY, edgeWidth, this.stageImages[1].getHeight());
      graphics.drawImage(this.stageImages[1], -edgeWidth, edgeY, 0);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.drawImage(this.stageImages[1], -10, 110, 0);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.drawImage(this.stageImages[1], this.screenWidth, rightY, 24);
   }

   /**
    * stageImages[2] is a two-frame strip; each spot shows one half through a clip, switching every
    * 4 timer ticks.
    */
   private void paintBackdropB(Graphics graphics) {
      int floorTop = 146;
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

      for(int y = floorTop; y < this.screenHeight; ++y) {
         graphics.drawImage(this.stageImages[1], 0, y, 0);
      }

      graphics.drawImage(this.stageImages[0], 0, 0, 0);
      graphics.drawImage(this.stageImages[3], -5, 110, 0);
      graphics.drawImage(this.stageImages[3], 111, 103, 0);
      int[][] spots = new int[][]{{3, 152}, {152, 133}};
      int frameWidth = this.stageImages[2].getWidth() / 2;
      int height = this.stageImages[2].getHeight();
      int length = spots.length;

      for(int i = 0; i < length; ++i) {
         int x = spots[i][0];
         int y = spots[i][1];
         graphics.setClip(x, y, frameWidth, height);
         if(this.timer / 4 % 2 == 0) {
            graphics.drawImage(this.stageImages[2], x, y, 0);
         } else {
            graphics.drawImage(this.stageImages[2], x - frameWidth, y, 0);
         }
      }
   }

   /**
    * Floor colour from y 110, then six sky bands, band i spanning bands[i] to bands[i + 1], so the
    * first is 21 px tall and the last 13.
    */
   private void paintBackdropD(Graphics graphics) {
      int[][] spots = new int[][]{{164, 130}, {-25, 146}, {36, 177}, {113, 166}};
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(14595672);
      int floorTop = 110;
      graphics.fillRect(0, floorTop, this.screenWidth, this.screenHeight - floorTop);
      int[] colors = new int[]{15376410, 16300073, 16304413, 16308762, 16310810, 16315930};
      int[] bands = new int[]{0, 21, 32, 40, 47, 53, 66};
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      int length = colors.length;

      for(int i = 0; i < length; ++i) {
         graphics.setColor(colors[i]);
         graphics.fillRect(0, bands[i], this.screenWidth, bands[i + 1] - bands[i]);
      }

      graphics.drawImage(this.stageImages[1], 0, 0, 0);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      int spotCount = spots.length;

      for(int i = 0; i < spotCount; ++i) {
         graphics.drawImage(this.stageImages[2], spots[i][0], spots[i][1], 0);
      }
   }

   /**
    * Sky bands start below stageImages[0], the first running from its height to 8 px lower. Clouds
    * rise 1 px a paint and respawn at a random x and a y of 63 plus randomInt(52) once above -12.
    */
   private void paintBackdropC(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(1433838);
      graphics.fillRect(0, 110, this.screenWidth, this.screenHeight - 110);
      this.stageImages[1].getWidth();
      int skyHeight = this.stageImages[0].getHeight();
      int[] colors = new int[]{1237503, 52991, 43775, 34047};
      int[] bands = new int[]{0, 8, 21, 35, 82};
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      int length = colors.length;

      for(int i = 0; i < length; ++i) {
         graphics.setColor(colors[i]);
         graphics.fillRect(0, skyHeight + bands[i], this.screenWidth, bands[i + 1] - bands[i]);
      }

      graphics.drawImage(this.stageImages[0], 0, 0, 0);
      graphics.drawImage(this.stageImages[2], 0, 69, 0);
      graphics.drawImage(this.stageImages[3], -17, 149, 0);
      graphics.drawImage(this.stageImages[3], 117, 148, 0);
      graphics.drawImage(this.stageImages[3], 159, 156, 0);
      int visible = this.cloudPos.length / 2;
      int cloudCount = this.cloudPos.length;

      for(int i = 0; i < cloudCount && i < visible; ++i) {
         if(this.cloudPos[i][2] == 0) {
            graphics.setClip(this.cloudPos[i][0], this.cloudPos[i][1], 5, 5);
            graphics.drawImage(this.stageImages[4], this.cloudPos[i][0] - 12, this.cloudPos[i][1] - 6, 0);
         } else {
            graphics.setClip(this.cloudPos[i][0], this.cloudPos[i][1], 12, 12);
            graphics.drawImage(this.stageImages[4], this.cloudPos[i][0], this.cloudPos[i][1], 0);
         }

         --this.cloudPos[i][1];
         if(this.cloudPos[i][1] < -12) {
            this.cloudPos[i][0] = (short)BoxingCanvas.randomInt(this.screenWidth);
            this.cloudPos[i][1] = (short)(BoxingCanvas.randomInt(52) + 63);
            if(BoxingCanvas.randomInt(100) < 50) {
               this.cloudPos[i][2] = 0;
            } else {
               this.cloudPos[i][2] = 1;
            }
         }
      }
   }

   /**
    * Ten sky bands from y 0 to 131, a ground image anchored bottom-left (36), then eight floaters:
    * entry 0 bobs every 9 timer ticks and the rest every 5; entries 1 to 3 show the left 16 px of
    * stageImages[2] and 4 to 7 the next 16.
    */
   private void paintBackdropE(Graphics graphics) {
      short[][] spots = new short[][]{{118, 35}, {14, 10}, {19, 64}, {148, 87}, {29, 14}, {95, 16}, {164, 5}, {54, 97}};
      this.stageImages[0].getWidth();
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      int[] colors = new int[]{1966403, 3282263, 4594537, 5779576, 7882848, 8799059, 10371886, 12084020, 14184504, 14191416};
      int[] bands = new int[]{0, 54, 68, 81, 88, 95, 103, 109, 115, 121, 131};
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

      for(int i = 0; i < colors.length; ++i) {
         graphics.setColor(colors[i]);
         graphics.fillRect(0, bands[i], this.screenWidth, bands[i + 1] - bands[i]);
      }

      graphics.drawImage(this.stageImages[1], 0, this.screenHeight, 36);
      boolean step = false;
      int length = this.floatOffsets.length;

      for(int i = 0; i < length; ++i) {
         step = false;
         if(i == 0 && this.timer % 9 == 0) {
            step = true;
         } else if(i != 0 && this.timer % 5 == 0) {
            step = true;
         }

         if(step) {
            if(this.floatDir[i]) {
               --this.floatOffsets[i];
               if(this.floatOffsets[i] < -3) {
                  this.floatDir[i] = !this.floatDir[i];
               }
            } else {
               ++this.floatOffsets[i];
               if(this.floatOffsets[i] > 3) {
                  this.floatDir[i] = !this.floatDir[i];
               }
            }
         }

         short x = spots[i][0];
         int y = spots[i][1] + this.floatOffsets[i];
         if(i == 0) {
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.drawImage(this.stageImages[3], x, y, 0);
         } else if(i < 4) {
            graphics.setClip(x, y, 16, 16);
            graphics.drawImage(this.stageImages[2], x, y, 0);
         } else {
            graphics.setClip(x, y, 16, 16);
            graphics.drawImage(this.stageImages[2], x - 16, y, 0);
         }
      }
   }

   /**
    * Painter for the fight: the shake offset first, then backdrop, pickups and fighters back to
    * front, thrown items, sparks, crosshair, HUD and the ink overlay on top.
    */
   private void paintBattle(Graphics graphics) {
      this.applyShake(graphics);
      this.paintBackdrop(graphics);
      this.paintEnemyPickup(graphics);
      this.paintEnemy(graphics);
      if(this.enemyFighters[this.enemyIndex].incomingItemTimer > 0 && this.pendingState == 41) {
         this.drawThrownItem(graphics, false);
      }

      this.paintPlayerPickup(graphics);
      this.paintPlayer(graphics);
      if(this.playerFighters[this.playerIndex].incomingItemTimer > 0 && this.pendingState == 41) {
         this.drawThrownItem(graphics, true);
      }

      if(this.playerFighters[this.playerIndex].mode != 31 && this.effectMode == 1) {
         this.paintSparks(graphics);
      }

      if(this.aimState == 1 || this.aimState == 3) {
         this.paintAimer(graphics);
      }

      this.paintHud(graphics);
      if(this.playerFighters[this.playerIndex].mode == 31) {
         this.drawInk(graphics);
      }

      this.game.drawSoftKey(graphics, "\u83dc\u5355", 1);
   }

   /**
    * The frozen fight under the pause, volume and help overlays: backdrop and both fighters'
    * current frames, without advancing anything.
    */
   public void paintGame(Graphics graphics) {
      this.paintBackdrop(graphics);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if(this.playerSprites != null && this.enemySprites != null) {
         this.enemySprites[this.enemyIndex].draw(graphics, this.centerX, this.enemyY);
         this.playerSprites[this.playerIndex].draw(graphics, this.centerX, this.playerY);
      }
   }

   /**
    * Covers the screen with 52 blots of one ink image: even entries show a 27-px window of its
    * left part, odd ones the 32-px part starting at x 32.
    */
   private void drawInk(Graphics graphics) {
      if(this.spriteImages[18] != null && this.playerFighters[this.playerIndex].mode == 31) {
         short[][] blots = new short[][]{{90, 105}, {91, 113}, {84, 77}, {60, 91}, {101, 89}, {63, 101}, {100, 101}, {67, 120}, {91, 117}, {83, 118}, {79, 44}, {59, 66}, {100, 64}, {56, 40}, {38, 50}, {40, 70}, {32, 90}, {36, 114}, {46, 158}, {63, 149}, {77, 168}, {128, 49}, {116, 80}, {128, 50}, {128, 78}, {149, 78}, {124, 104}, {144, 105}, {114, 114}, {132, 132}, {144, 156}, {30, 135}, {51, 138}, {47, 155}, {60, 147}, {75, 168}, {92, 149}, {118, 150}, {75, 143}, {53, 112}, {64, 87}, {80, 94}, {76, 70}, {54, 71}, {27, 75}, {30, 110}, {53, 98}, {26, 117}, {27, 156}, {10, 116}, {4, 75}, {25, 70}};
         int length = blots.length;

         for(int i = 0; i < length; ++i) {
            short x = blots[i][0];
            short y = blots[i][1];
            if(i % 2 == 0) {
               graphics.setClip(x, y, 27, 27);
               graphics.drawImage(this.spriteImages[18], x - 0, y, 0);
            } else {
               graphics.setClip(x, y, 32, 32);
               graphics.drawImage(this.spriteImages[18], x - 32, y, 0);
            }
         }

         return;
      }

      // log has no body, so a missing image only skips the overlay.
      log("imgink null");
   }

   /**
    * Entry action of state 52: sets up the match through start and, outside mode 3, parks the
    * player below the screen; paintIntro slides it back up to the y placeFighters computes.
    */
   private void enterIntro() {
      this.titleY = this.centerY;
      this.start();
      int offset = GameConstants.uiOffsets[this.playerFighters[this.playerIndex].level] + GameConstants.uiOffsets[this.enemyFighters[this.enemyIndex].level] - GameConstants.footOffsets[this.enemyFighters[this.enemyIndex].level];
      this.timer = 200;
      if(this.game.mode != 3) {
         // An offset of 40, for example, puts the player at 320 + 20 + 20 = 360, below the
         // 320-high screen.
         this.playerY = this.screenHeight + offset / 2 + 20;
      }
   }

   /**
    * Painter and driver of the intro: the enemy shows attack states at timer 200 and 180 and state
    * 16 at 160, after which timer jumps to 120. From 90 the player rises 15 px a paint until it
    * reaches 180 plus half the offset.
    */
   private void paintIntro(Graphics graphics) {
      this.enemyFighters[this.enemyIndex].update();
      this.paintBackdrop(graphics);
      this.paintEnemy(graphics);
      this.paintPlayer(graphics);
      this.paintHud(graphics);
      if(this.timer == 200) {
         this.enemyFighters[this.enemyIndex].setStateQuiet((byte)4);
      } else if(this.timer == 180) {
         this.enemyFighters[this.enemyIndex].setStateQuiet((byte)5);
      } else if(this.timer == 160) {
         this.enemyFighters[this.enemyIndex].setStateQuiet((byte)16);
         this.timer = 120;
      }

      if(this.timer <= 90) {
         int offset = (GameConstants.uiOffsets[this.playerFighters[this.playerIndex].level] + GameConstants.uiOffsets[this.enemyFighters[this.enemyIndex].level] - GameConstants.footOffsets[this.enemyFighters[this.enemyIndex].level]) / 2;
         this.playerY -= 15;
         if(this.playerY <= 180 + offset) {
            this.playerY = 180 + offset;
         }
      }

      // As in the round restart, timer 58 jumps to 30: the title shows from 58 to 12, the second
      // title from 10 down, and below -5 the fight begins.
      this.timer -= 2;
      if(this.timer <= 60) {
         if(this.timer <= 11) {
            this.game.drawPlainText(graphics, 0, "\u5f00\u59cb", this.centerX, this.titleY, 33, 1);
            if(this.timer < -5) {
               this.state = 41;
            }
         } else if(this.timer > 0) {
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            if(this.timer % 80 > 2 && this.timer > 11 && this.timer <= 60) {
               // Mode 1 adds round number 1 from the digit strip; other modes show a different
               // title.
               if(this.game.mode == 1) {
                  this.game.drawPlainText(graphics, 0, "\u56de\u5408", this.centerX, this.titleY, 33, 1);
                  this.game.drawTiledImage(graphics, this.textImages[10], 1, 25, this.centerX - 10, this.titleY + 30);
               } else {
                  this.game.drawPlainText(graphics, 0, "\u51c6\u5907", this.centerX, this.titleY, 33, 1);
               }

               if(this.timer == 58) {
                  this.timer = 30;
                  if(BoxingCanvas.soundOn) {
                     this.game.soundPlayer.play(7);
                     this.game.soundPlayer.setRepeat(1);
                  }
               }
            }
         }
      }

      this.game.drawSoftKey(graphics, "\u83dc\u5355", 1);
   }

   /**
    * Key 7 works as in the fight states: cursor reset and screen state -4.
    */
   private void handleSetupKey(int key) {
      switch(key) {
      case 7:
         this.game.cursor = 0;
         BoxingCanvas.screenState = -4;
         break;
      default:
         break;
      }
   }

   private void doNothing() {
   }

   private void handleNothing(int key) {
   }

   private void paintNothing(Graphics graphics) {
   }

   /**
    * Tick for the mode 3 duel, state 49. The start key spins both picks; at timer 50 the picks
    * decide who strikes, and a landed duel blow takes a flat 25. The gauge and round-clock checks
    * end the match.
    */
   private void updateDuel() {
      switch(this.duelPhase) {
      case 0:
         this.timer = 0;
         this.shielded = false;
         this.playerSprites[this.playerIndex].advance();
         this.enemySprites[this.enemyIndex].advance();
         break;
      case 1:
         ++this.timer;
         // Phase 1 spins for 20 ticks, then phase 2 resumes from timer 25.
         if(this.timer == 20) {
            this.duelPhase = 2;
            this.timer = 25;
         }
         break;
      case 2:
         ++this.timer;
         // Phase 2 slows the spin by adding 20 to frameDelay each tick up to timer 40, so 70
         // becomes 350 by timer 39; paintDuel fixes the picks at 40 and frameDelay goes back to
         // 70.
         if(this.timer <= 40) {
            this.game.frameDelay += 20;
         }

         if(this.timer == 40) {
            this.game.frameDelay = 70;
         } else if(this.timer == 50) {
            this.duelPhase = 3;
            this.timer = 0;
            this.game.frameDelay = 70;
            // Equal picks are a draw and go back to idle.
            if(this.playerPick == this.enemyPick) {
               this.duelPhase = 0;
               break;
            }

            this.playerAttacks = true;
            // Among 0 to 2 each pick loses to one other and to 3: 0 loses to 1, 1 to 2 and 2 to 0.
            // Pick 3 wins against everything but 3.
            switch(this.playerPick) {
            case 0:
               if(this.enemyPick == 1 || this.enemyPick == 3) {
                  this.playerAttacks = false;
               }
               break;
            case 1:
               if(this.enemyPick == 2 || this.enemyPick == 3) {
                  this.playerAttacks = false;
               }
               break;
            case 2:
               if(this.enemyPick == 0 || this.enemyPick == 3) {
                  this.playerAttacks = false;
               }
               break;
            case 3:
               if(this.enemyPick != 3) {
                  this.playerAttacks = true;
                  break;
               }

               this.duelPhase = 0;
               break;
            default:
               break;
            }

            // A 3 on either side sets shielded. The winner then spends its item through
            // throwItem instead of punching, and applyThrownItem skips item damage.
            if((this.playerPick == 3 || this.enemyPick == 3) && this.playerPick + this.enemyPick != 6) {
               this.shielded = true;
            }

            // Both stateTimers are cleared so throwItem's readiness test can pass; the winner then
            // throws, or punches with 4 or 5 on a coin flip.
            if(this.duelPhase == 3) {
               this.playerFighters[0].stateTimer = 0;
               this.enemyFighters[0].stateTimer = 0;
               int roll = BoxingCanvas.randomInt(100);
               if(this.playerAttacks) {
                  if(this.shielded) {
                     this.throwItem(true);
                  } else if(roll > 50) {
                     this.playerFighters[0].setStateQuiet((byte)4);
                  } else {
                     this.playerFighters[0].setStateQuiet((byte)5);
                  }
               } else if(this.shielded) {
                  this.throwItem(false);
               } else if(roll > 50) {
                  this.enemyFighters[0].setStateQuiet((byte)4);
               } else {
                  this.enemyFighters[0].setStateQuiet((byte)5);
               }

               this.timer = 0;
            }
         }
         break;
      case 3:
         // The loser loses 25 when the winner's sprite is at its strike frame; the hit reaction
         // plays only when not shielded.
         if(this.playerAttacks) {
            if(this.playerSprites[this.playerIndex].frameTick == GameConstants.strikeFrames[this.playerFighters[this.playerIndex].level]) {
               this.duelPhase = 4;
               this.enemyFighters[0].gauge -= 25;
               if(BoxingCanvas.soundOn) {
                  this.game.soundPlayer.play(3);
                  this.game.soundPlayer.setRepeat(1);
               }

               if(!this.shielded) {
                  if(this.playerFighters[this.playerIndex].state == 4) {
                     this.enemyFighters[this.enemyIndex].setStateQuiet((byte)7);
                     this.heavyHit = true;
                     break;
                  }

                  this.heavyHit = false;
                  this.enemyFighters[this.enemyIndex].setStateQuiet((byte)6);
               }
            }
            break;
         }

         if(this.enemySprites[this.enemyIndex].frameTick == GameConstants.strikeFrames[this.enemyFighters[this.enemyIndex].level]) {
            this.duelPhase = 4;
            this.playerFighters[0].gauge -= 25;
            if(BoxingCanvas.soundOn) {
               this.game.soundPlayer.play(5);
               this.game.soundPlayer.setRepeat(1);
            }

            if(!this.shielded) {
               if(this.enemyFighters[this.enemyIndex].state == 4) {
                  this.playerFighters[this.playerIndex].setStateQuiet((byte)7);
                  this.heavyHit = true;
                  break;
               }

               this.heavyHit = false;
               this.playerFighters[this.enemyIndex].setStateQuiet((byte)6);
            }
         }
         break;
      case 4:
         ++this.timer;
         // Phase 4 waits until both fighters are idle again.
         if(this.playerFighters[0].state == 0 && this.enemyFighters[0].state == 0) {
            this.duelPhase = 0;
         }
         break;
      default:
         break;
      }

      // The player is tested first, so a double knockout counts as an enemy win.
      if(this.playerFighters[0].gauge < 1) {
         this.enemyLeading = true;
         this.endState = 1;
         this.state = 55;
      } else if(this.enemyFighters[0].gauge < 1) {
         this.enemyLeading = false;
         this.endState = 1;
         this.state = 55;
      }

      if(this.timer > 60000) {
         this.timer = 0;
      }

      if(this.timer % 2 == 0) {
         --this.roundTimer;
      }

      // On time-out the lower gauge loses and a tie goes to the player; timeOutCount is not
      // raised, so the knockback takes the knockout path.
      if(this.roundTimer < 1) {
         if(this.playerFighters[0].gauge < this.enemyFighters[this.enemyIndex].gauge) {
            this.enemyLeading = true;
         } else {
            this.enemyLeading = false;
         }

         this.endState = 1;
         this.state = 55;
      }
   }

   /**
    * Painter for the duel: the fight scene, then both slot-0 fighters are updated, then the HUD
    * and duel panels on top.
    */
   public void paintPlaying(Graphics graphics) {
      this.paintBackdrop(graphics);
      this.paintEnemyPickup(graphics);
      this.paintEnemy(graphics);
      if(this.enemyFighters[this.enemyIndex].incomingItemTimer > 0) {
         this.drawThrownItem(graphics, false);
      }

      this.paintPlayerPickup(graphics);
      this.paintPlayer(graphics);
      if(this.playerFighters[this.playerIndex].incomingItemTimer > 0) {
         this.drawThrownItem(graphics, true);
      }

      this.enemyFighters[0].update();
      this.playerFighters[0].update();
      this.paintHud(graphics);
      this.game.drawSoftKey(graphics, "\u83dc\u5355", 1);
      this.paintDuel(graphics);
   }

   private void paintDuel(Graphics graphics) {
      // Side banners are 41-px frames: frame 0 at the bottom left, frame 1 at the top right.
      this.drawFrame(graphics, this.spriteImages[19], 0, 41, 3, 185);
      this.drawFrame(graphics, this.spriteImages[19], 1, 41, this.screenWidth - 3 - 41, 46);
      int playerX = 10;
      int playerPanelY = 193;
      // During the spin each paint moves both picks on by one modulo 4; at timer 40 the final
      // picks are drawn at random.
      if((this.duelPhase == 1 || this.duelPhase == 2) && this.timer <= 40) {
         if(this.timer == 40) {
            this.playerPick = (byte)BoxingCanvas.randomInt(4);
            if(this.playerPick == 3 && BoxingCanvas.randomInt(100) < 35) {
               this.playerPick = 3;
            }

            // An enemy 3 is kept only on a 35-in-100 roll and is otherwise redrawn with
            // randomInt(3).
            this.enemyPick = (byte)BoxingCanvas.randomInt(4);
            if(this.enemyPick == 3) {
               if(BoxingCanvas.randomInt(100) < 35) {
                  this.enemyPick = 3;
               } else {
                  this.enemyPick = (byte)BoxingCanvas.randomInt(3);
               }
            }
         } else {
            this.playerPick = (byte)(++this.playerPick % 4);
            this.enemyPick = (byte)(++this.enemyPick % 4);
         }
      }

      if(this.timer >= 40) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         if(this.playerPick == 3) {
            // Picking 3 arms an item equal to the fighter's level, which throwItem later
            // spends.
            if(this.timer == 40) {
               this.playerFighters[this.playerIndex].item = this.playerFighters[this.playerIndex].level;
            }

            this.itemFrames.drawFrame(this.playerFighters[this.playerIndex].item, graphics, 30, 33, 17);
         }

         if(this.enemyPick == 3) {
            if(this.timer == 40) {
               this.enemyFighters[this.enemyIndex].item = this.enemyFighters[this.enemyIndex].level;
            }

            this.itemFrames.drawFrame(this.enemyFighters[this.enemyIndex].item, graphics, this.screenWidth - 30, 33, 17);
         }
      }

      // Pick icons are 26-px frames of spriteImages[20], frame number equal to the pick.
      if(this.playerPick == 0) {
         this.drawFrame(graphics, this.spriteImages[20], 0, 26, playerX, playerPanelY);
      } else if(this.playerPick == 1) {
         this.drawFrame(graphics, this.spriteImages[20], 1, 26, playerX, playerPanelY);
      } else if(this.playerPick == 2) {
         this.drawFrame(graphics, this.spriteImages[20], 2, 26, playerX, playerPanelY);
      } else if(this.playerPick == 3) {
         this.drawFrame(graphics, this.spriteImages[20], 3, 26, playerX, playerPanelY);
      }

      // && binds tighter than ||, so the flicker digits show through all of phase 1 and in phase 2
      // up to timer 40: three random 7-px frames 9 px apart.
      if(this.duelPhase == 1 || this.duelPhase == 2 && this.timer <= 40) {
         int digit = 0;

         for(int offset = 0; digit < 3; offset += 9) {
            int frame = BoxingCanvas.randomInt(3);
            this.drawFrame(graphics, this.spriteImages[21], frame, 7, 11 + offset, playerPanelY + 26);
            ++digit;
         }
      }

      int enemyX = this.screenWidth - 3 - 41 + 8;
      int enemyPanelY = 54;
      if(this.enemyPick == 0) {
         this.drawFrame(graphics, this.spriteImages[20], 0, 26, enemyX, enemyPanelY);
      } else if(this.enemyPick == 1) {
         this.drawFrame(graphics, this.spriteImages[20], 1, 26, enemyX, enemyPanelY);
      } else if(this.enemyPick == 2) {
         this.drawFrame(graphics, this.spriteImages[20], 2, 26, enemyX, enemyPanelY);
      } else if(this.enemyPick == 3) {
         this.drawFrame(graphics, this.spriteImages[20], 3, 26, enemyX, enemyPanelY);
      }

      if(this.duelPhase == 1 || this.duelPhase == 2 && this.timer <= 40) {
         int digit = 0;

         for(int offset = 0; digit < 3; offset += 9) {
            int frame = BoxingCanvas.randomInt(3);
            this.drawFrame(graphics, this.spriteImages[21], frame, 7, this.screenWidth - 3 - 41 + 9 + offset, enemyPanelY + 26);
            ++digit;
         }
      }
   }

   /**
    * Entry action of state 51: the result animation shows a win only for a strictly higher player
    * gauge, and a win also starts the coloured sparks. transition -11 starts paintRoundEnd's
    * transition.
    */
   private void enterResult() {
      if(this.playerFighters[this.playerIndex].gauge > this.enemyFighters[this.enemyIndex].gauge) {
         this.playerWinning = true;
         this.resultSprites[this.playerIndex].reset(17, true);
         this.effectMode = 2;
         this.randomizeSparks();
      } else {
         this.playerWinning = false;
         if(this.playerFighters[this.playerIndex].level == 7) {
            this.resultSprites[this.playerIndex].reset(6, true);
         } else {
            this.resultSprites[this.playerIndex].reset(20, true);
         }
      }

      this.game.transition = -11;
   }

   /**
    * Painter for result state 51: the result animation over the backdrop, sparks after a win, and
    * the opening transition.
    */
   private void paintRoundEnd(Graphics graphics) {
      this.paintBackdrop(graphics);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      this.resultSprites[this.playerIndex].advance();
      this.resultSprites[this.playerIndex].draw(graphics, this.centerX, 200);
      if(this.effectMode == 2) {
         this.paintSparks(graphics);
      }

      this.game.drawSoftKey(graphics, "\u786e\u5b9a", 1);
      // The counter climbs from -11 to 0, one step per paint, then parks at -22, below the
      // threshold handleRoundEndKey and handleFightKey check.
      if(this.game.transition >= -11) {
         this.game.drawTransition(graphics);
         ++this.game.transition;
         if(this.game.transition >= 0) {
            this.game.transition = -22;
         }
      }
   }

   /**
    * Same scene as paintRoundEnd without the soft key or the transition.
    */
   void paintRoundResult(Graphics graphics) {
      this.paintBackdrop(graphics);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      this.resultSprites[this.playerIndex].advance();
      this.resultSprites[this.playerIndex].draw(graphics, this.centerX, 200);
      if(this.effectMode == 2) {
         this.paintSparks(graphics);
      }
   }

   /**
    * Entry action of state 59. Rebuilds the sprite sheet with only the player's result entry
    * (level * 2), shared by both resultSprites. A transition of 12 counts down in updateBattleMap.
    */
   private void prepareBattleMap() {
      this.game.frameDelay = 70;
      this.game.loadProgress = 0;
      this.spriteImages[7] = null;
      this.spriteImages[8] = null;
      short[] ids = new short[]{0};
      ids[0] = (short)(this.playerFighters[this.playerIndex].level * 2);
      this.battleMap.clear();
      this.battleMap.init(1, ids);
      this.game.loadTotal = this.battleMap.count();

      for(int i = 0; i < this.resultSprites.length; ++i) {
         this.resultSprites[i] = new Sprite((short)(this.playerFighters[this.playerIndex].level * 2));
      }

      this.game.transition = 12;

      for(int i = 0; i < this.game.loadTotal; ++i) {
         this.battleMap.loadEntry(i);
      }
   }

   /**
    * Counts loadProgress up to loadTotal, one a tick, then finishes the sheet and binds both
    * result sprites on each later tick. transition 12 counts down alongside and, if loading is
    * unfinished at 0, is held at 1 until it is; then result state 51 is requested.
    */
   private void updateBattleMap() {
      if(this.game.loadProgress < this.game.loadTotal) {
         ++this.game.loadProgress;
      } else {
         this.battleMap.finish();
         this.resultSprites[0].bind(this.battleMap);
         this.resultSprites[1].bind(this.battleMap);
      }

      if(this.game.transition > 0) {
         --this.game.transition;
         if(this.game.transition == 0) {
            if(this.game.loadProgress < this.game.loadTotal) {
               ++this.game.transition;
            } else {
               this.state = 51;
            }
         }
      }
   }

   /**
    * Only the transition is drawn while the result sheet loads.
    */
   private void paintOverlay(Graphics graphics) {
      this.game.drawTransition(graphics);
   }

   /**
    * Entry action of state 54 in mode 2: moves the beaten side to its next slot (1 wraps to 0),
    * then sets the slide direction and the incoming sprite's animation from the beaten member's
    * state: any state but 6 gives animation 21 and facingRight, state 6 gives animation 4.
    */
   private void startSwap() {
      this.slideCount = 0;
      this.slideOffsets = null;
      this.slideOffsets = new int[]{5, 12, 18, 24, 28, 39, 49, 59, 69, 85, 105, 125, 145};
      if(this.playerFighters[this.playerIndex].gauge < 1) {
         this.playerLost = true;
         this.lostIndex = this.playerIndex;
         ++this.playerIndex;
         if(this.playerIndex >= this.playerFighters.length) {
            this.playerIndex = 0;
         }
      } else if(this.enemyFighters[this.enemyIndex].gauge < 1) {
         this.playerLost = false;
         this.lostIndex = this.enemyIndex;
         ++this.enemyIndex;
         if(this.enemyIndex >= this.playerFighters.length) {
            this.enemyIndex = 0;
         }
      }

      byte next;
      Fighter[] side;
      if(this.playerLost) {
         next = this.playerIndex;
         side = this.playerFighters;
      } else {
         next = this.enemyIndex;
         side = this.enemyFighters;
      }

      side[next].stateTimer = 0;
      if(side[this.lostIndex].state != 6) {
         this.facingRight = true;
         side[this.lostIndex].setStateQuiet((byte)15);
         side[next].sprite.reset(21, true);
      } else {
         this.facingRight = false;
         side[this.lostIndex].setStateQuiet((byte)15);
         side[next].sprite.reset(4, true);
      }
   }

   /**
    * Tick of state 54. At slideCount equal to the offsets length, 13, when paintSlideIn draws
    * neither sliding fighter, the sheet reloads the entries for the current slots; both active
    * sprites are bound each tick.
    */
   private void linkSprites() {
      int length = this.slideOffsets.length;
      if(this.slideCount == length) {
         log("id0=" + this.playerIndex * 2 + " id1=" + (this.enemyIndex * 2 + 1));
         this.battleMap.reload(this.playerIndex * 2, this.enemyIndex * 2 + 1);
      }

      this.playerSprites[this.playerIndex].bind(this.battleMap);
      this.enemySprites[this.enemyIndex].bind(this.battleMap);
   }

   private void paintSlideIn(Graphics graphics) {
      this.paintBackdrop(graphics);
      int length = this.slideOffsets.length;
      int direction = 1;
      if(!this.facingRight) {
         direction = -1;
      }

      // The beaten fighter slides out, then the next one slides back in.
      if(this.playerLost) {
         this.enemySprites[this.enemyIndex].draw(graphics, this.centerX, this.enemyY);
         // Counts 0 to 12 slide the beaten sprite out through slideOffsets, count 13 draws nobody,
         // and from 14 the new one comes back in reverse, index 11 at count 14 and index 0 at
         // count 25, ending 5 px from centre; at 26 the fight resumes.
         if(this.slideCount < length) {
            this.playerSprites[this.lostIndex].draw(graphics, this.centerX - this.slideOffsets[this.slideCount] * direction, this.playerY);
         } else if(this.slideCount > length) {
            this.playerSprites[this.playerIndex].draw(graphics, this.centerX - this.slideOffsets[length - 1 - (this.slideCount - length)] * direction, this.playerY);
         }
      } else {
         if(this.slideCount < length) {
            this.enemySprites[this.lostIndex].draw(graphics, this.centerX - this.slideOffsets[this.slideCount] * direction, this.enemyY);
         } else if(this.slideCount > length) {
            this.enemySprites[this.enemyIndex].draw(graphics, this.centerX - this.slideOffsets[length - 1 - (this.slideCount - length)] * direction, this.enemyY);
         }

         this.playerSprites[this.playerIndex].draw(graphics, this.centerX, this.playerY);
      }

      ++this.slideCount;
      if(this.slideCount >= length * 2) {
         this.pendingState = 41;
         this.state = 41;
         if(this.playerLost) {
            this.playerFighters[this.playerIndex].setStateQuiet((byte)0);
         } else {
            this.enemyFighters[this.enemyIndex].setStateQuiet((byte)0);
         }
      }

      if(this.effectMode == 1) {
         this.paintSparks(graphics);
      }

      this.paintHud(graphics);
      this.game.drawSoftKey(graphics, "\u83dc\u5355", 1);
   }

   private void paintKnockback(Graphics graphics) {
      this.applyShake(graphics);
      // Slide speed per timer tick, (120 + 50) / 20 = 8 px, so by timer 20 the loser is 160 px off
      // centre.
      int speed = (this.centerX + 50) / 20;
      if(this.endState == 0) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         graphics.setColor(0);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      } else {
         this.paintBackdrop(graphics);
         this.paintHud(graphics);
      }

      // endState 0, a sweep hit that did not finish: on black, the defender slides right after a
      // heavy hit and left otherwise.
      if(this.endState == 0) {
         if(this.heavyHit) {
            this.paintStreaks(graphics, true);
            if(this.playerTurn) {
               this.enemySprites[this.enemyIndex].draw(graphics, this.centerX + this.timer * speed, this.enemyY);
               this.playerSprites[this.playerIndex].draw(graphics, this.centerX, this.playerY);
            } else {
               this.enemySprites[this.enemyIndex].draw(graphics, this.centerX, this.enemyY);
               this.playerSprites[this.playerIndex].draw(graphics, this.centerX + this.timer * speed, this.playerY);
            }
         } else {
            this.paintStreaks(graphics, false);
            if(this.playerTurn) {
               this.enemySprites[this.enemyIndex].draw(graphics, this.centerX - this.timer * speed, this.enemyY);
               this.playerSprites[this.playerIndex].draw(graphics, this.centerX, this.playerY);
            } else {
               this.enemySprites[this.enemyIndex].draw(graphics, this.centerX, this.enemyY);
               this.playerSprites[this.playerIndex].draw(graphics, this.centerX - this.timer * speed, this.playerY);
            }
         }
      } else if(this.endState == 1 && this.timeOutCount == 0) {
         if(this.heavyHit) {
            this.paintStreaks(graphics, true);
            if(this.enemyFighters[this.enemyIndex].gauge >= this.playerFighters[this.playerIndex].gauge) {
               this.enemySprites[this.enemyIndex].draw(graphics, this.centerX, this.enemyY);
               this.playerSprites[this.playerIndex].draw(graphics, this.centerX + this.timer * speed, this.playerY);
            } else {
               this.enemySprites[this.enemyIndex].draw(graphics, this.centerX + this.timer * speed, this.enemyY);
               this.playerSprites[this.playerIndex].draw(graphics, this.centerX, this.playerY);
            }
         } else {
            this.paintStreaks(graphics, false);
            if(this.enemyFighters[this.enemyIndex].gauge >= this.playerFighters[this.playerIndex].gauge) {
               this.enemySprites[this.enemyIndex].draw(graphics, this.centerX, this.enemyY);
               this.playerSprites[this.playerIndex].draw(graphics, this.centerX - this.timer * speed, this.playerY);
            } else {
               this.enemySprites[this.enemyIndex].draw(graphics, this.centerX - this.timer * speed, this.enemyY);
               this.playerSprites[this.playerIndex].draw(graphics, this.centerX, this.playerY);
            }
         }
      } else {
         this.enemySprites[this.enemyIndex].draw(graphics, this.centerX, this.enemyY);
         this.playerSprites[this.playerIndex].draw(graphics, this.centerX, this.playerY);
      }

      // The result text appears after timer 6 only when the match is over: in mode 2 a side at
      // zero with no reserve, in mode 1 a side at zero that was already down, in modes 0 and 3 any
      // gauge below 1; a spent round clock counts in each of these modes.
      if((this.endState == 1 || this.endState == 0) && this.timer > 6 && (this.game.mode == 2 && (this.enemyOut && this.enemyFighters[this.enemyIndex].gauge < 1 || this.playerOut && this.playerFighters[this.playerIndex].gauge < 1 || this.roundTimer < 1) || this.game.mode == 1 && (this.enemyRoundEnd && this.enemyFighters[this.enemyIndex].gauge < 1 || this.playerFighters[this.playerIndex].gauge < 1 && this.playerRoundEnd || this.roundTimer < 1) || (this.game.mode == 0 || this.game.mode == 3) && (this.enemyFighters[this.enemyIndex].gauge < 1 || this.playerFighters[this.playerIndex].gauge < 1 || this.roundTimer < 1))) {
         String text = "";
         // With timeOutCount 0 the gauges choose the win or loss text, and a tie shows the loss text.
         // A timeOutCount of 1 or more shows the time-out text.
         if(this.timeOutCount == 0) {
            if(this.playerFighters[this.playerIndex].gauge > this.enemyFighters[this.enemyIndex].gauge) {
               text = "\u80dc\u5229";
            } else {
               text = "\u5931\u8d25";
            }
         } else if(this.timeOutCount >= 1) {
            text = "\u65f6\u95f4\u7ed3\u675f";
         }

         if(text == null) {
            return;
         }

         int textWidth = 46;
         int textHeight = 47;
         if(this.timeOutCount >= 1) {
            textHeight = 50;
            textWidth = 60;
         }

         int textY = this.centerY - textHeight / 2;
         int textX = this.centerX - textWidth / 2;
         int revealX = this.centerX - 44;
         // The result text is revealed progressively through a growing clip.
         if(this.timer < 15) {
            int revealStep = this.timer - 6;
            if(revealStep < 3) {
               graphics.setClip(textX, textY, textWidth / 3 * revealStep, 21);
               this.game.drawText(graphics, 0, text, this.centerX, textY, 17, 0, true);
            } else {
               int lowerStep = this.timer - 6 - 3;
               graphics.setClip(textX, textY, textWidth, 21);
               this.game.drawText(graphics, 0, text, this.centerX, textY, 17, 0, true);
               graphics.setClip(revealX, textY, 14 * lowerStep, textHeight);
               this.game.drawText(graphics, 0, text, this.centerX, textY, 17, 0, true);
            }
         } else {
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            this.game.drawText(graphics, 0, text, this.centerX, textY, 17, 0, true);
         }
      }
   }

   /**
    * Entry action of state 55: resets timer and lays out 16 speed lines.
    */
   private void initStreaks() {
      this.timer = 0;
      this.game.frameDelay = 70;
      this.streaks = null;
      this.streaks = new int[][]{{104, 7, 80}, {31, 190, 89}, {154, 43, 150}, {0, 251, 25}, {142, 254, 53}, {116, 269, 106}, {200, 86, 65}, {54, 106, 100}, {99, 125, 87}, {150, 200, 150}, {43, 150, 120}, {0, 86, 65}, {200, 50, 40}, {9, 125, 87}, {220, 33, 150}, {143, 200, 120}};
   }

   /**
    * Tick of state 55. After 20 ticks it resumes the fight or requests result loading state 59,
    * depending on endState, the time-out count and the mode's rule for a finished match.
    */
   private void updateKnockback() {
      ++this.timer;
      if(this.endState == 0) {
         if(this.timer > 20) {
            this.state = 41;
            this.pendingState = 41;
         }
      } else if(this.endState == 1) {
         if(this.timeOutCount == 0) {
            // Mode 2 ends the match only when a side with no reserve is at zero or the clock has
            // run out.
            if(this.game.mode == 2) {
               if(this.timer == 20) {
                  if(this.enemyOut && this.enemyFighters[this.enemyIndex].gauge < 1 || this.playerOut && this.playerFighters[this.playerIndex].gauge < 1 || this.roundTimer < 1) {
                     this.state = 59;
                  } else {
                     this.state = 41;
                     this.pendingState = 41;
                  }
               }
            } else if(this.game.mode == 1) {
               // Mode 1 ends it when a side at zero has already been down once; otherwise the
               // fight resumes and update starts the knockdown.
               if(this.timer == 20) {
                  if(this.enemyRoundEnd && this.enemyFighters[this.enemyIndex].gauge < 1 || this.playerFighters[this.playerIndex].gauge < 1 && this.playerRoundEnd) {
                     this.state = 59;
                  } else {
                     this.state = 41;
                     this.pendingState = 41;
                  }
               }
            } else if(this.timer == 20) {
               this.state = 59;
            }
         } else if(this.timeOutCount >= 1) {
            // Time-out in mode 1: the fighter with the lower gauge (the player on a tie) either
            // goes into the knockdown (knockdowns 0) or is zeroed and the sequence is replayed as a
            // knockout. The round clock is refilled either way. Other modes replay it as a
            // knockout directly.
            if(this.game.mode == 1) {
               if(this.timer == 20) {
                  if(this.enemyFighters[this.enemyIndex].gauge >= this.playerFighters[this.playerIndex].gauge) {
                     if(this.playerFighters[this.playerIndex].knockdowns == 0) {
                        this.enemyFighters[this.enemyIndex].setStateQuiet((byte)0);
                        this.enemyFighters[this.enemyIndex].update();
                        this.playerFighters[this.playerIndex].setStateQuiet((byte)0);
                        this.playerFighters[this.playerIndex].update();
                        this.playerFighters[this.playerIndex].setStateQuiet((byte)9);
                        this.playerDying = true;
                        this.playerFighters[this.playerIndex].gauge = 0;
                        this.roundEventTimer = 0;
                        this.state = 50;
                        this.flashActive = true;
                        this.flashCount = 0;
                        this.bannerX = 0;
                        this.bannerFrame = 1;
                        this.bannerTick = 0;
                        this.game.frameDelay = 20;
                     } else {
                        // pendingState is already 55 here, so requesting 55 does not rerun
                        // initStreaks; timer and timeOutCount are reset by hand instead.
                        this.timer = 0;
                        this.playerFighters[this.playerIndex].gauge = 0;
                        this.timeOutCount = 0;
                        this.endState = 1;
                        this.state = 55;
                     }
                  } else if(this.enemyFighters[this.enemyIndex].knockdowns == 0) {
                     this.enemyFighters[this.enemyIndex].setStateQuiet((byte)0);
                     this.enemyFighters[this.enemyIndex].update();
                     this.playerFighters[this.playerIndex].setStateQuiet((byte)0);
                     this.playerFighters[this.playerIndex].update();
                     this.enemyFighters[this.enemyIndex].setStateQuiet((byte)9);
                     this.playerDying = false;
                     this.enemyFighters[this.enemyIndex].gauge = 0;
                     this.state = 50;
                     this.enemyDown = true;
                     this.flashActive = true;
                     this.flashCount = 0;
                     this.bannerX = 0;
                     this.bannerFrame = 1;
                     this.bannerTick = 0;
                     this.game.frameDelay = 20;
                  } else {
                     // The enemy had already been down: it is zeroed and the knockout sequence
                     // replays from timer 0.
                     this.timer = 0;
                     this.timeOutCount = 0;
                     this.enemyFighters[this.enemyIndex].gauge = 0;
                     this.endState = 1;
                     this.state = 55;
                     this.pendingState = 55;
                  }

                  // The refilled clock keeps the round from timing out again at once.
                  this.roundTimer = 1188;
               }
            } else if(this.timer == 20) {
               this.timer = 0;
               this.timeOutCount = 0;
               this.endState = 1;
               this.state = 55;
               this.pendingState = 55;
            }
         }
      }
   }

   /**
    * Moves each streak 15 px a paint; a streak leaving one side re-enters from the other, placed
    * just off screen.
    */
   private void paintStreaks(Graphics graphics, boolean right) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(GameConstants.COLOR_WHITE);
      if(right) {
         int length = this.streaks.length;
         for(int i = 0; i < length; ++i) {
            this.streaks[i][0] += 15;
            if(this.streaks[i][0] > this.screenWidth) {
               this.streaks[i][0] = -this.streaks[i][2];
            }

            graphics.fillRect(this.streaks[i][0], this.streaks[i][1], this.streaks[i][2], 1);
         }
      } else {
         int length = this.streaks.length;
         for(int i = 0; i < length; ++i) {
            this.streaks[i][0] -= 15;
            if(this.streaks[i][0] + this.streaks[i][2] < 0) {
               this.streaks[i][0] = this.screenWidth;
            }

            graphics.fillRect(this.streaks[i][0], this.streaks[i][1], this.streaks[i][2], 1);
         }
      }
   }

   /**
    * Entry action of state 56: restarts timer and the bolt animation.
    */
   private void startItemEffect() {
      this.timer = 0;
      this.thunderFrames.frame = 0;
   }

   /**
    * The player's incomingItem decides the layering: when it is 7 the player is drawn under the
    * bolt frames, otherwise over them.
    */
   public void paintItemEffect(Graphics graphics) {
      this.applyShake(graphics);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      this.paintEnemy(graphics);
      if(this.playerFighters[this.playerIndex].incomingItem == 7) {
         this.paintPlayer(graphics);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.thunderFrames.draw(graphics, this.centerX, -(this.screenHeight - this.enemyY), 17);
      } else {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.thunderFrames.draw(graphics, this.centerX, -(this.screenHeight - this.playerY), 17);
         this.paintPlayer(graphics);
      }

      this.thunderFrames.tick();
      this.game.drawSoftKey(graphics, "\u83dc\u5355", 1);
   }

   /**
    * After 10 ticks of the item-7 effect, returns to the duel (49) when shielded and otherwise to
    * the fight. The player plays state 10 if its incomingItemTimer is above 0, otherwise the enemy
    * does.
    */
   private void tickItemEffect() {
      ++this.timer;
      if(this.timer > 60000) {
         this.timer = 0;
      }

      if(this.timer > 10) {
         if(this.shielded) {
            this.state = 49;
            this.pendingState = 49;
         } else {
            this.state = 41;
            this.pendingState = 41;
         }

         if(this.playerFighters[this.playerIndex].incomingItemTimer > 0) {
            this.playerFighters[this.playerIndex].setStateQuiet((byte)10);
            this.playerSprites[this.playerIndex].startShake(true, true, 3, 3);
         } else {
            this.enemyFighters[this.enemyIndex].setStateQuiet((byte)10);
            this.enemySprites[this.enemyIndex].startShake(true, true, 3, 3);
         }
      }
   }

   private void paintHud(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.drawImage(this.spriteImages[6], this.centerX, this.timerY, 17);
      // Seconds left, so roundTimer 600 shows 50; a negative value shows 0.
      int seconds = this.roundTimer / 12;
      BoxingCanvas.textBuffer.delete(0, BoxingCanvas.textBuffer.length());
      BoxingCanvas.textBuffer.append(seconds);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      graphics.setColor(GameConstants.COLOR_RED);
      if(seconds >= 0) {
         this.game.drawNameText(graphics, BoxingCanvas.textBuffer.toString(), this.centerX - 7, this.timerTextY, 1);
      } else {
         this.game.drawNameText(graphics, "0", this.centerX - 5, this.timerTextY, 1);
      }

      // Bars take the gauge as a percentage of the maximum, so 125 of 250 is 50.
      this.drawEnergyBar(graphics, this.playerFighters[this.playerIndex].gauge * 100 / this.playerFighters[this.playerIndex].maxGauge, true);
      this.drawEnergyBar(graphics, this.enemyFighters[this.enemyIndex].gauge * 100 / this.enemyFighters[this.enemyIndex].maxGauge, false);
      if(this.game.mode == 3) {
         return;
      }

      int color;
      // The text at the bottom right blinks: white for three timer values out of four, red for the
      // fourth.
      if(this.timer % 4 <= 2) {
         color = GameConstants.COLOR_WHITE;
      } else {
         color = GameConstants.COLOR_RED;
      }

      this.game.drawText(graphics, color, "\u8d85\u5fc5\u6740", this.screenWidth - 2, this.screenHeight - 2, 40, 0, false);
      this.paintEnergyIcons(graphics);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if(this.playerFighters[this.playerIndex].item > -1) {
         this.itemFrames.drawFrame(this.playerFighters[this.playerIndex].item, graphics, 30, 33, 17);
      }

      if(this.enemyFighters[this.enemyIndex].item > -1) {
         this.itemFrames.drawFrame(this.enemyFighters[this.enemyIndex].item, graphics, this.screenWidth - 30, 33, 17);
      }

      // Mode 2 shows each reserve's face beside the item slot; tinted frame 3 of sharedImages[0]
      // is laid over it only when the reserve is slot 0, that is while slot 1 is fighting.
      if(this.game.mode == 2) {
         int nextPlayer = this.playerIndex + 1;
         if(nextPlayer > 1) {
            nextPlayer = 0;
         }

         this.faceFrames.drawFrame(this.playerFighters[nextPlayer].level, graphics, 60, 33, 17);
         Image tinted = tintImage(-2013265920, BoxingCanvas.sharedImages[0]);
         if(nextPlayer == 0) {
            this.drawFrame(graphics, tinted, 3, 14, 53, 36);
         }

         int nextEnemy = this.enemyIndex + 1;
         if(nextEnemy > 1) {
            nextEnemy = 0;
         }

         this.faceFrames.drawFrame(this.enemyFighters[nextEnemy].level, graphics, this.screenWidth - 60, 33, 17);
         if(nextEnemy == 0) {
            this.drawFrame(graphics, tinted, 3, 14, this.screenWidth - 60 - 7, 36);
         }
      }
   }

   /**
    * Returns a new image whose pixels are the source's packed ARGB ints plus tint, added as one
    * int, so a carry can spill between channels and the top one is lost; a tint of 0x10000000
    * turns 0xFF000000 into 0x0F000000. A getRGB failure is swallowed, leaving source zero-filled
    * so each pixel becomes the tint itself.
    */
   public static Image tintImage(int tint, Image image) {
      int width = image.getWidth();
      int height = image.getHeight();
      int size = width * height;
      int[] source = new int[size];
      int[] tinted = new int[size];

      try {
         image.getRGB(source, 0, width, 0, 0, width, height);
      } catch (Exception e) {
         ;
      }

      for(int i = 0; i < size; ++i) {
         tinted[i] = source[i] + tint;
      }

      return Image.createRGBImage(tinted, width, height, true);
   }

   /**
    * incomingItemTimer indexes slideX (0 to 9) for item 5, and rows at incomingItemTimer / 2 (0 to
    * 4) for other items, so it must stay within 0 to 9. Item 7 draws nothing here; paintItemEffect shows it.
    */
   private void drawThrownItem(Graphics graphics, boolean player) {
      int[] rows = new int[]{0, 67, 24, 0, 0};
      int[] slideX = new int[]{0, 170, 133, 99, 67, 26, 5, 5, 5, 5};
      int sideY = 150;
      Fighter target = this.playerFighters[this.playerIndex];
      Fighter user = this.enemyFighters[this.enemyIndex];
      // Rows differ by side: against the player the item passes y 118 and 38, against the enemy 67
      // and 24; the side-sliding item uses y 150 or 88.
      if(player) {
         rows[2] = 38;
         rows[1] = 118;
      } else {
         target = this.enemyFighters[this.enemyIndex];
         user = this.playerFighters[this.playerIndex];
         sideY = 88;
      }

      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if(target.incomingItemTimer == 0) {
         return;
      }

      if(user.prevItem < this.itemImages.length && user.prevItem >= 0) {
         switch(user.prevItem) {
         case 5:
            // Item 5 slides in from the right edge at screenWidth - slideX[timer], so timer 3
            // gives 240 - 99 = 141, anchored top-left.
            graphics.drawImage(this.itemImages[user.prevItem], this.screenWidth - slideX[target.incomingItemTimer], sideY, 20);
            break;
         case 7:
            break;
         default:
            // Other items are not drawn while the timer is below 2.
            if(target.incomingItemTimer / 2 != 0) {
               graphics.drawImage(this.itemImages[user.prevItem], this.centerX, rows[target.incomingItemTimer / 2], 17);
            }
            break;
         }
      }
   }

   /**
    * Draws the player-side pickup 50 px left or right of centre on the player's baseline while
    * lane 1 is active; special pickups use itemImages[10].
    */
   private void paintPlayerPickup(Graphics graphics) {
      int y = this.playerY;
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if(this.laneCooldown[1] > 0) {
         if(this.laneSpecial[1]) {
            if(this.laneFlip[1]) {
               graphics.drawImage(this.itemImages[10], this.centerX - 50, y, 33);
            } else {
               graphics.drawImage(this.itemImages[10], this.centerX + 50, y, 33);
            }
         } else if(this.laneFlip[1]) {
            graphics.drawImage(this.spriteImages[13], this.centerX - 50, y, 33);
         } else {
            graphics.drawImage(this.spriteImages[13], this.centerX + 50, y, 33);
         }
      }
   }

   /**
    * Enemy-side counterpart on lane 0, 60 px from centre on the enemy's baseline.
    */
   private void paintEnemyPickup(Graphics graphics) {
      int y = this.enemyY;
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if(this.laneCooldown[0] > 0) {
         if(this.laneSpecial[0]) {
            if(this.laneFlip[0]) {
               graphics.drawImage(this.itemImages[10], this.centerX - 60, y, 33);
            } else {
               graphics.drawImage(this.itemImages[10], this.centerX + 60, y, 33);
            }
         } else if(this.laneFlip[0]) {
            graphics.drawImage(this.spriteImages[14], this.centerX - 60, y, 33);
         } else {
            graphics.drawImage(this.spriteImages[14], this.centerX + 60, y, 33);
         }
      }
   }

   /**
    * Draws one health bar: the frame, one-pixel columns for 77 * percent / 100 of it (38 at 50%),
    * then a burst or the fighter's face at the fill edge. The enemy bar mirrors the player's from
    * the right edge.
    */
   private void drawEnergyBar(Graphics graphics, int percent, boolean player) {
      if(percent > 100) {
         percent = 100;
      }

      if(percent < 0) {
         percent = 0;
      }

      // Each burst frame lasts 3 paints.
      int frameDelay = 3;
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if(player) {
         graphics.drawImage(this.spriteImages[0], 5, 11, 20);

         for(int i = 0; i < 78; ++i) {
            if(i < 77 * percent / 100) {
               graphics.drawImage(this.spriteImages[1], 8 + i, 14, 20);
            }
         }

         if(this.playerFlash > -1) {
            this.drawBurst(graphics, 5 + 77 * percent / 100, 14, this.playerFlash / frameDelay);
            ++this.playerFlash;
            if(this.playerFlash > this.sparkFrames.frameCount * frameDelay) {
               this.playerFlash = -1;
            }
         } else {
            // Anchor 6 (VCENTER | LEFT) hangs the face just right of the fill edge; the enemy bar
            // uses 10 (VCENTER | RIGHT).
            this.faceFrames.drawFrame(this.playerFighters[this.playerIndex].level, graphics, 5 + 77 * percent / 100 + 1, 14, 6);
         }
      } else {
         graphics.drawImage(this.spriteImages[0], this.screenWidth - 5, 11, 24);
         for(int i = 0; i < 78; ++i) {
            if(i < 77 * percent / 100) {
               graphics.drawImage(this.spriteImages[2], this.screenWidth - 5 - 3 - i, 14, 24);
            }
         }

         if(this.enemyFlash > -1) {
            this.drawBurst(graphics, this.screenWidth - 5 - 77 * percent / 100, 14, this.enemyFlash / frameDelay);
            ++this.enemyFlash;
            if(this.enemyFlash > this.sparkFrames.frameCount * frameDelay) {
               this.enemyFlash = -1;
            }
         } else {
            this.faceFrames.drawFrame(this.enemyFighters[this.enemyIndex].level, graphics, this.screenWidth - 5 - 77 * percent / 100 - 1, 14, 10);
         }
      }
   }

   /**
    * Energy (0 to 60) fills a pink disc through a clip 16 * energy / 60 wide, 8 px at 30; at 60 or
    * more an animated icon and the full frame show instead.
    */
   private void paintEnergyIcons(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(GameConstants.COLOR_PINK);
      this.energyFullIcons.tick();
      if(this.playerFighters[this.playerIndex].energy >= 60) {
         this.energyFullIcons.draw(graphics, 14, 49, 33);
         this.gaugeIcons.drawFrame(1, graphics, 2, 30, 0);
      } else {
         graphics.setClip(6, 33, 16 * this.playerFighters[this.playerIndex].energy / 60, 16);
         graphics.fillArc(6, 34, 15, 15, 0, 360);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.gaugeIcons.drawFrame(0, graphics, 6, 33, 0);
      }

      if(this.enemyFighters[this.enemyIndex].energy >= 60) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.energyFullIcons.draw(graphics, this.enemyBarX + 8 + 2, 47, 33);
         this.gaugeIcons.drawFrame(1, graphics, this.enemyBarX - 2, 28, 0);
      } else {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         graphics.setClip(this.enemyBarX, 33, 16 * this.enemyFighters[this.enemyIndex].energy / 60, 16);
         graphics.fillArc(this.enemyBarX, 34, 15, 15, 0, 360);
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.gaugeIcons.drawFrame(0, graphics, this.enemyBarX, 33, 0);
      }
   }

   /**
    * Draws the same spark frame five times around x, y: above, left, right and two below, centred
    * by anchor 3.
    */
   private void drawBurst(Graphics graphics, int x, int y, int frame) {
      if(this.sparkFrames == null) {
         return;
      }

      int[][] offsets = new int[][]{{0, -9}, {-9, 0}, {9, 0}, {-7, 7}, {7, 7}};
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);

      for(int i = 0; i < 5; ++i) {
         this.sparkFrames.drawFrame(frame, graphics, x + offsets[i][0], y + offsets[i][1], 3);
      }
   }

   /**
    * Phase 1 shows the plain crosshair; phase 3 alternates both images on aimTimer parity.
    */
   private void paintAimer(Graphics graphics) {
      if(this.spriteImages[16] != null && this.spriteImages[17] != null) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         switch(this.aimState) {
         case 1:
            graphics.drawImage(this.spriteImages[16], this.aimX, this.aimY, 3);
            break;
         case 3:
            if(this.aimTimer % 2 == 0) {
               graphics.drawImage(this.spriteImages[16], this.aimX, this.aimY, 3);
               break;
            }

            graphics.drawImage(this.spriteImages[17], this.aimX, this.aimY, 3);
            break;
         default:
            break;
         }
      }
   }

   // Drifts a crosshair around the ring that occasionally strikes a fighter it is over.
   private void moveAim() {
      // Target bands: the enemy from its top (baseline minus uiOffsets) down to its feet, the
      // player from there to its baseline.
      int enemyTop = this.enemyY - GameConstants.uiOffsets[this.enemyFighters[this.enemyIndex].level];
      int enemyBottom = enemyTop + GameConstants.uiOffsets[this.enemyFighters[this.enemyIndex].level] - GameConstants.footOffsets[this.enemyFighters[this.enemyIndex].level];
      int playerBottom = this.playerY;
      switch(this.aimState) {
      case 0:
         // A hidden crosshair appears on a draw of exactly 98 from randomInt(100), with a random
         // heading and spot inside the box.
         if(BoxingCanvas.randomInt(100) == 98) {
            this.aimAngle = BoxingCanvas.randomInt(360);
            // The step is 5 times the lookup value divided by 1000, in whole pixels.
            this.aimDx = 5 * this.game.lookupCosine(this.aimAngle) / 1000;
            this.aimDy = 5 * this.game.lookupSine(this.aimAngle) / 1000;
            this.aimX = this.aimMinX + BoxingCanvas.randomInt(this.aimMaxX - this.aimMinX);
            this.aimY = this.aimMinY + BoxingCanvas.randomInt(this.aimMaxY - this.aimMinY);
            this.aimState = 1;
         }
         break;
      case 1:
         int oldX = this.aimX;
         int oldY = this.aimY;
         this.aimX += this.aimDx;
         this.aimY += this.aimDy;
         // A step that leaves the box is undone and the heading reversed with up to 15 degrees of
         // jitter; the angle is at most 359 before, so the sum stays between 165 and 553 and one
         // modulo brings it back into 0 to 359.
         if(this.aimX < this.aimMinX || this.aimX > this.aimMaxX || this.aimY < this.aimMinY || this.aimY > this.aimMaxY) {
            this.aimX = oldX;
            this.aimY = oldY;
            this.aimAngle += 180;
            this.aimAngle += BoxingCanvas.randomInt(30) - 15;
            if(this.aimAngle >= 360) {
               this.aimAngle %= 360;
            }

            this.aimDx = 5 * this.game.lookupCosine(this.aimAngle) / 1000;
            this.aimDy = 5 * this.game.lookupSine(this.aimAngle) / 1000;
         }

         // Over the centre 40-px column, each tick has a 20-in-100 chance to lock on a fighter in
         // phase 0 under it; the enemy band is tested first.
         if(this.enemyFighters[this.enemyIndex].phase == 0 && BoxingCanvas.randomInt(100) < 20 && this.aimX > this.centerX - 20 && this.aimX < this.centerX + 20 && this.aimY > enemyTop && this.aimY < enemyBottom) {
            this.aimTimer = 0;
            this.aimState = 3;
         } else if(this.playerFighters[this.playerIndex].phase == 0 && BoxingCanvas.randomInt(100) < 20 && this.aimX > this.centerX - 20 && this.aimX < this.centerX + 20 && this.aimY > enemyBottom && this.aimY < playerBottom) {
            this.aimTimer = 0;
            this.aimState = 3;
         }
         break;
      case 3:
         ++this.aimTimer;
         // After 5 blinking ticks, the fighter under the crosshair takes 35 damage if it is still
         // in phase 0. A hit hides it until a new one spawns; a miss goes back to drifting.
         if(this.aimTimer > 5) {
            boolean hit = false;
            // The target is chosen by height again at strike time, and one that has left phase 0
            // is missed.
            if(this.aimY < enemyBottom) {
               if(this.enemyFighters[this.enemyIndex].phase == 0) {
                  if(BoxingCanvas.soundOn) {
                     this.game.soundPlayer.play(6);
                     this.game.soundPlayer.setRepeat(1);
                  }

                  this.enemySprites[this.enemyIndex].startShake(true, true, 3, 3);
                  this.aimTimer = 0;
                  this.enemyFighters[this.enemyIndex].gauge -= 35;
                  this.enemyFighters[this.enemyIndex].setStateQuiet((byte)6);
                  hit = true;
               }
            } else if(this.playerFighters[this.playerIndex].phase == 0) {
               if(BoxingCanvas.soundOn) {
                  this.game.soundPlayer.play(6);
                  this.game.soundPlayer.setRepeat(1);
               }

               this.playerSprites[this.playerIndex].startShake(true, true, 3, 3);
               this.aimTimer = 0;
               this.playerFighters[this.playerIndex].gauge -= 35;
               this.playerFighters[this.playerIndex].setStateQuiet((byte)6);
               hit = true;
            }

            if(hit) {
               this.aimState = 0;
            } else {
               this.aimState = 1;
            }
         }
         break;
      default:
         break;
      }
   }

   private void paintEnemy(Graphics graphics) {
      Fighter enemy = this.enemyFighters[this.enemyIndex];
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      // Recoil states shift the sprite, 6 by 15 px left and 7 by 15 px right; dodge states 2 and 3
      // follow enemyStanceX by phaseTicks, leftwards for 2 and rightwards for 3.
      if(enemy.state != 2 && enemy.state != 3) {
         if(enemy.state == 6) {
            this.enemySprites[this.enemyIndex].draw(graphics, this.centerX - 15, this.enemyY);
         } else if(enemy.state == 7) {
            this.enemySprites[this.enemyIndex].draw(graphics, this.centerX + 15, this.enemyY);
         } else {
            this.enemySprites[this.enemyIndex].draw(graphics, this.centerX, this.enemyY);
         }
      } else {
         int direction = enemy.state == 3 ? 1 : -1;
         this.enemySprites[this.enemyIndex].draw(graphics, this.centerX + GameConstants.enemyStanceX[enemy.phaseTicks] * direction, this.enemyY);
      }

      // Head y is the baseline less the level's uiOffsets and heights entries; the hit marker sits
      // beside it on the recoil side, clipped to that side of the screen.
      int headY = this.enemyY - GameConstants.uiOffsets[enemy.level] - this.heights[enemy.level];
      int sideOffset = 15 + this.widthsA[enemy.level];
      if(enemy.state == 6) {
         graphics.setClip(0, 0, this.centerX - sideOffset, this.screenHeight);
         graphics.drawImage(this.spriteImages[11], this.centerX - sideOffset, headY, 17);
      } else if(enemy.state == 7) {
         graphics.setClip(this.centerX + sideOffset, 0, this.centerX, this.screenHeight);
         graphics.drawImage(this.spriteImages[11], this.centerX + sideOffset, headY, 17);
      }

      // animFrame 0 to 11 plays hitFlashes frames 0 to 3, three ticks each, unless knockdowns is at
      // least 1.
      if(enemy.animFrame >= 0 && enemy.animFrame < 12 && enemy.knockdowns < 1) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.hitFlashes.drawFrame(enemy.animFrame / 3, graphics, this.centerX, headY, 17);
      }

      // The animation advances here, in paint. It is held once mode 31 has reached its held frame
      // (unless knockdowns is at least 1), while a sweep is still in stage 0, and during transitions.
      if((enemy.mode != 31 || this.enemySprites[this.enemyIndex].frameTick < GameConstants.enemyInkedHoldFrame[enemy.level] || enemy.knockdowns >= 1) && (this.pendingState != 48 || this.sweepStage != 0) && this.game.transition < -11) {
         this.enemySprites[this.enemyIndex].advance();
      }
   }

   /**
    * Mirror of paintEnemy for the player, with 10-px recoil shifts, widthsB, spriteImages[10] and
    * playerStanceX.
    */
   private void paintPlayer(Graphics graphics) {
      Fighter player = this.playerFighters[this.playerIndex];
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      if(player.state != 2 && player.state != 3) {
         if(player.state == 6) {
            this.playerSprites[this.playerIndex].draw(graphics, this.centerX - 10, this.playerY);
         } else if(player.state == 7) {
            this.playerSprites[this.playerIndex].draw(graphics, this.centerX + 10, this.playerY);
         } else {
            this.playerSprites[this.playerIndex].draw(graphics, this.centerX, this.playerY);
         }
      } else {
         int direction = player.state == 3 ? 1 : -1;
         this.playerSprites[this.playerIndex].draw(graphics, this.centerX + GameConstants.playerStanceX[player.phaseTicks] * direction, this.playerY);
      }

      int headY = this.playerY - GameConstants.uiOffsets[player.level] - this.heights[player.level];
      int sideOffset = 10 + this.widthsB[player.level];
      if(player.state == 6) {
         graphics.setClip(0, 0, this.centerX - sideOffset, this.screenHeight);
         graphics.drawImage(this.spriteImages[10], this.centerX - sideOffset, headY, 17);
      } else if(player.state == 7) {
         graphics.setClip(this.centerX + sideOffset, 0, this.centerX, this.screenHeight);
         graphics.drawImage(this.spriteImages[10], this.centerX + sideOffset, headY, 17);
      }

      if(player.animFrame >= 0 && player.animFrame < 12 && player.knockdowns < 1) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         this.hitFlashes.drawFrame(player.animFrame / 3, graphics, this.centerX, headY, 17);
      }

      // Same advance rule as the enemy's, using the player's inked hold frame.
      if((player.mode != 31 || this.playerSprites[this.playerIndex].frameTick < GameConstants.playerInkedHoldFrame[player.level] || player.knockdowns >= 1) && (this.pendingState != 48 || this.sweepStage != 0) && this.game.transition < -11) {
         this.playerSprites[this.playerIndex].advance();
      }
   }

   /**
    * Scatters every spark over the screen in hundredths of a pixel with a random colour, and
    * rerolls the sideways speed.
    */
   public void randomizeSparks() {
      for(int layer = 0; layer < this.sparks.length; ++layer) {
         for(int i = 0; i < this.sparks[layer].length; ++i) {
            this.sparks[layer][i][0] = BoxingCanvas.randomInt(this.screenWidth * 100);
            this.sparks[layer][i][1] = BoxingCanvas.randomInt(this.screenHeight * 100);
            this.sparks[layer][i][2] = BoxingCanvas.randomInt(16777215);
         }
      }

      this.sparkSpeed = BoxingCanvas.randomInt(200);
   }

   // Spark positions are kept in hundredths of a pixel.
   private void paintSparks(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(GameConstants.COLOR_WHITE);

      for(int layer = 0; layer < 3; ++layer) {
         for(int i = 0; i < this.sparks[layer].length; ++i) {
            // A spark past the bottom respawns at an x up to twice the width: on screen it starts
            // above the top, beyond the right edge it starts at a random height, so sparks enter
            // from both edges as they drift left.
            if(this.sparks[layer][i][1] >= this.screenHeight * 100) {
               this.sparks[layer][i][0] = BoxingCanvas.randomInt((this.screenWidth + this.screenWidth) * 100);
               if(this.sparks[layer][i][0] < this.screenWidth * 100) {
                  this.sparks[layer][i][1] = -BoxingCanvas.randomInt(this.screenHeight * 100);
               } else {
                  this.sparks[layer][i][1] = BoxingCanvas.randomInt(this.screenHeight * 100);
               }

               this.sparks[layer][i][2] = BoxingCanvas.randomInt(16777215);
            } else {
               this.sparks[layer][i][0] -= this.sparkSpeed;
               // Layers fall 130, 160 and 190 hundredths per paint, the deeper ones faster and
               // drawn larger (2 + layer by 4 + layer).
               this.sparks[layer][i][1] += (layer + 1) * 30 + this.sparkDrift;
               int x = this.sparks[layer][i][0];
               int y = this.sparks[layer][i][1];
               switch(this.effectMode) {
               case 1:
                  graphics.setColor(GameConstants.COLOR_WHITE);
                  break;
               case 2:
                  graphics.setColor(this.sparks[layer][i][2]);
                  break;
               default:
                  break;
               }

               graphics.fillArc(x / 100, y / 100, 2 + layer, 4 + layer, 0, 360);
            }
         }
      }
   }

   /**
    * Entry action of state 46: frees the backdrop and sheet images and, for a mode 1 win, records
    * this match's score added to the stored rank score at insertIndex.
    */
   private void enterScore() {
      this.releaseImages();
      if(this.game.mode == 1 && this.playerWinning) {
         int total = this.calculateScore() + this.game.rankScores[this.game.insertIndex];
         this.game.recordScore(total);
      }
   }

   /**
    * Score is seconds left × m + gauge × m + furyCount × 10m, where m is 10, 15 or 20 by stage. For
    * example, stage 0 with 50 seconds, gauge 100 and furyCount 2 gives 500 + 1000 + 200 = 1700. A
    * negative gauge is written back to the fighter as 0.
    */
   private int calculateScore() {
      long seconds = this.roundTimer / 12;
      int multiplier = 10;
      if(this.game.stage == 1) {
         multiplier = 15;
      } else if(this.game.stage == 2) {
         multiplier = 20;
      }

      if(seconds < 0L) {
         seconds = 0L;
      }

      if(this.playerFighters[this.playerIndex].gauge < 0) {
         this.playerFighters[this.playerIndex].gauge = 0;
      }

      return (int)seconds * multiplier + this.playerFighters[this.playerIndex].gauge * multiplier + this.playerFighters[this.playerIndex].furyCount * multiplier * 10;
   }

   /**
    * Recomputes seconds and the stage multiplier for display; calculateScore also writes a
    * negative gauge back as 0 before the rows are drawn. Rows sit 20 px apart from y 51, with row
    * 3 left blank between breakdown and totals.
    */
   private void paintScore(Graphics graphics) {
      long seconds = this.roundTimer / 12;
      int multiplier = 10;
      if(this.game.stage == 1) {
         multiplier = 15;
      } else if(this.game.stage == 2) {
         multiplier = 20;
      }

      if(seconds < 0L) {
         seconds = 0L;
      }

      int score = this.calculateScore();
      int labelX = this.panelX + this.textPad;
      int valueX = this.panelX + this.panelWidth - this.textPad;
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      ++this.timer;
      if(this.timer > 60000) {
         this.timer = 0;
      }

      this.game.drawPanel(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
      this.game.drawText(graphics, GameConstants.COLOR_WHITE, "\u5f97\u5206", this.centerX, this.panelY + 10, 17, 0, true);
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      int top = this.panelY + 10 + 26;
      this.drawText(graphics, GameConstants.COLOR_WHITE, "\u65f6\u95f4:" + seconds + "/99", labelX, top + this.lineSpacing * 0, 0, 0);
      this.drawText(graphics, GameConstants.COLOR_WHITE, "\u751f\u547d:" + this.playerFighters[this.playerIndex].gauge + "/250", labelX, top + this.lineSpacing * 1, 0, 0);
      this.drawText(graphics, GameConstants.COLOR_WHITE, "\u6012\u51fb:" + this.playerFighters[this.playerIndex].furyCount, labelX, top + this.lineSpacing * 2, 0, 0);
      this.drawText(graphics, GameConstants.COLOR_WHITE, "\u5f97\u5206:", this.panelX + this.textPad, top + this.lineSpacing * 4, 0, 0);
      this.drawText(graphics, GameConstants.COLOR_WHITE, "\u603b\u5206:", this.panelX + this.textPad, top + this.lineSpacing * 5, 0, 0);
      String factor = "x" + multiplier;
      this.drawText(graphics, GameConstants.COLOR_WHITE, "" + (int)seconds + factor, valueX, top + this.lineSpacing * 0, 24, 0);
      this.drawText(graphics, GameConstants.COLOR_WHITE, "" + this.playerFighters[this.playerIndex].gauge + factor, valueX, top + this.lineSpacing * 1, 24, 0);
      this.drawText(graphics, GameConstants.COLOR_WHITE, "" + this.playerFighters[this.playerIndex].furyCount + "x" + multiplier * 10, valueX, top + this.lineSpacing * 2, 24, 0);
      this.drawText(graphics, GameConstants.COLOR_WHITE, "" + score, valueX, top + this.lineSpacing * 4, 24, 0);
      this.drawText(graphics, GameConstants.COLOR_WHITE, "" + this.game.rankScores[this.game.insertIndex], valueX, top + this.lineSpacing * 5, 24, 0);
      this.game.drawSoftKey(graphics, "\u786e\u5b9a", 1);
   }

   private void paintNameEntry(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(GameConstants.COLOR_WHITE);
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(0);
      graphics.drawString("Score:   37000", this.centerX, 70, 1);
      graphics.drawString("Pls input your name", this.centerX, 90, 1);
      graphics.drawString("player", this.centerX, 110, 1);
   }

   /**
    * Tiers 1 to 3 show weight descriptions 0 to 2 in a 156 by 150 dialog; tier 0 keeps whatever
    * text the dialog already held.
    */
   private void paintTierDescription(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      this.game.drawPanel(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight);
      BoxingCanvas.dialog.setSize(156, 150);
      if(this.game.tier == 1) {
         BoxingCanvas.dialog.setText(Strings.weightDescriptions[0]);
         BoxingCanvas.dialog.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      } else if(this.game.tier == 2) {
         BoxingCanvas.dialog.setText(Strings.weightDescriptions[1]);
         BoxingCanvas.dialog.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      } else if(this.game.tier == 3) {
         BoxingCanvas.dialog.setText(Strings.weightDescriptions[2]);
         BoxingCanvas.dialog.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      }

      BoxingCanvas.dialog.paint(graphics, 10, 30, GameConstants.COLOR_WHITE, 0);
      this.game.drawSoftKey(graphics, "\u786e\u5b9a", 1);
   }

   /**
    * Any confirm key (5, 7 or 15) leaves the game screen for screen state -3.
    */
   private void handleTierDescriptionKey(int key) {
      switch(key) {
      case 5:
      case 7:
      case 15:
         BoxingCanvas.inGame = false;
         BoxingCanvas.screenState = -3;
         break;
      default:
         break;
      }
   }

   /**
    * Called when the mode 1 round index wraps to 0. On stages 0 and 1 it raises tier and skinLevel
    * when tier equals the stage and sets gameKind 4; on stage 2 it moves tier 2 to 3 and resets
    * round index and sequence with gameKind 1. Each path returns true.
    */
   private boolean advanceChapter() {
      if(this.game.roundIndex == 0) {
         switch(this.game.stage) {
         case 0:
            switch(this.game.tier) {
            case 0:
               this.game.gameKind = 4;
               this.game.tier = 1;
               this.game.skinLevel = 1;
               return true;
            case 1:
               this.game.gameKind = 4;
               return true;
            default:
               break;
            }
            break;
         case 1:
            switch(this.game.tier) {
            case 1:
               this.game.gameKind = 4;
               this.game.tier = 2;
               this.game.skinLevel = 2;
               return true;
            case 2:
               this.game.gameKind = 4;
               return true;
            default:
               break;
            }
            break;
         case 2:
            switch(this.game.tier) {
            case 2:
               this.game.roundIndex = 0;
               this.game.gameKind = 1;
               this.game.sequence = null;
               this.game.tier = 3;
               this.game.skinLevel = 3;
               return true;
            case 3:
               this.game.gameKind = 1;
               this.game.roundIndex = 0;
               this.game.sequence = null;
               return true;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }

      return true;
   }

   /**
    * Entry action of state 61: lays the hint out at full height to count lines, then sizes the box
    * to 11 px per line in lineCounts[1] plus 4, and one menu row above and below; 5 lines give 59
    * + 20 = 79.
    */
   private void initHintLayout() {
      BoxingCanvas.dialog.setSize(this.menuInnerWidth, this.screenHeight);
      BoxingCanvas.dialog.setText(Strings.controlHelpTexts[this.hintIndex]);
      int textHeight = 11 * BoxingCanvas.dialog.lineCounts[1] + 4;
      this.menuHeight = textHeight + 2 * this.menuRowHeight;
      BoxingCanvas.dialog.setSize(this.menuInnerWidth, textHeight);
   }

   private void handleHintKey(int key) {
      switch(key) {
      case 7:
         if(this.hintIndex == 3) {
            this.state = 48;
            this.pendingState = 48;
            break;
         }

         this.state = 41;
         this.pendingState = 41;
         break;
      default:
         break;
      }
   }

   /**
    * The sweep hint is drawn over the black sweep scene and the others over the fight scene; the
    * box is centred vertically at menuX.
    */
   private void paintHint(Graphics graphics) {
      if(this.hintIndex == 3) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         graphics.setColor(0);
         graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
         this.paintEnemy(graphics);
         this.paintPlayer(graphics);
         this.paintHud(graphics);
      } else {
         this.paintBackdrop(graphics);
         this.paintEnemyPickup(graphics);
         this.paintEnemy(graphics);
         this.paintPlayerPickup(graphics);
         this.paintPlayer(graphics);
         if(this.playerFighters[this.playerIndex].mode != 31 && this.effectMode == 1) {
            this.paintSparks(graphics);
         }

         this.paintHud(graphics);
         if(this.playerFighters[this.playerIndex].mode == 31) {
            this.drawInk(graphics);
         }
      }

      int top = this.centerY - this.menuHeight / 2;
      this.game.drawPanel(graphics, this.menuX, top, this.menuWidth, this.menuHeight);
      BoxingCanvas.dialog.draw(graphics, this.menuX + this.menuPad, top + this.menuRowHeight, 0, 0);
      this.game.drawSoftKey(graphics, "\u786e\u5b9a", 1);
   }

   /**
    * Entry action of state 58: cursor 0 selects the first choice and the dialog gets the prompt
    * text.
    */
   private void showContinuePrompt() {
      this.game.cursor = 0;
      BoxingCanvas.dialog.setText("\u662f\u5426\u7ee7\u7eed\u6e38\u620f?");
   }

   /**
    * Acts on the continue prompt. Cursor 0 goes on by mode: a rematch or new pairing in modes 0
    * and 3, the next round or chapter on a mode 1 win and a counted retry on a loss, new opponents
    * on a mode 2 win. Cursor 1 clears mode 1 progress and leaves with gameKind 1.
    */
   private void applyContinueChoice() {
      if(this.game.cursor == 0) {
         switch(this.game.mode) {
         case 0: {
            byte prevEnemy = this.game.matchOrder[0];
            byte prevPlayer = this.game.pickedFighters[0];
            // Until unlock 0 is set, mode 0 stays on fighter 0 against 1, and a win goes to unlock
            // screen 10 instead.
            if(!UnlockMenu.unlocked[0]) {
               if(this.playerWinning) {
                  this.state = 10;
                  break;
               }

               this.game.pickedFighters[0] = 0;
               this.game.matchOrder[0] = 1;
               this.state = 53;
               break;
            }

            if(!UnlockMenu.unlocked[1]) {
               this.game.pickedFighters[0] = 0;
               this.game.matchOrder[0] = 1;
            } else {
               // With unlock 1 set, both picks are redrawn from randomInt(7) until each differs
               // from the previous match's pick.
               this.game.matchOrder[0] = (byte)BoxingCanvas.randomInt(7);

               while(prevEnemy == this.game.matchOrder[0]) {
                  this.game.matchOrder[0] = (byte)BoxingCanvas.randomInt(7);
               }

               byte newEnemy = this.game.matchOrder[0];
               this.game.pickedFighters[0] = (byte)BoxingCanvas.randomInt(7);

               while(prevPlayer == this.game.pickedFighters[0]) {
                  this.game.pickedFighters[0] = (byte)BoxingCanvas.randomInt(7);
               }

               byte newPlayer = this.game.pickedFighters[0];

               while(newEnemy == newPlayer && newEnemy == prevEnemy) {
                  newEnemy = (byte)BoxingCanvas.randomInt(7);
               }

               this.game.matchOrder[0] = newEnemy;
            }

            // pickCounter raises the mode 0 enemy profile, wrapping after 6.
            this.pickCounter = (byte)(++this.pickCounter % 7);
            this.state = 53;
            break;
         }
         case 1:
            if(this.playerWinning) {
               // The round index wraps after 6, 7 or 8 rounds by stage; a wrap moves on through
               // advanceChapter and tier description 57, anything else leaves with gameKind 3.
               // Progress is saved either way.
               if(this.game.stage == 0) {
                  this.game.roundIndex = (byte)(++this.game.roundIndex % 6);
               } else if(this.game.stage == 1) {
                  this.game.roundIndex = (byte)(++this.game.roundIndex % 7);
               } else if(this.game.stage == 2) {
                  this.game.roundIndex = (byte)(++this.game.roundIndex % 8);
               }

               if(this.game.roundIndex == 0) {
                  if(this.advanceChapter()) {
                     this.state = 57;
                  } else {
                     BoxingCanvas.inGame = false;
                     BoxingCanvas.screenState = -3;
                  }
               } else {
                  this.game.gameKind = 3;
                  BoxingCanvas.inGame = false;
                  BoxingCanvas.screenState = -3;
               }

               this.game.saveRecords();
               break;
            }

            ++this.retryCount;
            this.state = 53;
            break;
         case 2:
            if(this.playerWinning) {
               this.game.pickTeamOpponents();
               this.state = 53;
               break;
            }

            BoxingCanvas.inGame = false;
            this.game.gameKind = 2;
            BoxingCanvas.screenState = -3;
            break;
         case 3: {
            byte prevEnemy = this.game.matchOrder[0];
            byte prevPlayer = this.game.pickedFighters[0];
            this.game.matchOrder[0] = (byte)BoxingCanvas.randomInt(7);

            while(prevEnemy == this.game.matchOrder[0]) {
               this.game.matchOrder[0] = (byte)BoxingCanvas.randomInt(7);
            }

            byte newEnemy = this.game.matchOrder[0];
            this.game.pickedFighters[0] = (byte)BoxingCanvas.randomInt(7);

            while(prevPlayer == this.game.pickedFighters[0]) {
               this.game.pickedFighters[0] = (byte)BoxingCanvas.randomInt(7);
            }

            while(newEnemy == prevPlayer && newEnemy == prevEnemy) {
               newEnemy = (byte)BoxingCanvas.randomInt(7);
            }

            this.game.matchOrder[0] = newEnemy;
            this.pickCounter = (byte)(++this.pickCounter % 7);
            this.state = 53;
            break;
         }
         default:
            BoxingCanvas.inGame = false;
            BoxingCanvas.screenState = -3;
            break;
         }
      } else {
         this.game.roundIndex = 0;
         this.game.sequence = null;
         this.game.saveRecords();
         this.retryCount = 0;
         this.pickCounter = 0;
         this.game.gameKind = 1;
         BoxingCanvas.inGame = false;
         BoxingCanvas.screenState = -3;
      }
   }

   private void handleContinueKey(int key) {
      switch(key) {
      // Either direction key toggles the cursor between the two choices.
      case 2:
      case 8:
      case 12:
      case 18:
         if(this.game.cursor == 0) {
            this.game.cursor = 1;
            break;
         }

         this.game.cursor = 0;
         break;
      case 5:
      case 7:
      case 15:
         this.applyContinueChoice();
         break;
      default:
         break;
      }
   }

   /**
    * Fight keys: 2/12 throw item, 4/14 state 2, 6/16 state 3, 8/18 block (state 1), 5/15 a random
    * attack 4 or 5 in phase 0, 10 the player's sweep at full energy while idle, 7 the menu, and 3
    * screen 13 until unlock 3. Mode 33 and state 35 lock out the move and throw keys.
    */
   private void handleFightKey(int key) {
      if(this.game.transition >= -11) {
         return;
      }

      Fighter player = this.playerFighters[this.playerIndex];
      switch(key) {
      case 2:
      case 12:
         if(player.mode != 33 && player.state != 35) {
            this.throwItem(true);
         }
         break;
      case 3:
         if(!UnlockMenu.unlocked[3]) {
            this.game.cursor = 0;
            BoxingCanvas.screenState = 13;
         }
         break;
      case 4:
      case 14:
         if(player.mode != 33 && player.state != 35) {
            player.setStateQuiet((byte)2);
         }
         break;
      case 5:
      case 15:
         if(player.phase == 0 && player.mode != 33 && player.state != 35) {
            if(BoxingCanvas.randomInt(100) < 50) {
               player.setStateQuiet((byte)4);
               break;
            }

            player.setStateQuiet((byte)5);
         }
         break;
      case 6:
      case 16:
         if(player.mode != 33 && player.state != 35) {
            player.setStateQuiet((byte)3);
         }
         break;
      case 7:
         this.game.cursor = 0;
         BoxingCanvas.screenState = -4;
         break;
      case 8:
      case 18:
         if(player.mode != 33 && player.state != 35) {
            player.setStateQuiet((byte)1);
         }
         break;
      case 10:
         if(player.phase == 0 && player.mode != 33 && player.state != 35 && player.energy == 60 && player.state == 0) {
            player.energy = 0;
            this.playerTurn = true;
            this.state = 48;
         }
         break;
      default:
         break;
      }

      // lastKey feeds handleRecoveryKey, so a fight key counts as the first of a tap pair.
      this.lastKey = key;
   }

   private void handleRoundEndKey(int key) {
      if(this.game.transition >= -11) {
         return;
      }

      // Confirm keys resolve the result: mode 1 wins go to score state 46, a mode 1 loss with
      // retryCount already 3 clears progress and leaves, and everything else goes to continue
      // prompt 58.
      switch(key) {
      case 5:
      case 7:
      case 15:
         this.game.cursor = 0;
         BoxingCanvas.dialog.setText("\u662f\u5426\u7ee7\u7eed\u6e38\u620f?");
         switch(this.game.mode) {
         case 0:
            this.state = 58;
            break;
         case 1:
            if(this.playerWinning) {
               this.state = 46;
               break;
            }

            // The fourth loss in a row, after three accepted rematches, reaches 3 here.
            if(this.retryCount == 3) {
               this.game.roundIndex = 0;
               this.game.sequence = null;
               this.game.saveRecords();
               this.retryCount = 0;
               this.pickCounter = 0;
               this.game.gameKind = 1;
               BoxingCanvas.inGame = false;
               BoxingCanvas.screenState = -3;
               break;
            }

            this.state = 58;
            break;
         case 2:
            this.state = 58;
            break;
         case 3:
            this.state = 58;
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }
   }

   /**
    * A mode 1 winner skips the prompt: the cursor is still 0 from handleRoundEndKey, so
    * applyContinueChoice carries the run on.
    */
   private void handleScoreKey(int key) {
      switch(key) {
      case 5:
      case 7:
      case 15:
         switch(this.game.mode) {
         case 1:
            if(this.playerWinning) {
               this.applyContinueChoice();
               return;
            }

            this.state = 58;
            return;
         default:
            this.state = 58;
            return;
         }
      default:
         break;
      }
   }

   private void handleEmptyKey(int key) {
      switch(key) {
      default:
         return;
      }
   }

   /**
    * 5 or 15 starts the pick spin, only from idle phase 0.
    */
   private void handleDuelKey(int key) {
      switch(key) {
      case 5:
      case 15:
         switch(this.duelPhase) {
         case 0:
            this.duelPhase = 1;
            return;
         default:
            return;
         }
      case 7:
         this.game.cursor = 0;
         BoxingCanvas.screenState = -4;
         break;
      default:
         break;
      }
   }

   // Repeated presses of the same key while knocked down restore some health.
   private void handleRecoveryKey(int key) {
      if(this.playerDying && !this.inRoundEnd) {
         switch(key) {
         case 5:
         case 15:
            // Repeating the same key adds 7, capped at 80% of the maximum (200 of 250); the first
            // press, or switching between 5 and 15, only records the key. A repeat while tapCount
            // is 0 just sets it to 1, and every later repeat counts because tapCount stays 1.
            if(this.lastKey == key) {
               if(this.tapCount == 0) {
                  this.tapCount = 1;
                  break;
               }

               if(this.tapCount < 3) {
                  this.tapCount = 1;
                  this.playerFighters[this.playerIndex].gauge += 7;
                  if(this.playerFighters[this.playerIndex].gauge > this.playerFighters[this.playerIndex].maxGauge * 80 / 100) {
                     this.playerFighters[this.playerIndex].gauge = this.playerFighters[this.playerIndex].maxGauge * 80 / 100;
                  }
                  break;
               }

               this.tapCount = 1;
               break;
            }

            this.tapCount = 1;
            this.lastKey = key;
            break;
         default:
            break;
         }
      }

      if(key == 7) {
         this.game.cursor = 0;
         BoxingCanvas.screenState = -4;
      }
   }

   /**
    * Commits a requested state: when state differs from pendingState, the matching entry action
    * runs and pendingState takes the value state has afterwards, which an entry action may have
    * changed itself, as start does with 49 in mode 3.
    */
   public void enterState() {
      if(this.state == this.pendingState) {
         return;
      }

      switch(this.state) {
      case 10:
         this.game.initUnlockScreen();
         break;
      case 46:
         this.enterScore();
         break;
      case 48:
         this.startSweep();
         break;
      case 50:
         this.roundEventTimer = 0;
         break;
      case 51:
         this.enterResult();
         break;
      case 52:
         this.enterIntro();
         break;
      case 53:
         this.resetBattle();
         break;
      case 54:
         this.startSwap();
         break;
      case 55:
         this.initStreaks();
         break;
      case 56:
         this.startItemEffect();
         break;
      case 58:
         this.showContinuePrompt();
         break;
      case 59:
         this.prepareBattleMap();
         break;
      case 60:
         this.doNothing();
         break;
      case 61:
         this.initHintLayout();
         break;
      default:
         break;
      }

      this.pendingState = this.state;
   }

   /**
    * Per-tick work for the running state; states without a case here, such as the intro 52 and
    * result 51, advance in their painters or key handlers.
    */
   public void tick() {
      switch(this.pendingState) {
      case 10:
         this.game.checkUnlock1();
         break;
      case 41:
         this.update();
         break;
      case 48:
         this.updateSweep();
         break;
      case 49:
         this.updateDuel();
         break;
      case 50:
         this.updateKnockdown();
         break;
      case 53:
         this.loadAssets();
         break;
      case 54:
         this.linkSprites();
         break;
      case 55:
         this.updateKnockback();
         break;
      case 56:
         this.tickItemEffect();
         break;
      case 59:
         this.updateBattleMap();
         break;
      default:
         break;
      }
   }

   /**
    * Dispatches painting on pendingState; several painters also move game state forward.
    */
   public void paintState(Graphics graphics) {
      switch(this.pendingState) {
      case 10:
         this.game.drawUnlockList(graphics);
         break;
      case 41:
         this.paintBattle(graphics);
         break;
      case 46:
         this.paintScore(graphics);
         break;
      case 47:
         this.paintNameEntry(graphics);
         break;
      case 48:
         this.paintSweep(graphics);
         break;
      case 49:
         this.paintPlaying(graphics);
         break;
      case 50:
         this.paintRound(graphics);
         break;
      case 51:
         this.paintRoundEnd(graphics);
         break;
      case 52:
         this.paintIntro(graphics);
         break;
      case 53:
         this.paintLoading(graphics);
         break;
      case 54:
         this.paintSlideIn(graphics);
         break;
      case 55:
         this.paintKnockback(graphics);
         break;
      case 56:
         this.paintItemEffect(graphics);
         break;
      case 57:
         this.paintTierDescription(graphics);
         break;
      case 58:
         this.game.drawSoundPrompt(graphics);
         break;
      case 59:
         this.paintOverlay(graphics);
         break;
      case 60:
         this.paintNothing(graphics);
         break;
      case 61:
         this.paintHint(graphics);
         break;
      default:
         break;
      }
   }

   /**
    * Routes a key to the running state's handler; the sweep takes keys only on the player's turn.
    */
   public void handleKey(int key) {
      switch(this.pendingState) {
      case 10:
         this.game.handleUnlockKey(key);
         break;
      case 41:
         this.handleFightKey(key);
         break;
      case 46:
         this.handleScoreKey(key);
         break;
      case 47:
         this.handleEmptyKey(key);
         break;
      case 48:
         if(this.playerTurn) {
            this.cueSweep(key);
         }
         break;
      case 49:
         this.handleDuelKey(key);
         break;
      case 50:
         this.handleRecoveryKey(key);
         break;
      case 51:
         this.handleRoundEndKey(key);
         break;
      case 52:
         this.handleSetupKey(key);
         break;
      case 57:
         this.handleTierDescriptionKey(key);
         break;
      case 58:
         this.handleContinueKey(key);
         break;
      case 60:
         this.handleNothing(key);
         break;
      case 61:
         this.handleHintKey(key);
         break;
      default:
         break;
      }
   }

   /**
    * Has no body, so messages are discarded.
    */
   public static void log(String message) {
   }

   /**
    * Arms a four-frame shake that applyShake plays at the start of the following paints.
    */
   private void startShake(boolean horizontal, boolean vertical, int amplitude) {
      this.shakeHoriz = horizontal;
      this.shakeVert = vertical;
      this.shakeAmp = amplitude;
      this.shakeFrame = 0;
      this.shaking = true;
   }

   private void resetTranslate(Graphics graphics) {
      // translate is relative, so adding the negated current origin returns it to 0,0.
      graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      this.shakeFrame = -1;
      this.shaking = false;
   }

   /**
    * Offsets the whole frame for shake frames 1 to 4: the size is the amplitude for frames 1 and 2
    * and one less for 3 and 4, and the sign flips on alternate axes, so amplitude 4 gives (-4, 4),
    * (4, -4), (-3, 3), (3, -3). Any other paint resets the translation.
    */
   private void applyShake(Graphics graphics) {
      if(this.shaking && this.shakeFrame <= 3) {
         ++this.shakeFrame;
         int dx = 0;
         int dy = 0;
         if(this.shakeHoriz) {
            dx = this.shakeAmp - this.shakeFrame / 3;
         }

         if(this.shakeVert) {
            dy = this.shakeAmp - this.shakeFrame / 3;
         }

         if((this.shakeFrame & 1) == 1) {
            dx *= -1;
         } else {
            dy *= -1;
         }

         graphics.translate(dx, dy);
         return;
      }

      this.resetTranslate(graphics);
      graphics.translate(0, 0);
   }

   /**
    * Baselines from the levels' offsets: with uiOffsets 60 for the player, 50 for the enemy and
    * enemy footOffsets 10, playerY is 180 + (60 + 50 - 10) / 2 = 230 and enemyY is 230 - 60 + 10 =
    * 180.
    */
   public void placeFighters() {
      this.playerY = 180 + (GameConstants.uiOffsets[this.playerFighters[this.playerIndex].level] + GameConstants.uiOffsets[this.enemyFighters[this.enemyIndex].level] - GameConstants.footOffsets[this.enemyFighters[this.enemyIndex].level]) / 2;
      this.enemyY = this.playerY - GameConstants.uiOffsets[this.playerFighters[this.playerIndex].level] + GameConstants.footOffsets[this.enemyFighters[this.enemyIndex].level];
   }

   /**
    * Draws through the game's text routine with its last flag false.
    */
   public int drawText(Graphics graphics, int color, String text, int x, int y, int anchor, int style) {
      return this.game.drawText(graphics, color, text, x, y, anchor, style, false);
   }

   /**
    * Draws frame number frame of a horizontal strip: clips to one frameWidth cell, shifts the
    * image left by frame * frameWidth (50 px for frame 2 at width 25), then restores the caller's
    * clip.
    */
   void drawFrame(Graphics graphics, Image image, int frame, int frameWidth, int x, int y) {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      graphics.setClip(x, y, frameWidth, image.getHeight());
      graphics.drawImage(image, x - frame * frameWidth, y, 20);
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
