// Stand-in for MagicIndicator's pager title view interface (the callers' obfuscated name sh.d_2).
package sh;

public interface d_2 {
    /** How much this title is the selected one: 1 selected, 0 not, in between while the pager scrolls. */
    void onSelectedFraction(float fraction);
}
