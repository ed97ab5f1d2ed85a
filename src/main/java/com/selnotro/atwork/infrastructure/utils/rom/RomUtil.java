package com.selnotro.atwork.infrastructure.utils.rom;

import android.os.Build;

public class RomUtil {

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) || "samsung".equalsIgnoreCase(Build.BRAND);
    }
}
