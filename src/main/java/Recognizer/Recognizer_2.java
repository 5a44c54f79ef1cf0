package Recognizer;

/**
 * Recognizer that can also show dot patterns.
 */
public interface Recognizer_2 extends Recognizer {

    public int getQtyOfDotsPattern();

    /**
     * getQtyOfDotsPattern gives how many patterns there are.
     */
    public Dot[] getDotsPattern(int index);
}
