import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteSheetTest {
	/** Whether the action still runs at tick: its frame lies below the end slot. */
	private static boolean runs(SpriteSheet sheet, int handle, int action, int tick) {
		return sheet.getFrameId(handle, action, tick) < sheet.getFrameCount(handle, action) - 1;
	}

	@Test
	public void ticksMapToFramesAndEveryEntryFitsTheTimingTables() throws Exception {
		GameDriver.launch();
		SpriteSheet sheet = new SpriteSheet();
		short[] ids = new short[16];
		for (short id = 0; id < 16; id++) {
			ids[id] = id;
		}
		sheet.init(16, ids);

		// The punch (2, 3 and 2 ticks) shows frames 0, 1, 1, 1, 2, 2 and ends on tick 7.
		sheet.loadEntry(3);
		Sprite punch = new Sprite((short) 3);
		punch.bind(sheet);
		punch.reset(5, false);
		short[] shown = new short[6];
		for (int i = 0; i < 6; i++) {
			punch.advance();
			shown[i] = punch.frameId;
		}
		assertArrayEquals(new short[] {0, 1, 1, 1, 2, 2}, shown);
		assertEquals(Sprite.STATE_PLAYING, punch.state);
		punch.advance();
		assertEquals(Sprite.STATE_DONE, punch.state);

		// Punches outlast the strike tick, the fury strike reaches its hit tick and the ink
		// action reaches the hold tick, for every fighter from either side.
		for (int id = 0; id < 16; id++) {
			sheet.loadEntry(id);
			int level = id / 2;
			assertTrue(runs(sheet, id, 5, GameConstants.strikeFrames[level]));
			assertTrue(runs(sheet, id, 22, GameConstants.strikeFramesE[level]));
			assertTrue(runs(sheet, id, 15, GameConstants.furyHitFrames[level]));
			assertTrue(runs(sheet, id, 14, Math.max(GameConstants.playerInkedHoldFrame[level], GameConstants.enemyInkedHoldFrame[level])));
		}
	}
}
