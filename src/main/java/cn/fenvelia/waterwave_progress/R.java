package cn.fenvelia.waterwave_progress;

public final class R {
    public static final class attr {
        public static final int fontSize = 0x7f0100c4;
        public static final int maxProgress = 0x7f0100cf;
        public static final int progress = 0x7f0100ce;
        public static final int progress2WaterWidth = 0x7f0100ca;
        public static final int progressBgColor = 0x7f0100c6;
        public static final int progressBgPauseColor = 0x7f0100c7;
        public static final int progressColor = 0x7f0100c5;
        public static final int progressWidth = 0x7f0100c3;
        public static final int showNumerical = 0x7f0100cc;
        public static final int showProgress = 0x7f0100cb;
        public static final int textColor = 0x7f0100cd;
        public static final int waterWaveBgColor = 0x7f0100c9;
        public static final int waterWaveColor = 0x7f0100c8;
    }
    public static final class color {
        public static final int progress_bg = 0x7f09004e;
        public static final int progress_pause_bg = 0x7f09004f;
        public static final int progress_resume_bg = 0x7f090050;
        public static final int progress_text_color = 0x7f090051;
    }
    public static final class string {
        public static final int pause = 0x7f0c0052;
    }
    public static final class styleable {
        public static final int[] WaterWaveProgress = { 0x7f0100c3, 0x7f0100c4, 0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9, 0x7f0100ca, 0x7f0100cb, 0x7f0100cc, 0x7f0100cd, 0x7f0100ce, 0x7f0100cf };
        public static final int WaterWaveProgress_fontSize = 1;
        public static final int WaterWaveProgress_maxProgress = 12;
        public static final int WaterWaveProgress_progress = 11;
        public static final int WaterWaveProgress_progress2WaterWidth = 7;
        public static final int WaterWaveProgress_progressBgColor = 3;
        public static final int WaterWaveProgress_progressBgPauseColor = 4;
        public static final int WaterWaveProgress_progressColor = 2;
        public static final int WaterWaveProgress_progressWidth = 0;
        public static final int WaterWaveProgress_showNumerical = 9;
        public static final int WaterWaveProgress_showProgress = 8;
        public static final int WaterWaveProgress_textColor = 10;
        public static final int WaterWaveProgress_waterWaveBgColor = 6;
        public static final int WaterWaveProgress_waterWaveColor = 5;
    }
}
