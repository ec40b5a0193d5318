package delight.dmp;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int b_1return=0x7f020000;
        public static final int b_allreturn=0x7f020001;
        public static final int b_back=0x7f020002;
        public static final int b_background=0x7f020003;
        public static final int b_front=0x7f020004;
        public static final int b_noreturn=0x7f020005;
        public static final int b_normal=0x7f020006;
        public static final int b_play=0x7f020007;
        public static final int b_random=0x7f020008;
        public static final int b_sstop=0x7f020009;
        public static final int b_stop=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int m1=0x7f02000c;
        public static final int m2=0x7f02000d;
        public static final int m3=0x7f02000e;
        public static final int m4=0x7f02000f;
        public static final int m5=0x7f020010;
        public static final int seek=0x7f020011;
        public static final int seekback=0x7f020012;
        public static final int seekback_b=0x7f020013;
        public static final int seekback_g=0x7f020014;
        public static final int tumb=0x7f020015;
        public static final int upback=0x7f020016;
        public static final int upback_b=0x7f020017;
        public static final int upback_g=0x7f020018;
    }
    public static final class id {
        public static final int L_back=0x7f060014;
        public static final int L_front=0x7f06000c;
        public static final int L_playstop=0x7f060010;
        public static final int L_random=0x7f060013;
        public static final int L_roop=0x7f06000e;
        public static final int LinearLayout01=0x7f060000;
        public static final int ListView01=0x7f060001;
        public static final int Seek=0x7f060008;
        public static final int SeekBar01=0x7f06000a;
        public static final int back=0x7f060016;
        public static final int buttons=0x7f060003;
        public static final int down=0x7f060009;
        public static final int exit=0x7f06001c;
        public static final int filter=0x7f060019;
        public static final int folder=0x7f060018;
        public static final int front=0x7f06000d;
        public static final int help=0x7f06001b;
        public static final int middle=0x7f060007;
        public static final int play=0x7f060011;
        public static final int playStatus=0x7f060004;
        public static final int playStatus1=0x7f060005;
        public static final int playStatus3=0x7f060006;
        public static final int playStatusfol=0x7f06000b;
        public static final int random=0x7f060015;
        public static final int rl=0x7f060002;
        public static final int roop=0x7f06000f;
        public static final int song_item_layout=0x7f060017;
        public static final int stop=0x7f060012;
        public static final int tema=0x7f06001a;
    }
    public static final class layout {
        public static final int folderlist=0x7f030000;
        public static final int main=0x7f030001;
        public static final int song_item=0x7f030002;
    }
    public static final class menu {
        public static final int menu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
