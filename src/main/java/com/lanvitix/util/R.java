package com.lanvitix.util;

public final class R {
	public static final class drawable {
		public static final int content = 0x7f02003c;
		public static final int folder = 0x7f020045;
	}

	public static final class id {
		public static final int file_name = 0x7f0d001b;
		public static final int file_type = 0x7f0d001a;
		public static final int file_browser_c_path = 0x7f0d001c;


        public static final int bottom_menu=0x7f0d001d;
        public static final int back_btn=0x7f0d001e;
        public static final int open_btn=0x7f0d001f;
        public static final int cancel_btn=0x7f0d0020;

        public static final int file_list=0x7f0d0021;


	}
	
	
    public static final class layout {
    	public static final int file_browser_item = 0x7f03000e;
    	public static final int file_browser_screen = 0x7f03000f;
    }

	
	public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
    }
	
	public static final class string {
		public static final int tag_ok = 0x7f070000;
		public static final int tag_cancel = 0x7f070002;
		public static final int tag_back = 0x7f070001;
	}
}
