import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * java UnpackAars.java AAR_DIR CLASSES_DIR [TOOL FRAMEWORK MANIFEST APP_RES GEN_DIR [APP_PACKAGES [ASSETS]]]
 * 1. For every AAR_DIR/*.aar: the classes of classes.jar and libs/*.jar go into CLASSES_DIR
 *    (first copy wins); res/, AndroidManifest.xml, R.txt go into AAR_DIR/NAME/.
 * 2. With the optional arguments: TOOL links APP_RES and every AAR's non-empty res/ against FRAMEWORK
 *    (framework-res.apk, or an android-all jar for aapt2 8.x), writes R.java for the app's package and
 *    for every AAR's package (--extra-packages) into GEN_DIR, and AAR_DIR/resources.ap_.
 *    APP_PACKAGES (a:b:c) get an R of their own from APP_RES too; ASSETS go into resources.ap_.
 *    TOOL is Debian's aapt (v1) or, when its file name contains "aapt2", an aapt2 (compile + link).
 */
public class UnpackAars {
    public static void main(String[] args) throws Exception {
        Path aarDir = Paths.get(args[0]), classesDir = Paths.get(args[1]);
        Files.createDirectories(classesDir);
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarDir, "*.aar")) { ds.forEach(aars::add); }
        Collections.sort(aars);
        int classes = 0;
        List<Path> sides = new ArrayList<>();
        for (Path aar : aars) {
            Path side = aarDir.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            sides.add(side);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                            for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                                String cn = c.getName();
                                if (c.isDirectory() || cn.equals("META-INF/MANIFEST.MF")
                                        || cn.matches("META-INF/.*\\.(SF|RSA|DSA)")) continue;
                                Path out = classesDir.resolve(cn).toAbsolutePath().normalize();
                                if (!out.startsWith(classesDir.toAbsolutePath().normalize()) || Files.exists(out)) continue;
                                Files.createDirectories(out.getParent());
                                Files.copy(in, out);
                                if (cn.endsWith(".class")) classes++;
                            }
                        }
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        Path out = side.resolve(n).toAbsolutePath().normalize();
                        if (!out.startsWith(side.toAbsolutePath().normalize())) continue;
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
        }
        System.out.println("UnpackAars: " + aars.size() + " AARs, " + classes + " classes into " + classesDir);
        if (args.length < 7) return;

        String tool = args[2], framework = args[3], manifest = args[4];
        Path appRes = Paths.get(args[5]), gen = Paths.get(args[6]), apk = aarDir.resolve("resources.ap_");
        List<String> assets = args.length > 8 && Files.isDirectory(Paths.get(args[8])) ? List.of("-A", args[8]) : List.of();
        Files.createDirectories(gen);
        List<Path> libRes = new ArrayList<>();
        StringBuilder extra = new StringBuilder(args.length > 7 ? args[7] : "");
        for (Path side : sides) {
            Path res = side.resolve("res");
            // The old support library gives classes only: its res/ repeats AndroidX core's in other formats.
            if (!Files.isDirectory(res) || side.getFileName().toString().startsWith("com.android.support.")) continue;
            try (var s = Files.list(res)) { if (s.findAny().isEmpty()) continue; }
            libRes.add(res);
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(side.resolve("AndroidManifest.xml")));
            if (pm.find()) extra.append(extra.length() == 0 ? "" : ":").append(pm.group(1));
        }
        List<String> launcher = launcher(tool);
        List<String> cmd = new ArrayList<>(launcher);
        if (Paths.get(tool).getFileName().toString().contains("aapt2")) {
            // aapt2: compile each res/ to a zip of flat files, link them (libraries as overlays, the app last)
            Path compiled = aarDir.resolve("compiled");
            Files.createDirectories(compiled);
            cmd.addAll(List.of("link", "-I", framework, "--manifest", manifest, "--java", gen.toString(),
                    "--auto-add-overlay", "-o", apk.toString()));
            cmd.addAll(assets);
            for (Path res : libRes) {
                Path flat = compiled.resolve(res.getParent().getFileName() + ".zip");
                run(launcher, "compile", "--dir", res.toString(), "-o", flat.toString());
                cmd.add("-R"); cmd.add(flat.toString());
            }
            if (Files.isDirectory(appRes)) {
                Path flat = compiled.resolve("app.zip");
                run(launcher, "compile", "--dir", appRes.toString(), "-o", flat.toString());
                cmd.add("-R"); cmd.add(flat.toString());
            }
        } else {
            // aapt (v1): one call; the app's res/ is the first -S, so it wins over the libraries
            cmd.addAll(List.of("package", "-f", "-m", "-J", gen.toString(), "-M", manifest, "-I", framework,
                    "--auto-add-overlay", "-F", apk.toString()));
            cmd.addAll(assets);
            if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
            for (Path res : libRes) { cmd.add("-S"); cmd.add(res.toString()); }
        }
        if (extra.length() > 0) { cmd.add("--extra-packages"); cmd.add(extra.toString()); }
        run(cmd);
        System.out.println("UnpackAars: R.java written under " + gen + ", resources in " + apk);
    }

    /**
     * The x86-64 aapt2 from Maven runs as is on x86-64. On any other machine (or with
     * -Dunpackaars.qemu=true) it runs under Debian's qemu-user with Debian's x86-64 loader and libc
     * (packages qemu-user, libc6-amd64-cross, libgcc-s1-amd64-cross; no binfmt needed).
     */
    static List<String> launcher(String tool) throws IOException {
        byte[] h = new byte[20];
        if (!Files.isRegularFile(Paths.get(tool))) return List.of(tool); // a name on PATH, e.g. Debian's aapt
        try (InputStream in = new FileInputStream(tool)) { if (in.read(h) < 20) return List.of(tool); }
        boolean x86Elf = h[0] == 0x7f && h[1] == 'E' && h[18] == 62 && h[19] == 0;
        String arch = System.getProperty("os.arch");
        boolean x86Host = arch.equals("amd64") || arch.equals("x86_64");
        if (!x86Elf || (x86Host && !Boolean.getBoolean("unpackaars.qemu"))) return List.of(tool);
        String lib = "/usr/x86_64-linux-gnu/lib";
        return List.of("qemu-x86_64", lib + "/ld-linux-x86-64.so.2", "--library-path", lib, tool);
    }

    static void run(List<String> launcher, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(launcher);
        cmd.addAll(List.of(args));
        run(cmd);
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }
}
