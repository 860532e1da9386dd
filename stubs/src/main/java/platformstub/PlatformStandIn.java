/*
 * STAND-IN for the signal-processing platform daemon, which is not available here.
 * It speaks the text protocol that the project's braneLix.commandManager.Remote classes
 * (RemoteSocket, RemoteManager, StringAnswer) send and read, and answers every command from its
 * own state: the waveforms it loaded from the
 * repository folder, the processors given on its command line and the time that has passed.
 *
 * Usage: PlatformStandIn [--port N] [--repo DIR] [--log FILE] [--proc name:cores:C:BW]...
 */
package platformstub;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformStandIn {

    static final int SLOT_US = 1000;
    static final int LOADED = 1, INIT = 2, RUN = 3, PAUSE = 4, STOP = 5;
    static final int FLOAT = 3, INT = 4;

    static class Proc {
        int id, cores, c, bw;
        String name;
    }

    static class Output {
        String name, remoteItf, remoteObj;
        int bw;
    }

    static class Obj {
        String name;
        int id, proc, pe, core;
        List<Output> outputs = new ArrayList<Output>();
        Map<String, String[]> stats = new LinkedHashMap<String, String[]>();
    }

    class Waveform {
        String name;
        int status = LOADED;
        long runUs, runSince;
        List<Obj> objs = new ArrayList<Obj>();
        Map<String, Thread> reports = new LinkedHashMap<String, Thread>();

        synchronized long tstamp() {
            long us = runUs + (status == RUN ? (System.nanoTime() - runSince) / 1000 : 0);
            return us / SLOT_US;
        }

        synchronized void setStatus(int s) {
            if (status == RUN)
                runUs += (System.nanoTime() - runSince) / 1000;
            if (s == RUN)
                runSince = System.nanoTime();
            status = s;
        }

        Obj obj(String name) {
            for (Obj o : objs)
                if (o.name.equals(name))
                    return o;
            return null;
        }
    }

    final List<Proc> procs = new ArrayList<Proc>();
    final Map<String, Waveform> waveforms = new LinkedHashMap<String, Waveform>();
    final File repo;
    final File log;

    public PlatformStandIn(File repo, File log, List<String> procSpecs) {
        this.repo = repo;
        this.log = log;
        for (String spec : procSpecs) {
            String[] f = spec.split(":");
            Proc p = new Proc();
            p.id = procs.size();
            p.name = f[0];
            p.cores = Integer.parseInt(f[1]);
            p.c = Integer.parseInt(f[2]);
            p.bw = Integer.parseInt(f[3]);
            procs.add(p);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 5555;
        File repo = new File(".");
        File log = new File("platform.log");
        List<String> specs = new ArrayList<String>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--repo")) repo = new File(args[i + 1]);
            else if (args[i].equals("--log")) log = new File(args[i + 1]);
            else if (args[i].equals("--proc")) specs.add(args[i + 1]);
        }
        if (specs.isEmpty()) {
            specs.add("dsp0:1:1000:5000");
            specs.add("arm1:2:2000:5000");
        }
        PlatformStandIn platform = new PlatformStandIn(repo, log, specs);
        ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        System.out.println("Platform stand-in listening on port " + server.getLocalPort());
        platform.serve(server);
    }

    /** Serves one client connection after another until the server socket is closed. */
    public void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                String line;
                while ((line = in.readLine()) != null) {
                    List<String> fields = new ArrayList<String>();
                    int code;
                    try {
                        code = execute(line.trim().split("\\s+"), fields);
                    } catch (RuntimeException ex) {
                        code = -1;
                        fields.clear();
                    }
                    log(line.trim() + " -> " + code);
                    Collections.reverse(fields);
                    byte[] text = String.join("||", fields).getBytes(StandardCharsets.UTF_8);
                    out.writeInt(code);
                    out.writeInt(text.length);
                    out.write(text);
                    out.flush();
                }
            } catch (IOException ex) {
                if (!server.isClosed())
                    log("connection closed: " + ex.getMessage());
            }
        }
    }

    synchronized void log(String line) {
        try (PrintWriter w = new PrintWriter(new FileWriter(log, true))) {
            w.println(line);
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
        }
    }

    /** Runs one command; the fields are added in the order the client reads them. */
    synchronized int execute(String[] cmd, List<String> fields) {
        String word = cmd[0];
        Waveform w = cmd.length > 1 ? waveforms.get(cmd[word.equals("statreport") ? 2 : 1]) : null;
        switch (word) {
            case "applist":
                for (Waveform x : waveforms.values())
                    Collections.addAll(fields, x.name, String.valueOf(x.objs.size()), String.valueOf(x.status));
                return waveforms.size();
            case "pelist":
                return pelist(fields);
            case "phload":
                return load(cmd[1]);
            case "phinit":
                return changeStatus(w, INIT, w != null && w.status == LOADED);
            case "phrun":
                return changeStatus(w, RUN, w != null && w.status >= INIT);
            case "phpause":
                return changeStatus(w, PAUSE, w != null && w.status >= INIT);
            case "phstep":
                if (w == null || w.status < INIT) return -1;
                synchronized (w) {
                    w.setStatus(PAUSE);
                    w.runUs += SLOT_US;
                }
                return 0;
            case "phstop":
                if (changeStatus(w, STOP, w != null) < 0) return -1;
                for (Thread t : w.reports.values())
                    t.interrupt();
                waveforms.remove(w.name);
                return 0;
            case "execinfo":
                return execinfo(w, cmd.length > 2 ? cmd[2] : null, fields);
            case "statlist":
                if (w == null) return -1;
                for (Obj o : w.objs)
                    if (cmd.length < 3 || o.name.equals(cmd[2]))
                        for (Map.Entry<String, String[]> e : o.stats.entrySet())
                            Collections.addAll(fields, o.name, e.getKey(), String.valueOf(type(e.getValue())), String.valueOf(e.getValue().length));
                return fields.size() / 4;
            case "statget": {
                String[] v = stat(w, cmd[2], cmd[3]);
                int window = cmd.length > 4 ? Math.max(1, Integer.parseInt(cmd[4])) : 1;
                Collections.addAll(fields, String.valueOf(w.tstamp()), String.valueOf(type(v)));
                for (int i = 0; i < window; i++)
                    Collections.addAll(fields, v);
                return v.length * window;
            }
            case "statset": {
                stat(w, cmd[2], cmd[3]);
                String[] nv = cmd[4].split(",");
                for (String x : nv)
                    Double.parseDouble(x);
                w.obj(cmd[2]).stats.put(cmd[3], nv);
                return nv.length;
            }
            case "statreport":
                return report(w, cmd);
            default:
                return -1;
        }
    }

    static int type(String[] values) {
        for (String v : values)
            if (!v.matches("-?\\d+"))
                return FLOAT;
        return INT;
    }

    String[] stat(Waveform w, String obj, String name) {
        String[] v = w.obj(obj).stats.get(name);
        if (v == null)
            throw new IllegalArgumentException("no stat " + name);
        return v;
    }

    int changeStatus(Waveform w, int status, boolean allowed) {
        if (!allowed)
            return -1;
        w.setStatus(status);
        if (status != PAUSE)
            for (Obj o : w.objs) {
                File f = new File(repo, "logs/" + w.name + "/" + o.name + ".log");
                if (f.exists())
                    try (PrintWriter pw = new PrintWriter(new FileWriter(f, true))) {
                        pw.println("slot " + w.tstamp() + ": " + o.name + " " + (status == INIT ? "init" : status == RUN ? "run" : "stop"));
                    } catch (IOException ex) {
                        log(ex.getMessage());
                    }
            }
        return 0;
    }

    /** Reads swman_apps/<wf>.app and the objects' .params, and maps the objects to the cores in turn. */
    int load(String name) {
        File app = new File(repo, "swman_apps/" + name + ".app");
        if (waveforms.containsKey(name) || !app.isFile())
            return -1;
        Waveform w = new Waveform();
        w.name = name;
        List<String> lines;
        try {
            lines = Files.readAllLines(app.toPath());
        } catch (IOException ex) {
            return -1;
        }
        Obj o = null;
        Output out = null;
        boolean outputs = false;
        for (String line : lines) {
            line = line.trim();
            String value = line.substring(line.indexOf('=') + 1);
            if (line.startsWith("obj_name=")) {
                o = new Obj();
                o.name = value;
                o.id = w.objs.size() + 1;
                w.objs.add(o);
                out = null;
                outputs = false;
            } else if (o == null) {
                continue;
            } else if (line.startsWith("proc=")) {
                o.proc = (int) Double.parseDouble(value);
            } else if (line.equals("outputs") || line.equals("inputs")) {
                outputs = line.equals("outputs");
            } else if (outputs && line.startsWith("name=")) {
                out = new Output();
                out.name = value;
                o.outputs.add(out);
            } else if (out != null && line.startsWith("remote_itf=")) {
                out.remoteItf = value;
            } else if (out != null && line.startsWith("remote_obj=")) {
                out.remoteObj = value;
            } else if (out != null && line.startsWith("bw=")) {
                out.bw = (int) Double.parseDouble(value);
            }
        }
        int slot = 0;
        List<int[]> cores = new ArrayList<int[]>();
        for (Proc p : procs)
            for (int c = 0; c < p.cores; c++)
                cores.add(new int[] {p.id, c});
        for (Obj x : w.objs) {
            int[] pc = cores.get(slot++ % cores.size());
            x.pe = pc[0];
            x.core = pc[1];
            x.outputs.removeIf(op -> op.remoteItf == null || op.remoteObj == null);
            File params = new File(repo, "statsman/" + name + "/" + x.name + ".params");
            try {
                if (params.isFile())
                    for (String line : Files.readAllLines(params.toPath()))
                        if (!line.trim().startsWith("#") && line.indexOf('=') > 0)
                            x.stats.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim().split("\\s*,\\s*"));
            } catch (IOException ex) {
                log(ex.getMessage());
            }
        }
        waveforms.put(name, w);
        return 0;
    }

    int cpuUsec(Obj o) {
        return (int) ((long) o.proc * SLOT_US / procs.get(o.pe).c);
    }

    int execinfo(Waveform w, String only, List<String> fields) {
        if (w == null)
            return -1;
        long ts = w.tstamp();
        int n = 0;
        for (Obj o : w.objs) {
            if (only != null && !o.name.equals(only))
                continue;
            n++;
            int cpu = cpuUsec(o);
            int faults = cpu > SLOT_US ? (int) ts : 0;
            Collections.addAll(fields, o.name, String.valueOf(o.id), String.valueOf(w.status), String.valueOf(ts),
                    String.valueOf(SLOT_US), "1", String.valueOf(Math.min(cpu, SLOT_US)), String.valueOf(cpu), String.valueOf(cpu), "0.0",
                    String.valueOf(o.proc), String.valueOf(o.proc), String.valueOf(o.pe), String.valueOf(o.core), String.valueOf(faults));
            List<String[]> itfs = new ArrayList<String[]>();
            for (Output op : o.outputs)
                itfs.add(new String[] {op.name, "2", op.remoteItf, op.remoteObj, String.valueOf(op.bw)});
            for (Obj src : w.objs)
                for (Output op : src.outputs)
                    if (op.remoteObj.equals(o.name))
                        itfs.add(new String[] {op.remoteItf, "1", op.name, src.name, String.valueOf(op.bw)});
            fields.add(String.valueOf(itfs.size()));
            int id = 0;
            // the fifo holds what the link carries in one period: bw bytes/ms times the period
            for (String[] itf : itfs)
                Collections.addAll(fields, itf[0], itf[1], itf[2], itf[3], String.valueOf(id++),
                        String.valueOf(w.status == RUN ? Integer.parseInt(itf[4]) * SLOT_US / 1000 : 0));
        }
        return n;
    }

    /** C is each core's capacity, from which the client takes what its objects use; intBW is what the links leave free. */
    int pelist(List<String> fields) {
        int[][] links = new int[procs.size()][procs.size()];
        for (Waveform w : waveforms.values())
            for (Obj o : w.objs)
                for (Output op : o.outputs) {
                    Obj dst = w.obj(op.remoteObj);
                    if (dst != null && dst.pe != o.pe)
                        links[o.pe][dst.pe] += op.bw;
                }
        int itfId = 0;
        for (Proc p : procs) {
            int used = 0, count = 0;
            for (int d = 0; d < procs.size(); d++) {
                used += links[p.id][d] + links[d][p.id];
                if (links[p.id][d] > 0) count++;
            }
            Collections.addAll(fields, p.name, String.valueOf(p.id), "0", String.valueOf(p.cores), String.valueOf(p.c),
                    String.valueOf(p.bw - used), String.valueOf(p.c), String.valueOf(p.bw), String.valueOf(count));
            for (int d = 0; d < procs.size(); d++)
                if (links[p.id][d] > 0) {
                    Collections.addAll(fields, String.valueOf(itfId + 1), String.valueOf(d), String.valueOf(itfId), "2", "1",
                            String.valueOf(links[p.id][d]), String.valueOf(p.bw));
                    itfId += 2;
                }
        }
        return procs.size();
    }

    /**
     * statreport start|stop wf obj stat window period: creates the report file at the start and
     * appends the values every period ms while RUN.
     */
    int report(final Waveform w, String[] cmd) {
        final String obj = cmd[3], name = cmd[4];
        stat(w, obj, name);
        String key = obj + "." + name;
        Thread old = w.reports.remove(key);
        if (old != null)
            old.interrupt();
        if (cmd[1].equals("stop"))
            return 0;
        final int period = Math.max(1, Integer.parseInt(cmd[6]));
        final File f = new File(repo, "reports/" + w.name + "/" + key + ".stat");
        f.getParentFile().mkdirs();
        try {
            f.createNewFile();
        } catch (IOException ex) {
            log(ex.getMessage());
        }
        Thread t = new Thread("report " + key) {
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(period);
                        synchronized (PlatformStandIn.this) {
                            if (w.status == RUN)
                                try (PrintWriter pw = new PrintWriter(new FileWriter(f, true))) {
                                    pw.println(w.tstamp() + ":" + String.join(",", stat(w, obj, name)));
                                }
                        }
                    }
                } catch (InterruptedException | IOException ex) {
                    // the report ends
                }
            }
        };
        t.setDaemon(true);
        w.reports.put(key, t);
        t.start();
        return 0;
    }
}
