package CyvaVo;

import General.Search;
import General.TimeScale;

/**
 * Класс для хранения истории спецификаций на оборудование
 */
public class SystemSpecsHist
{
    private TimeScale[]   timeArray = null;
    private SystemSpecs[] ssArray   = null;

    /**
     * Создание истории спецификаций: массиву спецификаций сопоставлен массив
     * моментов времени.
     */
    public SystemSpecsHist(SystemSpecs[] ssArray, TimeScale[] timeArray)
    {
        if ( (ssArray == null) || (timeArray == null) )
        {
            throw new IllegalArgumentException("Argument is null!");
        }

        if ( (ssArray.length == 0) || (timeArray.length == 0) )
        {
            throw new IllegalArgumentException("Array(s) of zero length!");
        }

        //одна спецификация соответствует одному моменту смены оборудования
        if (ssArray.length != timeArray.length)
        {
            throw new IllegalArgumentException("Arrays of different length!");
        }

        //возрастание моментов времени
        for (int i=1; i<timeArray.length; i++)
        {
            if ( !(timeArray[i-1].before(timeArray[i])) )
            {
                throw new IllegalArgumentException("Not increasing time array!");
            }
        }

        this.ssArray   = ssArray;
        this.timeArray = timeArray;
    }

    /**
     * Возвращает спецификацию для момента времени time.
     */
    public SystemSpecs getSystemSpecs(TimeScale time)
    {
        // Each spec is taken to hold from its time until the next one.
        int index = Search.leftNearest(timeArray, time);
        if (index == -1)
        {
            //не найдено таких, которые меньше данного - значит первый элемент удовлетворяет условию
            index = 0;
        }

        return ssArray[index];
    }
}
