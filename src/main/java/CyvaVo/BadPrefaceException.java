/*
 * Checked exception, with or without a message, for a preface that fails its checks.
 */
package CyvaVo;

public class BadPrefaceException extends Exception
    {
    public BadPrefaceException () {super (); }
    public BadPrefaceException (String msg) { super (msg); }
    }
