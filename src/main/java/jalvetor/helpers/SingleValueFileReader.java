/*
 * Reads only the first line of a file as a long and, when change is true, divides it by 1000. It
 * returns null if the file can't be read, is empty or isn't a plain number.
 */
package jalvetor.helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class SingleValueFileReader {

    public static Long readLongFromFile(File file, boolean change) {
        String line = null;

        Long result = null;
        try (FileInputStream inputStream = new FileInputStream(file);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            line = bufferedReader.readLine();
        } catch (Exception e1) {
            Log.e("CurrentWidget", e1.getMessage());
            e1.printStackTrace();
        }
        if (line != null) {
            try {
                result = Long.parseLong(line);
            } catch (NumberFormatException nfe) {
                Log.e("CurrentWidget", nfe.getMessage());
            }

            if (change && result != null) {
               // Integer division truncates toward zero: 1999 becomes 1 and -1500 becomes -1.
               result = result / 1000;
            }
        }
        return result;
    }

}
