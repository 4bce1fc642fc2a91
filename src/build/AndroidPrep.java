// Run by exec-maven-plugin in generate-sources as: java src/build/AndroidPrep.java <basedir>
// (Java 11+ single-file source launch: pure Java, one JVM.)
// 1. unzips every AAR that dependency:copy-dependencies put in target/aar/main and target/aar/test
// 2. extracts their classes.jar (+ libs/*.jar) into target/classes / target/test-classes
// 3. runs Debian's aapt (v1) over src/main/res + every AAR's res -> R.java for the app and for
//    each library package (from the AAR's R.txt, with the app's ids); and target/resources.ap_ (binary resources)
// 4. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a.length > 0 ? a[0] : ".").toAbsolutePath().normalize();
    Path t = base.resolve("target");
    String frameworkRes = System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk");
    String aapt = System.getProperty("aapt", "aapt");
    List<String> resDirs = new ArrayList<>();
    List<Path> libDirs = new ArrayList<>(); List<String> libPkgs = new ArrayList<>();
    List<Path> mainJars = unpackAll(t.resolve("aar/main"), t.resolve("aar/unpacked"), resDirs, libDirs, libPkgs);
    // target/aar/test holds every AAR of the test class path; the ones also in aar/main are already in target/classes
    if (Files.isDirectory(t.resolve("aar/test"))) try (Stream<Path> s = Files.list(t.resolve("aar/test"))) {
      for (Path f : s.collect(Collectors.toList())) if (Files.exists(t.resolve("aar/main").resolve(f.getFileName()))) Files.delete(f);
    }
    List<Path> testJars = unpackAll(t.resolve("aar/test"), t.resolve("aar/unpacked"), null, null, null);
    for (Path p : Files.newDirectoryStream(t.resolve("aar/main"), "*.jar")) mainJars.add(p); // none normally
    // Library classes go straight into the output folders (a system-scope jar in target/ can't be used:
    // Maven resolves it before any plugin of the same build could create it).
    extractClasses(mainJars, t.resolve("classes"));
    extractClasses(testJars, t.resolve("test-classes"));

    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    String appPkg = pkgOf(manifest);
    Path gen = t.resolve("generated-sources/aapt");
    Files.createDirectories(gen);
    Path apk = t.resolve("resources.ap_");
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", frameworkRes, "-J", gen.toString(), "-F", apk.toString(),
        "-S", base.resolve("src/main/res").toString()));
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
    Path symbols = t.resolve("aapt-symbols");
    Files.createDirectories(symbols);
    cmd.add("--output-text-symbols"); cmd.add(symbols.toString());
    long t0 = System.nanoTime();
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    System.out.printf("[AndroidPrep] aapt: %d res dirs, rc=%d, %d ms%n", resDirs.size() + 1, rc, (System.nanoTime() - t0) / 1_000_000);
    if (rc != 0) { System.err.println("[AndroidPrep] aapt command: " + String.join(" ", cmd)); System.exit(rc); }
    // R classes for the libraries, as AGP makes them: only the names in each AAR's R.txt, values from the app's R.txt
    Map<String, String[]> all = new HashMap<>();
    for (String line : Files.readAllLines(symbols.resolve("R.txt"))) { String[] f = line.split(" ", 4); if (f.length == 4) all.put(f[1] + " " + f[2], f); }
    int libs = 0, dropped = 0;
    for (int i = 0; i < libDirs.size(); i++) {
      Path rtxt = libDirs.get(i).resolve("R.txt");
      String pkg = libPkgs.get(i);
      if (pkg == null || pkg.equals(appPkg) || !Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
      Map<String, StringBuilder> byType = new TreeMap<>();
      for (String line : Files.readAllLines(rtxt)) {
        String[] f = line.split(" ", 4);
        if (f.length < 4) continue;
        String[] v = all.get(f[1] + " " + f[2]);
        if (v == null) { dropped++; continue; } // built against an older dependency; the merged resources lack it
        String val = v[3].startsWith("{") ? "{" + v[3].substring(1, v[3].length() - 1) + "}" : v[3];
        byType.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ").append(v[0]).append(' ').append(f[2]).append(" = ").append(val).append(";\n");
      }
      StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
      byType.forEach((type, body) -> java.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
      Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, java.append("}\n"));
      libs++;
    }
    System.out.println("[AndroidPrep] R.java for " + libs + " library packages (" + dropped + " stale R.txt names dropped)");

    Path cfg = t.resolve("generated-test-resources/aapt/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + apk + "\n"
        + "android_custom_package=" + appPkg + "\n");
  }

  static String pkgOf(Path manifest) throws IOException {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static List<Path> unpackAll(Path dir, Path out, List<String> resDirs, List<Path> libDirs, List<String> libPkgs) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (!Files.isDirectory(dir)) return jars;
    List<Path> aars;
    try (Stream<Path> s = Files.list(dir)) { aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    for (Path aar : aars) {
      Path d = out.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      if (!Files.exists(d.resolve("AndroidManifest.xml"))) unzip(aar, d);
      if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
      if (Files.isDirectory(d.resolve("libs")))
        try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add); }
      if (resDirs != null && Files.isDirectory(d.resolve("res")))
        try (Stream<Path> s = Files.list(d.resolve("res"))) { if (s.findAny().isPresent()) resDirs.add(d.resolve("res").toString()); }
      if (libDirs != null) { libDirs.add(d); libPkgs.add(Files.exists(d.resolve("AndroidManifest.xml")) ? pkgOf(d.resolve("AndroidManifest.xml")) : null); }
    }
    return jars;
  }

  static void unzip(Path zip, Path d) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        Path f = d.resolve(e.getName()).normalize();
        if (!f.startsWith(d)) continue;
        if (e.isDirectory()) { Files.createDirectories(f); continue; }
        Files.createDirectories(f.getParent());
        if (e.getName().matches("res/values[^/]*/[^/]+\\.xml")) Files.writeString(f, forAapt1(new String(z.readAllBytes(), "UTF-8")));
        else if (e.getName().matches("res/(layout|menu)[^/]*/[^/]+\\.xml")) // aapt v1 wants forward id references as @+id
          Files.writeString(f, new String(z.readAllBytes(), "UTF-8").replace("\"@id/", "\"@+id/"));
        else Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // aapt2-era syntax that aapt v1 rejects: <id name=".."/> and a format on a re-declared android: attribute
  static String forAapt1(String s) {
    s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
    s = s.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
    s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
    return s;
  }

  static void extractClasses(List<Path> jars, Path dest) throws IOException {
    jetified = 0; downgraded = 0;
    Set<String> seen = new HashSet<>();
    for (Path j : jars) try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(j)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") || !seen.add(n)) continue;
        Path f = dest.resolve(n).normalize();
        if (!f.startsWith(dest)) continue;
        Files.createDirectories(f.getParent());
        byte[] b = z.readAllBytes();
        if (n.endsWith(".class") && new String(b, "ISO-8859-1").contains("android/support/")) { b = jetify(b); jetified++; }
        if (n.endsWith(".class") && needsOldVerifier(b)) { b[6] = 0; b[7] = 50; downgraded++; }
        Files.write(f, b);
      }
    }
    if (jetified > 0) System.out.println("[AndroidPrep] jetified " + jetified + " classes (android.support -> androidx) into " + dest);
    if (downgraded > 0) System.out.println("[AndroidPrep] " + downgraded + " Java 7 classes without stack map frames marked as Java 6 (JVM verifier) into " + dest);
  }
  static int jetified, downgraded;

  // Some Android SDKs (e.g. WeChat's opensdk) ship class files of version 51 (Java 7) without StackMapTable
  // frames: Android doesn't care, but the JVM's verifier throws VerifyError. At version 50 the JVM falls back
  // to the old type-inferring verifier. Skipped when the class uses a Java 7 constant (indy, method handles).
  static boolean needsOldVerifier(byte[] cls) throws IOException {
    if ((cls[6] & 0xff) != 0 || (cls[7] & 0xff) != 51) return false;
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(cls, 8, cls.length - 8));
    int count = in.readUnsignedShort();
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      switch (tag) {
        case 1: if (in.readUTF().equals("StackMapTable")) return false; break;
        case 3: case 4: case 9: case 10: case 11: case 12: in.skipBytes(4); break;
        case 5: case 6: in.skipBytes(8); i++; break;
        case 7: case 8: in.skipBytes(2); break;
        default: return false; // 15, 16, 17, 18, 19, 20: not allowed at version 50
      }
    }
    return true;
  }

  // Support-library names used by SmartRefreshLayout 2.x (io.github.scwang90 on Maven Central is compiled
  // against android.support, i.e. it expects Jetifier). Most specific first.
  static final String[][] JETIFY = {
    {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
    {"android/support/v4/view/animation/", "androidx/interpolator/view/animation/"},
    {"android/support/v4/view/", "androidx/core/view/"},
    {"android/support/v4/content/", "androidx/core/content/"},
    {"android/support/v4/widget/", "androidx/core/widget/"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    {"android/support/annotation/", "androidx/annotation/"},
  };

  // Rewrites CONSTANT_Utf8 entries of a class file (class names, descriptors, strings); nothing else in a
  // class file points at byte offsets inside the constant pool, so lengths may change freely.
  static byte[] jetify(byte[] cls) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(cls));
    ByteArrayOutputStream bos = new ByteArrayOutputStream(cls.length + 256);
    DataOutputStream out = new DataOutputStream(bos);
    out.writeInt(in.readInt()); out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort());
    int count = in.readUnsignedShort(); out.writeShort(count);
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte(); out.writeByte(tag);
      switch (tag) {
        case 1: { String s = in.readUTF();
          for (String[] m : JETIFY) { s = s.replace(m[0], m[1]).replace(m[0].replace('/', '.'), m[1].replace('/', '.')); }
          out.writeUTF(s); break; }
        case 3: case 4: out.writeInt(in.readInt()); break;
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
        default: throw new IOException("bad constant pool tag " + tag);
      }
    }
    in.transferTo(out);
    out.flush();
    return bos.toByteArray();
  }
}
