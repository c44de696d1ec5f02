/*
 * Runs the front end of a boxing game on a Canvas with its own thread. Each frame drains queued
 * key presses for the active screen, runs the exit hook of the screen being left and the entry
 * hook of a newly requested one, ticks the active screen and paints it synchronously. Any code may
 * write screenState, but input, update and paint all dispatch on prevScreen, which enterState
 * updates only on the next frame. Battles are handed to a BattleScreen session whose game view is
 * painted behind the in-battle menus. Shared art, the glyph renderer, the loader and the dialog
 * sit in static fields, loading spreads one asset per frame, and progress, high scores and the
 * player name are kept in a SaveStore across four records.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoxingCanvas extends Canvas implements Runnable {
   /**
    * Glyph renderer shared by every screen. loadGlyphs fills it in the constructor and drawText
    * hands it the final draw, so it must exist before the first paint.
    */
   static FontSet textRenderer;
   static StringBuffer textBuffer;
   /**
    * Shared generator behind randomInt. It is created only in initIntro, and until then randomInt
    * returns 0 for every call.
    */
   private static Random random;
   // Written by the UI thread and spun on by the game thread, so each read must see the last write.
   volatile boolean running;
   /**
    * Set by hideNotify and cleared by showNotify and resumeLoop on the UI thread. While it is
    * true, run skips the whole frame body, so no input, update or paint happens.
    */
   volatile boolean paused;
   boolean busy;
   /**
    * Per-screen frame counter. enterState resets it on every screen change and screens read it as
    * their animation clock; updateCurrentScreen wraps it to 0 past 60520.
    */
   int frameTick;
   /**
    * Stamp reveal progress on fighter select, in pixels. 0 means idle and any positive value means
    * the reveal is running; handleSelectKey ignores keys until it is back to 0.
    */
   private int slideProgress;
   /**
    * Minimum frame length in milliseconds. run busy-waits until this much time has passed since
    * frameStartTime and then sleeps 10 ms more, so at 70 each frame takes at least 80 ms.
    */
   int frameDelay = 70;
   /**
    * Arrow strip. Frame 3 is drawn at the left side and frame 2 at the right side of the select,
    * volume and paged screens.
    */
   static SpriteAnimation arrowSprite;
   private SpriteAnimation portraitSprite;
   private SpriteAnimation cornerSprite;
   /**
    * Parallel to fighterImages and indexed by fighter number. Each entry is rebuilt whenever its
    * image is reloaded, because the animation is built over that one image.
    */
   private SpriteAnimation[] fighterSprites;
   private SpriteAnimation badgeSprite;
   Image menuBackground;
   private Image[] tempImages;
   /**
    * Indexed like GameConstants.uiImageNames. Entry 1 backs both the scrolling menu strip and
    * portraitSprite, entry 2 is the portrait frame, entry 4 holds the 37 px stamp frames, and
    * entries 0 and 3 are menu backdrop layers.
    */
   private Image[] uiImages;
   /**
    * Indexed like GameConstants.uiElementNames. This class draws entry 0 as soft-key icons, 2 as
    * the loading bar, 3 as the arrow strip, 4 as panel corners and 5 as volume-bar tiles.
    */
   static Image[] sharedImages;
   private Image[] fighterImages;
   /**
    * Text images loaded one per loading frame by loadFullTextImage. clearCaches drops them before
    * a battle that does not keep its session.
    */
   private Image[] fullTextImages;
   private Image panelImage;
   /**
    * Requested screen code. Any method may write it, but it takes effect only when enterState runs
    * on the next frame.
    */
   static byte screenState;
   /**
    * Screen that is actually active; input, update and paint all dispatch on it. It starts at -1
    * so the first frame sees a change and runs the entry hook for -13.
    */
   static byte prevScreen;
   /**
    * Game mode copied from the mode-list cursor. Fighter select treats 1 as one pick followed by a
    * sequence of opponents and 2 as two picks, and the mode-info screen starts play by the same
    * number.
    */
   byte mode;
   /**
    * Row of GameConstants.stageSequences. handleMenuNav sets it from the weight-class cursor, and
    * gameKind 4 loading steps it from 0 to 1 to 2.
    */
   byte stage;
   /**
    * The main menu dispatches on cursor + menuActionOffset, so with the value 1 the top item runs
    * action 1. Every "back to main menu" cursor is computed as an action number minus
    * menuActionOffset, so that it lands on the item that opened the submenu.
    */
   private static byte menuActionOffset = 1;
   /**
    * Fighters picked on the select screen. Slot 0 is the player's fighter in every mode, and slot
    * 1 is the second pick in mode 2.
    */
   byte[] pickedFighters = new byte[]{2, 1};
   /**
    * Opponents handed to the battle. Slot 0 is the first opponent, and slot 1 is the second one
    * that pickTeamOpponents chooses.
    */
   byte[] matchOrder = new byte[]{1, 2};
   /**
    * Picks made so far in mode 2; it selects which slot of pickedFighters the next pick fills.
    */
   byte pickCount;
   /**
    * The player's fighter in mode 1, stored at record byte 40. Each opponent sequence is redrawn
    * until it does not start with this fighter.
    */
   byte selectedFighter;
   /**
    * Progress level saved at record byte 43. loadFighterImages uses it to choose plain or
    * alternate art for fighters 5 to 7, and the select screen checks it before those fighters can
    * be picked.
    */
   byte skinLevel;
   /**
    * Position in sequence for mode 1, saved at record byte 41. Once it reaches the last slot of
    * the stage row, the final fighter of that row is fought instead of a sequence entry.
    */
   byte roundIndex;
   /**
    * Chooses where updateLoading goes when loading ends. Kinds 3 and 4 keep the battle session and
    * skip the menu music across a reload.
    */
   byte gameKind;
   /**
    * Saved at both record bytes 3 and 44. It limits the weight classes the cursor can reach, and
    * below 2 it keeps fighter 7 out of the mode 2 roster.
    */
   byte tier;
   boolean[] enabledFlags = new boolean[]{true, true, true, true};
   /**
    * Screen that handleConfirmChoice goes back to on cancel. It is set by the menu rows that open
    * the confirm, help and about screens.
    */
   public byte returnScreen;
   static ResourceLoader loader;
   BattleScreen session;
   static MessageBox dialog;
   SoundPlayer soundPlayer;
   private static SaveStore saveStore;
   /**
    * Frames in the loading schedule: one per character, one per text image and 4 more. initLoading
    * sets it, and drawLoading uses it as the bar's full width.
    */
   int loadTotal;
   int loadProgress;
   int battleCounter;
   int bonusOffset;
   private int eventIndex;
   private int queueLength;
   /**
    * Key events queued by keyPressed and drained by processInput. [n][0] is the event type, with 1
    * for a press, and [n][1] is the KeyMapper code. There are five slots, so a sixth press in one
    * frame is dropped.
    */
   private int[][] keyQueue;
   /**
    * Whether music counts as on. The prompt, resume and volume screens set it from soundLevel.
    */
   static boolean soundOn;
   /**
    * Volume level from 0 to 5, stored at record byte 0; 0 means muted.
    */
   static byte soundLevel = 2;
   /**
    * True while a battle session is live. Menus then paint over session.paintGame and switch to
    * the in-battle item list, and startMatch returns early instead of rebuilding.
    */
   static boolean inGame;
   private static long frameStartTime;
   /**
    * Cursor shared by every list, prompt and select screen; entry hooks and screen switches reset
    * it. Name entry reuses it as the active line, with 1 for the name line.
    */
   byte cursor;
   /**
    * Opponent currently shown on screen 7. updateRoundAnim moves it forward every 11 frames.
    */
   byte stepIndex;
   /**
    * Mode 1 opponent order, stored from record byte 45. Null means no run is in progress, which
    * decides whether the continue list or name entry follows.
    */
   byte[] sequence;
   /**
    * List drawn by drawMainMenu and driven by handleMenuNav: 0 main, 1 sound options, 3 game
    * modes, 4 weight classes and 5 continue choices.
    */
   public byte menuId;
   /**
    * Frame counter for the bobbing highlight. drawMainMenu and drawSoundPrompt index bobOffsets
    * with globalTick / 2 % 8, so the bob advances every other frame and wraps with the counter at
    * 60000.
    */
   private int globalTick;
   /**
    * Page the dialog shows on paged screens. The key handlers wrap it modulo
    * dialog.getPageCount().
    */
   private byte pageIndex;
   /**
    * Selects what the confirm screen asks and does: 0 returns to the menu, 1 quits and 2 resets
    * progress.
    */
   public byte exitChoice;
   private int screenW;
   private int screenH;
   private int centerX;
   private int centerY;
   private UnlockMenu unlockMenu;
   /**
    * True from hideNotify until the resume key is taken. It stops a second hideNotify from
    * overwriting savedState and switches the prompt screens into resume mode.
    */
   boolean hidden;
   /**
    * Screen requested when the canvas was hidden, restored by handleResumeKey.
    */
   byte savedState;
   /**
    * While true, the resume prompt shows its wait text, hides the confirm soft key and ignores
    * keys. drawSoundPrompt clears it once waitTimer drops below 0.
    */
   boolean waiting = false;
   /**
    * Counted down once per paint of the prompt. askSoundPrompt starts it at 100 while waiting, so
    * a wait lasts about 100 painted frames.
    */
   int waitTimer = 0;
   Image logoImage;
   /**
    * Frame counter for the logo and intro screens.
    */
   int splashTick;
   Image introImage;
   Image bgImage;
   Image titleImage;
   /**
    * Set when the splash ends, during loading and on leaving the volume screen. updateMainMenu
    * consumes it on the menu's second frame to restart music and drop the splash art.
    */
   boolean preloaded;
   /**
    * Left edges of two copies of the 233 px strip drawn side by side. drawMainMenu moves both 3 px
    * per paint and jumps them back when one leaves the screen.
    */
   int scrollX1;
   int scrollX2;
   MidMain midlet;
   /**
    * Eight high-score names, kept parallel to rankScores and reordered with it in descending score
    * order.
    */
   String[] rankNames = new String[]{"???", "???", "???", "???", "???", "???", "???", "???"};
   /**
    * Comma-terminated lists that saveRecords builds for records 2 and 3 and that loadRecords
    * consumes while parsing them.
    */
   private String rankNamesCsv = "";
   private String rankScoresCsv = "";
   /**
    * Rank that the last recordScore call found for its score. prevInsert keeps the value from
    * before that call, and both are saved at record bytes 56 and 57.
    */
   byte insertIndex;
   byte prevInsert;
   int[] rankScores = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Fade timer for drawFadeTransition: 12 shuffles, 11 to 1 cover, 0 is black, and -11 to -1
    * uncover. Values of -12 and below mean no fade, and the splash and main menu ignore keys while
    * it is -11 or higher.
    */
   public int transition;
   /**
    * One flag per 20 px cell in row-major order, where true means the cell is uncovered. At 240 ×
    * 320 there are 12 × 16 = 192 cells.
    */
   private static boolean[] cellUncovered;
   /**
    * Cell groups for the fade, one group per timer step. Each group holds length / 9 slots, which
    * is 21 at 240 × 320, so the 11 groups have 231 slots for 192 cells.
    */
   private static short[][] cellOrder;
   public int[] arcTable = new int[]{0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292, 309, 326};
   /**
    * Sine samples read through lookupSine, which folds a 72-step cycle onto these 19 entries;
    * entry 18 holds the peak of 1000.
    */
   public int[] sineTable = new int[]{0, 87, 174, 259, 342, 423, 500, 574, 643, 707, 766, 819, 866, 906, 940, 966, 985, 996, 1000};
   /**
    * Letter strip for name entry, loaded by initNameEntry and dropped when the name is accepted.
    */
   public Image fontImage;
   /**
    * Which letter of the current key's group is pending.
    */
   private int letterIndex;
   /**
    * Default name. loadRecords replaces it from record 4, and initNameEntry clears it.
    */
   String playerName = "QQQ";
   /**
    * Frames since the last letter key. updateNameEntry commits the pending letter once this passes
    * 10.
    */
   private int charTimer;
   /**
    * Letter waiting to be committed; a space means none.
    */
   private char pendingChar;
   /**
    * One-based caret position in playerName, where 1 is before the first character.
    */
   private byte nameCursor;
   /**
    * Longest name allowed. Letter keys are ignored once playerName reaches this many characters.
    */
   private final byte maxNameLength;
   /**
    * Letter key pressed last. Pressing it again cycles its group, while any other key restarts at
    * the first letter of its own group.
    */
   private int lastKeyCode;
   /**
    * Row k serves letter key 10 + k and holds {first index into GameConstants.charSet, highest
    * letterIndex}. For key 12, the row {2, 3} cycles through charSet[2] to charSet[5].
    */
   private byte[][] keyRepeatTable;
   /**
    * Width and height in pixels of one cell of the name-entry letter strip; drawNameText and the
    * caret use both.
    */
   private static byte charWidth = 7;
   private static byte charHeight = 10;

   /**
    * Builds everything the loop needs before starting it. The screen size comes first because the
    * cell counts and the dialog depend on it, the loader comes before any image load, and the
    * renderer comes before loadGlyphs. Screen -13 against prevScreen -1 makes the first frame run
    * the logo entry hook.
    */
   public BoxingCanvas() {
      this.maxNameLength = 8;
      this.setFullScreenMode(true);
      // The logical size is fixed by setScreenSize rather than read from the canvas, and every
      // layout below uses these fields.
      this.setScreenSize();
      this.initStorage();
      loader = new ResourceLoader();
      prevScreen = -1;
      screenState = -13;
      inGame = false;
      this.keyQueue = new int[5][2];
      this.soundPlayer = new SoundPlayer(9);
      // Sized from screenW and screenH, which must already be set; only whole 20 px cells are
      // counted.
      cellUncovered = new boolean[this.screenW / 20 * (this.screenH / 20)];
      // Each of the 11 groups gets length / 9 slots, so together they have room for every cell.
      int groupSize = cellUncovered.length / 9;
      cellOrder = new short[11][];
      int orderCount = cellOrder.length;

      int row;
      for(row = 0; row < orderCount; ++row) {
         cellOrder[row] = new short[groupSize];
      }

      textRenderer = new FontSet();
      dialog = new MessageBox(this, this.screenW, this.screenH);
      // Needs both textRenderer and loader, which are created above.
      this.loadGlyphs();
      this.uiImages = new Image[GameConstants.uiImageNames.length];
      sharedImages = new Image[GameConstants.uiElementNames.length];
      int uiCount = GameConstants.uiImageNames.length;

      int index;
      for(index = 0; index < uiCount; ++index) {
         this.uiImages[index] = loader.loadImage(GameConstants.uiImageNames[index]);
      }

      int sharedCount = GameConstants.uiElementNames.length;

      for(index = 0; index < sharedCount; ++index) {
         sharedImages[index] = loader.loadImage(GameConstants.uiElementNames[index]);
      }

      // arrowSprite is static and built here, so every screen that draws arrows relies on
      // construction having finished.
      arrowSprite = new SpriteAnimation(sharedImages[3], 13);
      this.portraitSprite = new SpriteAnimation(this.uiImages[1], 29);
      this.cornerSprite = new SpriteAnimation(sharedImages[4], 7);
      // Splash art. updateMainMenu nulls titleImage and bgImage on the menu's second frame.
      this.titleImage = loader.loadImage("biaoti");
      this.bgImage = loader.loadImage("bg");
      this.menuBackground = loader.loadImage("menubg");
      // running must be true before the thread starts, or run would find its loop condition false
      // and return at once.
      this.resumeLoop();
      (new Thread(this)).start();
   }

   /**
    * The switch tests the constant 5, so the 240 × 320 branch is the one that runs, giving a
    * centre of (120, 160).
    */
   private void setScreenSize() {
      switch(5) {
      case 0:
         this.screenW = 176;
         this.screenH = 208;
         this.centerX = this.screenW / 2;
         this.centerY = this.screenH / 2;
         break;
      case 1:
         this.screenW = 176;
         this.screenH = 220;
         this.centerX = this.screenW / 2;
         this.centerY = this.screenH / 2;
         break;
      case 5:
         this.screenW = 240;
         this.screenH = 320;
         this.centerX = this.screenW / 2;
         this.centerY = this.screenH / 2;
      }

   }

   /**
    * Drops every image, sprite, loader, dialog, player and session so memory can be reclaimed
    * before the app is destroyed; quitGame calls it first. Static fields are cleared too, so
    * nothing that draws with them can run afterwards.
    */
   public void releaseResources() {
      this.rankScores = null;
      this.rankNames = null;
      this.rankNamesCsv = null;
      this.rankScoresCsv = null;
      this.sineTable = null;
      this.arcTable = null;
      this.playerName = null;
      this.fontImage = null;
      this.keyRepeatTable = null;
      // saveStore is dereferenced here, so it must still be set when this method runs; the field
      // itself is cleared further down.
      saveStore.cache = null;
      if (textRenderer != null) {
         textRenderer.release();
      }

      textRenderer = null;
      random = null;
      if (arrowSprite != null) {
         arrowSprite.release();
      }

      arrowSprite = null;
      if (this.portraitSprite != null) {
         this.portraitSprite.release();
      }

      this.portraitSprite = null;
      if (this.cornerSprite != null) {
         this.cornerSprite.release();
      }

      this.cornerSprite = null;
      if (this.fighterSprites != null) {
         int length = this.fighterSprites.length;

         for(int i = 0; i < length; ++i) {
            if (this.fighterSprites[i] != null) {
               this.fighterSprites[i].release();
            }

            this.fighterSprites[i] = null;
         }

         this.fighterSprites = null;
      }

      if (this.badgeSprite != null) {
         this.badgeSprite.release();
      }

      this.badgeSprite = null;
      if (this.menuBackground != null) {
         this.menuBackground = null;
      }

      int length;
      int i;
      if (this.uiImages != null) {
         length = this.uiImages.length;

         for(i = 0; i < length; ++i) {
            this.uiImages[i] = null;
         }

         this.uiImages = null;
      }

      if (this.fullTextImages != null) {
         length = this.fullTextImages.length;

         for(i = 0; i < length; ++i) {
            this.fullTextImages[i] = null;
         }

         this.fullTextImages = null;
      }

      if (this.fighterImages != null) {
         length = this.fighterImages.length;

         for(i = 0; i < length; ++i) {
            this.fighterImages[i] = null;
         }

         this.fighterImages = null;
      }

      this.panelImage = null;
      if (loader != null) {
         loader.release();
      }

      loader = null;
      if (dialog != null) {
         dialog.release();
      }

      dialog = null;
      saveStore = null;
      this.keyQueue = null;
      cellUncovered = null;
      cellOrder = null;
      if (this.soundPlayer != null) {
         this.soundPlayer.stop();
         this.soundPlayer.release();
         this.soundPlayer = null;
      }

      textRenderer = null;
      textBuffer = null;
      random = null;
      arrowSprite = null;
      this.portraitSprite = null;
      this.cornerSprite = null;
      this.fighterSprites = null;
      this.badgeSprite = null;
      this.menuBackground = null;
      this.uiImages = null;
      sharedImages = null;
      this.fighterImages = null;
      this.fullTextImages = null;
      this.panelImage = null;
      this.pickedFighters = null;
      this.matchOrder = null;
      loader = null;
      dialog = null;
      this.soundPlayer = null;
      saveStore = null;
      this.keyQueue = null;
      // The speed-line streaks are dropped before the session itself is released.
      if (this.session != null) {
         this.session.streaks = null;
         this.session.release();
      }

      this.session = null;
   }

   public void resumeLoop() {
      this.running = true;
      this.paused = false;
   }

   /**
    * run finishes the frame in progress and then leaves its loop.
    */
   public void pauseLoop() {
      this.running = false;
   }

   /**
    * Platform callback when the canvas leaves the screen. It records the requested screen, pauses
    * the loop and replaces the sound player with a fresh one, which drops what was playing. The
    * hidden guard keeps a repeat call from storing the resume prompt's own code in savedState.
    */
   protected void hideNotify() {
      if (!this.hidden) {
         this.savedState = screenState;
         this.hidden = true;
         this.paused = true;
         if (this.soundPlayer != null) {
            this.soundPlayer.stop();
            this.soundPlayer.release();
            this.soundPlayer = null;
         }

         this.soundPlayer = null;
         this.soundPlayer = new SoundPlayer(9);
      }
   }

   /**
    * Unpauses the loop. After a hide, screen -12 is requested so the player confirms before the
    * saved screen returns.
    */
   protected void showNotify() {
      this.paused = false;
      if (this.hidden) {
         screenState = -12;
      }
   }

   /**
    * Game loop. Input is handled for the screen active last frame, then exit hooks and entry
    * hooks, then the tick and a synchronous paint. Because input runs before enterState, a key
    * that changes screenState reaches the new screen's hooks in the same frame.
    */
   public void run() {
      while(this.running) {
         if (!this.paused) {
            frameStartTime = System.currentTimeMillis();
            this.processInput();
            this.applyStateChange();
            this.enterState();
            this.updateCurrentScreen();
            this.repaint();

            try {
               // serviceRepaints waits until the queued paint has run, so painting never overlaps
               // the next frame's updates; exceptions from it are dropped.
               this.serviceRepaints();
            } catch (Exception ignored) {
            }

            // Busy-waits with yields until frameDelay ms have passed since the frame began. A
            // frame that already took longer goes straight on to the sleep.
            while(System.currentTimeMillis() - frameStartTime < this.frameDelay) {
               Thread.yield();
            }

            try {
               Thread.sleep(10L);
            } catch (Exception ignored) {
            }
         }
      }
   }

   /**
    * Runs the entry hook for a newly requested screen and then makes it active.
    */
   public void enterState() {
      // While the battle screen is requested, the session's own state change is taken up on every
      // frame, before the change check.
      if (screenState == -5 && this.session != null) {
         this.session.enterState();
      }

      // frameTick is cleared before the hook, so each screen starts counting from 0.
      if (screenState != prevScreen) {
         this.frameTick = 0;
         switch(screenState) {
         case -13:
            this.resetSplash();
            break;
         // The resume prompt (-12) and the first sound prompt (-8) share one entry hook;
         // askSoundPrompt tells them apart by hidden.
         case -12:
         case -8:
            this.askSoundPrompt();
            break;
         case -11:
            this.initNameEntry();
            break;
         case -9:
            this.initIntro();
            break;
         case -7:
            this.initCredits();
            break;
         case -6:
            this.initExitConfirm();
            break;
         case -5:
            this.startMatch();
            break;
         case -4:
            this.initMainMenu();
            break;
         case -3:
            this.initLoading();
            break;
         case -2:
            this.initSplashScreen();
            break;
         case 1:
            this.initAboutScreen();
            break;
         case 2:
            this.initHelpScreen();
            break;
         case 4:
            this.initEmpty();
            break;
         // Player pick (6) and opponent preview (7) both reload fighters 5 to 7; the preview also
         // resets its counters first.
         case 6:
            this.loadFighterImages();
            break;
         case 7:
            this.resetSelect();
            this.loadFighterImages();
            break;
         case 9:
            this.initModeInfo();
            break;
         case 10:
            this.initUnlockScreen();
            break;
         case 11:
            this.initUnlock2();
            break;
         case 12:
            this.initUnlock3();
            break;
         case 13:
            this.initUnlock4();
         }

         // prevScreen takes screenState as it stands after the hook has run.
         prevScreen = screenState;
      }
   }

   /**
    * Per-frame logic for the active screen. Screens without a case here, such as help, about,
    * volume and the prompts, change only through their key handlers or paint code.
    */
   public void updateCurrentScreen() {
      if (this.frameTick > 60520) {
         this.frameTick = 0;
      }

      ++this.globalTick;
      if (this.globalTick > 60000) {
         this.globalTick = 0;
      }

      switch(prevScreen) {
      case -13:
         this.updateLogo();
         break;
      case -11:
         this.updateNameEntry();
         break;
      case -9:
         this.updateIntro();
         break;
      // Screen -7 quits on its first frame: initCredits runs in enterState and quitGame runs right
      // after it in the same frame.
      case -7:
         this.quitGame();
         break;
      case -5:
         this.session.tick();
         break;
      case -4:
         this.updateMainMenu();
         break;
      case -3:
         this.updateLoading();
         break;
      case -2:
         this.updateSplashScreen();
         break;
      case 6:
         this.updatePickAnim();
         break;
      case 7:
         this.updateRoundAnim();
         break;
      case 10:
         this.checkUnlock1();
         break;
      case 11:
         this.checkUnlock2();
         break;
      case 12:
         this.checkUnlock3();
         break;
      case 13:
         this.checkUnlock4();
      }

   }

   /**
    * Draws the screen chosen by prevScreen. The full-screen clip is reset first because the draw
    * helpers leave narrow clips behind.
    */
   protected void paint(Graphics g) {
      g.setClip(0, 0, this.screenW, this.screenH);
      switch(prevScreen) {
      case -13:
         this.drawLogo(g);
         break;
      case -12:
      case -8:
         this.drawSoundPrompt(g);
         break;
      case -11:
         this.drawNameEntry(g);
         break;
      case -9:
         this.drawIntro(g);
         break;
      case -7:
         this.drawEmpty(g);
         break;
      // The exit confirm reuses the sound prompt's layout, with the question that initExitConfirm
      // put in the dialog.
      case -6:
         this.drawSoundPrompt(g);
         break;
      case -5:
         this.session.paintState(g);
         break;
      case -4:
         this.drawMainMenu(g);
         break;
      case -3:
         this.drawLoading(g);
         break;
      case -2:
         this.drawSplashScreen(g);
         break;
      case 1:
         this.drawAboutScreen(g);
         break;
      case 2:
         this.drawHelpScreen(g);
         break;
      case 3:
         this.drawVolume(g);
         break;
      case 4:
         this.drawHighScores(g);
         break;
      case 6:
      case 7:
         this.drawFighterSelect(g);
         break;
      case 9:
         this.drawInfoScreen(g);
         break;
      case 10:
         this.drawUnlockList(g);
         break;
      case 11:
         this.drawUnlock2(g);
         break;
      case 12:
         this.drawUnlock3(g);
         break;
      case 13:
         this.drawUnlock4(g);
      }

   }

   /**
    * Exit hooks for the screen being left, run before enterState. Leaving the intro drops its
    * image, and leaving the splash sets preloaded so the menu restarts music.
    */
   public void applyStateChange() {
      if (screenState != prevScreen) {
         switch(prevScreen) {
         case -9:
            this.clearIntro();
            break;
         case -2:
            this.markLoaded();
         }

      }
   }

   /**
    * Platform key callback that queues the mapped code for the game thread. It is synchronized
    * with processInput so the queue does not change while it is drained.
    */
   public synchronized void keyPressed(int keyCode) {
      if (this.queueLength < 5) {
         this.keyQueue[this.queueLength][0] = 1;
         this.keyQueue[this.queueLength++][1] = KeyMapper.map(keyCode);
      }

   }

   /**
    * Hands each queued press to the active screen's key handler in arrival order. Screens without
    * a case, such as logo, intro, loading and opponent preview, discard their keys.
    */
   public synchronized void processInput() {
      this.eventIndex = 0;
      switch(prevScreen) {
      case -12:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleResumeKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case -11:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleNameKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case -8:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handlePromptKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case -6:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleConfirmChoice(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case -5:
         // Battle takes only the newest press: with three presses queued, eventIndex starts at 2
         // and the first two are skipped.
         if (this.queueLength > 0) {
            this.eventIndex = this.queueLength - 1;
         }

         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.session.handleKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case -4:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleMenuNav(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case -2:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleSplashKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 1:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleAboutKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 2:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleHelpKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 3:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleVolumeKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 4:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleHighScoreKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 6:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleSelectKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 8:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleOptionKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 9:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleModeInfoKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 10:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleUnlockKey(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 11:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleUnlock2Key(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 12:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleUnlock3Key(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
         break;
      case 13:
         while(this.eventIndex < this.queueLength) {
            if (this.keyQueue[this.eventIndex][0] == 1) {
               this.handleUnlock4Key(this.keyQueue[this.eventIndex++][1]);
            } else {
               ++this.eventIndex;
            }
         }
      }

      // The queue is emptied even for screens that took no keys, so a press never carries over
      // into the next screen.
      this.queueLength = 0;
   }

   private void initSplashScreen() {
      this.frameTick = 0;
      // -12 lies below the fade range, so the splash accepts keys at once.
      this.transition = -12;
   }

   private void updateSplashScreen() {
      if (this.frameTick > 60000) {
         this.frameTick = 0;
      }

      ++this.frameTick;
   }

   private void drawSplashScreen(Graphics g) {
      g.drawImage(this.bgImage, this.centerX, this.centerY, 3);
      g.drawImage(this.titleImage, this.centerX, this.centerY, 3);
      // Bit 3 of frameTick flips every 8 frames, so the caption blinks 8 frames on and 8 off.
      if ((this.frameTick & 8) != 0) {
         this.drawText(g, GameConstants.COLOR_WHITE, "游戏由[demo－crew]破解", this.centerX, this.screenH - 10, 33, 0, false);
      }

      // The fade is drawn before the countdown, so timers 12 to 1 are painted and reaching 0
      // requests loading. transition is left at 0, which drawMainMenu later takes as the cue to
      // uncover the screen.
      if (this.transition > 0) {
         this.drawTransition(g);
         --this.transition;
         if (this.transition == 0) {
            screenState = -3;
         }
      }

   }

   private void markLoaded() {
      this.preloaded = true;
   }

   private void handleSplashKey(int keyCode) {
      // Keys are ignored once the fade has started. Any mapped key other than -1 starts it at 12.
      if (this.transition >= -11) {
         return;
      }

      if (keyCode != -1) {
         this.transition = 12;
      }

   }

   private void resetSplash() {
      this.splashTick = 0;
   }

   /**
    * Shows three logo images 10 frames apart. It moves to the intro after frame 30, or at once
    * when an image fails to load. updateCurrentScreen ignores the return value.
    */
   private int updateLogo() {
      if (this.splashTick == 0) {
         this.logoImage = loader.loadImage("Logo1");
      } else if (this.splashTick == 10) {
         this.logoImage = loader.loadImage("Logo2");
      } else if (this.splashTick == 20) {
         this.logoImage = loader.loadImage("Logo3");
      }

      if (this.logoImage == null || this.splashTick > 30) {
         screenState = -9;
      }

      ++this.splashTick;
      return -1;
   }

   private void drawLogo(Graphics g) {
      if (this.logoImage == null) {
         return;
      }

      g.setColor(GameConstants.COLOR_WHITE);
      g.fillRect(0, 0, this.screenW, this.screenH);
      // (screenW - width) >> 1 centres the image because subtraction binds before the shift; a 200
      // px logo lands at x = 20.
      g.drawImage(this.logoImage, this.screenW - this.logoImage.getWidth() >> 1, this.screenH - this.logoImage.getHeight() >> 1, 20);
   }

   /**
    * Also creates random and textBuffer, so randomInt keeps returning 0 until the intro has been
    * entered. Without the intro image, the loading screen is requested instead.
    */
   private void initIntro() {
      random = new Random();
      textBuffer = new StringBuffer("");
      this.introImage = loader.loadImage("Logosoco");
      if (this.introImage == null) {
         screenState = -3;
      }

      this.splashTick = 0;
   }

   private void clearIntro() {
      this.introImage = null;
   }

   private void updateIntro() {
      ++this.splashTick;
      // The intro lasts width / 12 frames: with a 120 px image, the 11th frame moves on to the
      // first sound prompt (-8).
      if (this.splashTick > this.introImage.getWidth() / 12) {
         screenState = -8;
      }

   }

   private void drawIntro(Graphics g) {
      if (this.introImage == null) {
         return;
      }

      g.setColor(GameConstants.COLOR_WHITE);
      g.fillRect(0, 0, this.screenW, this.screenH);
      g.drawImage(this.introImage, this.screenW - this.introImage.getWidth() >> 1, this.screenH - this.introImage.getHeight() >> 1, 20);
   }

   /**
    * Draws frame tileIndex of a horizontal strip made of tileWidth-wide frames. It clips to one
    * frame and shifts the strip left, for example by 18 px for frame 2 with 9 px frames. The
    * caller's clip is restored afterwards.
    */
   void drawTiledImage(Graphics g, Image image, int tileIndex, int tileWidth, int x, int y) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      g.setClip(x, y, tileWidth, image.getHeight());
      g.drawImage(image, x - tileIndex * tileWidth, y, 20);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   /**
    * Loads one image per word font and passes it to the renderer with its glyph width and index
    * before dropping the reference. trimGlyphs runs once after the last font.
    */
   private void loadGlyphs() {
      Image[] images = new Image[GameConstants.wordNames.length];
      int count = GameConstants.wordNames.length;

      for(int index = 0; index < count; ++index) {
         images[index] = loader.loadImage(GameConstants.wordNames[index]);
         textRenderer.loadFont(images[index], GameConstants.glyphWidths[index], index);
         images[index] = null;
      }

      images = null;
      textRenderer.trimGlyphs();
   }

   /**
    * Entry hook shared by the first sound prompt and the resume prompt. In resume mode,
    * drawSoundPrompt picks the text on each paint; otherwise the question is set once here. Music
    * is marked off, and track 0 starts only when no battle session exists.
    */
   private void askSoundPrompt() {
      if (this.hidden) {
         // A pending wait lasts 100 paints. Otherwise the timer starts at 0 and expires on the
         // first paint.
         if (this.waiting) {
            this.waitTimer = 100;
         } else {
            this.waitTimer = 0;
         }
      } else {
         dialog.setText("是否要打开声音？");
      }

      soundOn = false;
      if (this.soundPlayer != null && this.session == null) {
         this.soundPlayer.play(0);
      }

   }

   /**
    * Paints the first sound question, the resume message, the continue question after a lost round
    * and the exit confirm, depending on hidden and the session's state. It also runs the resume
    * wait, so the wait advances only while this screen is painted.
    */
   public void drawSoundPrompt(Graphics g) {
      --this.waitTimer;
      if (this.hidden) {
         if (this.waiting) {
            dialog.setText("请等待...");
         } else {
            dialog.setText("按左键继续");
         }
      }

      if (this.waitTimer < 0) {
         this.waiting = false;
      }

      g.setClip(0, 0, this.screenW, this.screenH);
      int promptY = this.centerY - 20;
      int gap = 20;
      int yesY = promptY + 40;
      int noY = yesY + gap;
      byte yesOffset = 0;
      byte noOffset = 0;
      int yesStyle = 0;
      int noStyle = 0;
      // The highlighted answer moves by bobOffsets[(globalTick / 2) % 8], and the other answer is
      // drawn in style 2.
      int phase = this.globalTick / 2 % 8;
      byte bob = GameConstants.bobOffsets[phase];
      if (this.cursor == 0) {
         yesOffset = bob;
         noStyle = 2;
      } else {
         noOffset = bob;
         yesStyle = 2;
      }

      if (this.session != null) {
         // In state 58, outside resume mode, the round result is painted under the question
         // instead of a black fill.
         if (this.session.state == 58 && !this.hidden) {
            this.session.paintRoundResult(g);
            dialog.setText("是否继续游戏?");
            // In mode 1 the continue question also shows 3 minus the session's retryCount.
            if (this.mode == 1) {
               this.drawText(g, GameConstants.COLOR_WHITE, dialog.text + (3 - this.session.retryCount), this.centerX, promptY, 17, 0, true);
            } else {
               this.drawText(g, GameConstants.COLOR_WHITE, dialog.text, this.centerX, promptY, 17, 0, true);
            }
         } else {
            g.setColor(0);
            g.fillRect(0, 0, this.screenW, this.screenH);
            this.drawText(g, GameConstants.COLOR_WHITE, dialog.text, this.centerX, promptY, 17, 0, true);
         }
      } else {
         g.setClip(0, 0, this.screenW, this.screenH);
         g.setColor(0);
         g.fillRect(0, 0, this.screenW, this.screenH);
         this.drawText(g, GameConstants.COLOR_WHITE, dialog.text, this.centerX, promptY, 17, 0, false);
      }

      if (!this.hidden) {
         this.drawText(g, GameConstants.COLOR_WHITE, "是", this.centerX, yesY + yesOffset, 17, yesStyle, this.session != null);
         this.drawText(g, GameConstants.COLOR_WHITE, "否", this.centerX, noY + noOffset, 17, noStyle, this.session != null);
      }

      if (!this.waiting) {
         this.drawSoftKey(g, "确定", 1);
      }

      // inGame is tested first, so session.state is read only while a battle is live.
      if (!this.hidden && inGame && this.session.state != 58) {
         this.drawSoftKey(g, "返回", 2);
      }

   }

   /**
    * Codes 2, 8, 12 and 18 toggle between the two answers, and codes 5, 7 and 15 confirm. Yes sets
    * level 2 and restarts track 0 looping, no sets level 0, and either answer goes to the splash
    * screen.
    */
   private void handlePromptKey(int keyCode) {
      switch(keyCode) {
      case 2:
      case 8:
      case 12:
      case 18:
         ++this.cursor;
         if (this.cursor > 1) {
            this.cursor = 0;
         }
         break;
      case 5:
      case 7:
      case 15:
         if (this.cursor == 0) {
            soundOn = true;
            soundLevel = 2;
            this.soundPlayer.reset(0);
            this.soundPlayer.setVolume(soundLevel);
            this.soundPlayer.play(0);
            this.soundPlayer.setLoops(-1);
         } else {
            soundOn = false;
            soundLevel = 0;
         }

         screenState = -2;
         this.cursor = 0;
      }

   }

   /**
    * Only code 7 resumes, and only after the wait is over and the canvas is shown again. The saved
    * screen is requested, and hidden is cleared so later prompts leave resume mode.
    */
   private void handleResumeKey(int keyCode) {
      if (this.waiting) {
         return;
      }

      if (!this.paused) {
         switch(keyCode) {
         case 7:
            screenState = this.savedState;
            // Outside battle, and unless gameKind is 3 or 4, track 0 is restarted looping even at
            // level 0; only soundOn records the mute. Inside battle, the current level is applied
            // again below.
            if (this.soundPlayer != null && !inGame && this.gameKind != 3 && this.gameKind != 4) {
               if (soundLevel > 0) {
                  soundOn = true;
                  this.soundPlayer.reset(0);
                  this.soundPlayer.setVolume(soundLevel);
                  this.soundPlayer.play(0);
                  this.soundPlayer.setLoops(-1);
               } else {
                  soundOn = false;
                  this.soundPlayer.reset(0);
                  this.soundPlayer.play(0);
                  this.soundPlayer.setLoops(-1);
               }
            }

            if (inGame) {
               if (soundLevel > 0) {
                  soundOn = true;
               }

               this.soundPlayer.setVolume(soundLevel);
               this.soundPlayer.play(0);
            }

            this.hidden = false;
         }

      }
   }

   /**
    * Entry hook for loading. Kinds 3 and 4 keep the battle session and its music across the
    * reload; every other kind drops the session so the next battle starts fresh.
    */
   private void initLoading() {
      this.loadProgress = 0;
      this.frameTick = 0;
      this.frameDelay = 70;
      inGame = false;
      if (this.session != null && this.gameKind != 3 && this.gameKind != 4) {
         this.session.release();
         this.session = null;
      }

      if (this.gameKind != 3 && this.gameKind != 4) {
         this.soundPlayer.play(0);
      }

      // With, say, 8 characters and 15 text images this is 8 + 15 + 4 = 27 frames.
      this.loadTotal = GameConstants.characterNames.length + GameConstants.textImageNamesFull.length + 4;
      // Requests collection of the dropped session and images before new images load.
      System.gc();
   }

   /**
    * Loads one asset per frame so the bar advances steadily. With T text images and C characters,
    * frame 0 allocates the fighter arrays, frames 1 to T load text images and T + 1 to T + C load
    * fighters. The remaining frames up to loadTotal restore UI images, and the next frame routes
    * by gameKind.
    */
   private void updateLoading() {
      int fighterStart = 1 + GameConstants.textImageNamesFull.length;
      if (this.frameTick == 0) {
         // Arrays are allocated only when both are null. When they survive from an earlier load,
         // loadFighterSprite skips every fighter already loaded.
         if (this.fighterSprites == null && this.fighterImages == null) {
            this.fighterImages = new Image[GameConstants.characterNames.length];
            this.fighterSprites = new SpriteAnimation[GameConstants.characterNames.length];
         }
      } else if (this.frameTick < 1 + GameConstants.textImageNamesFull.length) {
         // Frame 1 loads text image 0, so the index is frameTick - 1.
         this.loadFullTextImage(this.frameTick - 1);
      } else if (this.frameTick - fighterStart >= 0 && this.frameTick - fighterStart < this.fighterImages.length) {
         // The index is frameTick - (T + 1): with T = 15, frame 16 loads fighter 0.
         this.loadFighterSprite(this.frameTick - fighterStart);
         // Except for kinds 3 and 4, track 0 is restarted looping on each fighter frame, and
         // preloaded is set so the menu applies the saved volume.
         if (this.gameKind != 3 && this.gameKind != 4) {
            this.soundPlayer.play(0);
            this.soundPlayer.reset(0);
            this.soundPlayer.setLoops(-1);
            this.preloaded = true;
         }
      } else if (this.frameTick <= this.loadTotal) {
         // Rebuilds the UI images and portrait sprite that clearCaches dropped when a battle
         // started; otherwise these frames only move the bar.
         if (this.uiImages == null) {
            this.uiImages = new Image[GameConstants.uiImageNames.length];
            int count = GameConstants.uiImageNames.length;

            for(int index = 0; index < count; ++index) {
               this.uiImages[index] = loader.loadImage(GameConstants.uiImageNames[index]);
            }

            if (this.portraitSprite == null) {
               this.portraitSprite = new SpriteAnimation(this.uiImages[1], 29);
            }
         }
      } else if (this.frameTick > this.loadTotal) {
         // Kind 0 opens the main list, 1 the mode list, 2 the player pick and 3 the opponent
         // preview. Kind 4 advances the stage and builds a fresh opponent order.
         if (this.gameKind == 0) {
            this.menuId = 0;
            screenState = -4;
         } else if (this.gameKind == 1) {
            this.menuId = 3;
            screenState = -4;
         } else if (this.gameKind == 2) {
            this.cursor = 0;
            screenState = 6;
         } else if (this.gameKind == 3) {
            this.cursor = 0;
            screenState = 7;
         } else if (this.gameKind == 4) {
            screenState = 7;
            this.cursor = 0;
            // Stages 0 and 1 move up by one; from stage 2, the mode list is requested instead of
            // the preview.
            if (this.stage == 0) {
               this.stage = 1;
            } else if (this.stage == 1) {
               this.stage = 2;
            } else if (this.stage == 2) {
               this.stage = 2;
               this.menuId = 3;
               screenState = -4;
            }

            // sequence[0] starts equal to selectedFighter, which forces the loop below to choose a
            // preset at least once.
            this.sequence = new byte[GameConstants.stageSequences[this.stage].length - 1];
            this.sequence[0] = this.selectedFighter;

            // pick a preset opponent order that does not open with the player's own fighter
            while(this.selectedFighter == this.sequence[0]) {
               // One of four presets per stage. The stage 0 presets have 5 entries, stage 1 six
               // and stage 2 seven.
               byte variant = (byte)randomInt(4);
               if (variant == 0) {
                  if (this.stage == 0) {
                     this.sequence = null;
                     this.sequence = new byte[]{1, 3, 0, 4, 2};
                  } else if (this.stage == 1) {
                     this.sequence = null;
                     this.sequence = new byte[]{2, 0, 5, 4, 1, 3};
                  } else if (this.stage == 2) {
                     this.sequence = null;
                     this.sequence = new byte[]{3, 2, 0, 6, 4, 5, 1};
                  }
               } else if (variant == 1) {
                  if (this.stage == 0) {
                     this.sequence = null;
                     this.sequence = new byte[]{0, 3, 2, 1, 4};
                  } else if (this.stage == 1) {
                     this.sequence = null;
                     this.sequence = new byte[]{4, 3, 1, 0, 5, 2};
                  } else if (this.stage == 2) {
                     this.sequence = null;
                     this.sequence = new byte[]{5, 3, 1, 4, 0, 2, 6};
                  }
               } else if (variant == 2) {
                  if (this.stage == 0) {
                     this.sequence = null;
                     this.sequence = new byte[]{2, 4, 1, 3, 0};
                  } else if (this.stage == 1) {
                     this.sequence = null;
                     this.sequence = new byte[]{3, 4, 0, 5, 2, 1};
                  } else if (this.stage == 2) {
                     this.sequence = null;
                     this.sequence = new byte[]{1, 4, 5, 3, 0, 6, 2};
                  }
               } else if (variant == 3) {
                  if (this.stage == 0) {
                     this.sequence = null;
                     this.sequence = new byte[]{4, 3, 0, 1, 2};
                  } else if (this.stage == 1) {
                     this.sequence = null;
                     this.sequence = new byte[]{1, 0, 4, 3, 2, 5};
                  } else if (this.stage == 2) {
                     this.sequence = null;
                     this.sequence = new byte[]{0, 2, 6, 4, 5, 1, 3};
                  }
               }
            }

            this.stepIndex = 0;
            this.roundIndex = 0;
            // The new order, stage and reset round are saved at once, so a later resume starts
            // from here.
            this.saveRecords();
         } else if (this.gameKind == 5) {
         }
      }

      ++this.frameTick;
   }

   /**
    * Yellow screen with a caption and a bar revealed by clipping the 152 px bar image.
    */
   private void drawLoading(Graphics g) {
      int textY = this.centerY - 19;
      g.setClip(0, 0, this.screenW, this.screenH);
      g.setColor(GameConstants.COLOR_YELLOW);
      g.fillRect(0, 0, this.screenW, this.screenH);
      this.drawText(g, GameConstants.COLOR_RED, "正在加载...", this.centerX, textY, 33, 0, false);
      int barX = (this.screenW - 152) / 2;
      int barY = textY + 20;
      // The clip width is frameTick * 152 / loadTotal: frame 14 of 27 shows 78 px starting at x =
      // (240 - 152) / 2 = 44.
      g.setClip(barX, barY, this.frameTick * 152 / this.loadTotal, 50);
      g.drawImage(sharedImages[2], barX, barY, 20);
   }

   /**
    * Frees menu art before a battle: UI images, fighter images and sprites, text images, portrait,
    * panel and badge. updateLoading and loadFighterImages rebuild them when the menus return.
    */
   public void clearCaches() {
      this.fontImage = null;
      this.keyRepeatTable = null;
      int i;
      if (this.uiImages != null) {

         for(i = 0; i < this.uiImages.length; ++i) {
            this.uiImages[i] = null;
         }

         this.uiImages = null;
      }

      if (this.fighterImages != null) {

         for(i = 0; i < this.fighterImages.length; ++i) {
            this.fighterImages[i] = null;
         }

         this.fighterImages = null;
      }

      if (this.fullTextImages != null) {

         for(i = 0; i < this.fullTextImages.length; ++i) {
            this.fullTextImages[i] = null;
         }

         this.fullTextImages = null;
      }

      if (this.fighterSprites != null) {

         for(i = 0; i < this.fighterSprites.length; ++i) {
            if (this.fighterSprites[i] != null) {
               this.fighterSprites[i].release();
            }

            this.fighterSprites[i] = null;
         }

         this.fighterSprites = null;
      }

      this.portraitSprite = null;
      this.panelImage = null;
      if (this.badgeSprite != null) {
         this.badgeSprite.release();
      }

      this.badgeSprite = null;
   }

   /**
    * Loads one text image into a lazily allocated array, skipping indices out of range and entries
    * already loaded. When the last index is loaded, entries 12 to 14 are loaded again for tier 0,
    * tier 1 and tiers 2 and up, which needs at least 15 names in textImageNamesFull.
    */
   private void loadFullTextImage(int index) {
      int count = GameConstants.textImageNamesFull.length;
      if (this.fullTextImages == null) {
         this.fullTextImages = new Image[count];
      }

      if (index > -1 && index < count && this.fullTextImages[index] == null) {
         this.fullTextImages[index] = loader.loadImage(GameConstants.textImageNamesFull[index]);
      }

      if (index == GameConstants.textImageNamesFull.length - 1) {
         if (this.tier == 0) {
            this.fullTextImages[12] = null;
            this.fullTextImages[12] = loader.loadImage(GameConstants.textImageNamesFull[12]);
            this.fullTextImages[13] = null;
            this.fullTextImages[14] = null;
            this.fullTextImages[13] = loader.loadImage(GameConstants.textImageNamesFull[13]);
            this.fullTextImages[14] = loader.loadImage(GameConstants.textImageNamesFull[14]);
         } else if (this.tier == 1) {
            this.fullTextImages[12] = null;
            this.fullTextImages[12] = loader.loadImage(GameConstants.textImageNamesFull[12]);
            this.fullTextImages[13] = null;
            this.fullTextImages[13] = loader.loadImage(GameConstants.textImageNamesFull[13]);
            this.fullTextImages[14] = null;
            this.fullTextImages[14] = loader.loadImage(GameConstants.textImageNamesFull[14]);
         } else if (this.tier >= 2) {
            this.fullTextImages[12] = null;
            this.fullTextImages[12] = loader.loadImage(GameConstants.textImageNamesFull[12]);
            this.fullTextImages[13] = null;
            this.fullTextImages[13] = loader.loadImage(GameConstants.textImageNamesFull[13]);
            this.fullTextImages[14] = null;
            this.fullTextImages[14] = loader.loadImage(GameConstants.textImageNamesFull[14]);
         }
      }

   }

   /**
    * The sprite is rebuilt only together with its image, so a fighter that is already loaded keeps
    * both.
    */
   private void loadFighterSprite(int index) {
      if (this.fighterImages[index] == null) {
         this.fighterImages[index] = loader.loadImage(GameConstants.characterNames[index]);
         this.fighterSprites[index] = null;
         this.fighterSprites[index] = new SpriteAnimation(this.fighterImages[index], GameConstants.spriteAnchors[index]);
      }

   }

   /**
    * Opens the "Boxing" store and clears every unlock flag first, so a missing record 1 leaves
    * everything locked. When record 1 exists, loadRecords reads all four records.
    */
   public void initStorage() {
      saveStore = new SaveStore("Boxing");

      for(int i = 0; i < UnlockMenu.unlocked.length; ++i) {
         UnlockMenu.unlocked[i] = false;
      }

      if (saveStore.readBytes(1) != null) {
         this.loadRecords();
      }

   }

   /**
    * Writes progress to record 1 as a 60-byte block. Byte 0 holds soundLevel, bytes 3 and 44 tier,
    * 10 + i unlock flag i, and 40 to 43 fighter, round, stage and skinLevel. Byte 45 holds the
    * sequence length and 46 onward the sequence, with 56 and 57 the rank indexes. Records 2 and 3
    * hold names and scores, and record 4 the player name.
    */
   public void saveRecords() {
      byte[] record = new byte[60];
      record[0] = soundLevel;
      record[3] = this.tier;
      record[40] = this.selectedFighter;
      record[41] = this.roundIndex;
      record[42] = this.stage;
      record[43] = this.skinLevel;
      record[44] = this.tier;

      for(int i = 0; i < UnlockMenu.unlocked.length; ++i) {
         if (UnlockMenu.unlocked[i]) {
            record[10 + i] = 1;
         } else {
            record[10 + i] = 0;
         }
      }

      if (this.sequence != null) {
         record[45] = (byte)this.sequence.length;
         byte sequenceLength = (byte)this.sequence.length;

         // A 7-entry order fills bytes 46 to 52; the block has room for 10 entries before byte 56.
         for(byte pos = 46; pos <= sequenceLength + 45; ++pos) {
            record[pos] = this.sequence[pos - 46];
         }
      }

      record[56] = this.insertIndex;
      record[57] = this.prevInsert;
      saveStore.writeBytes(1, record);
      this.rankNamesCsv = "";
      this.rankScoresCsv = "";

      // Every entry is followed by a comma, the last one included, for example "AB,???,", which is
      // the form loadRecords splits on.
      for(byte rank = 0; rank < 8; ++rank) {
         this.rankNamesCsv = this.rankNamesCsv + this.rankNames[rank];
         this.rankScoresCsv = this.rankScoresCsv + Integer.toString(this.rankScores[rank]);
         this.rankNamesCsv = this.rankNamesCsv + ",";
         this.rankScoresCsv = this.rankScoresCsv + ",";
      }

      saveStore.writeBytes(2, (new String(this.rankNamesCsv)).getBytes());
      saveStore.writeBytes(3, (new String(this.rankScoresCsv)).getBytes());
      saveStore.writeBytes(4, (new String(this.playerName)).getBytes());
      record = null;
   }

   /**
    * Reverses saveRecords. tier is read from byte 3 and then from byte 44, so byte 44 wins. The
    * order is rebuilt only when byte 45 is positive, so a zero length leaves sequence as it was.
    * Ranks reset to eight "???"/0 rows and are then filled from the two lists when both are
    * non-empty.
    */
   public void loadRecords() {
      byte[] record = saveStore.readBytes(1);
      if (record != null) {
         soundLevel = record[0];
         this.tier = record[3];
         this.selectedFighter = record[40];
         this.roundIndex = record[41];
         this.stage = record[42];
         this.skinLevel = record[43];
         this.tier = record[44];

         for(int i = 0; i < UnlockMenu.unlocked.length; ++i) {
            if (record[10 + i] == 1) {
               UnlockMenu.unlocked[i] = true;
            } else {
               UnlockMenu.unlocked[i] = false;
            }
         }

         if (record[45] > 0) {
            this.sequence = new byte[record[45]];
            byte sequenceLength = record[45];

            for(byte pos = 46; pos <= 45 + sequenceLength; ++pos) {
               this.sequence[pos - 46] = record[pos];
            }
         }

         this.insertIndex = record[56];
         this.prevInsert = record[57];
      }

      record = null;
      if (saveStore.readString(2) != null) {
         this.rankNamesCsv = saveStore.readString(2);
      }

      if (saveStore.readString(3) != null) {
         this.rankScoresCsv = saveStore.readString(3);
      }

      if (saveStore.readString(4) != null) {
         this.playerName = saveStore.readString(4);
      }

      this.rankNames = null;
      this.rankScores = null;
      this.rankScores = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
      this.rankNames = new String[]{"???", "???", "???", "???", "???", "???", "???", "???"};
      if (this.rankNamesCsv.length() > 0 && this.rankScoresCsv.length() > 0) {
         for(byte rank = 0; rank < 8; ++rank) {
            // Each pass takes the text before the next comma and drops it together with the comma,
            // so both strings end up empty; saveRecords builds them again before writing.
            int nameEnd = this.rankNamesCsv.indexOf(",");
            this.rankNames[rank] = this.rankNamesCsv.substring(0, nameEnd);
            this.rankNamesCsv = this.rankNamesCsv.substring(nameEnd + 1);
            int scoreEnd = this.rankScoresCsv.indexOf(",");
            this.rankScores[rank] = Integer.parseInt(this.rankScoresCsv.substring(0, scoreEnd));
            this.rankScoresCsv = this.rankScoresCsv.substring(scoreEnd + 1);
         }
      }

   }

   /**
    * Clears stage, skinLevel, round and fighter in memory for the reset choice of the confirm
    * screen; nothing is written until the next saveRecords.
    */
   private void resetRecordState() {
      this.stage = 0;
      this.skinLevel = 0;
      this.roundIndex = 0;
      this.selectedFighter = 0;
   }

   private void initMainMenu() {
      this.frameTick = 0;
      this.slideProgress = 0;
      this.scrollX1 = 0;
      // 0 and 233 put the two strip copies edge to edge, one just past the other's right end.
      this.scrollX2 = 233;
      this.exitChoice = 0;
      this.globalTick = 0;
      this.cursor = 0;
   }

   /**
    * On the menu's second frame, outside battle and with preloaded set, menu music starts at the
    * saved level and the splash art is released. Clearing preloaded makes this happen once per
    * request.
    */
   private void updateMainMenu() {
      ++this.frameTick;
      if (this.frameTick > 60000) {
         this.frameTick = 0;
      }

      if (this.frameTick == 2 && !inGame && this.preloaded) {
         this.soundPlayer.setVolume(soundLevel);
         this.soundPlayer.play(0);
         this.preloaded = false;
         this.titleImage = null;
         this.bgImage = null;
         if (this.tempImages != null) {
            for(int i = 0; i < 3; ++i) {
               this.tempImages[i] = null;
            }
         }
      }

   }

   private void drawBackground(Graphics g) {
      g.drawImage(this.menuBackground, this.centerX, this.centerY, 3);
   }

   private void drawMenuBackground(Graphics g) {
      int bottomY = this.screenH - 1;
      this.drawBackground(g);
      g.setClip(0, 0, this.screenW, this.screenH);
      if (this.uiImages[3] != null) {
         g.drawImage(this.uiImages[3], this.centerX, this.centerY, 3);
      }

      if (this.uiImages[0] != null && this.menuId == 0) {
         g.drawImage(this.uiImages[0], this.centerX, bottomY, 33);
      }

   }

   /**
    * Paints either the battle behind the in-battle list or the menu backdrop with its scrolling
    * strip. It then draws the list chosen by menuId with the cursor row bobbing, the soft keys and
    * the menu's part of the fade.
    */
   private void drawMainMenu(Graphics g) {
      String[] items = Strings.menuItems;
      int spacing = 24;
      if (inGame) {
         if (this.session != null) {
            this.session.paintGame(g);
         }
      } else {
         this.drawMenuBackground(g);
      }

      if (!inGame) {
         // Both copies move 3 px left per paint. Starting from (0, 233), after 78 paints the first
         // is at -234, so they jump to (233, 0) and stay 233 apart.
         g.drawImage(this.uiImages[1], this.scrollX1 -= 3, 20, 20);
         g.drawImage(this.uiImages[1], this.scrollX2 -= 3, 20, 20);
         if (this.scrollX1 <= -233) {
            this.scrollX1 = 233;
            this.scrollX2 = 0;
         } else if (this.scrollX2 <= -233) {
            this.scrollX1 = 0;
            this.scrollX2 = 233;
         }
      }

      switch(this.menuId) {
      case 0:
         if (inGame) {
            items = GameConstants.menuLabelsChinese;
         } else {
            items = Strings.menuItems;
         }
         break;
      case 1:
         items = Strings.soundVibrateOptions;
         break;
      case 2:
      default:
         break;
      case 3:
         items = Strings.gameModeNames;
         break;
      case 4:
         items = Strings.weightClassNames;
         break;
      case 5:
         items = Strings.continueOptions;
      }

      // Rows start a third of the way down, at 106 px on a 320 px screen, and are 24 px apart.
      int top = this.screenH / 3;
      int count = items.length;

      for(int i = 0; i < count; ++i) {
         if (i == this.cursor) {
            int phase = this.globalTick / 2 % 8;
            byte bob = GameConstants.bobOffsets[phase];
            this.drawPlainText(g, GameConstants.COLOR_WHITE, items[i], this.centerX, top + i * spacing + bob, 17, 0);
         } else {
            this.drawPlainText(g, GameConstants.COLOR_WHITE, items[i], this.centerX, top + i * spacing, 17, 0);
         }
      }

      this.drawSoftKey(g, "确定", 1);
      if (inGame || this.menuId != 0) {
         this.drawSoftKey(g, "返回", 2);
      }

      // Arriving from the splash with transition 0, the menu sets it to -11 and counts up,
      // uncovering one group per paint. When it passes -1 it is parked at -22, so handleMenuNav
      // accepts keys again.
      if (this.transition >= -11) {
         g.setClip(0, 0, this.screenW, this.screenH);
         this.drawTransition(g);
         if (this.transition > 0) {
            --this.transition;
         } else if (this.transition == 0) {
            this.transition = -11;
         } else {
            ++this.transition;
            if (this.transition == 0) {
               this.transition = -22;
            }
         }
      }

   }

   /**
    * Restores the full-screen clip and draws bordered text, returning what drawText returns.
    */
   public int drawPlainText(Graphics g, int color, String text, int x, int y, int anchor, int style) {
      int width = 0;
      int match = 0;
      if (inGame) {
         int count = GameConstants.menuKeys.length;

         for(int i = 0; i < count && GameConstants.menuKeys[i].compareTo(text) != 0; ++i) {
         }
      } else {
         int count = GameConstants.menuLabelKeys.length;

         for(int i = 0; i < count && GameConstants.menuLabelKeys[i].compareTo(text) != 0; ++i) {
         }
      }

      g.setClip(0, 0, this.screenW, this.screenH);
      return this.drawText(g, color, text, x, y, anchor, style, true);
   }

   /**
    * Draws cell of the six-cell strip session.textImages[10] and returns the cell width. For
    * example, a 60 px strip gives 10 px cells, and a value of 3 shifts the strip 30 px left.
    * Values outside 1 to 5 draw nothing and return 1.
    */
   public int drawDigitCell(Graphics g, int cell, int x, int y, int anchor, int unused) {
      if (cell >= 1 && cell < 6) {
         int cellWidth = this.session.textImages[10].getWidth() / 6;
         int cellHeight = this.session.textImages[10].getHeight();
         int clipX = g.getClipX();
         int clipY = g.getClipY();
         int clipWidth = g.getClipWidth();
         int clipHeight = g.getClipHeight();
         int drawX = x;
         int drawY = y;
         // Bit 1 (horizontal centre) moves the cell left by half its width and bit 8 (right) by
         // its full width; bits 2 and 32 do the same vertically.
         if ((anchor & 1) > 0) {
            drawX = x - cellWidth / 2;
         } else if ((anchor & 8) > 0) {
            drawX = x - cellWidth;
         }

         if ((anchor & 2) > 0) {
            drawY = y - cellHeight / 2;
         } else if ((anchor & 32) > 0) {
            drawY = y - cellHeight;
         }

         g.setClip(drawX, drawY, cellWidth, cellHeight);
         g.drawImage(this.session.textImages[10], drawX - cellWidth * cell, drawY, 0);
         g.setClip(clipX, clipY, clipWidth, clipHeight);
         return cellWidth;
      } else {
         return 1;
      }
   }

   /**
    * Grows the stamp on the player-pick screen by 3 px per frame and commits the pick when it
    * passes half the width of uiImages[4]; with a 74 px strip, that is 13 frames after the start
    * at 1. Mode 1 moves on to the opponent preview, while mode 2 needs two different picks before
    * the opponents are drawn and the battle is requested.
    */
   private void updatePickAnim() {
      ++this.frameTick;
      if (this.slideProgress > 0) {
         this.slideProgress += 3;
      }

      if (this.slideProgress > this.uiImages[4].getWidth() / 2) {
         this.slideProgress = 0;
         this.pickedFighters[this.pickCount] = this.cursor;
         switch(this.mode) {
         case 1:
            this.selectedFighter = this.cursor;
            screenState = 7;
            break;
         case 2:
            if (this.pickCount == 0) {
               ++this.pickCount;
            } else if (this.cursor != this.pickedFighters[0]) {
               // Only a second pick that differs from the first is counted. A duplicate leaves
               // pickCount at 1, so the player picks slot 1 again.
               ++this.pickCount;
               if (this.pickCount >= this.pickedFighters.length) {
                  this.pickTeamOpponents();
                  screenState = -5;
                  // The line above reset slideProgress to 0. This puts it back past the threshold
                  // so the last paint before the battle still shows the full stamp.
                  this.slideProgress = this.uiImages[4].getWidth() / 2 + 2;
               }
            }
         }
      }

   }

   /**
    * Shared by the player pick (6) and the opponent preview (7). It chooses the fighter to show,
    * advances its sprite every third frame, overlays stamps and fills the info panel with the
    * portrait, name, badge and a description.
    */
   private void drawFighterSelect(Graphics g) {
      byte bottomMargin = 100;
      g.drawImage(this.menuBackground, 0, 0, 20);
      if (prevScreen == 6) {
         arrowSprite.draw(3, g, 10 + this.frameTick / 2 % 2 * 5, this.centerY, 20);
         arrowSprite.draw(2, g, this.screenW - 10 - this.frameTick / 2 % 2 * 5, this.centerY, 24);
      }

      int textColor = 0;
      if (prevScreen == 6) {
         this.drawText(g, textColor, "选择角色", this.centerX, 10, 17, 0, false);
         if (this.mode == 1) {
            this.drawText(g, textColor, this.playerName, this.centerX, this.screenH - bottomMargin - 75 - 60, 17, 0, false);
         }
      } else {
         this.drawText(g, textColor, "对手选择", this.centerX, 10, 17, 0, false);
      }

      // Mode 1 preview: the final slot shows fighter number row length - 1, a finished walk shows
      // the coming opponent sequence[roundIndex], and otherwise the preview walks through
      // sequence[stepIndex].
      int fighter = this.cursor;
      switch(this.mode) {
      case 1:
         if (prevScreen == 6) {
            fighter = this.cursor;
         } else if (this.roundIndex >= GameConstants.stageSequences[this.stage].length - 1) {
            fighter = GameConstants.stageSequences[this.stage].length - 1;
         } else if (this.stepIndex > GameConstants.stageSequences[this.stage].length - 2) {
            fighter = this.sequence[this.roundIndex];
         } else {
            fighter = this.sequence[this.stepIndex];
         }
         break;
      case 2:
         fighter = this.cursor;
      }

      // The sprite may still be missing after clearCaches, or the index may fall outside the
      // array, so both are checked before drawing.
      if (fighter > -1 && fighter < this.fighterSprites.length && this.fighterSprites[fighter] != null) {
         if (this.frameTick % 3 == 0) {
            this.fighterSprites[fighter].advance();
         }

         this.fighterSprites[fighter].draw(g, this.centerX, this.screenH - bottomMargin - 50, 33);
      }

      if (this.mode == 2) {
         if (this.pickCount < 1) {
            this.drawText(g, textColor, "玩家 1", this.centerX, 35, 17, 0, false);
         } else {
            this.drawText(g, textColor, "玩家 2", this.centerX, 35, 17, 0, false);
         }
      }

      // Stamp frame 0 marks the fighter taken by player 1 while player 2 chooses.
      if (fighter == this.pickedFighters[0] && this.pickCount > 0 && this.mode == 2) {
         this.drawTiledImage(g, this.uiImages[4], 0, 37, this.centerX - 18, this.screenH - bottomMargin - 38 - 50);
      }

      if (prevScreen != 6 && this.mode == 1) {
         boolean beaten = false;
         // Opponents before roundIndex have been beaten and get stamp frame 1 as the preview
         // passes them, except once the final slot is reached.
         if (this.stepIndex < this.roundIndex && this.roundIndex < GameConstants.stageSequences[this.stage].length - 1) {
            beaten = true;
         }

         if (beaten) {
            this.drawTiledImage(g, this.uiImages[4], 1, 37, this.centerX - 18, this.screenH - bottomMargin - 38 - 50);
         }
      }

      if (this.slideProgress > 0) {
         int stampWidth = this.slideProgress;
         // The reveal widens 3 px per frame but never past one 37 px stamp frame.
         if (stampWidth > 37) {
            stampWidth = 37;
         }

         g.setClip(this.centerX - 18, this.screenH - bottomMargin - 38 - 50, stampWidth, 38);
         g.drawImage(this.uiImages[4], this.centerX - 18, this.screenH - bottomMargin - 38 - 50, 0);
      }

      // The panel sits at y = screenH - 120, which is 200 on a 320 px screen, and the portrait is
      // 15 px below its top.
      int panelX = 18;
      int panelY = this.screenH - 120;
      this.drawPanel(g, panelX, panelY, this.screenW - 22, 90);
      int portraitX = 4;
      int portraitY = panelY + 15;
      int portraitPadX = 5;
      int portraitPadY = 5;
      g.setClip(0, 0, this.screenW, this.screenH);
      g.drawImage(this.uiImages[2], portraitX, portraitY, 0);
      this.portraitSprite.draw(fighter, g, portraitX + portraitPadX, portraitY + portraitPadY, 0);
      int nameOffsetX = 29;
      int nameOffsetY = 4;
      int textWidth = this.screenW - 51;
      int textHeight = 62;
      // The width returned by drawText plus 10 px places the badge just after the name.
      int nameWidth = this.drawText(g, GameConstants.COLOR_WHITE, Strings.fighterNames[fighter], panelX + nameOffsetX, panelY + nameOffsetY, 0, 0, false) + 10;
      if (this.badgeSprite != null) {
         this.badgeSprite.draw(fighter, g, panelX + nameOffsetX + nameWidth, panelY + nameOffsetY - 2, 0);
      }

      this.pageIndex = 0;
      dialog.setPosition(panelX + nameOffsetX + textWidth - 70, panelY + nameOffsetY + textHeight + 20);
      if (prevScreen == 6) {
         dialog.setText(Strings.characterDescriptions[fighter]);
      } else {
         // The preview shows per-stage text from statDescriptions[stage] instead of the character
         // description.
         dialog.setText(GameConstants.statDescriptions[this.stage][fighter]);
      }

      dialog.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      dialog.drawPage(g, panelX + nameOffsetX, panelY + 24, GameConstants.COLOR_WHITE, 0);
      if (prevScreen == 6) {
         this.drawSoftKey(g, "确定", 1);
         this.drawSoftKey(g, "返回", 2);
      }

   }

   /**
    * Keys for the player pick, ignored while a stamp reveal runs. Back returns to the mode list,
    * left and right cycle the roster with wrap-around, and confirm checks locks, sets up a mode 1
    * run and starts the reveal that updatePickAnim finishes.
    */
   private void handleSelectKey(int keyCode) {
      if (this.slideProgress > 0) {
         return;
      }

      switch(keyCode) {
      // Back leaves the mode-list cursor on row 0 for mode 1 and on row 2 for modes 0, 2 and 3.
      case 3:
         switch(this.mode) {
         case 0:
         case 2:
         case 3:
            this.menuId = 3;
            this.cursor = 2;
            break;
         case 1:
            this.menuId = 3;
            this.cursor = 0;
         }

         screenState = -4;
         break;
      case 4:
      case 14:
         --this.cursor;
         // Wraps to the last fighter: 7, or 6 in mode 2 below tier 2.
         if (this.cursor < 0) {
            switch(this.mode) {
            case 1:
               this.cursor = 7;
               break;
            case 2:
               if (this.tier < 2) {
                  this.cursor = 6;
               } else {
                  this.cursor = 7;
               }
            }
         }
         break;
      case 5:
      case 7:
      case 15:
         // Fighters 1 to 4 need unlock 1 and fighters 5 to 7 need unlock 2. A locked choice opens
         // the matching unlock screen instead of picking.
         if (!UnlockMenu.unlocked[1] && this.cursor > 0 && this.cursor < 5) {
            screenState = 11;
            return;
         }

         if (!UnlockMenu.unlocked[2] && this.cursor > 4 && this.cursor < 8) {
            screenState = 12;
            return;
         }

         if (this.cursor == 5) {
            if (this.skinLevel < 1 && !UnlockMenu.unlocked[2]) {
               return;
            }
         } else if (this.cursor == 6) {
            if (this.skinLevel < 2 && !UnlockMenu.unlocked[2]) {
               return;
            }
         } else if (this.cursor == 7 && this.skinLevel < 3 && !UnlockMenu.unlocked[2]) {
            return;
         }

         // A new mode 1 run starts at stage 0 and round 0, with a fresh order that does not open
         // with the chosen fighter.
         if (this.mode == 1) {
            this.stage = 0;
            this.stepIndex = 0;
            this.roundIndex = 0;
            this.pickedFighters[0] = this.cursor;
            this.selectedFighter = this.pickedFighters[0];
            this.sequence = new byte[GameConstants.stageSequences[this.stage].length - 1];
            this.sequence[0] = this.selectedFighter;

            // pick a preset opponent order that does not open with the player's own fighter
            while(this.selectedFighter == this.sequence[0]) {
               byte variant = (byte)randomInt(4);
               if (variant == 0) {
                  if (this.stage == 0) {
                     this.sequence = null;
                     this.sequence = new byte[]{1, 3, 0, 4, 2};
                  } else if (this.stage == 1) {
                     this.sequence = null;
                     this.sequence = new byte[]{2, 0, 5, 4, 1, 3};
                  } else if (this.stage == 2) {
                     this.sequence = null;
                     this.sequence = new byte[]{3, 2, 0, 6, 4, 5, 1};
                  }
               } else if (variant == 1) {
                  if (this.stage == 0) {
                     this.sequence = null;
                     this.sequence = new byte[]{0, 3, 2, 1, 4};
                  } else if (this.stage == 1) {
                     this.sequence = null;
                     this.sequence = new byte[]{4, 3, 1, 0, 5, 2};
                  } else if (this.stage == 2) {
                     this.sequence = null;
                     this.sequence = new byte[]{5, 3, 1, 4, 0, 2, 6};
                  }
               } else if (variant == 2) {
                  if (this.stage == 0) {
                     this.sequence = null;
                     this.sequence = new byte[]{2, 4, 1, 3, 0};
                  } else if (this.stage == 1) {
                     this.sequence = null;
                     this.sequence = new byte[]{3, 4, 0, 5, 2, 1};
                  } else if (this.stage == 2) {
                     this.sequence = null;
                     this.sequence = new byte[]{1, 4, 5, 3, 0, 6, 2};
                  }
               } else if (variant == 3) {
                  if (this.stage == 0) {
                     this.sequence = null;
                     this.sequence = new byte[]{4, 3, 0, 1, 2};
                  } else if (this.stage == 1) {
                     this.sequence = null;
                     this.sequence = new byte[]{1, 0, 4, 3, 2, 5};
                  } else if (this.stage == 2) {
                     this.sequence = null;
                     this.sequence = new byte[]{0, 2, 6, 4, 5, 1, 3};
                  }
               }
            }
         }

         // Starts the reveal. Keys stay blocked until updatePickAnim sets slideProgress back to 0.
         this.slideProgress = 1;
         break;
      case 6:
      case 16:
         // Wraps to 0 after 7, or after 6 in mode 2 below tier 2.
         ++this.cursor;
         switch(this.mode) {
         case 1:
            if (this.cursor > 7) {
               this.cursor = 0;
            }
            break;
         case 2:
            if (this.tier < 2) {
               if (this.cursor > 6) {
                  this.cursor = 0;
               }
            } else if (this.cursor > 7) {
               this.cursor = 0;
            }
         }
      }

   }

   /**
    * Entry work for screens 6 and 7. It reloads fighters 5 to 7 with art that fits the mode and
    * rebuilds their sprites; mode 1 and kinds 3 and 4 keep whatever loading left in place.
    */
   private void loadFighterImages() {
      if (this.mode == 2) {
         this.slideProgress = 0;
         this.pickCount = 0;
         this.fighterImages[5] = null;
         this.fighterImages[5] = loader.loadImage(GameConstants.characterNames[5]);
         this.fighterImages[6] = null;
         this.fighterImages[6] = loader.loadImage(GameConstants.characterNames[6]);
         this.fighterImages[7] = null;
         this.fighterImages[7] = loader.loadImage(GameConstants.characterNames[7]);
         this.fighterSprites[5] = null;
         this.fighterSprites[5] = new SpriteAnimation(this.fighterImages[5], GameConstants.spriteAnchors[5]);
         this.fighterSprites[6] = null;
         this.fighterSprites[6] = new SpriteAnimation(this.fighterImages[6], GameConstants.spriteAnchors[6]);
         this.fighterSprites[7] = null;
         this.fighterSprites[7] = new SpriteAnimation(this.fighterImages[7], GameConstants.spriteAnchors[7]);
      } else if (this.mode == 0 && this.gameKind != 3 && this.gameKind != 4) {
         // Fighters 5 to 4 + skinLevel get plain art and the rest get the alternate art (second
         // argument 1). Level 1 gives fighter 5 plain art and 6 and 7 alternate art; level 3 gives
         // all three plain art.
         if (this.skinLevel == 0) {
            this.fighterImages[5] = null;
            this.fighterImages[5] = loader.loadImage(GameConstants.characterNames[5], 1);
            this.fighterImages[6] = null;
            this.fighterImages[6] = loader.loadImage(GameConstants.characterNames[6], 1);
            this.fighterImages[7] = null;
            this.fighterImages[7] = loader.loadImage(GameConstants.characterNames[7], 1);
            this.fighterSprites[5] = null;
            this.fighterSprites[5] = new SpriteAnimation(this.fighterImages[5], GameConstants.spriteAnchors[5]);
            this.fighterSprites[6] = null;
            this.fighterSprites[6] = new SpriteAnimation(this.fighterImages[6], GameConstants.spriteAnchors[6]);
            this.fighterSprites[7] = null;
            this.fighterSprites[7] = new SpriteAnimation(this.fighterImages[7], GameConstants.spriteAnchors[7]);
         } else if (this.skinLevel == 1) {
            this.fighterImages[5] = null;
            this.fighterImages[5] = loader.loadImage(GameConstants.characterNames[5]);
            this.fighterImages[6] = null;
            this.fighterImages[6] = loader.loadImage(GameConstants.characterNames[6], 1);
            this.fighterImages[7] = null;
            this.fighterImages[7] = loader.loadImage(GameConstants.characterNames[7], 1);
            this.fighterSprites[5] = null;
            this.fighterSprites[5] = new SpriteAnimation(this.fighterImages[5], GameConstants.spriteAnchors[5]);
            this.fighterSprites[6] = null;
            this.fighterSprites[6] = new SpriteAnimation(this.fighterImages[6], GameConstants.spriteAnchors[6]);
            this.fighterSprites[7] = null;
            this.fighterSprites[7] = new SpriteAnimation(this.fighterImages[7], GameConstants.spriteAnchors[7]);
         } else if (this.skinLevel == 2) {
            this.fighterImages[5] = null;
            this.fighterImages[5] = loader.loadImage(GameConstants.characterNames[5]);
            this.fighterImages[6] = null;
            this.fighterImages[6] = loader.loadImage(GameConstants.characterNames[6]);
            this.fighterImages[7] = null;
            this.fighterImages[7] = loader.loadImage(GameConstants.characterNames[7], 1);
            this.fighterSprites[5] = null;
            this.fighterSprites[5] = new SpriteAnimation(this.fighterImages[5], GameConstants.spriteAnchors[5]);
            this.fighterSprites[6] = null;
            this.fighterSprites[6] = new SpriteAnimation(this.fighterImages[6], GameConstants.spriteAnchors[6]);
            this.fighterSprites[7] = null;
            this.fighterSprites[7] = new SpriteAnimation(this.fighterImages[7], GameConstants.spriteAnchors[7]);
         } else if (this.skinLevel == 3) {
            this.fighterImages[5] = null;
            this.fighterImages[5] = loader.loadImage(GameConstants.characterNames[5]);
            this.fighterImages[6] = null;
            this.fighterImages[6] = loader.loadImage(GameConstants.characterNames[6]);
            this.fighterImages[7] = null;
            this.fighterImages[7] = loader.loadImage(GameConstants.characterNames[7]);
            this.fighterSprites[5] = null;
            this.fighterSprites[5] = new SpriteAnimation(this.fighterImages[5], GameConstants.spriteAnchors[5]);
            this.fighterSprites[6] = null;
            this.fighterSprites[6] = new SpriteAnimation(this.fighterImages[6], GameConstants.spriteAnchors[6]);
            this.fighterSprites[7] = null;
            this.fighterSprites[7] = new SpriteAnimation(this.fighterImages[7], GameConstants.spriteAnchors[7]);
         }
      }

      // The panel image and the badge sprite built over it are loaded once and kept until
      // clearCaches drops them.
      if (this.panelImage == null) {
         this.panelImage = loader.loadImage(GameConstants.uiElementNames[1]);
         if (this.badgeSprite == null) {
            this.badgeSprite = new SpriteAnimation(this.panelImage, 13);
         }
      }

   }

   /**
    * Entry work for the opponent preview: restarts its timer, stamp and walk position.
    */
   private void resetSelect() {
      this.frameTick = 0;
      this.slideProgress = 0;
      this.stepIndex = 0;
      this.cursor = 0;
   }

   /**
    * Drives the opponent preview. Every 11 frames stepIndex moves to the next opponent. Once it
    * passes row length - 2, the stamp grows from 1 by 3 px per frame, and at 37, 13 frames later,
    * the battle against sequence[roundIndex] is requested. On the final slot the walk is skipped
    * and the stage row's fighter is fought.
    */
   private void updateRoundAnim() {
      ++this.frameTick;
      if (this.frameTick > 10) {
         if (this.stepIndex > GameConstants.stageSequences[this.stage].length - 2) {
            if (this.slideProgress < 1) {
               this.slideProgress = 1;
            } else {
               this.slideProgress += 3;
               if (this.slideProgress >= 37) {
                  screenState = -5;
                  this.matchOrder[0] = this.sequence[this.roundIndex];
               }
            }
         } else if (this.roundIndex >= GameConstants.stageSequences[this.stage].length - 1) {
            this.slideProgress += 3;
            if (this.slideProgress >= 37) {
               this.matchOrder[0] = GameConstants.stageSequences[this.stage][this.roundIndex];
               screenState = -5;
            }
         } else {
            ++this.stepIndex;
            this.frameTick = 0;
         }
      }

   }

   /**
    * Fills matchOrder for mode 2. With two different picks, the second pick becomes the first
    * opponent, and the second opponent is drawn from 0 to 6 until it differs from both picks. With
    * equal picks, both opponents are random and distinct. randomInt(7) never yields fighter 7.
    */
   public void pickTeamOpponents() {
      if (this.pickedFighters[0] != this.pickedFighters[1]) {
         this.matchOrder[0] = this.pickedFighters[1];
         this.matchOrder[1] = (byte)randomInt(7);

         while(this.matchOrder[1] == this.pickedFighters[0] || this.matchOrder[1] == this.pickedFighters[1]) {
            this.matchOrder[1] = (byte)randomInt(7);
         }
      } else {
         this.matchOrder[0] = (byte)randomInt(7);
         this.matchOrder[1] = (byte)randomInt(7);

         while(this.matchOrder[0] == this.matchOrder[1]) {
            this.matchOrder[1] = (byte)randomInt(7);
         }
      }

   }

   /**
    * Draws a framed box: a fill of width - 8 by height at (x + 4, y + 5), four corner frames, then
    * bands of 3, 3 and 1 px on each side. The outermost edge lies 7 px outside the fill, so the
    * top edge is at y - 2.
    */
   public void drawPanel(Graphics g, int x, int y, int width, int height) {
      int left = x;
      int top = y;
      int padX = 4;
      int padY = 5;
      int innerWidth = width - padX * 2;
      int innerHeight = height;
      int innerX = left + padX;
      int innerY = top + padY;
      int fillColor = 43415;
      int innerBorderColor = 43415;
      int outerBorderColor = 24698;
      int edgeColor = GameConstants.COLOR_WHITE;
      g.setClip(0, 0, this.screenW, this.screenH);
      g.setColor(fillColor);
      g.fillRect(left + padX, top + padY, innerWidth, innerHeight);
      this.cornerSprite.draw(0, g, left + padX, top + padY, 40);
      this.cornerSprite.draw(1, g, left + padX + innerWidth, top + padY, 36);
      this.cornerSprite.draw(2, g, left + padX, top + padY + innerHeight, 24);
      this.cornerSprite.draw(3, g, left + padX + innerWidth, top + padY + innerHeight, 20);
      g.setColor(innerBorderColor);
      g.fillRect(innerX, innerY - 3, innerWidth, 3);
      g.fillRect(innerX - 3, innerY, 3, innerHeight);
      g.fillRect(innerX + innerWidth, innerY, 3, innerHeight);
      g.fillRect(innerX, innerY + innerHeight, innerWidth, 3);
      g.setColor(outerBorderColor);
      g.fillRect(innerX, innerY - 3 - 3, innerWidth, 3);
      g.fillRect(innerX - 3 - 3, innerY, 3, innerHeight);
      g.fillRect(innerX + innerWidth + 3, innerY, 3, innerHeight);
      g.fillRect(innerX, innerY + innerHeight + 3, innerWidth, 3);
      g.setColor(edgeColor);
      g.fillRect(innerX, innerY - 3 - 3 - 1, innerWidth, 1);
      g.fillRect(innerX - 3 - 3 - 1, innerY, 1, innerHeight);
      g.fillRect(innerX + innerWidth + 3 + 3, innerY, 1, innerHeight);
      g.fillRect(innerX, innerY + innerHeight + 3 + 3, innerWidth, 1);
   }

   /**
    * Key handler for every list menu, ignored while the fade runs. Up and down move the cursor
    * with wrap-around, back climbs out of submenus or resumes the battle, and confirm runs the
    * selected row's action.
    */
   private void handleMenuNav(int keyCode) {
      if (this.transition >= -11) {
         return;
      }

      int maxIndex = 1;
      switch(this.menuId) {
      case 0:
         maxIndex = (inGame ? GameConstants.menuLabelsChinese.length : menuActionOffset == 0 ? Strings.menuItems.length : Strings.menuItems.length) - 1;
         break;
      case 1:
         maxIndex = Strings.soundVibrateOptions.length - 1;
         break;
      case 2:
      default:
         break;
      case 3:
         maxIndex = Strings.gameModeNames.length - 1;
         break;
      case 4:
         maxIndex = Strings.weightClassNames.length - 1;
         break;
      case 5:
         maxIndex = Strings.continueOptions.length - 1;
      }

      switch(keyCode) {
      case 2:
      case 12:
         // On the weight-class list, wrapping from the top lands on the highest class the tier
         // allows: 0 for tier 0, 1 for tier 1 and 2 for tiers 2 and 3.
         if (this.cursor > 0) {
            --this.cursor;
         } else {
            switch(this.menuId) {
            case 4:
               switch(this.tier) {
               case 0:
                  this.cursor = 0;
                  break;
               case 1:
                  this.cursor = 1;
                  break;
               case 2:
               case 3:
                  this.cursor = 2;
               }
               break;
            default:
               this.cursor = (byte)maxIndex;
            }
         }
         break;
      case 3:
         switch(this.menuId) {
         case 0:
            // Back on the in-battle main list resumes the battle.
            if (inGame) {
               screenState = -5;
            }
            break;
         case 1:
            this.menuId = 0;
            // Returns to the main menu item whose action (cursor + menuActionOffset) is 3, the one
            // that opened this submenu.
            this.cursor = (byte)(3 - menuActionOffset);
            break;
         case 3:
            this.menuId = 0;
            // Back from the mode list lands on the row for action 1, which opened it: row 0 while
            // menuActionOffset is 1.
            this.cursor = (byte)(1 - menuActionOffset);
            break;
         case 4:
            this.menuId = 3;
            // Back from the weight classes returns to the mode list on the current mode's row.
            this.cursor = this.mode;
            break;
         case 5:
            this.menuId = 3;
            this.cursor = this.mode;
         }
         break;
      case 5:
      case 7:
      case 15:
         if (this.menuId == 0) {
            if (inGame) {
               // In-battle rows: 0 resumes, 1 opens volume, 2 opens help, 3 asks to return to the
               // menu and 4 asks to quit.
               switch(this.cursor) {
               case 0:
                  screenState = -5;
                  break;
               case 1:
                  screenState = 3;
                  break;
               case 2:
                  this.returnScreen = prevScreen;
                  screenState = 2;
                  break;
               case 3:
                  this.returnScreen = prevScreen;
                  screenState = -6;
                  this.exitChoice = 0;
                  break;
               case 4:
                  this.returnScreen = prevScreen;
                  screenState = -6;
                  this.exitChoice = 1;
               }
            } else {
               // Out of battle the action number is cursor + menuActionOffset, so action 0 is
               // reached only when menuActionOffset is 0.
               switch(this.cursor + menuActionOffset) {
               // Action 0 moves the cursor to row 4 instead of opening a screen.
               case 0:
                  this.cursor = 4;
                  break;
               // Action 1 opens the mode list, 2 high scores, 3 volume, 4 help, 5 about and 6 the
               // quit confirm. Help, about and quit record the current screen as returnScreen.
               case 1:
                  this.menuId = 3;
                  this.cursor = 0;
                  break;
               case 2:
                  screenState = 4;
                  break;
               case 3:
                  screenState = 3;
                  break;
               case 4:
                  this.returnScreen = prevScreen;
                  screenState = 2;
                  break;
               case 5:
                  this.returnScreen = prevScreen;
                  screenState = 1;
                  break;
               case 6:
                  this.returnScreen = prevScreen;
                  this.exitChoice = 1;
                  screenState = -6;
               }
            }
         } else if (this.menuId == 1) {
            if (this.cursor == 0) {
               screenState = 3;
            }
         } else if (this.menuId == 3) {
            // Modes other than 0 need unlock 0; a locked mode opens unlock screen 10 instead.
            if (!UnlockMenu.unlocked[0] && this.cursor != 0) {
               screenState = 10;
               return;
            }

            this.mode = this.cursor;
            screenState = 9;
         } else if (this.menuId == 4) {
            // The chosen class becomes stage. Only mode 1 with class 0 moves on to fighter select;
            // other choices keep the list open.
            this.stage = this.cursor;
            if (this.mode == 1 && this.cursor == 0) {
               screenState = 6;
               this.menuId = 0;
               this.cursor = 0;
            }
         } else if (this.menuId == 5) {
            if (this.cursor == 0) {
               // Continue needs a saved order. It resumes the run against sequence[roundIndex], or
               // against fighter row length - 1 once the run is past the last sequence slot.
               // Without an order, the run is reset, saved and sent back to the mode list.
               if (this.sequence != null) {
                  this.pickedFighters[0] = this.selectedFighter;
                  if (this.roundIndex > GameConstants.stageSequences[this.stage].length - 2) {
                     this.matchOrder[0] = (byte)(GameConstants.stageSequences[this.stage].length - 1);
                  } else {
                     this.matchOrder[0] = this.sequence[this.roundIndex];
                  }

                  screenState = -5;
               } else {
                  this.roundIndex = 0;
                  this.sequence = null;
                  this.saveRecords();
                  this.cursor = 0;
                  this.menuId = 3;
                  screenState = -4;
               }
            } else {
               // The second continue choice clears and saves the run and starts over at name
               // entry.
               this.roundIndex = 0;
               this.sequence = null;
               this.saveRecords();
               this.cursor = 0;
               screenState = -11;
            }
         }
         break;
      case 8:
      case 18:
         // On the weight-class list, moving down wraps within the classes the tier allows; tier 0
         // keeps the cursor on row 0.
         if (this.menuId == 4) {
            ++this.cursor;
            switch(this.tier) {
            case 0:
               this.cursor = 0;
               break;
            case 1:
               if (this.cursor > 1) {
                  this.cursor = 0;
               }
               break;
            case 2:
            case 3:
               if (this.cursor > 2) {
                  this.cursor = 0;
               }
            }

            return;
         }

         if (this.cursor < maxIndex) {
            ++this.cursor;
         } else {
            this.cursor = 0;
         }
      }

   }

   /**
    * Keys for the mode description. Left and right page with wrap-around, and confirm starts the
    * mode whose row the cursor still sits on from the mode list.
    */
   private void handleModeInfoKey(int keyCode) {
      switch(keyCode) {
      case 3:
         screenState = -4;
         break;
      case 4:
      case 14:
         // Adding pageCount - 1 steps back one page without going negative: with 3 pages, page 0
         // goes to 2.
         this.pageIndex = (byte)((this.pageIndex + (dialog.getPageCount() - 1)) % dialog.getPageCount());
         break;
      case 5:
      case 7:
      case 15:
         switch(this.cursor) {
         case 0:
            // Until unlock 1, this mode always pits fighter 0 against fighter 1; after that, both
            // are random and distinct.
            if (!UnlockMenu.unlocked[1]) {
               this.pickedFighters[0] = 0;
               this.matchOrder[0] = 1;
            } else {
               this.pickedFighters[0] = (byte)randomInt(7);
               this.matchOrder[0] = (byte)randomInt(7);

               while(this.matchOrder[0] == this.pickedFighters[0]) {
                  this.matchOrder[0] = (byte)randomInt(7);
               }
            }

            screenState = -5;
            break;
         case 1:
            // Mode 1 offers the continue list when an order is saved and name entry otherwise.
            if (this.sequence != null) {
               this.cursor = 0;
               this.menuId = 5;
               screenState = -4;
            } else {
               screenState = -11;
            }
            break;
         case 2:
            this.pickCount = 0;
            screenState = 6;
            this.menuId = 0;
            this.cursor = 0;
            break;
         case 3:
            this.pickedFighters[0] = (byte)randomInt(7);
            this.matchOrder[0] = (byte)randomInt(7);

            while(this.matchOrder[0] == this.pickedFighters[0]) {
               this.matchOrder[0] = (byte)randomInt(7);
            }

            screenState = -5;
         }
         break;
      case 6:
      case 16:
         this.pageIndex = (byte)((this.pageIndex + 1) % dialog.getPageCount());
      }

   }

   /**
    * Entry work for screen 9: places the dialog, resets the page and loads the text for the
    * current mode.
    */
   private void initModeInfo() {
      this.pageIndex = 0;
      dialog.setPosition(this.screenW - 60, this.screenH - 54 - 10);
      dialog.setText(Strings.modeDescriptions[this.mode]);
      dialog.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
   }

   private void drawInfoScreen(Graphics g) {
      this.drawBackground(g);
      this.drawPanel(g, 10, 15, this.screenW - 20, this.screenH - 54);
      dialog.drawPage(g, 15, 25, GameConstants.COLOR_WHITE, this.pageIndex);
      if (dialog.getPageCount() > 1) {
         arrowSprite.draw(3, g, this.centerX, this.screenH - 30, 40);
         arrowSprite.draw(2, g, this.centerX, this.screenH - 30, 36);
      }

      this.drawSoftKey(g, "确定", 1);
      this.drawSoftKey(g, "返回", 2);
   }

   /**
    * Back returns to the mode list on the current mode's row, and confirm requests the battle with
    * the main list reset.
    */
   private void handleOptionKey(int keyCode) {
      switch(keyCode) {
      case 3:
         screenState = -4;
         this.menuId = 3;
         this.cursor = this.mode;
         break;
      case 5:
      case 15:
         screenState = -5;
         this.menuId = 0;
      }

   }

   /**
    * Paints the volume screen and advances frameTick itself, since screen 3 has no update case.
    * Filled columns follow soundLevel, and every column gets a baseline and a rising outline.
    */
   private void drawVolume(Graphics g) {
      ++this.frameTick;
      if (this.frameTick > 60000) {
         this.frameTick = 1;
      }

      if (inGame) {
         if (this.session != null) {
            this.session.paintGame(g);
         }
      } else {
         this.drawMenuBackground(g);
      }

      this.drawPlainText(g, GameConstants.COLOR_WHITE, "声音", this.centerX, this.screenH >> 2, 33, 1);
      g.setColor(195, 73, 56);
      int baseY = this.centerY + 10;
      // At 240 × 320: barSpacing = 120 / 5 + 5 = 29, stepHeight = 160 / 7 / 2 - 1 = 10, startX =
      // (240 - 163) >> 1 = 38 and baseY = 170.
      int barSpacing = (this.screenW >> 1) / 5 + 5;
      int stepHeight = (this.screenH >> 1) / 7 / 2 - 1;
      int startX = this.screenW - ((barSpacing + 4) * 5 - 2) >> 1;

      for(int bar = 0; bar < 5; ++bar) {
         if (bar < soundLevel) {
            this.drawTiledImage(g, sharedImages[5], 0, 9, startX + 10 + bar * barSpacing, baseY - 4);
            // A lit column gets 3, 6, 8, 10 or 13 middle tiles stacked 4 px apart and then a cap
            // tile, so column 4 is 52 px of middle tiles plus base and cap.
            byte[] heights = new byte[]{1, 1, 1, 1, 1};
            if (bar == 0) {
               heights[bar] = 3;
            } else if (bar == 1) {
               heights[bar] = 6;
            } else if (bar == 2) {
               heights[bar] = 8;
            } else if (bar == 3) {
               heights[bar] = 10;
            } else if (bar == 4) {
               heights[bar] = 13;
            }

            for(byte level = 1; level <= heights[bar]; ++level) {
               this.drawTiledImage(g, sharedImages[5], 2, 9, startX + 10 + bar * barSpacing, baseY - 4 - level * 4);
            }

            this.drawTiledImage(g, sharedImages[5], 1, 9, startX + 10 + bar * barSpacing, baseY - 8 - heights[bar] * 4);
         }

         g.drawLine(startX + 9 + bar * barSpacing, baseY + 1, startX + 20 + bar * barSpacing, baseY + 1);
         // The outline of column n rises (n + 2) × stepHeight px: 20 px for column 0 and 60 px for
         // column 4.
         g.drawLine(startX + 20 + bar * barSpacing, baseY - (bar + 2) * stepHeight - 1, startX + 20 + bar * barSpacing, baseY + 1);
      }

      g.setClip(0, 0, this.screenW, this.screenH);
      arrowSprite.draw(3, g, 10 + this.frameTick / 3 % 2 * 3, this.centerY, 0);
      arrowSprite.draw(2, g, this.screenW - 10 - this.frameTick / 3 % 2 * 3, this.centerY, 24);
      this.drawSoftKey(g, "返回", 2);
   }

   /**
    * Left and right change soundLevel within 0 to 5 without touching the player. Back applies it:
    * soundOn follows the level, in battle the volume is set at once, and outside battle preloaded
    * makes the menu restart music at the new level.
    */
   private void handleVolumeKey(int keyCode) {
      switch(keyCode) {
      case 3:
         if (soundLevel > 0) {
            soundOn = true;
         } else {
            soundOn = false;
         }

         if (inGame) {
            this.soundPlayer.setVolume(soundLevel);
            this.soundPlayer.play(0);
         }

         screenState = -4;
         this.preloaded = true;
         break;
      case 4:
      case 14:
         if (soundLevel > 0) {
            --soundLevel;
         }

         if (!inGame && soundLevel > 0) {
         }
         break;
      case 6:
      case 16:
         if (soundLevel < 5) {
            ++soundLevel;
         }

         if (!inGame && soundLevel <= 5) {
         }
      }

   }

   /**
    * Builds the about text by splicing the MIDlet-Version property into the template at the -ver-
    * marker. When the property is absent, StringBuffer.append writes "null" there.
    */
   private void initAboutScreen() {
      this.pageIndex = 0;
      dialog.setPosition(this.screenW - 20, this.screenH - 54 - 10);
      String version = MidMain.instance.getAppProperty("MIDlet-Version");
      String about = "-|-关于我们/n/n版本号: -ver-/n内容提供/n星河数码/n有限公司开发/n";
      String marker = "-ver-";
      int markerIndex = about.indexOf(marker);
      String head = about.substring(0, markerIndex);
      String tail = about.substring(markerIndex + marker.length());
      StringBuffer buffer = new StringBuffer();
      buffer.append(head);
      buffer.append(version);
      buffer.append(tail);
      about = buffer.toString();
      dialog.setText(about);
      dialog.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
   }

   private void drawAboutScreen(Graphics g) {
      ++this.frameTick;
      if (this.frameTick > 60000) {
         this.frameTick = 0;
      }

      g.drawImage(this.menuBackground, 0, 0, 20);
      this.drawPanel(g, 10, 15, this.screenW - 20, this.screenH - 54);
      dialog.drawWrappedPage(g, 10, 25, GameConstants.COLOR_WHITE, this.pageIndex);
      if (dialog.getPageCount() > 1) {
         arrowSprite.draw(3, g, this.centerX, this.screenH - 30, 40);
         arrowSprite.draw(2, g, this.centerX, this.screenH - 30, 36);
      }

      this.drawSoftKey(g, "返回", 2);
   }

   private void initHelpScreen() {
      this.pageIndex = 0;
      dialog.setPosition(this.screenW - 40, this.screenH - 58);
      dialog.setText("-|-帮助/n/n2/上：使用道具/n4/左：左躲闪/n5：出拳/n6/右：右躲闪/n8/下：格档/n0: 怒击/p-|-模式：/n/n快速游戏:/n快速体验游戏，看看你能打倒几个对手。/p争夺金牌:/n选择自己的角色后进入游戏，一个一个的击败对手，最终夺得金腰带，不同的角色有着不同的道具属性。/p战队风云：/n选择两个角色组队，击败对手队伍。/p愿赌服输：/n进入游戏模式，使用随机选取的角色和对手以猜拳的形式进行战斗，猜拳赢的一方攻击输的一方，直到其中一方被击倒。");
      dialog.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
   }

   private void drawHelpScreen(Graphics g) {
      ++this.frameTick;
      if (this.frameTick > 60000) {
         this.frameTick = 0;
      }

      // In battle, the paused fight is painted behind the help panel.
      if (inGame) {
         if (this.session != null) {
            this.session.paintGame(g);
         } else {
            g.drawImage(this.menuBackground, 0, 0, 0);
         }
      } else {
         g.drawImage(this.menuBackground, 0, 0, 0);
      }

      this.drawPanel(g, 5, 20, this.screenW - 10, this.screenH - 58);
      dialog.drawPage(g, 9, 25, GameConstants.COLOR_WHITE, this.pageIndex);
      if (dialog.getPageCount() > 1) {
         arrowSprite.draw(3, g, this.centerX, this.screenH - 30, 40);
         arrowSprite.draw(2, g, this.centerX, this.screenH - 30, 36);
      }

      this.drawSoftKey(g, "返回", 2);
   }

   /**
    * Back returns to the main list; left and right page with wrap-around, as on the mode screen.
    */
   private void handleAboutKey(int keyCode) {
      switch(keyCode) {
      case 3:
         screenState = -4;
         break;
      case 4:
      case 14:
         this.pageIndex = (byte)((this.pageIndex + (dialog.getPageCount() - 1)) % dialog.getPageCount());
         break;
      case 6:
      case 16:
         this.pageIndex = (byte)((this.pageIndex + 1) % dialog.getPageCount());
      }

   }

   /**
    * Back requests screen -4, which inside a battle shows the in-battle list again.
    */
   private void handleHelpKey(int keyCode) {
      switch(keyCode) {
      case 3:
         screenState = -4;
         break;
      case 4:
      case 14:
         this.pageIndex = (byte)((this.pageIndex + (dialog.getPageCount() - 1)) % dialog.getPageCount());
         break;
      case 6:
      case 16:
         this.pageIndex = (byte)((this.pageIndex + 1) % dialog.getPageCount());
      }

   }

   /**
    * Entry work for the battle screen. Coming back from an in-battle menu only resets the cursor
    * and the list. Otherwise menu caches are freed unless kind 3 or 4 keeps them, inGame is set,
    * and the session is created or restarted.
    */
   private void startMatch() {
      this.cursor = 0;
      this.menuId = 0;
      if (inGame) {
         return;
      }

      if (this.gameKind != 3 && this.gameKind != 4) {
         this.clearCaches();
      }

      inGame = true;
      if (this.session == null) {
         this.session = new BattleScreen(this);
      } else {
         // A kept session restarts like a new one: state 53 requested, nothing current.
         this.session.state = 53;
         this.session.pendingState = -1;
      }

   }

   private void endMatch() {
      if (inGame) {
         return;
      }

      if (this.session != null) {
         this.session.release();
         this.session = null;
      }

   }

   /**
    * Picks the question from exitChoice and puts the cursor on the second answer, so confirming
    * without moving answers no.
    */
   public void initExitConfirm() {
      String question = "结束游戏?";
      if (this.exitChoice == 2) {
         question = "确定重新设置?";
      } else if (this.exitChoice == 0) {
         question = "返回菜单?";
      } else if (this.exitChoice == 1) {
         question = "结束游戏?";
      }

      dialog.setText(question);
      this.cursor = 1;
   }

   /**
    * Up and down toggle the answer, and back returns to returnScreen. With the first answer in
    * battle, choice 0 leaves through loading with kind 0, 1 saves and quits, and 2 resets
    * progress. Out of battle, choice 2 resets and any other choice saves and quits.
    */
   public void handleConfirmChoice(int keyCode) {
      switch(keyCode) {
      case 2:
      case 8:
      case 12:
      case 18:
         ++this.cursor;
         if (this.cursor > 1) {
            this.cursor = 0;
         }
         break;
      case 3:
         screenState = this.returnScreen;
         break;
      case 5:
      case 7:
      case 15:
         if (this.cursor == 0) {
            if (inGame) {
               if (this.exitChoice == 0) {
                  // inGame and gameKind are cleared before loading starts, so initLoading releases
                  // the session.
                  inGame = false;
                  this.gameKind = 0;
                  screenState = -3;
               } else if (this.exitChoice == 1) {
                  this.gameKind = 0;
                  this.saveRecords();
                  screenState = -7;
               } else if (this.exitChoice == 2) {
                  screenState = this.returnScreen;
                  this.resetRecordState();
               }
            } else if (this.exitChoice == 2) {
               screenState = this.returnScreen;
               this.resetRecordState();
            } else {
               this.saveRecords();
               screenState = -7;
            }
         } else {
            screenState = this.returnScreen;
         }
      }

   }

   private void initCredits() {
      this.frameTick = 0;
      dialog.setPosition(this.screenW - 32, this.screenH - 32);
      dialog.setText("感谢您使用了星河软件产品!");
      dialog.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
   }

   /**
    * Frees resources, ends the loop after this frame and asks the platform to destroy the app.
    * Screen -7 paints nothing, so the rest of this frame does not touch the released images.
    */
   private void quitGame() {
      this.releaseResources();
      this.pauseLoop();
      MidMain.instance.destroyApp(false);
   }

   private void drawEmpty(Graphics g) {
   }

   private void initEmpty() {
   }

   /**
    * Eight rows of rank, name and score, 26 px apart and starting at y = 50, with each text
    * centred on its column.
    */
   private void drawHighScores(Graphics g) {
      g.drawImage(this.menuBackground, 0, 0, 0);
      this.drawPanel(g, 20, 20, this.screenW - 40, this.screenH - 53);
      int titleOffset = 3;
      int rowHeight = 26;
      int leftMargin = 15;
      int rightMargin = 15;
      g.setClip(0, 0, this.screenW, this.screenH);
      this.drawPlainText(g, 0, "高分榜", this.centerX, 25 + titleOffset, 17, 1);

      for(int rank = 0; rank < 8; ++rank) {
         this.drawText(g, GameConstants.COLOR_WHITE, rank + 1 + "", 20 + leftMargin, 45 + rank * rowHeight + 5, 17, 0, false);
         this.drawText(g, GameConstants.COLOR_WHITE, this.rankNames[rank], 20 + leftMargin + 50, 45 + rank * rowHeight + 5, 17, 0, false);
         this.drawText(g, GameConstants.COLOR_WHITE, this.rankScores[rank] + "", this.screenW - 20 - rightMargin - 10, 45 + rank * rowHeight + 5, 17, 0, false);
      }

      this.drawSoftKey(g, "返回", 2);
   }

   private void handleHighScoreKey(int keyCode) {
      switch(keyCode) {
      case 3:
         screenState = -4;
      default:
      }
   }

   /**
    * Enters score if it beats any row; the first row holding a lower score becomes insertIndex. At
    * round 0 the score replaces the last row, and later it overwrites the row at prevInsert, the
    * rank picked by the previous call. sortScores then restores the order: with [500, 300, 0, …],
    * 400 goes into row 7 and sorts up to row 1.
    */
   public void recordScore(int score) {
      int position = -1;
      this.prevInsert = this.insertIndex;

      for(int i = 0; i < this.rankScores.length; ++i) {
         if (this.rankScores[i] < score) {
            position = i;
            this.insertIndex = (byte)position;
            break;
         }
      }

      if (position >= 0) {
         if (this.roundIndex == 0) {
            this.rankScores[7] = score;
            this.rankNames[7] = this.playerName;
            this.sortScores(this.rankScores, this.rankNames, 8);
         } else {
            this.rankScores[this.prevInsert] = score;
            this.rankNames[this.prevInsert] = this.playerName;
            this.sortScores(this.rankScores, this.rankNames, 8);
         }
      }

   }

   /**
    * Insertion sort in descending order. A score moves up only past strictly smaller scores, so
    * equal scores keep their order, and each name moves with its score.
    */
   void sortScores(int[] scores, String[] names, int count) {
      for(int i = 1; i < count; ++i) {
         for(int j = i; j > 0 && scores[j] > scores[j - 1]; --j) {
            this.swapScores(scores, names, j, j - 1);
         }
      }

   }

   void swapScores(int[] scores, String[] names, int i, int j) {
      int score = scores[i];
      String name = names[i];
      scores[i] = scores[j];
      names[i] = names[j];
      scores[j] = score;
      names[j] = name;
   }

   /**
    * Returns 0 to max - 1 from the shared generator, or 0 when max is 0 or the generator does not
    * exist yet. The remainder's magnitude is below max, so Math.abs keeps it in range even for
    * Integer.MIN_VALUE.
    */
   static int randomInt(int max) {
      if (max != 0 && random != null) {
         return Math.abs(random.nextInt() % max);
      } else {
         return 0;
      }
   }

   /**
    * Boxes are {x, y, width, height}, and doubled centre offsets are compared with summed sizes to
    * avoid halving. {0,0,10,10} and {10,0,10,10} give |dx| = 20, which is not below 20, so edges
    * that only touch do not count. Returns 1 on overlap and 0 otherwise or for a null box.
    */
   public byte collides(int[] box1, int[] box2) {
      if (box1 != null && box2 != null) {
         int dx = (box1[0] - box2[0] << 1) + box1[2] - box2[2];
         if (Math.abs(dx) >= box1[2] + box2[2]) {
            return 0;
         } else {
            int dy = (box1[1] - box2[1] << 1) + box1[3] - box2[3];
            if (Math.abs(dy) >= box1[3] + box2[3]) {
               return 0;
            } else {
               return 1;
            }
         }
      } else {
         return 0;
      }
   }

   public void drawWipe(Graphics g, int x, int y, int style) {
      g.setClip(0, 0, this.screenW, this.screenH);
      int shade = 255 - (Math.abs(4 - (this.frameTick & 7)) << 4);
      g.setColor(shade, shade, shade);
      int offset;
      switch(style) {
      case 0:
         offset = Math.abs(4 - (this.frameTick & 7));

         while(offset < 9 - Math.abs(4 - (this.frameTick & 7))) {
            g.drawLine(x, y + 4, x + 10, y + offset);
            ++offset;
         }
         break;
      case 1:
         offset = Math.abs(4 - (this.frameTick & 7));

         while(offset < 9 - Math.abs(4 - (this.frameTick & 7))) {
            g.drawLine(x, y + offset, x + 10, y + 4);
            ++offset;
         }
      }

   }

   /**
    * Draws a 14 px slice of the icon strip sharedImages[0] in a bottom corner; the label itself is
    * not drawn. Keys whose KeyMapper action is 1 go bottom right, showing the slice that ends 28
    * px before the strip's right end. Others go bottom left with the first slice, or with the
    * third slice when the label matches the string tested here.
    */
   public void drawSoftKey(Graphics g, String label, int keyId) {
      int bottomY = this.screenH - 2;
      int iconWidth = 14;
      int iconHeight = sharedImages[0].getHeight();
      if (KeyMapper.actionOf(keyId) == 1) {
         int anchor = 40;
         int iconX = this.screenW - 2;
         g.setClip(iconX - iconWidth, bottomY - iconHeight, iconWidth, iconHeight);
         g.drawImage(sharedImages[0], iconX + iconWidth + iconWidth, bottomY, anchor);
      } else if (label.compareTo("菜单") == 0) {
         int anchor = 36;
         int iconX = 2;
         g.setClip(iconX, bottomY - iconHeight, iconWidth, iconHeight);
         g.drawImage(sharedImages[0], iconX - iconWidth * 2, bottomY, anchor);
      } else {
         int anchor = 36;
         int iconX = 2;
         g.setClip(iconX, bottomY - iconHeight, iconWidth, iconHeight);
         g.drawImage(sharedImages[0], iconX, bottomY, anchor);
      }

   }

   /**
    * With border, four orange copies offset by 1 px and a white copy are drawn with the platform
    * font before the glyph renderer draws the text; without it, only the platform font is set.
    * Returns textRenderer.drawLine's result, which drawFighterSelect uses as a width.
    */
   public int drawText(Graphics g, int color, String text, int x, int y, int anchor, int style, boolean border) {
      if (border) {
         g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
         g.setColor(230, 150, 0);
         g.drawString(text, x - 1, y, anchor);
         g.drawString(text, x + 1, y, anchor);
         g.drawString(text, x, y - 1, anchor);
         g.drawString(text, x, y + 1, anchor);
         g.setColor(GameConstants.COLOR_WHITE);
         g.drawString(text, x, y, anchor);
      } else {
         g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
      }

      return textRenderer.drawLine(g, color, text, x, y, anchor, style);
   }

   public void drawTransition(Graphics g) {
      this.drawFadeTransition(g);
   }

   /**
    * Fade of 20 px cells driven by transition. At 12 a new random order is built. From 11 to
    * 1, group 11 - timer is covered in black. At 0 the whole screen is black. From -11 to -1,
    * group -timer - 1 is uncovered again.
    */
   public void drawFadeTransition(Graphics g) {
      int timer = this.transition;
      if (timer <= 12 && timer >= -11) {
         int cellSize = 20;
         int columns = this.screenW / cellSize;
         g.setClip(0, 0, this.screenW, this.screenH);
         g.setColor(0);
         if (timer == 12) {
            // shuffle the screen cells into 11 groups that are filled and cleared one per frame
            for(int i = 0; i < cellUncovered.length; ++i) {
               cellUncovered[i] = true;
            }

            short placed = 0;

            for(int row = 0; row < cellOrder.length; ++row) {
               // Placement stops once every cell has a group. With 192 cells, groups 0 to 8 take
               // 189 cells and group 9 takes three more, while the remaining slots keep what they
               // held before, which is 0 on first use.
               for(int col = 0; col < cellOrder[row].length && placed <= cellUncovered.length - 1; ++col) {
                  boolean searching = true;

                  while(searching) {
                     int cell = randomInt(cellUncovered.length);
                     if (cellUncovered[cell]) {
                        cellUncovered[cell] = false;
                        cellOrder[row][col] = (short)cell;
                        ++placed;
                        searching = false;
                     }
                  }
               }
            }

            // All flags go back to uncovered, so the cover phase starts from a clear screen.
            for(int i = 0; i < cellUncovered.length; ++i) {
               cellUncovered[i] = true;
            }
         } else if (timer > 0 && timer <= 11) {
            // Timer 11 covers group 0 and timer 1 covers group 10. The flags stay set between
            // paints, so covered cells accumulate.
            int row = 11 - timer;
            if (row < 0 || row >= cellOrder.length) {
               return;
            }

            for(int i = 0; i < cellOrder[row].length; ++i) {
               short cell = cellOrder[row][i];
               if (cell >= 0 && cell < cellUncovered.length) {
                  cellUncovered[cell] = false;
               }
            }

            for(int i = 0; i < cellUncovered.length; ++i) {
               if (!cellUncovered[i]) {
                  // Cell i sits at column i % 12 and row i / 12 on a 240 px screen, so cell 25 is
                  // filled at (20, 40).
                  g.fillRect(i % columns * cellSize, i / columns * cellSize, cellSize, cellSize);
               }
            }
         } else if (timer == 0) {
            g.setClip(0, 0, this.screenW, this.screenH);
            g.fillRect(0, 0, this.screenW, this.screenH);
         } else if (timer < 0) {
            // Timer -11 uncovers group 10 and timer -1 uncovers group 0, undoing the cover in
            // reverse order.
            int row = -1 * timer - 1;
            if (row < 0 || row >= cellOrder.length) {
               return;
            }

            for(int i = 0; i < cellOrder[row].length; ++i) {
               short cell = cellOrder[row][i];
               if (cell >= 0 && cell < cellUncovered.length) {
                  cellUncovered[cell] = true;
               }
            }

            for(int i = 0; i < cellUncovered.length; ++i) {
               if (!cellUncovered[i]) {
                  g.fillRect(i % columns * cellSize, i / columns * cellSize, cellSize, cellSize);
               }
            }
         }

      }
   }

   public static void logMessage(String message) {
   }

   /**
    * Folds a 72-step cycle onto the 19 samples: 0–18 read directly, 19–36 mirror, and 37–71 repeat
    * both halves negated. Index 40 gives -sineTable[4] and index 30 gives sineTable[6]. The index
    * must not be negative, since % keeps the sign.
    */
   public int lookupSine(int index) {
      int angle = index % 72;
      if (angle <= 18) {
         return this.sineTable[angle];
      } else if (angle <= 36) {
         return this.sineTable[36 - angle];
      } else {
         return angle <= 54 ? -this.sineTable[angle - 36] : -this.sineTable[72 - angle];
      }
   }

   /**
    * Adding 90 shifts by 90 % 72 = 18 steps, a quarter of the cycle, so index 0 returns the peak
    * sineTable[18].
    */
   public int lookupCosine(int index) {
      return this.lookupSine(index + 90);
   }

   private void initNameEntry() {
      this.playerName = "";
      this.keyRepeatTable = new byte[][]{{0, 0}, {1, 0}, {2, 3}, {6, 3}, {10, 3}, {14, 3}, {18, 3}, {22, 4}, {27, 3}, {31, 4}};
      this.fontImage = loader.loadImage("/word0");
      this.pendingChar = ' ';
      this.cursor = 1;
      this.nameCursor = 1;
      this.pageIndex = 0;
      dialog.setPosition(this.screenW - 30, this.screenH - 54 - 10);
      dialog.setText("-|-争夺金牌/n/n/n");
      dialog.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
   }

   /**
    * Commits the pending letter after 10 quiet frames. The caret advances, and when it is past the
    * end of the name the letter is appended; letters typed inside the name were already written by
    * handleNameKey.
    */
   private void updateNameEntry() {
      ++this.charTimer;
      if (this.charTimer > 10 && this.pendingChar != ' ' && this.nameCursor <= this.maxNameLength) {
         ++this.nameCursor;
         if (this.cursor == 1 && this.nameCursor > this.playerName.length()) {
            this.playerName = this.playerName + this.pendingChar;
         }

         this.pendingChar = ' ';
         this.lastKeyCode = 0;
      }

   }

   /**
    * The caret box starts at x = centerX - 49 + nameCursor × 7 - 2, which is 78 at position 1 on a
    * 240 px screen, and blinks every 2 frames of charTimer. With a letter pending, the box is
    * filled black and the letter is drawn over it.
    */
   private void drawNameEntry(Graphics g) {
      this.drawBackground(g);
      this.drawPanel(g, 10, 15, this.screenW - 20, this.screenH - 54);
      dialog.drawPage(g, 15, 25, GameConstants.COLOR_WHITE, this.pageIndex);
      this.drawText(g, 0, "输入名字: ", this.centerX, 70, 17, 0, false);
      this.drawNameText(g, this.playerName, this.centerX - 40 - 1, 112, this.cursor == 1 ? 0 : 1);
      if (this.nameCursor <= this.maxNameLength) {
         if (this.pendingChar == ' ') {
            g.setColor(0);
            if (this.charTimer / 2 % 2 == 0) {
               g.setClip(this.centerX - 40 - charWidth + this.nameCursor * charWidth - 2, 111 + (this.cursor - 1) * 25, 2, charHeight + 1);
               g.fillRect(this.centerX - 40 - charWidth + this.nameCursor * charWidth - 2, 111 + (this.cursor - 1) * 25, 2, charHeight + 1);
            }
         } else {
            g.setColor(0);
            g.setClip(this.centerX - 40 - charWidth + this.nameCursor * charWidth - 2, 111 + (this.cursor - 1) * 25, charWidth + 2, charHeight + 1);
            g.fillRect(this.centerX - 40 - charWidth + this.nameCursor * charWidth - 2, 111 + (this.cursor - 1) * 25, charWidth + 2, charHeight + 1);
            this.drawNameText(g, String.valueOf(this.pendingChar), this.centerX - 40 - charWidth - 1 + this.nameCursor * charWidth, 112 + (this.cursor - 1) * 25, 1);
         }
      }

      this.drawSoftKey(g, "确定", 1);
      this.drawSoftKey(g, "返回", 2);
   }

   /**
    * Removes the character before the caret and moves the caret back: "ABC" with the caret at 3
    * becomes "AC" with it at 2. Past the end of the name, it drops the last character and the
    * pending letter. At position 1 nothing happens.
    */
   private void deleteNameChar() {
      if (this.nameCursor > 1) {
         --this.nameCursor;
         if (this.cursor == 1) {
            if (this.nameCursor <= this.playerName.length()) {
               this.playerName = this.playerName.substring(0, this.nameCursor - 1) + this.playerName.substring(this.nameCursor, this.playerName.length());
            } else {
               this.pendingChar = ' ';
               this.playerName = this.playerName.substring(0, this.playerName.length() - 1);
            }

            this.letterIndex = 0;
         }
      }

   }

   /**
    * Multi-tap entry. Keys 10 to 19 cycle through their letter group, back leaves for the mode
    * list (first deleting a character if the caret is past 1), 4 moves left, 6 commits or moves
    * right, and 38 deletes. Keys 5 and 7 accept a non-empty name and go to fighter select with
    * gameKind 0.
    */
   private void handleNameKey(int keyCode) {
      switch(keyCode) {
      case 3:
         if (this.nameCursor == 1) {
            this.menuId = 3;
            screenState = -4;
            this.cursor = 0;
         } else {
            this.deleteNameChar();
            this.menuId = 3;
            screenState = -4;
            this.cursor = 0;
         }
         break;
      case 4:
         if (this.nameCursor > 1) {
            --this.nameCursor;
         }
         break;
      case 5:
      case 7:
         if (this.playerName.equals("")) {
            return;
         }

         this.cursor = 0;
         this.gameKind = 0;
         screenState = 6;
         this.fontImage = null;
         break;
      case 6:
         if (this.nameCursor > this.playerName.length()) {
            return;
         }

         if (this.pendingChar == ' ') {
            ++this.nameCursor;
         }

         if (this.pendingChar != ' ' && this.nameCursor <= this.maxNameLength && this.cursor == 1) {
            this.playerName = this.playerName + this.pendingChar;
            this.nameCursor = (byte)(this.playerName.length() + 1);
            this.letterIndex = 0;
         }

         this.pendingChar = ' ';
         break;
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
         if (this.cursor == 1 && this.playerName.length() >= this.maxNameLength) {
            return;
         }

         // A new key restarts at the first letter of its group. The same key again steps
         // letterIndex up to the row's limit and then back to 0, so key 12 pressed three times
         // gives charSet[2], [3] and then [4].
         if (this.lastKeyCode != keyCode) {
            this.letterIndex = 0;
            this.lastKeyCode = keyCode;
         } else if (this.letterIndex < this.keyRepeatTable[keyCode - 10][1]) {
            ++this.letterIndex;
         } else {
            this.letterIndex = 0;
         }

         this.pendingChar = GameConstants.charSet[this.keyRepeatTable[keyCode - 10][0] + this.letterIndex];
         // Inside the name, a letter typed after 10 quiet frames is inserted at the caret, while a
         // quicker repeat replaces the letter it just wrote.
         if (this.cursor == 1 && this.nameCursor <= this.playerName.length()) {
            if (this.charTimer > 10) {
               this.playerName = this.playerName.substring(0, this.nameCursor - 1) + this.pendingChar + this.playerName.substring(this.nameCursor - 1, this.playerName.length());
            } else {
               this.playerName = this.playerName.substring(0, this.nameCursor - 1) + this.pendingChar + this.playerName.substring(this.nameCursor, this.playerName.length());
            }
         }

         // Restarting charTimer gives the player 10 frames to press the same key again before
         // updateNameEntry commits the letter.
         this.charTimer = 0;
         break;
      case 38:
         this.deleteNameChar();
      }

   }

   /**
    * Draws each character from the 7 px strip: letters of either case use cells 0 to 25 and digits
    * cells 26 to 35, so 'C' shifts the strip 14 px left. Any other character draws nothing but
    * still takes a slot.
    */
   public void drawNameText(Graphics g, String text, int x, int y, int style) {
      for(int i = 0; i < text.length(); ++i) {
         g.setClip(x + i * charWidth, y, charWidth, charHeight);
         if (text.charAt(i) >= 'a' && text.charAt(i) <= 'z') {
            g.drawImage(this.fontImage, x - (text.charAt(i) - 'a') * charWidth + i * charWidth, y, 20);
         } else if (text.charAt(i) >= 'A' && text.charAt(i) <= 'Z') {
            g.drawImage(this.fontImage, x - (text.charAt(i) - 'A') * charWidth + i * charWidth, y, 20);
         } else if (text.charAt(i) >= '0' && text.charAt(i) <= '9') {
            g.drawImage(this.fontImage, x - (text.charAt(i) - 48) * charWidth + i * charWidth - 26 * charWidth, y, 20);
         }
      }

   }

   /**
    * Entry work for unlock screen 10: a new UnlockMenu, the first hint text, inGame cleared and
    * the list and page reset.
    */
   protected void initUnlockScreen() {
      this.unlockMenu = new UnlockMenu(this);
      dialog.setPosition(this.screenW - 50, this.screenH);
      dialog.setText(Strings.unlockHintTexts[0]);
      inGame = false;
      this.menuId = 0;
      this.pageIndex = 0;
   }

   protected void drawUnlockList(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.screenW, this.screenH);
      this.drawPanel(g, 10, 10, this.screenW - 20, this.screenH - 10 - 30);
      dialog.drawPage(g, 12, 12, GameConstants.COLOR_WHITE, this.pageIndex);
      this.drawSoftKey(g, "返回", 2);
      this.drawSoftKey(g, "确定", 1);
   }

   /**
    * Back returns to the menu, or inside a battle requests the session's state 58, the
    * state drawSoundPrompt treats as the continue prompt.
    */
   protected void handleUnlockKey(int keyCode) {
      switch(keyCode) {
      case 3:
         if (this.session == null) {
            screenState = -4;
         } else {
            this.session.state = 58;
         }
         break;
      case 4:
      case 14:
         this.pageIndex = (byte)((this.pageIndex + (dialog.getPageCount() - 1)) % dialog.getPageCount());
         break;
      case 5:
      case 7:
      case 15:
         // Confirm passes the two strings and the current hint text to UnlockMenu.show. The result
         // arrives through UnlockMenu.unlocked, which checkUnlock1 polls.
         this.unlockMenu.show("SERVICE_CODE", "1066000000", dialog.text);
         break;
      case 6:
      case 16:
         this.pageIndex = (byte)((this.pageIndex + 1) % dialog.getPageCount());
      }

   }

   /**
    * Polled every frame on screen 10. Once flag 0 is set, it returns to the main list, or inside a
    * battle marks inGame again and requests session state 53.
    */
   public void checkUnlock1() {
      if (UnlockMenu.unlocked[0]) {
         this.unlockMenu = null;
         if (this.session == null) {
            screenState = -4;
         } else {
            inGame = true;
            this.session.state = 53;
         }
      }

   }

   /**
    * Entry work for screen 11, which fighter select opens while flag 1 is missing.
    */
   private void initUnlock2() {
      this.unlockMenu = new UnlockMenu(this);
      dialog.setPosition(this.screenW - 50, this.screenH);
      dialog.setText(Strings.unlockHintTexts[1]);
   }

   private void drawUnlock2(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.screenW, this.screenH);
      this.drawPanel(g, 10, 20, this.screenW - 20, this.screenH - 20 - 30);
      dialog.drawPage(g, 12, 22, GameConstants.COLOR_WHITE, 0);
      this.drawSoftKey(g, "返回", 2);
      this.drawSoftKey(g, "确定", 1);
   }

   /**
    * Back returns to fighter select, and confirm starts the unlock with the current hint text.
    */
   private void handleUnlock2Key(int keyCode) {
      switch(keyCode) {
      case 3:
         screenState = 6;
         break;
      case 5:
      case 7:
      case 15:
         this.unlockMenu.show("SERVICE_CODE", "1066000000", dialog.text);
      }

   }

   /**
    * Polled every frame; once flag 1 is set, the main list is requested.
    */
   private void checkUnlock2() {
      if (UnlockMenu.unlocked[1]) {
         this.unlockMenu = null;
         screenState = -4;
      }

   }

   /**
    * Entry work for screen 12, which fighter select opens while flag 2 is missing. Back returns to
    * select, and checkUnlock3 leaves for the main list once the flag is set.
    */
   private void initUnlock3() {
      this.unlockMenu = new UnlockMenu(this);
      dialog.setPosition(this.screenW - 50, this.screenH);
      dialog.setText(Strings.unlockHintTexts[2]);
   }

   private void drawUnlock3(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.screenW, this.screenH);
      this.drawPanel(g, 10, 20, this.screenW - 20, this.screenH - 20 - 30);
      dialog.drawPage(g, 12, 22, GameConstants.COLOR_WHITE, 0);
      this.drawSoftKey(g, "返回", 2);
      this.drawSoftKey(g, "确定", 1);
   }

   private void handleUnlock3Key(int keyCode) {
      switch(keyCode) {
      case 3:
         screenState = 6;
         break;
      case 5:
      case 7:
      case 15:
         this.unlockMenu.show("SERVICE_CODE", "1066000000", dialog.text);
      }

   }

   private void checkUnlock3() {
      if (UnlockMenu.unlocked[2]) {
         this.unlockMenu = null;
         screenState = -4;
      }

   }

   /**
    * Entry work for screen 13. Both back and a set flag 3 lead to the battle screen.
    */
   private void initUnlock4() {
      this.unlockMenu = new UnlockMenu(this);
      dialog.setPosition(this.screenW - 50, this.screenH);
      dialog.setText(Strings.unlockHintTexts[3]);
   }

   private void drawUnlock4(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.screenW, this.screenH);
      this.drawPanel(g, 10, 20, this.screenW - 20, this.screenH - 20 - 30);
      dialog.drawPage(g, 12, 22, GameConstants.COLOR_WHITE, 0);
      this.drawSoftKey(g, "返回", 2);
      this.drawSoftKey(g, "确定", 1);
   }

   /**
    * Polled every frame; once flag 3 is set, the battle screen is requested.
    */
   private void checkUnlock4() {
      if (UnlockMenu.unlocked[3]) {
         this.unlockMenu = null;
         screenState = -5;
      }

   }

   private void handleUnlock4Key(int keyCode) {
      switch(keyCode) {
      case 3:
         screenState = -5;
         break;
      case 5:
      case 7:
      case 15:
         this.unlockMenu.show("SERVICE_CODE", "1066000000", dialog.text);
      }

   }
}
