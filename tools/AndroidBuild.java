/*
 * Prepares an Android app module for a plain Maven build by turning its AAR dependencies and
 * resources into class folders, compiled resources and R sources. The main method does all steps
 * in a fixed order: it unpacks the AARs, rewrites library resources, runs aapt, parses the app's
 * R.txt, and then writes the R classes and the Robolectric config. The unpack and rewrite steps
 * run only while the stamp file is absent. The styleables that lose android:lStar are therefore
 * saved to aar/lstar.txt so that later runs can restore that attribute. Library R classes take
 * every id from the app's merged R.txt, so they match the ids in resources.ap_.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin) in generate-sources:
 * 1. unpacks each AAR's classes.jar and libs/*.jar into target/classes (compile AARs) or
 *    target/test-classes (test-only AARs), since Maven puts no AAR on a class path;
 * 2. copies each AAR's res/ in a form that Debian's aapt (v1) reads;
 * 3. runs aapt on src/main/res with those, giving target/resources.ap_ and R.txt;
 * 4. writes R.java for the app and for every library package from R.txt;
 * 5. writes Robolectric's test_config.properties.
 * Arguments: the project's folder, Maven's local repository.
 */
public class AndroidBuild {
    /**
     * Passed to aapt with -I so that android: references in the app and library resources resolve
     * against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Used as the package of the app R class and in the Robolectric config, and it stops a library
     * with the same package from overwriting the app R class.
     */
    static final String APP_PACKAGE = "com.valbetia.admin";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path aarMain = target.resolve("aar/main");
        Path aarAll = target.resolve("aar/all");
        Path resRoot = target.resolve("aar-res");
        // Compile-time AARs are those whose file name is present in both aar/main and aar/all, and
        // the rest of aar/all count as test-only.
        Set<String> mainNames = names(aarMain);
        Set<String> lStarStyleables = new TreeSet<>();
        Map<String, List<Path>> packageRtxt = new TreeMap<>();

        // The stamp is created only after unpacking, rewriting and lstar.txt have all succeeded,
        // so an interrupted run unpacks everything again next time.
        Path stamp = target.resolve("aar/.unpacked");
        boolean unpack = !Files.exists(stamp);
        for (String name : names(aarAll)) {
            Path aar = aarAll.resolve(name);
            boolean main = mainNames.contains(name);
            // For example, core.aar goes to aar-res/core.
            Path out = resRoot.resolve(name.replace(".aar", ""));
            if (unpack) {
                // Test-only AARs get a null resource folder, so only their jars are extracted.
                unpackAar(aar, target.resolve(main ? "classes" : "test-classes"), main ? out : null);
            }
            // This runs on every run, reading files that an earlier run may have unpacked, and
            // AARs that declare the same package share one list.
            if (main && Files.exists(out.resolve("R.txt")) && Files.exists(out.resolve("package"))) {
                String pkg = Files.readString(out.resolve("package")).trim();
                packageRtxt.computeIfAbsent(pkg, k -> new ArrayList<>()).add(out.resolve("R.txt"));
            }
        }
        if (unpack) {
            for (String name : mainNames) {
                Path res = resRoot.resolve(name.replace(".aar", "")).resolve("res");
                if (Files.isDirectory(res)) rewriteRes(res, lStarStyleables);
            }
            Files.write(target.resolve("aar/lstar.txt"), lStarStyleables);
            Files.createFile(stamp);
        }
        // On stamped runs the set starts empty and is filled from the file, and on the first run
        // the TreeSet drops the lines it already holds.
        lStarStyleables.addAll(Files.readAllLines(target.resolve("aar/lstar.txt")));

        // aapt
        Path rtxtDir = target.resolve("rtxt");
        Path rawJava = target.resolve("aapt-java");
        Files.createDirectories(rtxtDir);
        Files.createDirectories(rawJava);
        // The app res comes before the library folders, and aapt gives priority to the first match
        // from left to right, so app resources override library ones. --auto-add-overlay lets the
        // later folders add resources that the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", rawJava.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", rtxtDir.toString(), "--min-sdk-version", "24",
                "--target-sdk-version", "34", "-S", base.resolve("src/main/res").toString()));
        for (String name : mainNames) {
            Path res = resRoot.resolve(name.replace(".aar", "")).resolve("res");
            if (Files.isDirectory(res)) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failed aapt run stops the build before any R class is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // R classes
        Map<String, String> values = new LinkedHashMap<>();
        Map<String, String> types = new LinkedHashMap<>();
        // R.txt lines look like "int id foo 0x7f080001" or "int[] styleable Foo { 0x..., 0x... }",
        // and a limit of 4 keeps the array's spaces in parts[3].
        for (String line : Files.readAllLines(rtxtDir.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            // Keys are type/name/javaType, for example "id/foo/int".
            values.put(parts[1] + "/" + parts[2] + "/" + parts[0], parts[3]);
            types.put(parts[1] + "/" + parts[2], parts[0]);
        }
        int lStar = lStarId(args[1]);
        // This puts back the lStar entry that fixStyleables removed, using the real framework id.
        for (String styleable : lStarStyleables) addAttr(values, styleable, "android_lStar", lStar);

        Path rOut = target.resolve("generated-sources/r");
        // The output is cleared first, so R classes of packages that are no longer present do not
        // linger.
        deleteTree(rOut);
        writeR(rOut, APP_PACKAGE, new ArrayList<>(types.keySet()), types, values, true);
        for (Map.Entry<String, List<Path>> e : packageRtxt.entrySet()) {
            Set<String> symbols = new TreeSet<>();
            for (Path rtxt : e.getValue()) {
                for (String line : Files.readAllLines(rtxt)) {
                    String[] parts = line.split(" ", 4);
                    // Only names are taken from a library's R.txt, and its values come from the
                    // app maps in writeR.
                    if (parts.length >= 3) symbols.add(parts[1] + "/" + parts[2]);
                }
            }
            if (e.getKey().equals(APP_PACKAGE)) continue;
            writeR(rOut, e.getKey(), new ArrayList<>(symbols), types, values, false);
        }

        // Robolectric reads this file from the test class path, and it points at the aapt output
        // and the source manifest.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static Set<String> names(Path dir) throws IOException {
        Set<String> out = new TreeSet<>();
        // A missing folder yields an empty set, so a project with no AARs only compiles its own
        // res.
        if (!Files.isDirectory(dir)) return out;
        try (Stream<Path> s = Files.list(dir)) {
            s.filter(f -> f.toString().endsWith(".aar")).forEach(f -> out.add(f.getFileName().toString()));
        }
        return out;
    }

    static void unpackAar(Path aar, Path classes, Path resOut) throws IOException {
        // Each entry is read with readAllBytes on the zip stream, which returns only the current
        // entry.
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unpackJar(zip.readAllBytes(), classes);
                } else if (resOut != null && (n.startsWith("res/") || n.equals("R.txt"))) {
                    // The second path part is the resource folder, for example
                    // res/values-v31/values.xml gives values-v31.
                    if (n.startsWith("res/") && tooNew(n.split("/")[1])) continue;
                    Path f = resOut.resolve(n);
                    Files.createDirectories(f.getParent());
                    Files.write(f, zip.readAllBytes());
                } else if (resOut != null && n.equals("AndroidManifest.xml")) {
                    // The manifest is read as UTF-8 text, and without a package attribute no
                    // package file is written, so main skips this AAR's R.txt.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) {
                        Files.createDirectories(resOut);
                        Files.writeString(resOut.resolve("package"), m.group(1));
                    }
                }
            }
        }
    }

    static void unpackJar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                String n = e.getName();
                // Manifests, module descriptors and signature files are not copied into the folder
                // that every jar shares.
                if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")
                        || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                Path f = classes.resolve(n);
                Files.createDirectories(f.getParent());
                // When a services file already exists from another jar, it is appended to after a
                // newline so that the providers of every jar are kept. Any other file that has the
                // same name is overwritten by the later jar.
                if (n.startsWith("META-INF/services/") && Files.exists(f)) {
                    Files.write(f, ("\n" + new String(zip.readAllBytes(), StandardCharsets.UTF_8))
                            .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
                } else {
                    Files.write(f, zip.readAllBytes());
                }
            }
        }
    }

    /** framework-res.apk is API 29, so resource folders for API 30 and later are left out. */
    static boolean tooNew(String folder) {
        // The first -vN qualifier decides: drawable-v24 is kept, values-night-v31 is dropped, and
        // layout has no match and is kept.
        Matcher m = Pattern.compile("-v(\\d+)").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    /** Rewrites what aapt v1 can't read in a library's res/ folder, in place. */
    static void rewriteRes(Path res, Set<String> lStarStyleables) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).toList();
        }
        // Macros are gathered from every file first, so a reference in one file resolves a macro
        // that is defined in another file.
        Map<String, String> macros = new TreeMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            String text = Files.readString(f);
            String old = text;
            // This removes each macro definition together with the whitespace that follows it.
            text = macro.matcher(text).replaceAll("");
            for (Map.Entry<String, String> e : macros.entrySet()) {
                // A reference is matched only when a quote or '<' ends it, so @macro/foo does not
                // rewrite the start of @macro/fooBar.
                text = text.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                        .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
            }
            if (folder.startsWith("values")) {
                // For example, <id name="a"/> becomes <item type="id" name="a"/>.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // A percent dimen such as <dimen name="w">50%</dimen> is turned into item form.
                text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                        "<item type=\"dimen\" name=\"$1\">$2</item>");
                text = fixStyleables(text, lStarStyleables);
            } else if (folder.startsWith("layout")) {
                // This turns each quoted @id/ reference into @+id/, so the id is created where it
                // is used.
                text = text.replace("\"@id/", "\"@+id/");
            } else if (folder.startsWith("color")) {
                text = text.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            }
            // Only files that changed are written back.
            if (!text.equals(old)) Files.writeString(f, text);
        }
    }

    static String fixStyleables(String text, Set<String> lStarStyleables) {
        // With DOTALL and a lazy body, each block ends at its own closing tag, and text outside
        // the blocks is copied unchanged by appendTail.
        Pattern block = Pattern.compile("(<declare-styleable name=\"([^\"]+)\">)(.*?)(</declare-styleable>)",
                Pattern.DOTALL);
        // An attr is matched whole, either self-closing or together with its enum or flag children
        // up to </attr>.
        Pattern attr = Pattern.compile("<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
        Matcher b = block.matcher(text);
        StringBuilder out = new StringBuilder();
        while (b.find()) {
            Set<String> seen = new TreeSet<>();
            Matcher a = attr.matcher(b.group(3));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                String name = a.group(1);
                String repl;
                if (name.equals("android:lStar")) {
                    lStarStyleables.add(b.group(2));
                    repl = "";
                } else if (!seen.add(name)) {
                    repl = "";
                } else if (name.startsWith("android:")) {
                    // An android: attr that keeps its format would redefine a framework attribute,
                    // so the format is removed. For example, <attr name="android:color"
                    // format="color"/> becomes <attr name="android:color"/>.
                    repl = a.group().replaceAll("\\s+format=\"[^\"]*\"", "");
                } else {
                    repl = a.group();
                }
                // quoteReplacement keeps any $ or backslash in the XML literal.
                a.appendReplacement(body, Matcher.quoteReplacement(repl));
            }
            a.appendTail(body);
            b.appendReplacement(out, Matcher.quoteReplacement(b.group(1) + body + b.group(4)));
        }
        b.appendTail(out);
        return out.toString();
    }

    static int lStarId(String localRepo) throws Exception {
        Path jar = Paths.get(localRepo, "org/robolectric/android-all/15-robolectric-14663667-2",
                "android-all-15-robolectric-14663667-2.jar");
        // With a null parent, android.R$attr is loaded from this jar only. The static field is
        // read with getInt(null), and a missing jar makes the load throw.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, null)) {
            return loader.loadClass("android.R$attr").getField("lStar").getInt(null);
        }
    }

    /** Puts a framework attribute back into a styleable array, keeping the array sorted. */
    static void addAttr(Map<String, String> values, String styleable, String child, int id) {
        String arrayKey = "styleable/" + styleable + "/int[]";
        String array = values.get(arrayKey);
        // A styleable that is absent from the app R.txt is left unchanged.
        if (array == null) return;
        String[] ids = array.replace("{", "").replace("}", "").trim().split("\\s*,\\s*");
        TreeMap<Long, String> byId = new TreeMap<>();
        String prefix = "styleable/" + styleable + "_";
        Map<Integer, String> children = new TreeMap<>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = e.getKey();
            // Children are keys such as "styleable/Foo_bar/int", and the substring removes the
            // prefix and "/int" to leave "bar".
            if (k.startsWith(prefix) && k.endsWith("/int")) {
                children.put(Integer.parseInt(e.getValue().trim()),
                        k.substring(prefix.length(), k.length() - 4));
            }
        }
        for (Map.Entry<Integer, String> c : children.entrySet()) {
            // Long.decode parses the hex entries, and the TreeMap orders the ids numerically.
            byId.put(Long.decode(ids[c.getKey()]), c.getValue());
        }
        byId.put((long) id, child);
        List<String> sorted = new ArrayList<>();
        int i = 0;
        for (Map.Entry<Long, String> e : byId.entrySet()) {
            sorted.add(String.format("0x%08x", e.getKey()));
            // For example, ids {0x01010001, 0x7f040002} plus 0x01010003 become {0x01010001,
            // 0x01010003, 0x7f040002}. The children are then renumbered, so bar moves from 1 to 2
            // and the new child gets 1.
            values.put(prefix + e.getValue() + "/int", Integer.toString(i++));
        }
        values.put(arrayKey, "{ " + String.join(", ", sorted) + " }");
    }

    /**
     * Fields are grouped into one nested class per resource type, sorted by name. App fields are
     * final, while library fields are not.
     */
    static void writeR(Path root, String pkg, List<String> symbols, Map<String, String> types,
                       Map<String, String> values, boolean app) throws IOException {
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String symbol : symbols) {
            String[] tn = symbol.split("/");
            // The app R class gets no styleable class, so styleable fields appear only in library
            // R classes.
            if (app && tn[0].equals("styleable")) continue;
            // When the app R.txt lacks a symbol's type, a styleable name without "_" is treated as
            // the array and any other name as int. This lets a child added by addAttr, such as
            // Foo_android_lStar, find its value.
            String type = types.getOrDefault(symbol, tn[0].equals("styleable") && !symbol.contains("_")
                    ? "int[]" : "int");
            String value = values.get(tn[0] + "/" + tn[1] + "/" + type);
            // Symbols that the app R.txt does not hold become 0 or an empty array.
            if (value == null) value = type.equals("int[]") ? "{ }" : "0";
            String init = type.equals("int[]") ? "new int[] " + value : value;
            classes.computeIfAbsent(tn[0], k -> new StringBuilder())
                    .append("    public static ").append(app ? "final " : "").append(type).append(' ')
                    .append(tn[1]).append(" = ").append(init).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
            src.append("  public static final class ").append(c.getKey()).append(" {\n")
                    .append(c.getValue()).append("  }\n");
        }
        src.append("}\n");
        Path f = root.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, src);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path before its parent, so files are deleted before their
            // folders.
            for (Path p : s.sorted(java.util.Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
