/*
 * Scans a text file line by line for "key: value" entries and returns one parsed long. A positive
 * key is searched until a nonzero value turns up, while an alternate key always yields a negative
 * result. I/O and parse errors are logged, never thrown.
 */
package jalvetor.helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class KeyValueFileReader {

    // Returns the value after "keyToSearch: " (stopping at the first non-zero one),
    // or the negated absolute value after "altKeyToSearch: ".
    public static Long findValueInFile(File file, String altKeyToSearch, String keyToSearch) {
        Long result = null;
        try (FileReader reader = new FileReader(file);
             BufferedReader bufferedReader = new BufferedReader(reader)) {
            String line = bufferedReader.readLine();
            // The ": " suffix is part of the match. The value is everything after its first
            // occurrence, so trailing spaces or units make parseLong fail. For example, "current:
            // 350" yields 350.
            String posKey = keyToSearch + ": ";
            String negKey = altKeyToSearch + ": ";
            int separatorIndex;
            int separatorLength;
            String valueString;
            while (line != null) {
                if (line.contains(posKey)) {
                    separatorIndex = line.indexOf(posKey);
                    separatorLength = posKey.length();
                    valueString = line.substring(separatorIndex + separatorLength);
                    try {
                        // A zero is stored but scanning continues, so a later nonzero or alternate
                        // value replaces it. If nothing replaces it, 0 is returned. A parse
                        // failure keeps the earlier result.
                        result = Long.parseLong(valueString);
                        if (result != 0)
                        {
                            break;
                        }
                    }
                    catch (NumberFormatException nfe) {
                        Log.e("CurrentWidget", nfe.getMessage(), nfe);
                    }
                }

                // The same line is also checked for the alternate key. Any match stops the scan,
                // even on a parse failure, which keeps the earlier result. Both "42" and "-42"
                // become -42.
                if (line.contains(negKey)) {
                    separatorIndex = line.indexOf(negKey);
                    separatorLength = negKey.length();
                    valueString = line.substring(separatorIndex + separatorLength);
                    try {
                        result = -1L * Math.abs(Long.parseLong(valueString));
                        break;
                    }
                    catch (NumberFormatException nfe) {
                        Log.e("CurrentWidget", nfe.getMessage(), nfe);
                        break;
                    }
                }
                line = bufferedReader.readLine();
            }
        } catch (Exception e) {
            Log.e("CurrentWidget", e.getMessage(), e);
        }
        return result;
    }
}
