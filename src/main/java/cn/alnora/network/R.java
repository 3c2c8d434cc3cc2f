package cn.alnora.network;

public final class R {
  public static final class string {
    public static final int app_name = 0x7f110033;
    public static final int network_not_found = 0x7f1100ed;
    public static final int network_parse_data_error = 0x7f1100ee;
    public static final int network_server_denied = 0x7f1100ef;
    public static final int network_server_error = 0x7f1100f0;
    public static final int network_server_redirect = 0x7f1100f1;
    public static final int network_time_out = 0x7f1100f2;
    public static final int network_unavailable = 0x7f1100f3;
  }
}
