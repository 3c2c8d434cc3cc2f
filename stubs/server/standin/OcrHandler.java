// Backend stand-in (test side) for the OCR service behind AccountApi.scanOcr (/api/ocr/): reads the text
// of a Base64 JPEG printed in one row of FONT, a 3x5 block font (cards under test are printed in it):
// the dark ink's bounding box gives the cell size, and each glyph is read from the mean of its cells.
// Answers {"code","msg","data"} with the text read, "" when the picture holds no ink.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

public class OcrHandler implements HttpHandler {
    public static final String PATH = "/api/ocr/";
    public static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-";
    /** One glyph per character of CHARS: 5 rows of 3 cells, '1' inked. */
    public static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
            "010101111101101", "110101110101110", "011100100100011", "110101101101110", "111100110100111", "111100110100100",
            "011100101101011", "101101111101101", "111010010010111", "001001001101010", "101101110101101", "100100100100111",
            "101111111101101", "110101101101101", "010101101101010", "110101110100100", "010101101110011", "110101110110101",
            "011100010001110", "111010010010010", "101101101101111", "101101101101010", "101101111111101", "101101010101101",
            "101101010010010", "111001010100111", "000000111000000"};

    private final List<String> read = new ArrayList<>();

    /** The texts read so far, oldest first. */
    public synchronized List<String> texts() {
        return new ArrayList<>(read);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandinServer.Received request = StandinServer.read(exchange);
        JSONObject answer = new JSONObject(true);
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(String.valueOf(request.params.get("image")))));
        } catch (IllegalArgumentException e) {
            // not Base64: no picture
        }
        if (image == null) {
            answer.put("code", "10400");
            answer.put("msg", "图片无法识别");
        } else {
            String text = read(image);
            synchronized (this) {
                read.add(text);
            }
            answer.put("code", "0");
            answer.put("msg", "ok");
            answer.put("data", text);
        }
        StandinServer.sendJson(exchange, 200, answer.toJSONString());
    }

    static String read(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[][] lum = new int[h][w];
        int min = 255;
        int max = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                lum[y][x] = ((rgb >> 16 & 255) * 299 + (rgb >> 8 & 255) * 587 + (rgb & 255) * 114) / 1000;
                min = Math.min(min, lum[y][x]);
                max = Math.max(max, lum[y][x]);
            }
        }
        int ink = (min + max) / 2;
        int top = h, bottom = -1, left = w, right = -1;
        for (int y = 0; max - min > 64 && y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (lum[y][x] < ink) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (bottom < 0) {
            return "";
        }
        double cell = (bottom - top + 1) / 5.0;
        int r = (int) Math.max(1, cell / 4);
        int count = (int) Math.round((right - left + 1 + cell) / (4 * cell));
        StringBuilder text = new StringBuilder();
        for (int k = 0; k < count; k++) {
            StringBuilder glyph = new StringBuilder();
            for (int i = 0; i < 15; i++) {
                int cx = (int) (left + (k * 4 + i % 3 + 0.5) * cell);
                int cy = (int) (top + (i / 3 + 0.5) * cell);
                int sum = 0;
                int n = 0;
                for (int y = Math.max(0, cy - r); y <= Math.min(h - 1, cy + r); y++) {
                    for (int x = Math.max(0, cx - r); x <= Math.min(w - 1, cx + r); x++) {
                        sum += lum[y][x];
                        n++;
                    }
                }
                glyph.append(n > 0 && sum / n < ink ? '1' : '0');
            }
            int index = java.util.Arrays.asList(FONT).indexOf(glyph.toString());
            text.append(index < 0 ? '?' : CHARS.charAt(index));
        }
        return text.toString();
    }
}
