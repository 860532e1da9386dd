package fenvenia.graph;

import java.awt.Graphics;
import java.awt.Polygon;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Marker shapes read from a file. Lines starting with '#' are comments; every other line is
 * "number kind x,y x,y ...", a part of that marker in units of -1 to 1, where kind is "line" for
 * an open stroke, "poly" for an outline or "fill" for a filled polygon.
 */
public class Markers {
    private final Map<Integer, List<String[]>> shapes = new HashMap<Integer, List<String[]>>();

    public Markers(File file) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                String[] f = line.split("\\s+");
                if (f.length < 3)
                    throw new IOException("Bad marker line: " + line);
                int n = Integer.parseInt(f[0]);
                if (!shapes.containsKey(n))
                    shapes.put(n, new ArrayList<String[]>());
                shapes.get(n).add(f);
            }
        } catch (NumberFormatException e) {
            throw new IOException("Bad marker file " + file + ": " + e.getMessage());
        } finally {
            in.close();
        }
    }

    /** Draws marker number marker centred at x,y, 4*scale pixels from the centre to its edge. */
    public void draw(Graphics g, int marker, double scale, int x, int y) {
        List<String[]> parts = shapes.get(marker);
        if (parts == null)
            return;
        double r = 4 * scale;
        for (String[] f : parts) {
            Polygon p = new Polygon();
            for (int i = 2; i < f.length; i++) {
                String[] xy = f[i].split(",");
                p.addPoint(x + (int) Math.round(Double.parseDouble(xy[0]) * r), y + (int) Math.round(Double.parseDouble(xy[1]) * r));
            }
            if (f[1].equals("fill"))
                g.fillPolygon(p);
            if (f[1].equals("line"))
                g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
            else
                g.drawPolygon(p);
        }
    }
}
