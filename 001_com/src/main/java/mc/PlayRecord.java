/*
 * Mutable bean for one drama's watch record: its ids, the episode reached, the play position and
 * the drama's display data, all read and written through getters and setters. Companion.create()
 * only returns a new instance. That instance starts with episodeIndex 1, every other int at 0 and
 * every String null. No setter checks its value, so ranges and relations between fields are left
 * to callers. toString omits desc and cover.
 */
package mc;

/**
 * 一部短剧的观看记录（历史库 play_record 的一行）。
 */
public class PlayRecord {
    private int movieId;
    private String typeId;
    /**
     * Defaults to 1, not 0, so a new record already names an episode when no setter has run.
     */
    private int episodeIndex = 1;
    private int playDuration;
    private int thirdPlayId;
    private String title;
    private int totalEpisode;
    private String desc;
    private String cover;
    private int status;
    /**
     * Kept apart from playDuration; neither setter reads or limits the other.
     */
    private int videoDuration;
    private String type;

    public static final class Companion {
        /**
         * The private constructor blocks instances; the holder is used only for its static
         * create().
         */
        private Companion() {
        }

        public static PlayRecord create() {
            return new PlayRecord();
        }
    }

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    public void setEpisodeIndex(int episodeIndex) {
        this.episodeIndex = episodeIndex;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public int getThirdPlayId() {
        return thirdPlayId;
    }

    public void setThirdPlayId(int thirdPlayId) {
        this.thirdPlayId = thirdPlayId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalEpisode() {
        return totalEpisode;
    }

    public void setTotalEpisode(int totalEpisode) {
        this.totalEpisode = totalEpisode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PlayRecord{movieId=" + movieId + ", typeId=" + typeId + ", episodeIndex=" + episodeIndex
                + ", playDuration=" + playDuration + ", thirdPlayId=" + thirdPlayId + ", title=" + title
                + ", totalEpisode=" + totalEpisode + ", status=" + status + ", videoDuration=" + videoDuration
                + ", type=" + type + "}";
    }
}
