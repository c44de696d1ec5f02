// TEMPORARY compile placeholder; to be replaced by the real class.
class UnlockMenu { static boolean[] unlocked = new boolean[4]; UnlockMenu(BoxingCanvas c) {} void show(String a, String b, String c) {} }
