package asd.kids_games.abstract_game;

public final class R {
    public static final class drawable {
    	public static final int enot = 0x7f020070;
    	public static final int bronze = 0x7f020049;
    	public static final int button_0_decor = 0x7f02004a;
    	public static final int button_0_fon = 0x7f02004b;
    	public static final int button_1_decor = 0x7f02004c;
    	public static final int button_1_fon = 0x7f02004d;
    	public static final int frame1 = 0x7f020072;
    	public static final int frame2 = 0x7f020073;
    	public static final int gold = 0x7f020074;
    	public static final int levels_separator = 0x7f02007d;
        public static final int rates_fon = 0x7f020084;
        public static final int settings = 0x7f02008c;
        public static final int silver = 0x7f02008d;
        public static final int strings_fon = 0x7f020090;
        public static final int zamok = 0x7f020098;
    }
    public static final class string {
        public static final int Close = 0x7f070058;
        public static final int enterName = 0x7f070044;
        public static final int exit = 0x7f070050;
        public static final int feedback = 0x7f070057;
        public static final int feedback1 = 0x7f070055;
        public static final int feedback2 = 0x7f070056;
        public static final int gameRates = 0x7f07004f;
        public static final int level = 0x7f070043;
        public static final int loginError = 0x7f070045;
        public static final int loginTooShort = 0x7f070046;
        public static final int musicVolume = 0x7f07004d;
        public static final int resume = 0x7f070047;
        public static final int score = 0x7f070042;
        public static final int startButton = 0x7f070041;
        public static final int tryNewGame = 0x7f070051;
        public static final int version = 0x7f07004e;
        public static final int volume = 0x7f07004c;
    }
    public static final class raw {
    	public static final int fragment_shader_textured = 0x7f050004;
    	public static final int fragment_shader_textured_amblight = 0x7f050005;
    	public static final int fragment_shader_textured_amblight_highp = 0x7f050008;
    	public static final int fragment_shader_textured_water_3drop = 0x7f05000a;
    	public static final int vertex_shader_textured = 0x7f050012;
		public static final int vertex_shader_textured_amblight = 0x7f050013;
		public static final int vertex_shader_textured_water = 0x7f050016;
    }
}
