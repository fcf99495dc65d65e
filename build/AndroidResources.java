import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) before compiling: Maven puts no AAR on a class path,
 * so this unpacks each AAR, puts its classes into target/classes, and runs Debian's aapt over the
 * app's res/ and the AARs' res/ to make R (for the app and the libraries) and resources.ap_.
 *
 * Arguments: AAR paths (joined by the path separator), manifest, app res dir, framework-res.apk,
 * target dir, R source dir.
 */
public class AndroidResources {

    /**
     * Matches only a double-quoted package attribute; manifestPackage uses the first match
     * anywhere in the file.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // An empty first argument means no AARs; without this check split would yield one empty
        // string and the loop would try to unpack a file named by it.
        String[] aars = args[0].isEmpty() ? new String[0] : args[0].split(File.pathSeparator);
        Path manifest = Paths.get(args[1]);
        Path appRes = Paths.get(args[2]);
        Path frameworkRes = Paths.get(args[3]);
        Path target = Paths.get(args[4]);
        Path rDir = Paths.get(args[5]);
        // Classes from every AAR go into the same folder, so a class present in two jars ends up
        // as the copy written last.
        Path classes = target.resolve("classes");
        Path unpacked = target.resolve("aars");
        Files.createDirectories(classes);
        Files.createDirectories(rDir);

        List<String> command = new ArrayList<>();
        Set<String> extraPackages = new LinkedHashSet<>();
        List<String> resDirs = new ArrayList<>();
        for (String aar : aars) {
            // Each AAR gets its own folder named after its file name with ".aar" removed, e.g.
            // foo-1.2.aar unpacks into target/aars/foo-1.2.
            Path dir = unpacked.resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            unzip(Paths.get(aar), dir);
            // Null when the AAR has no manifest or no package attribute; then its jars are copied
            // without any R scan.
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            boolean usesOwnR = false;
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                    jars.addAll(libs.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList()));
                }
            }
            for (Path jar : jars) {
                // The marker is the R class name in internal form plus '$', e.g. package
                // com.example.lib gives com/example/lib/R$, which matches references to nested
                // classes such as R$string; |= keeps the flag true once any jar matched, while
                // every jar is still unpacked.
                usesOwnR |= unpackClasses(jar, classes, pkg == null ? null : pkg.replace('.', '/') + "/R$");
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // The unpacked copy is rewritten in place before aapt reads it.
                fixForAapt(res);
                resDirs.add(res.toString());
            }
            // usesOwnR can only be true when a package was found, so null is never added; the
            // LinkedHashSet drops duplicates and keeps first-seen order.
            if (usesOwnR) extraPackages.add(pkg);
        }

        command.add("aapt");
        command.add("package");
        command.add("-f");
        // -m makes aapt write each R.java into package folders below the -J directory.
        command.add("-m");
        // aapt takes the first match from left to right among -S folders, so the app's res, added
        // first, wins over library resources of the same name.
        command.add("--auto-add-overlay");
        command.add("--no-version-vectors");
        command.add("-M");
        command.add(manifest.toString());
        command.add("-I");
        command.add(frameworkRes.toString());
        command.add("-S");
        command.add(appRes.toString());
        for (String res : resDirs) {
            command.add("-S");
            command.add(res);
        }
        if (!extraPackages.isEmpty()) {
            command.add("--extra-packages");
            command.add(String.join(":", extraPackages));
        }
        command.add("-J");
        command.add(rDir.toString());
        command.add("-F");
        command.add(target.resolve("resources.ap_").toString());
        // inheritIO sends aapt's output straight to this console, so no stream needs draining and
        // waitFor cannot stall on a full pipe.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        int exit = aapt.waitFor();
        if (exit != 0) {
            throw new IllegalStateException("aapt failed with exit code " + exit);
        }
    }

    /**
     * Extracts every file entry into dir and overwrites existing files, so a rerun refreshes the
     * folder. An entry whose normalized path leaves dir, such as ../x, is skipped. Folders are
     * created from each file's parent, not from directory entries.
     */
    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path out = dir.resolve(entry.getName()).normalize();
                if (!out.startsWith(dir) || entry.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Copies the jar's classes into the class folder; tells whether any refers to the library's R. */
    private static boolean unpackClasses(Path jar, Path classes, String rPrefix) throws IOException {
        boolean usesR = false;
        // A null prefix means the library package is unknown, so usesR stays false.
        byte[] marker = rPrefix == null ? null : rPrefix.getBytes(StandardCharsets.UTF_8);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            // Entries are read in order from one stream; readAll consumes the current entry before
            // getNextEntry moves on.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String name = entry.getName();
                // Only .class files outside META-INF are copied; other jar contents are dropped.
                if (entry.isDirectory() || name.startsWith("META-INF/") || !name.endsWith(".class")) continue;
                byte[] bytes = readAll(in);
                Path out = classes.resolve(name);
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
                // After the first match, later classes skip the byte scan but are still written.
                if (marker != null && !usesR && contains(bytes, marker)) usesR = true;
            }
        }
        return usesR;
    }

    /**
     * Reads the current zip entry to its end, where ZipInputStream.read returns -1.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Tries each start offset from 0 to bytes.length - marker.length and compares byte by byte,
     * jumping to the next offset on the first mismatch. For example, 10 bytes and a 4-byte marker
     * give offsets 0 to 6. A marker longer than bytes gives no offsets and false.
     */
    private static boolean contains(byte[] bytes, byte[] marker) {
        outer:
        for (int i = 0; i <= bytes.length - marker.length; i++) {
            for (int j = 0; j < marker.length; j++) {
                if (bytes[i + j] != marker[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when the file is missing or has no matching package attribute.
     */
    private static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    /** Rewrites the aapt2-era constructs that aapt v1 refuses. */
    private static void fixForAapt(Path res) throws IOException {
        // All .xml paths are collected and the walk closed before any file is rewritten.
        List<Path> files;
        try (Stream<Path> walk = Files.walk(res)) {
            files = walk.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            String fixed;
            // Files in a values* folder (values, values-v21, ...) hold definitions; all other XML
            // only gets reference rewrites.
            if (file.getParent().getFileName().toString().startsWith("values")) {
                // Three rewrites. <id name="x"/> becomes <item type="id" name="x"/>. An android:
                // attr whose format comes right before its name loses the format. One whose format
                // follows the name loses it too, e.g. <attr name="android:textSize"
                // format="dimension"/> becomes <attr name="android:textSize"/>.
                fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr format=\"[^\"]+\" name=\"android:", "<attr name=\"android:")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]+\"", "$1");
            } else {
                // Turns every "@id/ reference into "@+id/, so an id is declared where it is used,
                // e.g. "@id/title" becomes "@+id/title".
                fixed = text.replace("\"@id/", "\"@+id/");
            }
            // Only changed files are written back.
            if (!fixed.equals(text)) Files.write(file, fixed.getBytes(StandardCharsets.UTF_8));
        }
    }
}
