/*
 * Renders one ionogram image object twice into fresh RGB buffers and saves each through SaveImage:
 * first at a fixed 800 by 600 with view2GifMode on, then, if a second file name is set, at the
 * thumbnail size with thumbnailMode on instead. The setters must be called before draw, which
 * reads the sources list, options and names they store.
 */
package Ion2Png;

import CyvaVo.Ion2PicOptions;
import CyvaVo.SourcesList;

import General.ApplicationProperties;
import General.SaveImage;

import IxreDor.Const;

import PeltaTo.IonogramImage;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Writes the ionogram of a sources list as PNG pictures: the full picture to the first file name
 * and, when a second one is given, a thumbnail to it. Without options set, the thumbnail size is
 * read from Ion2Png.ini.
 */
public class Ion2Png_2
{
	private static final String INI_FILE = "Ion2Png.ini";
	private static final int
		PICTURE_WIDTH = 800,
		PICTURE_HEIGHT = 600,
		THUMBNAIL_SIZE = 150;

	private SourcesList sl;
	private Ion2PicOptions options;
	/**
	 * draw reads filenames[0], so at least one name must be set before it runs.
	 */
	private String[] filenames = new String[0];
	private final IonogramImage image = new IonogramImage();

	public void setSourcesList(SourcesList sl)
	{
		this.sl = sl;
	}

	public void setOptions(Ion2PicOptions options)
	{
		this.options = options;
	}

	public void setFilenames(String[] filenames)
	{
		this.filenames = filenames;
	}

	public void draw() throws IOException
	{
		// Options given to setOptions win; otherwise they are read from the ini file on each call,
		// even when no thumbnail is written.
		Ion2PicOptions opt = (options != null) ? options : loadOptions();
		image.setupMainProgramNameVersion(Const.getApplicationName() + " " + Const.getApplicationVersion());
		image.setupSourcesList(sl);
		image.setupOriginalSize();
		image.thumbnailMode = false;
		image.view2GifMode = true;
		write(filenames[0], PICTURE_WIDTH, PICTURE_HEIGHT);
		if (filenames.length > 1) {
			// The same image object is reused, so both flags are flipped from the values set for
			// the full picture.
			image.view2GifMode = false;
			image.thumbnailMode = true;
			write(filenames[1], opt.getThumbnailWidth(), opt.getThumbnailHeight());
		}
	}

	private void write(String filename, int width, int height) throws IOException
	{
		BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		SaveImage.toFile(image, picture, filename, new Dimension(width, height));
	}

	private static Ion2PicOptions loadOptions()
	{
		ApplicationProperties properties = new ApplicationProperties(INI_FILE, "Ion2Png");
		properties.load();
		Ion2PicOptions opt = new Ion2PicOptions();
		// Width and height are read as separate keys, each with THUMBNAIL_SIZE as the second
		// argument.
		opt.setThumbnailWidth(properties.get("ThumbnailWidth", THUMBNAIL_SIZE));
		opt.setThumbnailHeight(properties.get("ThumbnailHeight", THUMBNAIL_SIZE));
		return opt;
	}
}
