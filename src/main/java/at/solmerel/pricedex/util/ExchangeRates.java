package at.solmerel.pricedex.util;

import android.content.Context;

public abstract class ExchangeRates {
    public static volatile boolean loaded = false;

    public static double getUsdPerEurRate(Context context) {
        // The rate is stored as the raw long bits of a double. When the key is absent, the default
        // decodes to 0.0.
        double rate = Double.longBitsToDouble(context.getSharedPreferences("pricedex_prefs", 0).getLong("fx_usd_per_eur_bits", Double.doubleToLongBits(0)));
        // Only a plausible stored rate is returned; 0 means none is known
        if (rate > 0.2d && rate < 5.0d) {
            return rate;
        }
        return 0.0d;
    }

}
