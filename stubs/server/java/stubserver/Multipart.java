// Stand-in for the app's backend, written for this project: reads multipart/form-data bodies
// (research files, stickers) the app uploads.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Multipart {

    static final class Part {
        String name, filename, type;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static List<Part> parse(byte[] body, String contentType) {
        List<Part> out = new ArrayList<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return out;
        String boundary = contentType.substring(b + 9).trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            Part p = new Part();
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = attr(line, "name");
                    p.filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.type = line.substring(13).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the delimiter
            p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            if (p.name == null) p.name = "part" + out.size();
            out.add(p);
            pos = next;
        }
        return out;
    }

    private static String attr(String line, String key) {
        String k = " " + key + "=\"";
        int i = line.indexOf(k);
        if (i < 0) i = line.indexOf(";" + key + "=\"") ;
        if (i < 0) return null;
        int s = line.indexOf('"', i) + 1;
        int e = line.indexOf('"', s);
        return e < 0 ? null : line.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
