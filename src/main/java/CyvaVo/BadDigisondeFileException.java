package CyvaVo;

/** A data file that cannot be read, with the cause found while reading it. */
public class BadDigisondeFileException extends Exception
    {
    public BadDigisondeFileException (String msg) { super (msg); }
    /**
     * Keeps the exception that made the file unreadable as its cause.
     */
    public BadDigisondeFileException (Throwable cause) { super (cause); }
    }
