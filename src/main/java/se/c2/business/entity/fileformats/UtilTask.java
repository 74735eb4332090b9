/*
 * Two small string helpers for file names and decimal numbers.
 */
package se.c2.business.entity.fileformats;

public class UtilTask
{

    /**
     * Drops the text from the last dot onward, so "a.tar.gz" gives "a.tar", and a name with no dot
     * comes back unchanged.
     */
    static String withoutExtention( String aFileName)
    {
        char punto = '.';

        int number = aFileName.lastIndexOf( punto);
        String result;
        if( number == -1)
        {
            result = aFileName;
        }
        else
        {
            result = aFileName.substring( 0, number);
        }
        return result;
    }

    /**
     * Cuts, without rounding, to precision digits after the last dot and swaps that dot for the
     * separator: "12.3456", 2, ',' gives "12,34". With no dot, or a dot only at index 0, the
     * string comes back unchanged.
     */
    static String round( String dimension , int precision, char separador)
    {
        int aux = dimension.lastIndexOf( '.');
        int length = dimension.length();
        int sublength = aux + precision + 1;
        if( aux > 0)
        {
            if( length < sublength)
            {
                sublength = length;
            }
            dimension = dimension.substring( 0, sublength);
            dimension = dimension.replace( '.', separador);
        }
        return dimension;
    }

}
