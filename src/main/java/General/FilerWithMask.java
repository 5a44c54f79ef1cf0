/*
 * Copies files from a source Dir to a target Dir when directory segments of the source path hold
 * wildcard, alternative or date masks. copyFiles resets the accumulated results, connects the
 * Filer and passes the stored source path to copyIt. copyIt finds the first masked segment, lists
 * its parent through a filter from createFiledescFilterByMask, and recurses for each match with
 * the entry's name in place of the mask. With no mask left, it sets source's path and filter, lets
 * Filer copy, and adds the counts, descriptors, not-copied indices and errors to the fields the
 * getters read.
 */
package General;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

public class FilerWithMask
{
	public FilerWithMask()
	{
		source = new Dir();
		target = new Dir();
	}

	public FilerWithMask(String inFullAddress, String outFullAddress)
	{
		this(inFullAddress, outFullAddress, null);
	}

	/**
	 * sourcePath is read before source.setPath("") clears the path, because copyIt later rewrites
	 * source's path for each directory and needs the original masked path; the two-argument form
	 * passes a null filter.
	 */
	public FilerWithMask(String inFullAddress, String outFullAddress, FiledescFilter filter)
	{
		source = new Dir(inFullAddress);
		sourcePath = source.getParsedAddr().path;
		target = new Dir(outFullAddress);
		this.filter = filter;
		filer = new Filer(source, target);
		source.setPath("");
	}

	public FilerWithMask(Dir source, Dir target)
	{
		this(source, target , (TimeScale)null);
  }

	public FilerWithMask(Dir source, Dir target, TimeScale startTime)
	{
		this(source, target, startTime, null);
  }

	/**
	 * Follows the same order as the address-based constructor; the filter for leaf copies comes
	 * from source, and startTime and endTime are handed to any date mask in a directory segment.
	 */
	public FilerWithMask(Dir source, Dir target, TimeScale startTime, TimeScale endTime)
	{
		this.sourcePath = source.getParsedAddr().path;
		this.source = source;
		this.target = target;
		this.filter = source.getFilter();
		this.startTime = startTime;
		this.endTime = endTime;

		this.filer = new Filer(source, target);
		source.setPath("");
  }

	/**
	 * Every accumulator is rebuilt first, so results from an earlier call are discarded before the
	 * run starts.
	 */
	public boolean copyFiles()
	{
		// Clear data
		done = false;
		{	// Filer accumulates it's copy result
			vFileDesc = new Vector(50, 100);
			fileDesc = new FileDesc[0];
			qtyOfCopied   = 0;
			qtyOfSkipped  = 0;

			errors = new Vector(10, 10);

			vIndOfNotCopied = new Vector(10, 10);
			indOfNotCopied = null;

			sizeCopied = 0;
			totalInSeconds = 0;
		}

		// The separator decides how getPosOfMaskedDir and copyIt split the path: '/' for FTP
		// sources, the platform separator otherwise.
		if( !source.isFTP ) dirSeparator = File.separator;
		else dirSeparator = "/";

		// A bad FTP address or a failed connect skips copying and only carries over Filer's
		// errors, so getResult turns false as soon as Filer reported one.
		if( !source.getParsedAddr().badFTPAddressSpecification && filer.connect() ) copyIt(sourcePath, 0);
		else ArrVec.addVectorToVector(filer.errors, errors);
		filer.disconnect();

		//finish copying
    fileDesc = new FileDesc[vFileDesc.size()];
    for(int i = 0; i < vFileDesc.size(); i++ ) fileDesc[i] = vFileDesc.elementAt(i);
		indOfNotCopied = new int[vIndOfNotCopied.size()];
		for(int i = 0; i < vIndOfNotCopied.size(); i++ ) indOfNotCopied[i] = vIndOfNotCopied.elementAt(i).intValue();

		done = true;
		return getResult();
  }

	/**
	 * Returns false when a leaf copy is aborted or a listing fails, which breaks the sibling loop
	 * in every caller up the recursion; pos is where the search for a masked segment starts.
	 */
	private boolean copyIt(String path, int pos)
	{
		boolean notAborted = true;

		pos = getPosOfMaskedDir(path, pos);
		if( pos <= 0 )
		{	// Copy it
			source.setPath(path);
			source.setFilter(filter);

			// Filer's not-copied indices count from 0 within this leaf, so prevSize shifts them
			// into vFileDesc: with 30 descriptors already stored, a reported index 2 becomes 32.
			int prevSize = vFileDesc.size();
			filer.copyFiles();
			notAborted = !filer.isAborted();

    	ArrVec.addArrayToVector(source.getFileDesc(), vFileDesc);
  		qtyOfCopied += filer.getQtyOfCopied();
  		qtyOfSkipped += filer.getQtyOfSkipped();
    	sizeCopied += filer.getSizeCopied();
			totalInSeconds += filer.getTotalInSeconds();

			for(int i = 0; i < filer.getIndOfNotCopied().length; i++ )
				vIndOfNotCopied.addElement(new Integer(prevSize + filer.getIndOfNotCopied()[i]));

  		ArrVec.addVectorToVector(filer.errors, errors);

			return notAborted;
		}
		else
		{	// Recursion
			// For "/data/<x>/raw" with '/', pos is 6: head is "/data/", the mask is "<x>", tail is
			// "/raw", and source is set to "/data" so its entries can be matched against the mask.
			String head = path.substring(0, pos);
			String tail;
			int nextSlash = path.indexOf(dirSeparator, pos);
			if( nextSlash < 0 )
			{
				nextSlash = path.length();
				tail = "";
			}
			else
			{
				tail = path.substring(nextSlash);
			}

			// Scan one dir
			FiledescFilter filter = createFiledescFilterByMask(path.substring(pos, nextSlash), startTime, endTime, true);
			// The parent is listed without its trailing separator, through a filter built in
			// directory mode.
			source.setPath(path.substring(0, pos - 1));
			source.setFilter(filter);

			pos = nextSlash + 1;
			if( source.readDir() )
			{	// All Ok
				FileDesc[] fileDesc = source.getFileDesc();
				if( fileDesc != null )
				{
					for(int i = 0; i < fileDesc.length; i++ )
	  			{
	  				// The next search starts right after the substituted name: for entry "a1" the
	  				// call scans "/data/a1/raw" from 8, so the segment just replaced is not tested
	  				// again.
	  				if( !copyIt(head + fileDesc[i].name + tail, head.length() + fileDesc[i].name.length()) )
	  				{
							notAborted = false;
	  					break;
	  				}
	  			}
				}
			}
			else
			{	// Error -- directory scanning failed
				errors.addElement(source.error);
				notAborted = false;
			}

			return notAborted;
		}
	}

	/**
	 * Returns the index just after the separator that opens the first masked segment at or after
	 * pos, or -1; text before the first separator is never tested.
	 */
	private int getPosOfMaskedDir(String path, int pos)
	{
		String item;
		int startPosOfMaskedDirectory = -1, slashPos, nextSlashPos;

		slashPos = path.indexOf(dirSeparator, pos);
		while( slashPos >= 0 )
		{
			nextSlashPos = path.indexOf(dirSeparator, slashPos + 1);
			if( nextSlashPos > 0 )	item = path.substring(slashPos + 1, nextSlashPos);
			else										item = path.substring(slashPos + 1);

			if( isMasked(item) )
			{
				startPosOfMaskedDirectory = slashPos + 1;
				break;
			}
			slashPos = nextSlashPos;
		}

		return startPosOfMaskedDirectory;
	}

	/**
	 * A segment is masked if it has '<' with a later '>', '[' with a later ']', or any '*' or '?';
	 * null is not masked.
	 */
	private boolean isMasked(String item)
	{
		boolean result = false;

		if( item != null )
		{
			int pos;

			pos = item.indexOf('<');
			result = pos >= 0 && item.indexOf('>', pos) >= 0;

			if( !result )
			{
				pos = item.indexOf('[');
				result = pos >= 0 && item.indexOf(']', pos) >= 0;
			}

			if( !result )
				result = item.indexOf('*') >= 0 || item.indexOf('?') >= 0;
    }

		return result;
	}

	/**
	 * Turns one segment into ordered Masks: plain runs become exact masks, "<text>" a date mask,
	 * "[a,b]" a choice, "*(ab)" repeats of "ab", a lone '*' any symbols, n '?' exactly n symbols.
	 * For "log<d>_??.*" the list is log, date, _, two symbols, '.', any, with indOfDateMask 1.
	 */
	public static FiledescFilter createFiledescFilterByMask(
		String item,
		TimeScale startTime, TimeScale endTime,
		boolean isDir)
	{
		FiledescFilter filter = null;
		MaskStringFilter maskStringFilter = null;

		Vector vMask = new Vector();
		int indOfDateMask = -1;
		String exact = "";
		
		// Parse items for creating the Masks
		int seq = 0;
		int pos = 0, tmpPos;
		char c;
		boolean specialSymbol = false;
		int len = 1;

		while( pos < item.length() )
		{
			specialSymbol = false;
			c = item.charAt(pos);
			len = 1;

			switch( c )
			{
				case '<':
				{
					tmpPos = item.indexOf('>', pos + 1);
					if( tmpPos >= 0 )
					{
						len = tmpPos - pos + 1;
						specialSymbol = true;

						if( !exact.equals("") )
						{
							vMask.addElement(MaskBuilder.exactSymbolsMask(exact));
							seq += 1; exact = "";
						}

						if( len > 2 )
						{
							vMask.addElement(MaskBuilder.dateByMask(item.substring(pos + 1, tmpPos)));
							indOfDateMask = seq;
							seq += 1;
						}
					}
				}
				break;

				case '[':
				{
					tmpPos = item.indexOf(']', pos);
					if( tmpPos >= 0 )
					{
						specialSymbol = true;
						len = tmpPos - pos + 1;

						if( !exact.equals("") )
						{
							vMask.addElement(MaskBuilder.exactSymbolsMask(exact));
							exact = ""; seq += 1;
						}

						// Create any given mask and then combine it by 'anyOfLegalMasksMask'
						StringTokenizer tok = new StringTokenizer(item.substring(pos + 1, tmpPos), ",");
						Vector vCaseMask = new Vector();
						while( tok.hasMoreTokens() )
							vCaseMask.addElement(MaskBuilder.exactSymbolsMask(tok.nextToken()));

						Mask[] aCaseMask = new Mask[vCaseMask.size()];
						vCaseMask.copyInto(aCaseMask);
						vMask.addElement(MaskBuilder.anyOfLegalMasksMask(aCaseMask));
						seq += 1;
					}
				}
				break;

				case '*':
				{
					specialSymbol = true;
					if( !exact.equals("") )
					{
						vMask.addElement(MaskBuilder.exactSymbolsMask(exact));
						seq += 1; exact = "";
					}

					// Needs at least one character inside the parentheses: "*(ab)" gives tmpPos -
					// pos = 4 and consumes 5 characters, while "*()" falls back to any symbols and
					// leaves "()" as literal text.
					if( (pos < item.length() - 1) && item.charAt(pos + 1) == '(' && ((tmpPos = item.indexOf(')', pos + 1)) >= 0) && (tmpPos - pos) > 2 )
					{
						len = tmpPos - pos + 1;
						vMask.addElement(MaskBuilder.anyNumberOfMaskMask(false, MaskBuilder.exactSymbolsMask(item.substring(pos + 2, tmpPos))));
					}
					else vMask.addElement(MaskBuilder.anyNumberOfAnySymbolsMask(false));
					seq++;
				}
				break;

				case '?':
				{
					specialSymbol = true;

					tmpPos = pos + 1;
					while( tmpPos < item.length() && item.charAt(tmpPos) == '?' ) tmpPos++;
					len = tmpPos - pos;
					
					if( !exact.equals("") )
					{
						vMask.addElement(MaskBuilder.exactSymbolsMask(exact));
						seq += 1; exact = "";
					}

					vMask.addElement(MaskBuilder.exactNumberOfAnySymbolsMask(len));
					seq += 1;
				}
				break;
			}	// End of switch

			pos += len;
			if( !specialSymbol ) exact += c;
		}	// End of while

		if( !exact.equals("") )
		{
			vMask.addElement(MaskBuilder.exactSymbolsMask(exact));
			seq += 1; exact = "";
		}
		Mask[] aMask = new Mask[vMask.size()];
		vMask.copyInto(aMask);

		// With a date mask, the list and its index go through DateMask.createDateMask and the
		// filter also gets startTime and endTime; otherwise a plain MaskStringFilter uses the
		// list.
		if( indOfDateMask >= 0 ) maskStringFilter = new DateMaskStringFilter(DateMask.createDateMask(aMask, indOfDateMask), startTime, endTime);
		else maskStringFilter = new MaskStringFilter(aMask);
		// 2 -- directory mode, 1 -- file mode
		filter = new FiledescFilter(maskStringFilter, isDir? 2: 1);

		return filter;
	}

	/**
	 * True only after copyFiles has finished with no error recorded; false before the first call.
	 */
	public boolean getResult()
	{
		if( done && (errors == null || errors.size() == 0) ) return true;
		else return false;
	}

	// A collection of errors connected with the copying process.
	public Vector<String> getErros()
	{
		return errors;
	}

	public FileDesc[] getFileDesc()
	{
		return fileDesc;
	}

	public int getQtyOfCopied()
	{
		return qtyOfCopied;
	}

	public int getQtyOfSkipped()
	{
		return qtyOfSkipped;
	}

	// Returns indexes of not copied files/directories
	public int[] getIndOfNotCopied()
	{
		return indOfNotCopied;
	}

	public long getSizeCopied()
	{
		return sizeCopied;
	}

	public long getTotalInSeconds()
	{
		return totalInSeconds;
	}

	// Data -------------------------------------------------------
	private Filer filer = new Filer();
	protected Dir source, target;
	private FiledescFilter filter;
	private TimeScale startTime, endTime;

	private String sourcePath, dirSeparator = File.separator;

	private boolean done = false;
	private Vector<String> errors = new Vector(10, 10);

	// Accumulated copying result
	private Vector<FileDesc> vFileDesc;
	private FileDesc[] fileDesc;
	private int qtyOfCopied = 0, qtyOfSkipped = 0;
	private Vector<Integer> vIndOfNotCopied;
	private int[] indOfNotCopied;
	private long sizeCopied, totalInSeconds;
}
