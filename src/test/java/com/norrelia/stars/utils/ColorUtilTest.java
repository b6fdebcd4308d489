/*
 * Checks ColorUtil on fixed text; in the red-to-blue gradient, b sits at ratio 0.5, where 127.5
 * rounds to 128, hex 80.
 */
package com.norrelia.stars.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ColorUtilTest {

    @Test
    void colorizeTurnsAmpersandCodesIntoSectionCodes() {
        assertEquals("§aHi §lthere", ColorUtil.colorize("&aHi &lthere"));
    }

    @Test
    void gradientStepsFromStartToEndColour() {
        assertEquals("§x§f§f§0§0§0§0a§x§8§0§0§0§8§0b§x§0§0§0§0§f§fc", ColorUtil.gradient("abc", "#FF0000", "#0000FF"));
    }
}
