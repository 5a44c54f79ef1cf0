package CyvaVo;

/** Options of the ionogram picture: the size of its thumbnail in pixels. */
public class Ion2PicOptions {
  /**
   * Both sizes are 0 until set, and the setters accept any value.
   */
  private int thumbnailWidth;
  private int thumbnailHeight;

  public int getThumbnailWidth() { return thumbnailWidth; }
  public void setThumbnailWidth(int thumbnailWidth) { this.thumbnailWidth = thumbnailWidth; }
  public int getThumbnailHeight() { return thumbnailHeight; }
  public void setThumbnailHeight(int thumbnailHeight) { this.thumbnailHeight = thumbnailHeight; }
}
