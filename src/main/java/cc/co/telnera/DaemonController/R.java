package cc.co.telnera.DaemonController;

/** Automatically generated file. DO NOT MODIFY
 * 
 */
public final class R {
    public static final class attr {
        public static final int default_screen=0x7f010000;
    }
    public static final class drawable {
        public static final int btn_dec=0x7f020000;
        public static final int btn_decrement_normal=0x7f020001;
        public static final int btn_decrement_pressed=0x7f020002;
        public static final int btn_inc=0x7f020003;
        public static final int btn_increment_normal=0x7f020004;
        public static final int btn_increment_pressed=0x7f020005;
        public static final int btn_radio_on=0x7f020006;
        public static final int btn_res=0x7f020007;
        public static final int btn_reset_normal=0x7f020008;
        public static final int btn_reset_pressed=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int icon1=0x7f02000b;
    }
    public static final class id {
        public static final int TextView03b=0x7f050036;
        public static final int aocInstall=0x7f05000f;
        public static final int aocNo=0x7f050012;
        public static final int aocYes=0x7f050011;
        public static final int btnDec=0x7f050054;
        public static final int btnDecAll=0x7f05003c;
        public static final int btnDonate=0x7f05004e;
        public static final int btnInc=0x7f050053;
        public static final int btnIncAll=0x7f05003b;
        public static final int btnMenuAbt=0x7f050009;
        public static final int btnMenuNOCD=0x7f050006;
        public static final int btnMenuOCD=0x7f050005;
        public static final int btnMenuSetting=0x7f050008;
        public static final int btnMenuVdd=0x7f050007;
        public static final int btnRemoveAOC=0x7f050044;
        public static final int btnReset=0x7f050055;
        public static final int btnResetAll=0x7f05003d;
        public static final int btnResetVDD=0x7f050045;
        public static final int btnVddApply=0x7f05003f;
        public static final int btnVddCreateInit=0x7f050040;
        public static final int buttonDCApply=0x7f050026;
        public static final int buttonDCReset=0x7f050027;
        public static final int buttonNDApply=0x7f050033;
        public static final int buttonNDReset=0x7f050034;
        public static final int buttonSwitchDaemon=0x7f050014;
        public static final int countPos=0x7f05004f;
        public static final int cpuFreqInfo=0x7f050032;
        public static final int curLabelVal=0x7f050039;
        public static final int curVal=0x7f050051;
        public static final int daemonName=0x7f050003;
        public static final int flingScrollViewer=0x7f05000a;
        public static final int groupDaemon=0x7f050013;
        public static final int groupInfo=0x7f050000;
        public static final int groupNDaemon=0x7f05000d;
        public static final int groupVddHeading=0x7f050037;
        public static final int grpOptAction=0x7f050046;
        public static final int grpOptNo=0x7f05004a;
        public static final int grpOptYes=0x7f050049;
        public static final int grpOptions=0x7f050043;
        public static final int kernel=0x7f050002;
        public static final int lblAbout=0x7f05004c;
        public static final int linearLayout04=0x7f050042;
        public static final int linearLayout1=0x7f050004;
        public static final int linearLayout10=0x7f05002f;
        public static final int linearLayout2=0x7f050017;
        public static final int linearLayout3=0x7f05001a;
        public static final int linearLayout4=0x7f05000c;
        public static final int linearLayout5=0x7f05001f;
        public static final int linearLayout6=0x7f050022;
        public static final int linearLayout8=0x7f050029;
        public static final int linearLayout9=0x7f05002c;
        public static final int romName=0x7f050001;
        public static final int scrollView1=0x7f05000b;
        public static final int scrollView2=0x7f050028;
        public static final int scrollView3=0x7f050035;
        public static final int scrollView4=0x7f050041;
        public static final int scrollView5=0x7f05004b;
        public static final int spinGov=0x7f050031;
        public static final int spinMax=0x7f05002e;
        public static final int spinMin=0x7f05002b;
        public static final int spinSleepGov=0x7f050024;
        public static final int spinSleepMax=0x7f050021;
        public static final int spinSleepMin=0x7f05001e;
        public static final int spinWakeGov=0x7f05001c;
        public static final int spinWakeMax=0x7f050019;
        public static final int spinWakeMin=0x7f050016;
        public static final int tableRow1=0x7f050025;
        public static final int tbrAOC=0x7f050010;
        public static final int tbrOptButtonRow=0x7f050048;
        public static final int textView13=0x7f05002d;
        public static final int textView14=0x7f05002a;
        public static final int textView15=0x7f050030;
        public static final int textView2=0x7f050015;
        public static final int textView3=0x7f050018;
        public static final int textView4=0x7f05001b;
        public static final int textView6=0x7f05001d;
        public static final int textView7=0x7f050020;
        public static final int textView8=0x7f050023;
        public static final int textViewFeaturesWhatsNew=0x7f05004d;
        public static final int tgtLabelVal=0x7f05003a;
        public static final int tgtVal=0x7f050052;
        public static final int tvAOCI=0x7f05000e;
        public static final int tvOptAction=0x7f050047;
        public static final int vddFreq=0x7f050050;
        public static final int vddLabelFreq=0x7f050038;
        public static final int vddList=0x7f05003e;
    }
    public static final class layout {
        public static final int dropdown_item=0x7f030000;
        public static final int main=0x7f030001;
        public static final int menubar=0x7f030002;
        public static final int vddview=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
    public static final class styleable {
        public static final int[] FlingAndScrollViewer = {
            0x7f010000
        };
        public static final int FlingAndScrollViewer_default_screen = 0;
    }
}
