/*
 * Holds the title, date, author and comment that describe a data object, and can be serialized.
 * The text setters turn null into an empty string, so only the date may be null. clear() restores
 * the defaults, and fill() copies every field from another tag. equals compares all four fields,
 * while weakEquals leaves the date out.
 */
package IxreDor.Data;

import General.TimeScale;

import java.io.Serializable;

/**
 * Title, Author etc. for data objects.
 */
public class AuthorTag
    implements Serializable
{
    public static final String EMPTY_TITLE = "empty";
    public static final String IDLE_TITLE = "idle";
    public static final String UNKNOWN_TITLE = "unknown";
    
    /**
     * The default date is null, so getDate may return null even though the text getters never do
     * after clear or a setter.
     */
    private static final TimeScale NO_DATE = null;
    private static final String NO_AUTHOR = "";
    private static final String NO_COMMENT = "";
    
    //=================================            
    private String title;
    private TimeScale date;
    private String author;
    private String comment;
    
    private static final long serialVersionUID = 6273904335173466001L;

    
    //-----------------------------------------
    public AuthorTag()
    {
        // A new tag starts with the title "empty", which isReservedTitle reports as reserved.
        clear();
    }

    //--------------------------------
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String value)
    {
        if (value != null)
        {
            this.title = value;
        }
        else
        {
            this.title = "";
        }
    } //--------------------------------
    public TimeScale getDate()
    {
        return date;
    }

    public void setDate(TimeScale value)
    {
        this.date = value;
    } //--------------------------------
    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String value)
    {
        if (value != null)
        {
            this.author = value;
        }
        else
        {
            this.author = "";
        }
    } //--------------------------------
    public String getComment()
    {
        return comment;
    }

    public void setComment(String value)
    {
        if (value != null)
        {
            this.comment = value;
        }
        else
        {
            this.comment = "";
        }
    }

    
    //-----------------------------------
    public void clear()
    {
        title = EMPTY_TITLE;
        date = NO_DATE;
        author = NO_AUTHOR;
        comment = NO_COMMENT;
    }

    //--------------------------------
    public void fill(AuthorTag desc)
    {
        // Copies references, not copies of the values, and needs a non-null desc.
        this.title = desc.title;
        this.date = desc.date;
        this.author = desc.author;
        this.comment = desc.comment;
    }

    
    //--------------------------------
    public boolean equals(AuthorTag desc)
    {
        boolean result = false;
        
        // Overloads rather than overrides Object.equals, so code that calls equals(Object) still
        // compares identity. The date test treats two null dates as equal.
        if (weakEquals(desc)
            && ((this.date != null) ? (this.date.equals(desc.date))
                                    : (desc.date == null)))
        {
            result = true;
        }
        return result;
    }
    //--------------------------------
    public boolean weakEquals(AuthorTag desc)
    {
        boolean result = false;
        
        // Ignores the date, and throws if desc is null.
        if (this.title.equals(desc.title)
                && this.author.equals(desc.author)
                && this.comment.equals(desc.comment))
        {
            result = true;
        }
        return result;
    }

    //--------------------------------
    public boolean isReservedTitle()
    {
        return AuthorTag.isReservedTitle(title);
    }

    //--------------------------------
    public static boolean isReservedTitle(String title)
    {
        // The match is a case-insensitive prefix, so "Idle run" counts as reserved. UNKNOWN_TITLE
        // is not tested, and a null title throws.
        title = title.toLowerCase();
        if (title.startsWith(EMPTY_TITLE)
            || title.startsWith(IDLE_TITLE))
        {
            return true;
        }
        
        return false;
    }
    
    
}
