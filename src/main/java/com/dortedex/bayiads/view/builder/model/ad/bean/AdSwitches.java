/*
 * Turns one comma-separated flag text into three on/off switches, fixed once at construction.
 */
package com.dortedex.bayiads.view.builder.model.ad.bean;

/**
 * The switches of one connection type, read from comma-separated "0"/"1" flags in this order:
 * a tap on the ad image opens the ad, the full-screen cover's image is clickable, a tap on the
 * framed cover opens the ad. A missing or unreadable flag is off.
 */
public class AdSwitches {
    private final Switch imageClick;
    private final Switch coverClick;
    private final Switch filterClick;

    public AdSwitches(String flags) {
        // A null text yields no parts, so every switch is off; "1,0" yields two parts, so the
        // third switch is off as well.
        String[] parts = flags == null ? new String[0] : flags.split(",");
        imageClick = new Switch(parts, 0);
        coverClick = new Switch(parts, 1);
        filterClick = new Switch(parts, 2);
    }

    /**
     * Returns the image-click switch, which is the first flag.
     */
    public Switch getSwitch() {
        return imageClick;
    }

    public Switch getCoverClickSwitch() {
        return coverClick;
    }

    public Switch getFilterClickSwitch() {
        return filterClick;
    }

    public static class Switch {
        private final boolean on;

        Switch(String[] parts, int index) {
            // Trimming accepts " 1"; any other value, such as "true" or "2", reads as off.
            on = index < parts.length && "1".equals(parts[index].trim());
        }

        public boolean isOn() {
            return on;
        }
    }
}
