// TEMPORARY compile placeholder; to be replaced by the real class.
class SoundPlayer { SoundPlayer(int n) {} void play(int i) {} void stop() {} void release() {} void reset(int i) {} void setLoops(int i) {} void setRepeat(int i) {} }
