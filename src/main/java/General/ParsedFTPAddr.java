package General;

/**
 * A folder address split into its parts: "ftp://[user[:password]@]host[:port]/path" for an FTP
 * folder, any other string is a local path.
 */
public class ParsedFTPAddr {

  public static final String FTP_PREFIX = "ftp://";
  public static final int DEFAULT_PORT = 21;

  public boolean isFTP;
  public String host = null;
  public int port = DEFAULT_PORT;
  public String user = "anonymous";
  public String password = "anonymous@";
  public String path;
  // an ftp:// address without a host or with a bad port
  public boolean badFTPAddressSpecification = false;

  public ParsedFTPAddr(String address) {
    isFTP = isFTPProtocol(address);
    if (!isFTP) {
      path = address;
      return;
    }
    String rest = address.trim().substring(FTP_PREFIX.length());
    int slash = rest.indexOf('/');
    String hostPart = slash < 0 ? rest : rest.substring(0, slash);
    // With no slash after the host, the path is the root "/".
    path = slash < 0 ? "/" : rest.substring(slash);
    int at = hostPart.lastIndexOf('@');
    if (at >= 0) {
      String userPart = hostPart.substring(0, at);
      hostPart = hostPart.substring(at + 1);
      int colon = userPart.indexOf(':');
      user = colon < 0 ? userPart : userPart.substring(0, colon);
      if (colon >= 0) password = userPart.substring(colon + 1);
    }
    int colon = hostPart.indexOf(':');
    if (colon >= 0) {
      try {
        port = Integer.parseInt(hostPart.substring(colon + 1));
      } catch (NumberFormatException e) {
        badFTPAddressSpecification = true;
      }
      hostPart = hostPart.substring(0, colon);
    }
    host = hostPart;
    if (host.length() == 0) badFTPAddressSpecification = true;
  }

  public static boolean isFTPProtocol(String address) {
    return address != null && address.trim().toLowerCase().startsWith(FTP_PREFIX);
  }
}
