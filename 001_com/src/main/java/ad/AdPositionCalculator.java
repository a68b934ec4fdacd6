package ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Episodes of a drama that get a draw ad: the first at firstAdEpisode, then one every interval
 * episodes, only within the free episodes (the others are unlocked by reward ads) and not before
 * the episode playback starts at.
 */
public class AdPositionCalculator {

    public static List<Integer> calculate(int currentEpisode, int totalEpisodes, int freeEpisodes, int firstAdEpisode, int interval) {
        List<Integer> positions = new ArrayList<>();
        int last = Math.min(totalEpisodes, freeEpisodes);
        for (int episode = firstAdEpisode; episode <= last; episode += interval > 0 ? interval : last + 1) {
            if (episode >= currentEpisode) {
                positions.add(episode);
            }
        }
        return positions;
    }
}
