package cache;

import java.util.ArrayList;

import model.CatchUpChannel;
import model.EpisodeItem;

/**
 * Process-wide state shared between screens: ad settings, lists handed to the players, positions in
 * them, and flags a screen sets for another one to act on when it resumes.
 */
public class AppState {

    // Ad settings (kept off: nothing fills them, so no ad is requested).
    public static Boolean adEnabled = false;
    public static Boolean adsEnabled = false;
    public static String adNetwork = "";
    public static String adMode = "";
    public static String adUnitId = "";
    public static Boolean bannerEnabled = false;
    public static Boolean bannerMovie = false;
    public static String bannerAdUnitId = "";
    public static Boolean interstitialEnabled = false;
    public static Boolean isInterstitialAd = false;
    public static String interstitialAdId = "";
    public static String interstitialAdUnitId = "";
    public static int interstitialFrequency = 1;
    public static String rewardedAdId = "";
    public static String rewardAdId = "";
    public static boolean rewardedEnabled1;
    public static boolean rewardedEnabled2;
    public static boolean rewardedEnabled3;
    public static boolean rewardedEnabled4;
    public static boolean rewardedEnabled5;
    public static boolean isRewardAdLive;
    public static boolean isRewardAdMovie;
    public static boolean isRewardAdMovies;
    public static boolean isRewardAdSeries;
    public static boolean isRewardAdEpg;
    public static boolean isRewardAdCatchUp;
    public static boolean isRewardedLive;
    public static boolean isRewardedMovie;
    public static boolean isRewardedSeries;
    public static boolean isRewardedCatchUp;
    public static boolean isRewardedMultiScreen;
    public static boolean rewardedAdLive;
    public static boolean rewardedAdMovie;
    public static boolean rewardedAdSeries;
    public static boolean rewardedAdEpg;
    public static boolean rewardedAdCatchUp;

    // Lists handed from a list screen to a player, and positions in them.
    public static ArrayList<CatchUpChannel> channels = new ArrayList<>();
    public static int currentIndex;
    public static int currentPosition;
    public static ArrayList<EpisodeItem> episodeList = new ArrayList<>();
    public static ArrayList episodes = new ArrayList<>();
    public static int episodeIndex;
    public static int selectedEpisodeIndex;
    public static ArrayList<CatchUpChannel> radioItems = new ArrayList<>();
    public static ArrayList<CatchUpChannel> radioList = new ArrayList<>();
    public static int radioPosition;
    public static int position;
    public static ArrayList liveList = new ArrayList<>();
    public static ArrayList liveStreams = new ArrayList<>();
    public static int livePosition;
    public static int playlistPosition;
    public static ArrayList selectedList = new ArrayList<>();
    public static int selectedPosition;
    public static ArrayList slideList = new ArrayList<>();
    public static ArrayList sliderList = new ArrayList<>();
    public static int slidePosition;
    public static ArrayList cachedItems = new ArrayList<>();
    public static ArrayList liveCategories = new ArrayList<>();
    public static ArrayList movieCategories = new ArrayList<>();
    public static ArrayList seriesCategories = new ArrayList<>();
    public static ArrayList recentItems = new ArrayList<>();
    public static boolean isPlaying;
    public static String userName = "";

    // Player limits (minutes).
    public static int refreshIntervalMinutes;
    public static int timeLimitMinutes;
    public static Boolean isTimerEnabled = false;

    // Flags set by one screen ("1" / true) for another to act on when it resumes.
    public static String downloadLive = "0";
    public static String downloadMovies = "0";
    public static String downloadSeries = "0";
    public static String liveDownload = "0";
    public static String movieDownload = "0";
    public static String seriesDownload = "0";
    public static String pendingLiveTvRefresh = "0";
    public static String pendingMovieRefresh = "0";
    public static String pendingSeriesRefresh = "0";
    public static String liveUpdated = "0";
    public static String moviesUpdated = "0";
    public static String seriesUpdated = "0";
    public static Boolean isRecreate = false;
    public static Boolean needsRecreate = false;
    public static Boolean wasRecreated = false;
    public static Boolean recreateRequired = false;
    public static Boolean refreshRequired = false;
    public static Boolean refreshDates = false;
    public static Boolean isUpdateDates = false;
    public static Boolean isUpdateShimmer = false;
    public static boolean settingsChanged;
}
