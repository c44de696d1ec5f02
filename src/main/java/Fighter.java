class Fighter {
	Sprite sprite;
	BoxingCanvas shared;
	BattleScreen game;
	boolean pending;
	int gauge;
	int maxGauge = 1;
	byte state;
	byte mode;
	short power;
	short defense;
	byte dodgeChance;
	byte blockChance;
	byte attackChance;
	byte counterPunchChance;
	byte item = -1;
	byte prevItem = -1;
	byte incomingItem = -1;
	boolean isPlayer = false;
	byte level;
	byte energy;
	byte furyCount;
	byte knockdowns;
	byte phase;
	byte phaseTicks;
	boolean paused;
	byte cooldown;
	short stateTimer;
	short bonusTimer;
	short actionTimer;
	byte waitTimer;
	byte incomingItemTimer;
	byte subStep;
	byte animFrame = -1;
	byte fadeTimer;
	final static byte IDLE = 0;
	final static byte BLOCK = 1;
	final static byte DODGE_LEFT = 2;
	final static byte DODGE_RIGHT = 3;
	final static byte PUNCH_A = 4;
	final static byte PUNCH_B = 5;
	final static byte HIT_LEFT = 6;
	final static byte HIT_RIGHT = 7;
	final static byte SPECIAL = 8;
	final static byte KNOCKDOWN = 9;
	final static byte STUNNED = 35;
	final static byte BLASTED = 10;
	final static byte SOAKED = 11;
	final static byte INK_HIT = 12;
	final static byte THROW = 13;
	final static byte CHARGE = 14;
	final static byte RUN = 15;
	final static byte POSE = 16;
	final static byte THROW_ITEM = 17;
	final static byte INKED = 31;
	final static byte WIN = 32;
	final static byte SLIPPING = 33;
	final static byte BLOCK_RECOIL = 34;
	/**
	 * These share values with state codes above (SWAP with BLASTED, STEP and WALK with
	 * DODGE_RIGHT, STAND and CROUCH with PUNCH_A, KNOCKBACK with HIT_LEFT), so comparing state
	 * against one also matches the other.
	 */
	static final byte SWAP = 10;
	static final byte STEP = 3;
	static final byte STAND = 4;
	static final byte CROUCH = 4;
	static final byte WALK = 3;
	static final byte SPAWN = 36;
	static final byte KNOCKBACK = 6;

	public Fighter(){
	}
	public Fighter(BoxingCanvas canvas, BattleScreen screen){
		shared = canvas;
		game = screen;
	}
	public void release() {
		sprite = null;
		shared = null;
		game = null;
	}
	/**
	 * Values above 2 are ignored. phaseTicks restarts at 1, so update() resolves the pickup check
	 * after three calls (tick 4) and ends the phase once the count passes 8.
	 */
	public void setPhase(byte newPhase) {
		if(newPhase > 2) {
			return;
		}
		phase = newPhase;
		phaseTicks = 1;
	}
	public void update() {
		if(cooldown > 0) {
			--cooldown;
		}
		--actionTimer;
		if(actionTimer < 0) {
			actionTimer = 0;
		}
		if(energy > 60) {
			energy = 60;
		}
		// A finished sprite sends the fighter back to IDLE with a duration of 5 ticks; the player
		// goes through setStateQuiet with a duration of 1 instead.
		if(sprite.state == Sprite.STATE_DONE) {
			if(this.state != IDLE) {
				if(isPlayer) {
					setStateQuiet(IDLE);
				}
				else {
					setState(IDLE, 5);
				}
			}
		}
		if(phase != 0) {
			++phaseTicks;
			if(phaseTicks > 8) {
				// In SLIPPING mode the fighter keeps alternating left and right dodges until
				// bonusTimer runs out.
				if(bonusTimer > 0 && this.mode == SLIPPING) {
					if(phase == 1) {
						this.state = DODGE_RIGHT;
						setPhase((byte) 2);
						sprite.reset(21, true);
					}
					else {
						this.state = DODGE_LEFT;
						setPhase((byte) 1);
						sprite.reset(4, true);
					}
				}
				else {
					phase = 0;
					phaseTicks = 0;
					if(isPlayer) {
						setStateQuiet(IDLE);
					}
					else {
						setState(IDLE, 5);
					}
				}
			}
		}
		if(stateTimer > 0) {
			--stateTimer;
			if(stateTimer == 0) {
				// Only these timed states fall back to IDLE when stateTimer reaches zero; any
				// other state stays until something else changes it.
				switch(this.state) {
					case BLOCK:
					case HIT_LEFT:
					case HIT_RIGHT:
					case BLASTED:
					case SOAKED:
						if(isPlayer) {
							setStateQuiet(IDLE);
						}
						else {
							setState(IDLE, 5);
						}
						break;
				}
			}
		}
		if(stateTimer <= 0) {
			if(waitTimer > 0) {
				--waitTimer;
			}
		}
		if(bonusTimer > 0) {
			--bonusTimer;
			if(bonusTimer == 0) {
				setStateQuiet(IDLE);
				this.mode = IDLE;
			}
		}
		if(incomingItemTimer > 0) {
			--incomingItemTimer;
			if(phase == 0) {
				// applyThrownItem is signalled at tick 3 when item 5 is incoming, otherwise at
				// tick 1, and only while no phase is active.
				if(incomingItem == 5 && incomingItemTimer == 3) {
					if(isPlayer) {
						game.applyThrownItem(true);
					}
					else {
						game.applyThrownItem(false);
					}
				}
				else if(incomingItem != 5 && incomingItemTimer == 1) {
					if(isPlayer) {
						game.applyThrownItem(true);
					}
					else {
						game.applyThrownItem(false);
					}
				}
			}
		}
		// animFrame counts 0 to 11, then parks at -1, which means off.
		if(animFrame >= 0) {
			++animFrame;
			if(animFrame >= 12) {
				animFrame = -1;
			}
		}
		if(fadeTimer > 0) {
			--fadeTimer;
			if(fadeTimer < 1) {
				setStateQuiet(IDLE);
				this.mode = IDLE;
			}
		}
		// A pickup counts when the dodge goes its way: laneFlip set for phase 1, clear for phase 2.
		// The timer is consumed either way. A laneSpecial pickup adds 50 to the gauge, capped at
		// maxGauge; otherwise an item is rolled.
		if(phaseTicks > 0 && phaseTicks == 4) {
			int result = 0;
			if(isPlayer) {
				if(game.laneFlip[1] && phase == 1 || !game.laneFlip[1] && phase == 2) {
					result = game.laneCooldown[1];
				}
			}
			else if(game.laneFlip[0] && phase == 1 || !game.laneFlip[0] && phase == 2) {
				result = game.laneCooldown[0];
			}
			if(result > 0) {
				result = 0;
				if(isPlayer) {
					game.laneCooldown[1] = 0;
					result = game.laneSpecial[1] ? 1 : 0;
				}
				else {
					game.laneCooldown[0] = 0;
					result = game.laneSpecial[0] ? 1 : 0;
				}
				if(result != 0) {
					gauge += 50;
					if(gauge > maxGauge) {
						gauge = maxGauge;
					}
					if(isPlayer) {
						game.playerFlash = 0;
					}
					else {
						game.enemyFlash = 0;
					}
				}
				else {
					// roll an item; out-of-range rolls fall back to the fighter's level
					result = BoxingCanvas.randomInt(7);
					// A roll of 1 gives 9 and is kept; a roll of 2 gives 10 and becomes the level.
					result += 8;
					if(result >= 11) {
						result = level;
					}
					if(result == 10) {
						result = level;
					}
					item = (byte) result;
					BattleScreen.log(new StringBuffer().append("get item = ").append(item).toString());
				}
			}
		}
		// STUNNED and INK_HIT zero game.timer on entry, so each lasts until that timer passes 20.
		if((this.state == STUNNED || this.state == INK_HIT) && game.timer > 20) {
			game.timer = 0;
			setStateQuiet(IDLE);
		}
	}
	public void reset() {
		cooldown = 0;
		energy = 0;
		furyCount = 0;
		knockdowns = 0;
		item = -1;
		prevItem = -1;
		stateTimer = 0;
		waitTimer = 0;
		actionTimer = 0;
		subStep = 0;
		animFrame = -1;
		fadeTimer = 0;
		setStateQuiet(IDLE);
		this.mode = IDLE;
	}
	public void setState(byte newState, int duration) {
		if(sprite == null) {
			return;
		}
		if(newState == IDLE) {
			if(this.mode == INKED) {
				sprite.reset(14, true);
				sprite.frameTick = (short)(GameConstants.inkedStartTicks[level] - 1);
			}
			else if((100 * (int)gauge) / (int)this.maxGauge > 30) {
				sprite.reset(2, true);
			}
			else {
				sprite.reset(6, true);
			}
		}
		else if(newState == BLOCK) {
			if(isPlayer) {
				duration = 0;
				waitTimer = 0;
			}
			else {
				duration = 0;
				waitTimer = 0;
			}
			sprite.reset(3, false);
		}
		else if(newState == DODGE_LEFT) {
			// Attacks are refused while a timed state runs or a phase is active, so an input
			// during either is dropped.
			if(stateTimer > 0 || phase != 0) {
				return;
			}
			if(!isPlayer) {
				waitTimer = GameConstants.resetTicks[0];
			}
			setPhase((byte) 1);
			sprite.reset(4, true);
		}
		else if(newState == DODGE_RIGHT) {
			if(stateTimer > 0 || phase != 0) {
				return;
			}
			if(!isPlayer) {
				waitTimer = GameConstants.resetTicks[0];
			}
			setPhase((byte) 2);
			sprite.reset(21, true);
		}
		else if(newState == PUNCH_A) {
			if(stateTimer > 0 || waitTimer > 0) {
				return;
			}
			if(isPlayer) {
				duration = 4;
				waitTimer = 3;
			}
			else {
				duration = 4;
				waitTimer = 3;
			}
			sprite.reset(5, false);
		}
		else if(newState == PUNCH_B) {
			if(stateTimer > 0 || waitTimer > 0) {
				return;
			}
			if(isPlayer) {
				duration = 4;
				waitTimer = 3;
			}
			else {
				duration = 4;
				waitTimer = 3;
			}
			sprite.reset(22, false);
		}
		else if(newState == HIT_LEFT) {
			if(!isPlayer) {
				waitTimer = GameConstants.resetTicks[0];
			}
			subStep = 0;
			duration = 4;
			sprite.startShake(true, true, 2, 2);
			sprite.reset(18, true);
		}
		else if(newState == HIT_RIGHT) {
			if(!isPlayer) {
				waitTimer = GameConstants.resetTicks[0];
			}
			subStep = 0;
			duration = 4;
			sprite.startShake(true, true, 2, 2);
			sprite.reset(23, true);
		}
		else if(newState == THROW_ITEM) {
			if(stateTimer > 0 || waitTimer > 0) {
				return;
			}
			waitTimer = 5;
			sprite.reset(11, false);
		}
		else if(newState == KNOCKDOWN) {
			++knockdowns;
			sprite.reset(9, true);
		}
		else if(newState == STUNNED) {
			game.timer = 0;
			sprite.reset(9, true);
		}
		else if(newState == SPECIAL) {
			duration = 4;
			waitTimer = 3;
			sprite.reset(15, false);
		}
		else if(newState == POSE) {
			if(isPlayer) {
				if(level != 7) {
					waitTimer = 6;
					sprite.reset(10, false);
				}
			}
			else {
				waitTimer = 6;
				sprite.reset(10, false);
			}
		}
		else if(newState == INK_HIT) {
			game.timer = 0;
			waitTimer = GameConstants.resetTicks[0];
			sprite.reset(14, true);
		}
		else if(newState == BLASTED) {
			duration = 8;
			waitTimer = GameConstants.resetTicks[0];
			waitTimer = GameConstants.resetTicks[0];
			sprite.reset(13, true);
		}
		else if(newState == SOAKED) {
			duration = 8;
			waitTimer = GameConstants.resetTicks[0];
			if(level == 6 || level == 5) {
				sprite.reset(12, false);
			}
			else {
				sprite.reset(12, true);
			}
		}
		else if(newState == RUN) {
			if(level == 7 || level == 4) {
				sprite.reset(6, true);
			}
			else {
				sprite.reset(20, true);
			}
		}
		else if(newState == CHARGE) {
			if(isPlayer) {
				return;
			}
			subStep = 0;
			sprite.reset(17, true);
		}
		else if(newState == THROW) {
			sprite.reset(17, true);
		}
		else {
			BattleScreen.log("else state");
			setMode(newState);
			return;
		}
		// Branches that set duration override the caller's value, so PUNCH_A, PUNCH_B, SPECIAL,
		// HIT_LEFT and HIT_RIGHT always run 4 ticks.
		stateTimer = (short)duration;
		state = newState;
	}
	public void setStateQuiet(byte newState) {
		// When the player enters these states, the current enemy's actionTimer is rerolled.
		// Every quiet change uses a duration of 1.
		if(isPlayer && (newState == SPECIAL || newState == PUNCH_B || newState == PUNCH_A)) {
			short p2 = (short)BoxingCanvas.randomInt(GameConstants.pickRanges[0]);
			game.enemyFighters[game.enemyIndex].actionTimer = p2;
		}
		setState(newState, 1);
	}
	public void setMode(byte newMode, int duration) {
		if(newMode == INKED || newMode == WIN) {
		}
		else if(newMode == SLIPPING) {
			// SLIPPING runs 36 ticks of bonusTimer and starts on a random left or right dodge;
			// update() returns mode to IDLE when that timer hits zero.
			duration = 36;
			if(BoxingCanvas.randomInt(100) < 50) {
				state = DODGE_RIGHT;
				setPhase((byte) 2);
				sprite.reset(21, true);
			}
			else {
				state = DODGE_LEFT;
				setPhase((byte) 1);
				sprite.reset(4, true);
			}
		}
		else if(newMode == BLOCK_RECOIL) {
			// update() returns the fighter to IDLE after 6 more calls.
			fadeTimer = 6;
		}
		this.mode = newMode;
		bonusTimer = (short)duration;
	}
	public void setMode(byte newMode) {
		setMode(newMode, 0);
	}
	// The duration is in seconds, 12 frames each.
	public void setTimedMode(byte newMode, int seconds) {
		setMode(newMode, seconds * 12);
	}
	public void addEnergy(int amount) {
		byte old = energy;
		energy += amount;
		if(energy > 60) {
			energy = 60;
		}
		// This fires only on the call that reaches 60, not while energy stays full. Game state 61
		// is announced once, because enabledFlags[2] stays set.
		if(old < 60 && energy == 60) {
			setStateQuiet(POSE);
			if(!shared.enabledFlags[2]) {
				game.state = 61;
				game.hintIndex = 2;
				shared.enabledFlags[2] = true;
			}
		}
	}
}
