/*
 * JUnit tests, run under Robolectric, for SingleValueFileReader and KeyValueFileReader on
 * temporary files. They cover first-line parsing, the divide-by-thousand flag, and null for
 * missing, empty or non-numeric content. For the key scan they cover the two keys, zero values,
 * unparsable lines and where the scan stops.
 */
package jalvetor.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileReadersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String content) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    @Test
    public void singleValueReadsFirstLine() throws Exception {
        // Only the first line is parsed, so "89" is ignored. false leaves the value unscaled.
        assertEquals(Long.valueOf(1234567), SingleValueFileReader.readLongFromFile(write("1234567\n89"), false));
    }

    @Test
    public void singleValueChangeDividesByThousandTowardZero() throws Exception {
        // true divides by 1000 with truncation toward zero: 1234567 gives 1234, and -1500 gives -1
        // rather than -2.
        assertEquals(Long.valueOf(1234), SingleValueFileReader.readLongFromFile(write("1234567"), true));
        assertEquals(Long.valueOf(-1), SingleValueFileReader.readLongFromFile(write("-1500"), true));
    }

    @Test
    public void singleValueIsNullWhenUnreadableEmptyOrNotANumber() throws Exception {
        assertNull(SingleValueFileReader.readLongFromFile(new File(folder.getRoot(), "missing"), true));
        assertNull(SingleValueFileReader.readLongFromFile(write(""), true));
        // Trailing text makes the whole line unparsable, so the result is null, not 12.
        assertNull(SingleValueFileReader.readLongFromFile(write("12 mAh"), true));
    }

    @Test
    public void keyValueFindsKey() throws Exception {
        File file = write("POWER_SUPPLY_NAME: battery\nPOWER_SUPPLY_CURRENT_NOW: 250\n");
        // The first key is absent, so the second key's value 250 is returned unchanged.
        assertEquals(Long.valueOf(250), KeyValueFileReader.findValueInFile(file, "POWER_SUPPLY_CURRENT_AVG", "POWER_SUPPLY_CURRENT_NOW"));
    }

    @Test
    public void keyValueZeroContinuesAndUnparsableKeyIsSkipped() throws Exception {
        // A 0 under the second key does not stop the scan, and the unparsable "x" is skipped, so 7
        // is returned. A lone 0 is still returned as 0.
        File file = write("NOW: 0\nNOW: x\nNOW: 7\n");
        assertEquals(Long.valueOf(7), KeyValueFileReader.findValueInFile(file, "AVG", "NOW"));
        assertEquals(Long.valueOf(0), KeyValueFileReader.findValueInFile(write("NOW: 0\n"), "AVG", "NOW"));
    }

    @Test
    public void keyValueAltKeyIsNegatedAndEndsScan() throws Exception {
        // A value under the first key is returned at once, so the later NOW line is never read.
        // Both 250 and -250 there give -250.
        assertEquals(Long.valueOf(-250), KeyValueFileReader.findValueInFile(write("AVG: 250\nNOW: 9\n"), "AVG", "NOW"));
        assertEquals(Long.valueOf(-250), KeyValueFileReader.findValueInFile(write("AVG: -250\n"), "AVG", "NOW"));
    }

    @Test
    public void keyValueAltParseFailureEndsScanKeepingLastResult() throws Exception {
        // The unparsable AVG line ends the scan, so the earlier 0 is kept and NOW: 7 is never
        // reached. A missing file gives null.
        assertEquals(Long.valueOf(0), KeyValueFileReader.findValueInFile(write("NOW: 0\nAVG: x\nNOW: 7\n"), "AVG", "NOW"));
        assertNull(KeyValueFileReader.findValueInFile(new File(folder.getRoot(), "missing"), "AVG", "NOW"));
    }
}
