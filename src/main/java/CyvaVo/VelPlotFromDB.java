/*
 * Renders a drift velocity picture for one station from the database over a UT window and writes
 * it as an image to a file or stream. The file variant picks the format from the file extension
 * and delegates to the stream variant. That variant builds fresh DVLData, DVLReader and image
 * objects on each call, loads the station's data through a database query and paints the picture
 * only when data was found.
 */
package CyvaVo;

import General.ControlPar;
import General.SaveImage;
import General.TimeScale;
import General.Util;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.Statement;

/** Make drift picture from DB. */

public class VelPlotFromDB
{
	private ControlPar      cp;
	private DFDBConnect     connect;
	private String          ursiCode;
	private TimeScale       startUT;
	private TimeScale       endUT;
	private DVLOptions      options;

	private DVLData         data;
	private DVLReader       reader;
	private DVLAbstractImage picture;

	public VelPlotFromDB(
		ControlPar  cp,
		DFDBConnect connect,
		String      ursiCode,
		TimeScale   startUT,
		TimeScale   endUT,
		DVLOptions  options)
	{
		this.cp        = cp;
		this.connect   = connect;
		// Upper-cased once here, so the location lookup and the query both use the same form; a
		// null code throws NullPointerException.
		this.ursiCode  = ursiCode.toUpperCase ();
		this.options   = options;
		this.startUT   = startUT;
		this.endUT     = endUT;
		this.options   = options;
	}

	public void make (String outputFilename)
		throws  IOException, SQLException
	{
		// The text after the last dot names the format; e.g. "plot.png" gives "PNG", which must
		// match a SaveImage.Format constant.
		int pos = outputFilename.lastIndexOf ('.');
		if (pos < 0)
			throw new IllegalArgumentException ("can't determine format, as no extension for file, "+ outputFilename);
		String imageFormat = outputFilename.substring (pos+1);
		SaveImage.Format format = null;
		try {
			format = SaveImage.Format.valueOf(imageFormat.toUpperCase ());
		} catch (IllegalArgumentException iae) {
			throw new IllegalArgumentException ("illegal file extension, " + imageFormat);
		}
		OutputStream os = null;
		File file = new File (outputFilename);
		file.delete ();

		// ok stays false if make throws, so the partly written file is deleted; a run that found
		// no data still leaves an empty file.
		boolean ok = false;
		try {
			os = new BufferedOutputStream (new FileOutputStream (file));
			make (os, format);
			ok = true;
		}
		finally {
			if (os != null) {
				try { os.close (); }
				catch (IOException ex) { Util.printThreadStackTrace (ex); }
			}
			if (!ok)
				file.delete ();
		}
	}

	public void make (OutputStream out, SaveImage.Format format)
		throws IOException, SQLException
	{

		data     = new DVLData (cp);
		reader   = new DVLReader (null, data, options);

		// region types 0 and 1 use the single-region image
		if (options.getShowRegionsType () == 0 ||
			  options.getShowRegionsType () == 1)
		{
			picture = new DVLImage (null, data, reader, options, cp);
		}
		else {
			picture = new DVLBothRegionImage (null, data, reader, options, cp);
		}

		Statement statement = null;

		try {

			statement = connect.createStatement ();
			int locationID = DFLocation.seekLocationIdent (statement, ursiCode);

			DFDBQuery query = new DFDBQuery (cp, null, null, null, data);
			DFQuery dfQuery = new DFQuery (
				startUT, endUT,
				new int []{locationID},
				new String[] {ursiCode});

			query.openFromDatabase (dfQuery, false);
			reader.dataChanged ();

			if (!data.isTotalEmpty ()) {

				picture.setMainStationIndex (0);
				reader.onMainStation ();
				// Local time is off while the UT start and end are set, and is taken from the
				// options only afterwards.
				picture.setLocalTimeEnable (false);
				picture.setStartEndTime (startUT, endUT);
				picture.setLocalTimeEnable (options.getLocalTimeEnable ());
				picture.setPaintMode (0);

				// The output size comes from the options' save-picture settings, not from a screen
				// component.
				Dimension dim = new Dimension (
					options.getSavePicture ().getPictureWidth (),
					options.getSavePicture ().getPictureHeight ());

				picture.setPaintMode (2);
				Image image = new BufferedImage (dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
				SaveImage.toStream (picture, image, format, dim, out);
			}
		}
		finally {
			// The statement is closed even when the lookup or query throws, and the exception
			// still reaches the caller.
			if (statement != null) {
				statement.close ();
				statement = null;
			}
		}
	}
} // end of VelPlotFromDB
