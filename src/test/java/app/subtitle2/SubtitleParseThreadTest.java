package app.subtitle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Local subtitle files through SubtitleParseThread and the parser its factory picks by extension. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleParseThreadTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private SubtitleParseResult parse(String name, String content) throws Exception {
        File file = new File(dir.getRoot(), name);
        if (content != null) Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        SubtitleParseResult[] out = new SubtitleParseResult[1];
        new SubtitleParseThread(file.getPath(), result -> out[0] = result).run();
        assertNotNull(out[0]);
        return out[0];
    }

    private static List<Marker> markers(SubtitleParseResult result) {
        SubtitleDocument doc = (SubtitleDocument) result.subtitle;
        return doc.getMarkers().values().iterator().next();
    }

    private static void assertCue(List<Marker> markers, int cue, String text, long start, long end) {
        assertEquals(text, markers.get(cue * 2).getName());
        assertEquals(start, markers.get(cue * 2).getTimestamp());
        assertEquals("", markers.get(cue * 2 + 1).getName());
        assertEquals(end, markers.get(cue * 2 + 1).getTimestamp());
    }

    @Test
    public void eachFormatGivesTextAtStartAndClearAtEnd() throws Exception {
        SubtitleParseResult srt = parse("a.srt", "1\n00:00:01,500 --> 00:00:03,000\nHello\nworld\n\n2\n01:00:00,000 --> 01:00:02,250\n{\\an8}Top\n");
        assertEquals(0, srt.errorCode);
        assertEquals("srt", srt.extension);
        assertCue(markers(srt), 0, "Hello\nworld", 1500, 3000);
        assertCue(markers(srt), 1, "Top", 3600000, 3602250);

        SubtitleParseResult ass = parse("b.ass", "[Script Info]\nTitle: x\n\n[Events]\n"
                + "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                + "Dialogue: 0,0:00:02.50,0:00:04.00,Default,,0,0,0,,{\\i1}Hi, there\\Nsecond\n");
        assertEquals(0, ass.errorCode);
        assertCue(markers(ass), 0, "Hi, there\nsecond", 2500, 4000);

        SubtitleParseResult sbv = parse("c.sbv", "0:00:05.000,0:00:06.000\nSbv line\n");
        assertEquals(0, sbv.errorCode);
        assertCue(markers(sbv), 0, "Sbv line", 5000, 6000);

        SubtitleParseResult sub = parse("d.sub", "{48}{96}One|Two\n");
        assertEquals(0, sub.errorCode);
        assertCue(markers(sub), 0, "One\nTwo", 2000, 4000);

        SubtitleParseResult smi = parse("e.smi", "<SAMI>\n<HEAD>\n<STYLE TYPE=\"text/css\">\n"
                + ".ENCC {Name: English; lang: en-US; SAMIType: CC;}\n</STYLE>\n</HEAD>\n<BODY>\n"
                + "<SYNC Start=1000><P Class=ENCC>Sami text\n<SYNC Start=2000><P Class=ENCC>&nbsp;\n</BODY>\n</SAMI>\n");
        assertEquals(0, smi.errorCode);
        assertEquals("Sami text", markers(smi).get(0).getName().trim());
        assertEquals(1000, markers(smi).get(0).getTimestamp());
    }

    // A .smi file that ends after its last SYNC (no </BODY>) still ends, with its last cue; a
    // double-quoted class finds its style like a bare one.
    @Test
    public void smiEndingWithoutBodyCloseKeepsEveryCue() throws Exception {
        SubtitleParseResult[] smi = new SubtitleParseResult[1];
        Thread parsing = new Thread(() -> {
            try {
                smi[0] = parse("f.smi", "<SAMI>\n<HEAD>\n<STYLE TYPE=\"text/css\">\n"
                        + ".ENCC {Name: English; lang: en-US; SAMIType: CC;}\n</STYLE>\n</HEAD>\n<BODY>\n"
                        + "<SYNC Start=1000><P Class=\"ENCC\">First\n<SYNC Start=2000><P Class=\"ENCC\">Second\n");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        parsing.setDaemon(true);
        parsing.start();
        parsing.join(10_000);
        assertFalse("the parse did not end", parsing.isAlive());
        assertEquals(0, smi[0].errorCode);
        List<Marker> cues = markers(smi[0]);
        assertEquals(2, cues.size());
        assertEquals("First", cues.get(0).getName().trim());
        assertEquals("Second", cues.get(1).getName().trim());
        assertEquals(2000, cues.get(1).getTimestamp());
    }

    @Test
    public void errorCodes() throws Exception {
        assertEquals(-1, parse("missing.srt", null).errorCode);
        SubtitleParseResult unsupported = parse("notes.txt", "00:00:01,000 --> 00:00:02,000\nx\n");
        assertEquals(-4, unsupported.errorCode);
        assertEquals("00:00:01,000 --> 00:00:02,000x", unsupported.fileContent);
        // A .srt file whose lines hold no timing has no cues.
        assertEquals(-3, parse("empty.srt", "just text\nno timing\n").errorCode);
    }
}
