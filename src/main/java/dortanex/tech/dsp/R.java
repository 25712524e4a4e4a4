package dortanex.tech.dsp;

public final class R {
  private R() {
  }

  public static final class anim {
    public static int back = 2130771982;

    public static int forward = 2130771999;

    private anim() {
    }
  }

  public static final class drawable {
    public static int circular_progress_bar = 2131231060;

    public static int close_background = 2131231061;

    public static int ic_action_close = 2131231212;

    public static int ic_action_debug = 2131231213;

    public static int ic_action_informer_active = 2131231214;

    public static int ic_action_informer_inactive = 2131231215;

    public static int ic_action_next = 2131231216;

    public static int ic_action_sound_off = 2131231217;

    public static int ic_action_sound_on = 2131231218;

    public static int informer_background = 2131231243;

    public static int remaining_time_background = 2131231530;

    public static int stories_progress_bar_style = 2131231531;

    private drawable() {
    }
  }

  public static final class id {
    public static int advertiser = 2131361889;

    public static int advertiser_container = 2131361890;

    public static int baraban = 2131361929;

    public static int calc_container = 2131362005;

    public static int card_view = 2131362009;

    public static int close_button = 2131362066;

    public static int close_container = 2131362068;

    public static int close_layout = 2131362069;

    public static int close_progress_bar = 2131362070;

    public static int companion = 2131362073;

    public static int content_container = 2131362079;

    public static int debug_button = 2131362090;

    public static int informer_button = 2131362297;

    public static int informer_layout = 2131362298;

    public static int infromer_text = 2131362299;

    public static int interstitial_header = 2131362512;

    public static int next_button = 2131362824;

    public static int next_layout = 2131362825;

    public static int progress_text = 2131362861;

    public static int remaning_time_layout = 2131362869;

    public static int sound_button = 2131362923;

    public static int sound_layout = 2131362924;

    public static int stories_container = 2131362954;

    public static int stories_title = 2131362955;

    public static int webview = 2131363048;

    public static int yabbi = 2131363055;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_fullscreen_ad = 2131558429;

    public static int activity_interstitial_ad = 2131558430;

    public static int activity_rewarded_ad = 2131558431;

    public static int advertiser_layout = 2131558437;

    public static int close_layout = 2131558613;

    public static int debug_layout = 2131558617;

    public static int informer_layout = 2131558668;

    public static int interstitial_banner = 2131558669;

    public static int interstitial_header_layout = 2131558670;

    public static int next_layout = 2131558801;

    public static int remaining_time_layout = 2131558818;

    public static int sound_layout = 2131558822;

    private layout() {
    }
  }

  public static final class menu {
    public static int debug_menu = 2131623937;

    private menu() {
    }
  }

  public static final class raw {
    public static int alphassl_intermediate_cert = 2131820544;

    private raw() {
    }
  }

  public static final class string {
    public static int ad_by = 2131886113;

    public static int copy_adm = 2131886230;

    public static int get_ad_endpoint = 2131886319;

    private string() {
    }
  }
}
