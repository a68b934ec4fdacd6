// Stand-in for MagicIndicator's UIUtil (the callers' obfuscated name rh.b_2): dp to pixels.
package rh;

import android.content.Context;

public class b_2 {
    public static int a(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
