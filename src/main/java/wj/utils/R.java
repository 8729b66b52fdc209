package wj.utils;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f040000;
    }
    public static final class drawable {
        public static final int award_backbutton_selector=0x7f020000;
        public static final int award_button_back=0x7f020001;
        public static final int award_button_back_selected=0x7f020002;
        public static final int award_toolbar=0x7f020003;
        public static final int camera_backbutton_selector=0x7f020004;
        public static final int camera_button_back=0x7f020005;
        public static final int camera_button_back_selected=0x7f020006;
        public static final int camera_button_done=0x7f020007;
        public static final int camera_button_done_selected=0x7f020008;
        public static final int camera_button_take=0x7f020009;
        public static final int camera_button_take_selected=0x7f02000a;
        public static final int camera_donebutton_selector=0x7f02000b;
        public static final int camera_gesture=0x7f02000c;
        public static final int camera_takebutton_selector=0x7f02000d;
        public static final int camera_toolbar=0x7f02000e;
        public static final int close=0x7f02000f;
        public static final int facebook_icon=0x7f020010;
        public static final int icon=0x7f020011;
        public static final int moregame_bg_kf=0x7f020012;
        public static final int moregame_closebutton=0x7f020013;
        public static final int moregame_closebutton_selected=0x7f020014;
        public static final int moregame_closebutton_selector=0x7f020015;
        public static final int moregame_defaultbutton=0x7f020016;
        public static final int moregame_defaultbutton_text=0x7f020017;
        public static final int moregame_defaultbutton_text_black=0x7f020018;
        public static final int moregame_freebutton=0x7f020019;
        public static final int moregame_listitem_blank=0x7f02001a;
        public static final int moregame_listitem_kf=0x7f02001b;
        public static final int moregame_listitem_kf_selector=0x7f02001c;
        public static final int moregame_playbutton=0x7f02001d;
        public static final int test_510887885=0x7f02001e;
    }
    public static final class id {
        public static final int btnAwardBack=0x7f050004;
        public static final int btnCameraBack=0x7f05000b;
        public static final int btnCameraDone=0x7f05000c;
        public static final int btnCameraTake=0x7f05000d;
        public static final int cameraContent=0x7f050006;
        public static final int cameraPreviewPanel=0x7f050007;
        public static final int game_gl_surfaceview=0x7f050002;
        public static final int imageViewAwardToolbar=0x7f050003;
        public static final int imageViewCameraGesture=0x7f050008;
        public static final int imageViewCameraToolbar=0x7f05000a;
        public static final int imageViewMoreGameBg=0x7f050010;
        public static final int mainLayout=0x7f050000;
        public static final int moregame_button=0x7f05000e;
        public static final int moregame_buttontext=0x7f05000f;
        public static final int moregame_closebtn=0x7f050012;
        public static final int moregame_listitem_free=0x7f050016;
        public static final int moregame_listitem_icon=0x7f050013;
        public static final int moregame_listitem_text=0x7f050015;
        public static final int moregame_listitem_title=0x7f050014;
        public static final int moregame_listview=0x7f050011;
        public static final int textField=0x7f050001;
        public static final int toolbarCameraBottom=0x7f050009;
        public static final int webViewAward=0x7f050005;
    }
    public static final class layout {
        public static final int game_demo=0x7f030000;
        public static final int wjaward_layout=0x7f030001;
        public static final int wjcamera_layout=0x7f030002;
        public static final int wjmoregame_button_layout_kf=0x7f030003;
        public static final int wjmoregame_layout_kf=0x7f030004;
        public static final int wjmoregame_listitem_layout_kf=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int no_camera=0x7f060001;
    }
    public static final class style {
        public static final int wjmoregame_dialog_style=0x7f070000;
        public static final int wj_dialog_style=0x7f070001;

    }
}
