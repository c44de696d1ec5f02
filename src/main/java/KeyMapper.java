/**
 * Maps the raw key codes of the phone (MicroEmulator's default device) to the game's own codes:
 * 2 up, 8 down, 4 left, 6 right, 5 fire, 7 left soft key, 3 right soft key, 10 + d for digit d,
 * 38 clear, 42 '*', 35 '#', and -1 for any other key.
 */
public class KeyMapper {
	static int map(int raw) {
		// Digits come first, so that 5 stays a letter key in name entry and 0 starts the fury.
		if (raw >= 48 && raw <= 57) {
			return 10 + raw - 48;
		}
		switch (raw) {
		case -1:
			return 2;
		case -2:
			return 8;
		case -3:
			return 4;
		case -4:
			return 6;
		case -5:
			return 5;
		case -6:
			return 7;
		case -7:
			return 3;
		case -8:
			return 38;
		case 42:
		case 35:
			return raw;
		}
		return -1;
	}

	/**
	 * Soft key 2 (Back) is the right soft key, action 1; soft key 1 (OK, Menu) is the left one.
	 */
	static int actionOf(int softKey) {
		return softKey == 2 ? 1 : 0;
	}
}
