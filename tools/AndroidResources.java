// Android resource + AAR step for a Maven build that has neither Gradle nor the Android SDK.
// Run with the JDK's single-file source launcher (no compilation step):
//   java -cp <databinding-compiler-common and its deps> tools/AndroidResources.java BASEDIR BUILD_DIR ANDROID_ALL_JAR
// exec-maven-plugin calls it in generate-sources, after maven-dependency-plugin:build-classpath
// has written the AAR files Maven resolved, in Maven's order, to
//   BUILD_DIR/aar-main.txt (compile + runtime scope) and BUILD_DIR/aar-test.txt (test scope).
// It
//   1. explodes each AAR into BUILD_DIR/aar/<name>/ (BUILD_DIR/aar-test/<name>/) and rewrites the
//      aapt2-only constructs that Debian's aapt (v1, Android 10) rejects: <id name=.../>,
//      <macro>/@macro/, format="..." on android: attributes re-declared in a <declare-styleable>,
//      <dimen>30%</dimen> (made <item type="dimen" format="fraction">), and forward references
//      ="@id/x" in layouts (made "@+id/x");
//   2. puts every AAR's classes.jar (and libs/*.jar) on the class path by extracting it into
//      BUILD_DIR/classes (main) or BUILD_DIR/test-classes (test-only AARs such as androidx.test:monitor);
//   3. if src/main/res has data-binding layouts (<layout><data>... @{...}), strips them as the
//      data-binding compiler does (XmlEditor from databinding-compiler-common, on the class path)
//      into BUILD_DIR/res-databinding, an overlay ahead of src/main/res;
//   4. finds the android: framework resources used that Debian's framework-res.apk (API 29) lacks
//      (android:lStar, @android:color/system_accent1_0, ...) and builds BUILD_DIR/android-ext.apk,
//      a package "android" declaring them with their real ids (read from android.R$* in the
//      android-all jar Robolectric runs on), given to aapt as an extra -I;
//   5. runs aapt: R.java for the app package plus the binary resource APK BUILD_DIR/resources.ap_
//      and BUILD_DIR/R.txt; then an R.java per library package (the symbols of its R.txt, valued
//      from BUILD_DIR/R.txt) into BUILD_DIR/generated-sources/aapt; skipped when no input changed;
//   6. writes BUILD_DIR/test-classes/com/android/tools/test_config.properties, which tells
//      Robolectric (binary resources mode) where the APK, the manifest and the R package are.
// Environment overrides: AAPT (default aapt), FRAMEWORK_RES
// (default /usr/share/android-framework-res/framework-res.apk).

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AndroidResources {

    /** Formats of framework attributes newer than API 29 that AndroidX/Material use; others get ANY_FORMAT. */
    static final Map<String, String> ATTR_FORMATS = Map.of(
            "lStar", "float");
    static final String ANY_FORMAT = "reference|color|boolean|integer|float|dimension|fraction|string";
    /** Bump when fixResForAapt1 changes, so exploded AARs are redone. */
    static final String FIXES_VERSION = "1";

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ANDROID_ATTR_FORMAT_1 =
            Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");
    static final Pattern ANDROID_ATTR_FORMAT_2 =
            Pattern.compile("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"");
    static final Pattern FRACTION_DIMEN =
            Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    static final Pattern MACRO = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    static final Pattern REF = Pattern.compile("[@?]\\+?android:([a-z]+)/([A-Za-z0-9_.]+)");
    static final Pattern ATTR_SHORT_REF = Pattern.compile("\\?android:([A-Za-z0-9_]+)(?![A-Za-z0-9_/])");
    static final Pattern XML_ATTR_NAME = Pattern.compile("(?<![\\w:.@?/])android:([A-Za-z0-9_]+)\\s*=");
    static final Pattern ITEM_OR_ATTR_NAME = Pattern.compile("<(?:item|attr)\\s+[^>]*?name=\"android:([A-Za-z0-9_]+)\"");
    static final Pattern PARENT = Pattern.compile("parent=\"android:(?:style/)?([A-Za-z0-9_.]+)\"");
    static final Pattern SPEC = Pattern.compile(
            "spec resource 0x([0-9a-f]{8}) android:([a-z]+)/([^:\\s]+): flags=0x([0-9a-f]{8})");
    static final Pattern MANIFEST_PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            throw new IllegalArgumentException("usage: AndroidResources BASEDIR BUILD_DIR ANDROID_ALL_JAR [R_PACKAGE...]");
        }
        long t0 = System.nanoTime();
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = Paths.get(args[1]).toAbsolutePath();
        Path androidAll = Paths.get(args[2]);
        String aapt = System.getenv().getOrDefault("AAPT", "aapt");
        Path frameworkRes = Paths.get(System.getenv().getOrDefault("FRAMEWORK_RES",
                "/usr/share/android-framework-res/framework-res.apk"));
        if (!Files.isRegularFile(frameworkRes)) {
            fail(frameworkRes + " is missing: apt-get install -y aapt android-framework-res");
        }
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        // 1 + 2: explode AARs, fix their res for aapt v1, extract their classes
        List<Path> mainAars = explodeAll(readPathList(target.resolve("aar-main.txt")), target.resolve("aar"));
        List<Path> testAars = explodeAll(readPathList(target.resolve("aar-test.txt")), target.resolve("aar-test"));
        long tExplode = System.nanoTime();
        int extracted = extractClasses(mainAars, classes) + extractClasses(testAars, testClasses);
        long tClasses = System.nanoTime();

        // the app's R packages: the first is aapt's --custom-package, the others get a copy of it (same ids)
        List<String> rPackages = new ArrayList<>(List.of(args).subList(3, args.length));
        String appPackage = rPackages.isEmpty() ? manifestPackage(manifest) : rPackages.get(0);
        List<Path> resDirs = new ArrayList<>(); // what aapt's output depends on
        List<Path> aaptResDirs = new ArrayList<>(); // what aapt reads (-S), highest priority first
        Path strippedLayouts = target.resolve("res-databinding");
        if (Files.isDirectory(appRes)) {
            resDirs.add(appRes);
            if (dataBindingLayouts(appRes)) {
                aaptResDirs.add(strippedLayouts); // first, so these replace their <layout> originals
            }
            aaptResDirs.add(appRes);
        }
        Map<String, List<Path>> libraryRTxt = new LinkedHashMap<>();
        for (Path aar : mainAars) {
            Path res = aar.resolve("res");
            if (Files.isDirectory(res) && !isEmptyDir(res)) {
                resDirs.add(res);
                aaptResDirs.add(res);
            }
            Path rTxt = aar.resolve("R.txt");
            Path aarManifest = aar.resolve("AndroidManifest.xml");
            // a library needs its own R class when it has or uses resources (non-empty R.txt)
            if (Files.isRegularFile(rTxt) && Files.size(rTxt) > 0 && Files.isRegularFile(aarManifest)) {
                String pkg = manifestPackage(aarManifest);
                if (pkg != null && !pkg.equals(appPackage)) {
                    libraryRTxt.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rTxt);
                }
            }
        }

        Path gen = target.resolve("generated-sources/aapt");
        Path apk = target.resolve("resources.ap_");
        Path stampFile = target.resolve("aapt.fingerprint");
        String fingerprint = fingerprint(base, manifest, resDirs, assets, frameworkRes, androidAll,
                readPathList(target.resolve("aar-main.txt"))) + "|" + String.join(":", rPackages);
        boolean upToDate = Files.isRegularFile(apk) && Files.isDirectory(gen) && Files.isRegularFile(stampFile)
                && Files.readString(stampFile).equals(fingerprint);
        Path ext = null;
        long tExt = System.nanoTime();
        if (!upToDate) {
            // 3: data-binding layouts
            if (aaptResDirs.contains(strippedLayouts)) {
                stripDataBindingLayouts(appRes, strippedLayouts);
            }
            // 4: framework resources newer than Debian's framework-res.apk
            List<Path> includes = new ArrayList<>();
            ext = buildFrameworkExtension(aapt, frameworkRes, androidAll, aaptResDirs, target);
            if (ext != null) {
                // first: aapt reads an attribute's format from the first package of id 0x01 whose attr
                // table is long enough (the extension's is, as every newer attr has a higher index)
                includes.add(ext);
            }
            includes.add(frameworkRes);
            tExt = System.nanoTime();

            // 5: aapt
            Path out = target.resolve("aapt-out");
            deleteTree(out);
            Files.createDirectories(out);
            List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                    "-M", manifest.toString(), "--custom-package", appPackage));
            for (Path res : aaptResDirs) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            if (Files.isDirectory(assets)) {
                cmd.add("-A");
                cmd.add(assets.toString());
            }
            for (Path include : includes) {
                cmd.add("-I");
                cmd.add(include.toString());
            }
            cmd.addAll(List.of("-J", out.toString(), "-F", apk.toString(),
                    "--output-text-symbols", target.toString()));
            // Library R classes: `--extra-packages p1:p2` would do, but writes the app's whole R once per
            // package (70 MB of Java for 28 packages); like the Android Gradle plugin, R classes with only
            // the symbols in each library's R.txt, valued from the app's R.txt, are written instead.
            Files.write(target.resolve("aapt-command.txt"),
                    List.of(cmd.stream().map(AndroidResources::shellQuote).collect(Collectors.joining(" "))));
            run(cmd, null);
            Path appR = out.resolve(appPackage.replace('.', '/')).resolve("R.java");
            for (String pkg : rPackages.subList(Math.min(1, rPackages.size()), rPackages.size())) {
                Path copy = out.resolve(pkg.replace('.', '/')).resolve("R.java");
                Files.createDirectories(copy.getParent());
                Files.writeString(copy, Files.readString(appR).replaceFirst("package " + Pattern.quote(appPackage) + ";",
                        "package " + pkg + ";"));
            }
            writeLibraryRClasses(target.resolve("R.txt"), libraryRTxt, out, target.resolve("r-symbols-left-out.txt"));
            // only changed files are rewritten, so an unchanged R.java never makes javac run again
            syncTree(out, gen);
            deleteTree(out);
            Files.writeString(stampFile, fingerprint);
        }
        long tAapt = System.nanoTime();

        // 6: Robolectric's build-system properties
        Path props = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.write(props, List.of(
                "android_merged_manifest=" + manifest,
                "android_resource_apk=" + apk,
                "android_custom_package=" + appPackage), StandardCharsets.ISO_8859_1);

        System.out.printf("AndroidResources: %d AARs (%d test), %d class files extracted, %d res dirs, "
                        + "%d R packages, framework extension: %s; %d ms (explode %d, classes %d, layouts+ext %d, aapt+R %d)%n",
                mainAars.size() + testAars.size(), testAars.size(), extracted, resDirs.size(),
                libraryRTxt.size() + 1,
                upToDate ? "(aapt skipped: inputs unchanged)" : ext == null ? "none" : target.resolve("android-ext.txt"),
                ms(t0, System.nanoTime()), ms(t0, tExplode), ms(tExplode, tClasses), ms(tClasses, tExt),
                ms(tExt, tAapt));
    }

    // ---------------------------------------------------------------- AARs

    static List<Path> readPathList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isRegularFile(file)) {
            return out;
        }
        String text = Files.readString(file).trim();
        if (text.isEmpty()) {
            return out;
        }
        for (String s : text.split(java.io.File.pathSeparator)) {
            if (!s.isBlank()) {
                out.add(Paths.get(s.trim()));
            }
        }
        return out;
    }

    /** Explodes each AAR (once; again only when the AAR is newer) and returns the exploded dirs in order. */
    static List<Path> explodeAll(List<Path> aars, Path root) throws IOException {
        List<Path> dirs = new ArrayList<>();
        Set<String> names = new java.util.HashSet<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            if (!names.add(name)) {
                // same artifactId-version from another group: keep both
                name = aar.getParent().getParent().getParent().getFileName() + "." + name;
                names.add(name);
            }
            Path dir = root.resolve(name);
            Path stamp = dir.resolve(".exploded");
            String stampText = aar + "\n" + FIXES_VERSION;
            if (!Files.exists(stamp) || !Files.readString(stamp).equals(stampText)
                    || Files.getLastModifiedTime(aar).compareTo(Files.getLastModifiedTime(stamp)) > 0) {
                deleteTree(dir);
                explode(aar, dir);
                Path res = dir.resolve("res");
                if (Files.isDirectory(res)) {
                    fixResForAapt1(res);
                }
                Files.createDirectories(dir);
                Files.writeString(stamp, stampText);
            }
            dirs.add(dir);
        }
        return dirs;
    }

    static void explode(Path aar, Path dir) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                String n = e.getName();
                boolean wanted = n.equals("classes.jar") || n.equals("AndroidManifest.xml") || n.equals("R.txt")
                        || (n.startsWith("libs/") && n.endsWith(".jar"))
                        || n.startsWith("res/") || n.startsWith("assets/");
                if (!wanted || e.isDirectory()) {
                    continue;
                }
                Path out = dir.resolve(n).normalize();
                if (!out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** AARs are made with aapt2; rewrite what aapt v1 can't read. */
    static void fixResForAapt1(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml") && Files.isRegularFile(p)).collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        for (Path p : xmls) {
            if (!p.getParent().getFileName().toString().startsWith("values")) {
                // aapt2 accepts a forward reference to an id declared later in the file; aapt v1 only
                // with @+id (which declares it)
                String s = Files.readString(p);
                String t = s.replace("=\"@id/", "=\"@+id/");
                if (!t.equals(s)) {
                    Files.writeString(p, t);
                }
                continue;
            }
            String s = Files.readString(p);
            String t = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
            t = ANDROID_ATTR_FORMAT_1.matcher(t).replaceAll("<attr name=\"$1\"");
            t = ANDROID_ATTR_FORMAT_2.matcher(t).replaceAll("<attr name=\"$1\"");
            t = FRACTION_DIMEN.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            Matcher m = MACRO.matcher(t);
            while (m.find()) {
                macros.put(m.group(1), m.group(2).trim());
            }
            t = MACRO.matcher(t).replaceAll("");
            if (!t.equals(s)) {
                Files.writeString(p, t);
            }
        }
        if (macros.isEmpty()) {
            return;
        }
        for (Path p : xmls) {
            String s = Files.readString(p);
            if (!s.contains("@macro/")) {
                continue;
            }
            String t = s;
            for (int round = 0; round < 10 && t.contains("@macro/"); round++) {
                Matcher m = MACRO_REF.matcher(t);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String v = macros.get(m.group(1));
                    if (v == null) {
                        throw new IllegalStateException(p + ": unknown macro " + m.group());
                    }
                    m.appendReplacement(sb, Matcher.quoteReplacement(v));
                }
                m.appendTail(sb);
                t = sb.toString();
            }
            Files.writeString(p, t);
        }
    }

    static int extractClasses(List<Path> aarDirs, Path dest) throws IOException {
        int count = 0;
        for (Path dir : aarDirs) {
            List<Path> jars = new ArrayList<>();
            if (Files.isRegularFile(dir.resolve("classes.jar"))) {
                jars.add(dir.resolve("classes.jar"));
            }
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                try (ZipFile zip = new ZipFile(jar.toFile())) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry e = entries.nextElement();
                        String n = e.getName();
                        if (e.isDirectory() || n.startsWith("META-INF/")) {
                            continue;
                        }
                        Path out = dest.resolve(n).normalize();
                        if (!out.startsWith(dest)) {
                            continue;
                        }
                        FileTime time = FileTime.fromMillis(e.getTime() > 0 ? e.getTime() : 0);
                        if (Files.isRegularFile(out) && Files.size(out) == e.getSize()
                                && Files.getLastModifiedTime(out).equals(time)) {
                            continue; // already there from an earlier build
                        }
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                        // keep the jar's timestamp so the compiler plugin never sees these as new
                        Files.setLastModifiedTime(out, time);
                        count++;
                    }
                }
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- data-binding layouts

    static final Pattern ROOT_ELEMENT = Pattern.compile("^(?:\\s|<\\?.*?\\?>|<!--.*?-->)*<([A-Za-z_][\\w.:-]*)",
            Pattern.DOTALL);

    static boolean isDataBindingLayout(Path xml) throws IOException {
        Matcher m = ROOT_ELEMENT.matcher(Files.readString(xml));
        return m.find() && m.group(1).equals("layout");
    }

    static List<Path> layoutFiles(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res, 2)) {
            return s.filter(p -> p.getParent().getFileName().toString().startsWith("layout")
                    && p.toString().endsWith(".xml") && Files.isRegularFile(p)).collect(Collectors.toList());
        }
    }

    /** True when some layout still has the <layout><data>... form that only the data-binding compiler reads. */
    static boolean dataBindingLayouts(Path res) throws IOException {
        for (Path p : layoutFiles(res)) {
            if (isDataBindingLayout(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes to out what the data-binding compiler hands to aapt for each <layout> file of res:
     * <layout>/<data> and the @{...} attributes removed, the root tagged "layout/NAME_0" and each bound
     * view "binding_N" (the tags the generated XxxBindingImpl and DataBinderMapperImpl look for).
     * out comes before res in aapt's -S list, so these replace the originals, which aapt then skips.
     * Uses android.databinding.tool.util.XmlEditor from androidx.databinding:databinding-compiler-common.
     */
    static void stripDataBindingLayouts(Path res, Path out) throws Exception {
        java.lang.reflect.Method strip;
        try {
            strip = Class.forName("android.databinding.tool.util.XmlEditor")
                    .getMethod("strip", java.io.File.class, String.class, String.class);
        } catch (ClassNotFoundException e) {
            fail("layouts in " + res + " use <layout> (data binding): put androidx.databinding:"
                    + "databinding-compiler-common on this program's class path");
            return;
        }
        deleteTree(out);
        for (Path p : layoutFiles(res)) {
            if (!isDataBindingLayout(p)) {
                continue;
            }
            String folder = p.getParent().getFileName().toString();
            String name = p.getFileName().toString().replaceFirst("\\.xml$", "");
            Path dest = out.resolve(folder).resolve(p.getFileName().toString());
            Files.createDirectories(dest.getParent());
            Files.writeString(dest, (String) strip.invoke(null, p.toFile(), folder + "/" + name, "utf-8"));
        }
    }

    // ---------------------------------------------------------------- library R classes

    /**
     * Writes package.R for every library: the (type, name) pairs its R.txt lists, with the values
     * aapt gave them in the app's R.txt. Returns the number of fields written.
     */
    static int writeLibraryRClasses(Path appRTxt, Map<String, List<Path>> libraries, Path gen, Path leftOut)
            throws IOException {
        Map<String, String[]> app = new HashMap<>(); // "type name" -> {javaType, value}
        for (String line : Files.readAllLines(appRTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) {
                app.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
            }
        }
        int fields = 0;
        List<String> unknown = new ArrayList<>();
        for (Map.Entry<String, List<Path>> lib : libraries.entrySet()) {
            Map<String, Map<String, String[]>> byType = new TreeMap<>();
            for (Path rTxt : lib.getValue()) {
                for (String line : Files.readAllLines(rTxt)) {
                    String[] f = line.split(" ", 4);
                    if (f.length < 3) {
                        continue;
                    }
                    String[] v = app.get(f[1] + " " + f[2]);
                    if (v == null) {
                        unknown.add(lib.getKey() + ".R." + f[1] + "." + f[2]);
                        continue;
                    }
                    byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
                }
            }
            StringBuilder java = new StringBuilder();
            java.append("/* Written by tools/AndroidResources.java from R.txt files. Do not edit. */\n")
                    .append("package ").append(lib.getKey()).append(";\n\n")
                    .append("public final class R {\n    private R() {\n    }\n");
            for (Map.Entry<String, Map<String, String[]>> type : byType.entrySet()) {
                java.append("\n    public static final class ").append(type.getKey()).append(" {\n")
                        .append("        private ").append(type.getKey()).append("() {\n        }\n\n");
                for (Map.Entry<String, String[]> field : type.getValue().entrySet()) {
                    java.append("        public static final ").append(field.getValue()[0]).append(' ')
                            .append(field.getKey()).append(" = ").append(field.getValue()[1]).append(";\n");
                    fields++;
                }
                java.append("    }\n");
            }
            java.append("}\n");
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java);
        }
        // symbols a library's R.txt took from the versions it was built against that the versions
        // resolved here no longer have; its code does not use them (as with the Gradle plugin)
        Files.write(leftOut, unknown);
        return fields;
    }

    // ---------------------------------------------------------------- framework extension

    /**
     * Declares, in a package named "android" (id 0x01), the framework resources that the res dirs use
     * but framework-res.apk (API 29) lacks, each with its real id from the android-all jar.
     * Returns that APK, or null when nothing is missing.
     */
    static Path buildFrameworkExtension(String aapt, Path frameworkRes, Path androidAll, List<Path> resDirs,
                                        Path target) throws Exception {
        Set<String> known = frameworkPublicNames(aapt, frameworkRes, target);
        Set<String> used = new TreeSet<>();
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path p : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                    collectFrameworkRefs(Files.readString(p), used);
                }
            }
        }
        used.removeAll(known);
        Map<String, Map<String, Integer>> rClasses = new HashMap<>();
        Map<String, Integer> missing = new TreeMap<>();
        List<String> unresolved = new ArrayList<>();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
            for (String typeAndName : used) {
                String type = typeAndName.substring(0, typeAndName.indexOf('/'));
                String name = typeAndName.substring(type.length() + 1);
                Map<String, Integer> ids = rClasses.computeIfAbsent(type, t -> rConstants(loader, t));
                Integer id = ids.get(name.replace('.', '_'));
                if (id == null) {
                    unresolved.add(typeAndName);
                } else {
                    missing.put(typeAndName, id);
                }
            }
        }
        if (!unresolved.isEmpty()) {
            System.out.println("AndroidResources: warning: not in framework-res.apk nor android.R: " + unresolved);
        }
        Path extApk = target.resolve("android-ext.apk");
        Path extDir = target.resolve("android-ext");
        Path listFile = target.resolve("android-ext.txt");
        List<String> lines = missing.entrySet().stream()
                .map(e -> e.getKey() + " 0x" + Integer.toHexString(e.getValue())).collect(Collectors.toList());
        if (missing.isEmpty()) {
            Files.deleteIfExists(extApk);
            return null;
        }
        if (Files.isRegularFile(extApk) && Files.isRegularFile(listFile)
                && Files.readAllLines(listFile).equals(lines)) {
            return extApk; // same set as last build
        }
        deleteTree(extDir);
        Files.createDirectories(extDir.resolve("res/values"));
        Files.writeString(extDir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        StringBuilder values = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Integer> e : missing.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            String name = e.getKey().substring(type.length() + 1);
            values.append("    ").append(placeholder(type, name)).append('\n');
            pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, e.getValue()));
        }
        values.append("</resources>\n");
        pub.append("</resources>\n");
        Files.writeString(extDir.resolve("res/values/values.xml"), values);
        Files.writeString(extDir.resolve("res/values/public.xml"), pub);
        run(List.of(aapt, "package", "-f", "-x", "-M", extDir.resolve("AndroidManifest.xml").toString(),
                "-S", extDir.resolve("res").toString(), "-F", extApk.toString()), null);
        Files.write(listFile, lines);
        return extApk;
    }

    static String placeholder(String type, String name) {
        switch (type) {
            case "attr":
                return "<attr name=\"" + name + "\" format=\"" + ATTR_FORMATS.getOrDefault(name, ANY_FORMAT) + "\"/>";
            case "color":
                return "<color name=\"" + name + "\">#00000000</color>";
            case "dimen":
                return "<dimen name=\"" + name + "\">0dp</dimen>";
            case "string":
                return "<string name=\"" + name + "\"></string>";
            case "integer":
                return "<integer name=\"" + name + "\">0</integer>";
            case "bool":
                return "<bool name=\"" + name + "\">false</bool>";
            case "style":
                return "<style name=\"" + name + "\"/>";
            case "drawable":
                return "<drawable name=\"" + name + "\">#00000000</drawable>";
            default:
                return "<item type=\"" + type + "\" name=\"" + name + "\" format=\"string\"></item>";
        }
    }

    static void collectFrameworkRefs(String xml, Set<String> out) {
        Matcher m = REF.matcher(xml);
        while (m.find()) {
            out.add(m.group(1) + "/" + m.group(2));
        }
        m = ATTR_SHORT_REF.matcher(xml);
        while (m.find()) {
            out.add("attr/" + m.group(1));
        }
        m = XML_ATTR_NAME.matcher(xml);
        while (m.find()) {
            out.add("attr/" + m.group(1));
        }
        m = ITEM_OR_ATTR_NAME.matcher(xml);
        while (m.find()) {
            out.add("attr/" + m.group(1));
        }
        m = PARENT.matcher(xml);
        while (m.find()) {
            out.add("style/" + m.group(1));
        }
    }

    /** Public resource names ("type/name") of framework-res.apk, from `aapt dump resources` (cached). */
    static Set<String> frameworkPublicNames(String aapt, Path frameworkRes, Path target) throws Exception {
        Path cache = target.resolve("framework-res-public.txt");
        if (Files.isRegularFile(cache)
                && Files.getLastModifiedTime(cache).compareTo(Files.getLastModifiedTime(frameworkRes)) > 0) {
            return new LinkedHashSet<>(Files.readAllLines(cache));
        }
        String dump = run(List.of(aapt, "dump", "resources", frameworkRes.toString()), null);
        Set<String> names = new LinkedHashSet<>();
        Matcher m = SPEC.matcher(dump);
        while (m.find()) {
            long flags = Long.parseLong(m.group(4), 16);
            if ((flags & 0x40000000L) != 0) {
                names.add(m.group(2) + "/" + m.group(3));
            }
        }
        if (names.size() < 1000) {
            fail("could not read the public resources of " + frameworkRes);
        }
        Files.write(cache, names);
        return names;
    }

    static Map<String, Integer> rConstants(ClassLoader loader, String type) {
        Map<String, Integer> out = new HashMap<>();
        try {
            Class<?> c = Class.forName("android.R$" + type, false, loader);
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == int.class && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    out.put(f.getName(), f.getInt(null));
                }
            }
        } catch (ClassNotFoundException e) {
            // no such resource type in android.R
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** Everything aapt's output depends on: file names, sizes and times of its inputs. */
    static String fingerprint(Path base, Path manifest, List<Path> resDirs, Path assets, Path frameworkRes,
                              Path androidAll, List<Path> aars) throws Exception {
        java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
        List<Path> files = new ArrayList<>(List.of(manifest, frameworkRes, androidAll,
                base.resolve("tools/AndroidResources.java")));
        files.addAll(aars);
        List<Path> dirs = new ArrayList<>(resDirs);
        if (Files.isDirectory(assets)) {
            dirs.add(assets);
        }
        for (Path dir : dirs) {
            files.add(dir);
            try (Stream<Path> s = Files.walk(dir)) {
                s.sorted().forEach(files::add);
            }
        }
        for (Path p : files) {
            String line = p + "|" + (Files.exists(p)
                    ? Files.size(p) + "|" + Files.getLastModifiedTime(p).toMillis() : "-") + "\n";
            md.update(line.getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Makes dest hold exactly the files of src, rewriting only those whose bytes differ. */
    static void syncTree(Path src, Path dest) throws IOException {
        Set<Path> wanted = new java.util.HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path rel = src.relativize(p);
                wanted.add(rel);
                Path d = dest.resolve(rel);
                byte[] bytes = Files.readAllBytes(p);
                if (!Files.isRegularFile(d) || !java.util.Arrays.equals(bytes, Files.readAllBytes(d))) {
                    Files.createDirectories(d.getParent());
                    Files.write(d, bytes);
                }
            }
        }
        if (Files.isDirectory(dest)) {
            try (Stream<Path> s = Files.walk(dest)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    if (!wanted.contains(dest.relativize(p))) {
                        Files.delete(p);
                    }
                }
            }
        }
    }

    static long ms(long from, long to) {
        return (to - from) / 1_000_000;
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = MANIFEST_PACKAGE.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Runs a command; its output is returned, and echoed (less aapt's known noise) when it fails or warns. */
    static String run(List<String> cmd, Path dir) throws IOException, InterruptedException {
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        if (dir != null) {
            pb.directory(dir.toFile());
        }
        Process p;
        try {
            p = pb.start();
        } catch (IOException e) {
            fail("cannot run " + cmd.get(0) + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
            return null;
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        boolean isDump = cmd.size() > 1 && cmd.get(1).equals("dump");
        if (!isDump) {
            // drop the warnings that reading two packages "android" (framework + extension) causes
            String shown = out.lines()
                    .filter(l -> !l.contains("entry count inconsistent") && !l.contains("is beyond type entryCount")
                            && !l.contains("is larger than entry count"))
                    .collect(Collectors.joining("\n"));
            if (!shown.isBlank()) {
                (rc == 0 ? System.out : System.err).println(shown);
            }
        }
        if (rc != 0) {
            fail(cmd.get(0) + " " + cmd.get(1) + " failed with exit code " + rc);
        }
        return out;
    }

    static boolean isEmptyDir(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.findAny().isEmpty();
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            s.sorted((a, b) -> b.getNameCount() - a.getNameCount()).forEach(p -> {
                try {
                    Files.delete(p);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }

    static String shellQuote(String s) {
        return s.matches("[A-Za-z0-9_./:=+-]+") ? s : "'" + s.replace("'", "'\\''") + "'";
    }

    static void fail(String message) {
        System.err.println("AndroidResources: " + message);
        System.exit(1);
    }
}
