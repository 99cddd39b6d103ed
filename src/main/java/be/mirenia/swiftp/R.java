package be.mirenia.swiftp;

public final class R {
    public static final class drawable {
        public static final int launcher = 0x7f0200e0;
        public static final int notification = 0x7f0200f1;
        public static final int widget_off = 0x7f020162;
        public static final int widget_on = 0x7f020163;
    }
    public static final class id {
        public static final int widget_button = 0x7f0a0166;
    }
    public static final class layout {
        public static final int widget_layout = 0x7f030075;
    }
    public static final class string {
        public static final int about_dlg_message = 0x7f0c000e;
        public static final int about_dlg_title = 0x7f0c000f;
        public static final int about_label = 0x7f0c0010;
        public static final int acceptwifi_default = 0x7f0c0011;
        public static final int acceptwifi_label = 0x7f0c0012;
        public static final int advancedsettings_label = 0x7f0c0014;
        public static final int cant_get_url = 0x7f0c0024;
        public static final int chroot_default = 0x7f0c0025;
        public static final int chroot_label = 0x7f0c0026;
        public static final int extra_label = 0x7f0c0030;
        public static final int help_dlg_message = 0x7f0c003a;
        public static final int help_dlg_title = 0x7f0c003b;
        public static final int help_label = 0x7f0c003c;
        public static final int market_version_label = 0x7f0c0046;
        public static final int market_version_summary = 0x7f0c0047;
        public static final int notif_server_starting = 0x7f0c0049;
        public static final int notif_text = 0x7f0c004a;
        public static final int notif_title = 0x7f0c004b;
        public static final int nsd_servername_postfix = 0x7f0c004c;
        public static final int ok = 0x7f0c004d;
        public static final int password_default = 0x7f0c004f;
        public static final int password_label = 0x7f0c0050;
        public static final int password_validation_error = 0x7f0c0051;
        public static final int port_validation_error = 0x7f0c0054;
        public static final int portnumber_default = 0x7f0c0055;
        public static final int portnumber_label = 0x7f0c0056;
        public static final int pst_connected = 0x7f0c0057;
        public static final int pst_connecting = 0x7f0c0058;
        public static final int pst_disconnected = 0x7f0c0059;
        public static final int pst_failed = 0x7f0c005a;
        public static final int pst_unreachable = 0x7f0c005b;
        public static final int running_label = 0x7f0c0060;
        public static final int running_summary_failed = 0x7f0c0061;
        public static final int running_summary_started = 0x7f0c0062;
        public static final int running_summary_stopped = 0x7f0c0063;
        public static final int settings_label = 0x7f0c0065;
        public static final int show_password_default = 0x7f0c0066;
        public static final int show_password_label = 0x7f0c0067;
        public static final int storage_warning = 0x7f0c0068;
        public static final int swiftp_name = 0x7f0c0069;
        public static final int unknown = 0x7f0c006c;
        public static final int username_default = 0x7f0c006d;
        public static final int username_label = 0x7f0c006e;
        public static final int username_validation_error = 0x7f0c006f;
        public static final int wakelock_default = 0x7f0c0070;
        public static final int wakelock_label = 0x7f0c0071;
        public static final int widget_name = 0x7f0c0072;
        public static final int wifi_state_receiver_label = 0x7f0c0073;
    }
    public static final class xml {
        public static final int preferences = 0x7f050000;
        public static final int widget_info = 0x7f050001;
    }
}
