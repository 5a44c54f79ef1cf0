/*
 * Checked exception declared by ArtistFile methods, optionally carrying a message.
 */
package CyvaVo;

public class BadUddException extends Exception
    {
    public BadUddException () {super (); }
    public BadUddException (String msg) { super (msg); }
    }
