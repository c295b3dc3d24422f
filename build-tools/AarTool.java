// Build step run by exec-maven-plugin in generate-sources: puts the classes of every AAR dependency
// on the class path (target/classes, test-only AARs in target/test-classes), then runs Debian's aapt
// over the app's and the libraries' resources to make com.vimar.viewdoor.R and target/resources.ap_,
// and writes the test_config.properties that tells Robolectric where they are.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarTool {
    /**
     * Passed to aapt with -I so that the app's and the libraries' resources can refer to the
     * platform's android: resources without packaging them.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // args[0] is the project folder, args[1] and args[2] the folders of main and test AARs.
        // Only the main pass collects resource folders and packages for aapt.
        unpackAll(Paths.get(args[1]), target.resolve("aar-unpacked"), target.resolve("classes"), resDirs, packages);
        // With null lists, the test AARs only add classes to test-classes; their resources and
        // packages never reach aapt.
        unpackAll(Paths.get(args[2]), target.resolve("aar-unpacked-test"), target.resolve("test-classes"), null, null);

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m makes package folders under the -J output. The app's own res comes first because aapt
        // lets the leftmost -S folder win on a clash, and --auto-add-overlay lets the later
        // library folders add resources the app does not declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // Each collected library package, joined with ':', also gets its own R class written under
        // gen.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO shows aapt's messages in the build log. A nonzero exit code ends the build
        // with an exception before the config file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.vimar.viewdoor\n");
    }

    static void unpackAll(Path aarDir, Path unpackDir, Path classes, List<String> resDirs, List<String> packages)
            throws IOException {
        // A missing AAR folder is not an error; that pass simply adds nothing.
        if (!Files.isDirectory(aarDir)) return;
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarDir, "*.aar")) {
            ds.forEach(aars::add);
        }
        // Sorting fixes the order of the -S folders and packages. It also decides which AAR's
        // class file wins when two contain the same path, since unzipClasses keeps the first copy.
        Collections.sort(aars);
        for (Path aar : aars) {
            // For example, lib-core.aar unpacks into unpackDir/lib-core.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpackDir.resolve(name);
            // The marker is created only after unzipping, resource rewriting and class extraction
            // have all finished, so an interrupted run redoes the whole AAR next time.
            Path marker = dir.resolve(".done");
            if (!Files.exists(marker)) {
                unzip(aar, dir);
                fixResources(dir.resolve("res"));
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                        ds.forEach(jars::add);
                    }
                }
                for (Path jar : jars) unzipClasses(jar, classes);
                Files.createFile(marker);
            } else {
                // target/classes may have been cleaned while the unpacked copy stayed
                if (Files.exists(dir.resolve("classes.jar"))) unzipClasses(dir.resolve("classes.jar"), classes);
            }
            if (resDirs != null) {
                Path res = dir.resolve("res");
                // Only a res tree holding at least one regular file is passed as -S; a folder with
                // nothing but empty subfolders is left out.
                if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(res.toString());
                Path manifest = dir.resolve("AndroidManifest.xml");
                if (Files.exists(manifest)) {
                    // Takes the first package="..." attribute in the manifest text; a package that
                    // several AARs share is added once.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                    if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
                }
            }
        }
    }

    /**
     * Walks the whole tree and stops at the first regular file.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // normalize folds ".." segments, so an entry such as "../x" resolves outside dest
                // and the next check skips it.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Archives need not hold directory entries, so each file's parent is created
                    // on demand.
                    Files.createDirectories(out.getParent());
                    // REPLACE_EXISTING lets a rerun over a partly unpacked folder overwrite what
                    // the earlier run left.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unzipClasses(Path jar, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF is skipped so that the manifests and signature files of different jars
                // do not pile up among the classes.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An existing file is kept, so the first jar to provide a path wins. A rerun over
                // a full target/classes copies nothing instead of failing, since Files.copy
                // without REPLACE_EXISTING throws when the file exists.
                if (!out.startsWith(dest) || Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out);
            }
        }
    }

    /** Rewrites syntax of newer AAR tools that aapt v1 rejects. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (var s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).toList();
        }
        // Matches an <attr> that redeclares an android: attribute with a format, in either
        // attribute order; group 1 or group 2 holds the name, so <attr format="color"
        // name="android:textColor" becomes <attr name="android:textColor".
        Pattern attrFormat = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")|<attr\\s+(name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
        for (Path f : files) {
            String text = Files.readString(f);
            // The folder directly above the file, for example values-v21 or layout, decides which
            // rewrites apply.
            String dir = f.getParent().getFileName().toString();
            String fixed = text;
            if (dir.startsWith("values")) {
                // For example, <id name="icon"/> becomes <item type="id" name="icon"/>.
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                fixed = attrFormat.matcher(fixed).replaceAll(m -> "<attr " + (m.group(1) != null ? m.group(1) : m.group(2)));
            } else {
                // Outside values folders, every id reference becomes a declaring one:
                // android:id="@id/title" turns into android:id="@+id/title".
                fixed = fixed.replace("=\"@id/", "=\"@+id/");
            }
            // A file is written back only when something changed.
            if (!fixed.equals(text)) Files.writeString(f, fixed);
        }
    }
}
