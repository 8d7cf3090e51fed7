package com.melbetix;

public final class R {
  private R() {
  }

  public static final class color {
    public static int black;

    public static int blue;

    public static int colorAccent;

    public static int colorPrimary;

    public static int colorPrimaryDark;

    public static int white;

    private color() {
    }

    static {
      black = 2131034145;
      blue = 2131034146;
      colorAccent = 2131034159;
      colorPrimary = 2131034160;
      colorPrimaryDark = 2131034161;
      white = 2131034885;
    }
  }

  public static final class drawable {
    public static int edit_text_background;

    public static int ic_launcher_background;

    public static int ic_launcher_foreground;

    private drawable() {
    }

    static {
      edit_text_background = 2131165319;
      ic_launcher_background = 2131165324;
      ic_launcher_foreground = 2131165325;
    }
  }

  public static final class id {
    public static int webview;

    private id() {
    }

    static {
      webview = 2131231162;
    }
  }

  public static final class layout {
    public static int activity_main;

    public static int launch_screen;

    private layout() {
    }

    static {
      activity_main = 2131427356;
      launch_screen = 2131427373;
    }
  }

  public static final class mipmap {
    public static int ic_launcher;

    public static int ic_launcher_foreground;

    public static int ic_launcher_round;

    private mipmap() {
    }

    static {
      ic_launcher = 2131558400;
      ic_launcher_foreground = 2131558401;
      ic_launcher_round = 2131558402;
    }
  }

  public static final class string {
    public static int app_name;

    private string() {
    }

    static {
      app_name = 2131689500;
    }
  }

  public static final class style {
    public static int AppTheme;

    public static int Theme_Melbetix;

    private style() {
    }

    static {
      AppTheme = 2131755019;
      Theme_Melbetix = 2131755560;
    }
  }

  public static final class xml {
    public static int backup_rules;

    public static int data_extraction_rules;

    private xml() {
    }

    static {
      backup_rules = 2131886080;
      data_extraction_rules = 2131886081;
    }
  }
}
