package DalveMex;

import java.util.Vector;

/**
 * It makes format and hold output email from DalveMex.
 */
public class Receipt {

// holds of all string in report vector of string
private Vector<String> lines;

/**
 * Standard constructor.
 */
public Receipt() {
	clear();
}

/**
 * Method cleans out report.
 */
public void clear()
{
	lines = new Vector<String>();
}

/**
 * Add some line to output email.
 * @param line is string to add.
 */
public void addLine(String line)
{
	lines.add(line);
}

/**
 * Add some vector of string to output message.
 * @param v vector of strings.
 */
public void addVector(Vector<String> v)
{
	for(String s: v) {
		addLine(s);
	}
}

/**
 * Retrives email from its vector of lines in string format.
 */
public String getAsString()
{
    if(lines.size() > 0) {
        String str = lines.get(0);
        for(int i = 1; i < lines.size(); i++) {
            // Lines are joined with CRLF, and there is no trailing separator; an empty receipt
            // gives "".
            str = str + "\r\n" + lines.get(i);
        }
        return str;
    } else {
        return "";
    }
}

}	// end of class Receipt
