package Recognizer;

/**
 Class Content describes different types of the data consumed and generated
 by recognizer in the curve processing.
 */

public class Content
{

}
