package com.norrelia.stars.utils;

import java.awt.Color;

import net.md_5.bungee.api.ChatColor;

/**
 * Turns config text into the server's colour codes.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * "&" colour and format codes become the server's "§" codes.
     */
    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Gives each character its own hex colour, stepping evenly from startHex at the first character
     * to endHex at the last. Both are "#RRGGBB".
     */
    public static String gradient(String text, String startHex, String endHex) {
        Color start = Color.decode(startHex);
        Color end = Color.decode(endHex);
        int[] chars = text.codePoints().toArray();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            double ratio = chars.length > 1 ? (double) i / (chars.length - 1) : 0;
            Color color = new Color(
                    step(start.getRed(), end.getRed(), ratio),
                    step(start.getGreen(), end.getGreen(), ratio),
                    step(start.getBlue(), end.getBlue(), ratio));
            result.append(ChatColor.of(color)).appendCodePoint(chars[i]);
        }
        return result.toString();
    }

    private static int step(int from, int to, double ratio) {
        return (int) Math.round(from + (to - from) * ratio);
    }
}
