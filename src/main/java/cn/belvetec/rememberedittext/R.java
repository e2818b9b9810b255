package cn.belvetec.rememberedittext;

public final class R {

    private R() {}

    public static final class anim {
        public static final int popup_window_hide = 0x7f01002e;
        public static final int popup_window_show = 0x7f01002f;

        private anim() {}
    }

    public static final class attr {
        public static final int autoFill = 0x7f040042;
        public static final int autoSave = 0x7f040043;
        public static final int deleteIcon = 0x7f040146;
        public static final int dropDownIcon = 0x7f04015f;
        public static final int dropUpIcon = 0x7f040161;
        public static final int rememberCount = 0x7f040326;
        public static final int rememberId = 0x7f040327;

        private attr() {}
    }

    public static final class color {
        public static final int material_blue_grey_800 = 0x7f060087;
        public static final int material_blue_grey_900 = 0x7f060088;
        public static final int material_blue_grey_950 = 0x7f060089;
        public static final int material_deep_teal_200 = 0x7f06008a;
        public static final int material_deep_teal_500 = 0x7f06008b;

        private color() {}
    }

    public static final class dimen {
        public static final int remember_item_height = 0x7f0701a4;

        private dimen() {}
    }

    public static final class drawable {
        public static final int drop_down_bg = 0x7f080095;
        public static final int ic_delete = 0x7f0801aa;
        public static final int ic_drop_down = 0x7f0801ad;
        public static final int ic_drop_up = 0x7f0801ae;

        private drawable() {}
    }

    public static final class id {
        public static final int popupContent = 0x7f09020d;
        public static final int popupDelete = 0x7f09020e;
        public static final int popupWrapper = 0x7f09020f;

        private id() {}
    }

    public static final class layout {
        public static final int item_remember_cache_list = 0x7f0c0045;

        private layout() {}
    }

    public static final class style {
        public static final int RememberEditTextPopupWindowAnim = 0x7f12010d;

        private style() {}
    }

    public static final class styleable {
        public static final int RememberEditText_autoFill = 0;
        public static final int RememberEditText_autoSave = 1;
        public static final int RememberEditText_deleteIcon = 2;
        public static final int RememberEditText_dropDownIcon = 3;
        public static final int RememberEditText_dropUpIcon = 4;
        public static final int RememberEditText_rememberCount = 5;
        public static final int RememberEditText_rememberId = 6;

        public static final int[] RememberEditText = {
                0x7f040042, 0x7f040043, 0x7f040146, 0x7f04015f, 0x7f040161, 0x7f040326, 0x7f040327
        };

        private styleable() {}
    }
}
